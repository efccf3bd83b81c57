// Stand-in for the game's BlockItemTags: tags that exist for both blocks and their items.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public record BlockItemTags(TagKey<Block> block) {
    public static final BlockItemTags SAPLINGS = new BlockItemTags(BlockTags.SAPLINGS);
}
