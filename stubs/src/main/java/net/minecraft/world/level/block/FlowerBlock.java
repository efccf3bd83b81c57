// Stand-in for the game's FlowerBlock: a small plant without collision.
package net.minecraft.world.level.block;

public class FlowerBlock extends Block {
    public FlowerBlock(Properties properties) { super(properties.noCollision()); }
}
