// Stand-in for the game's HoneyBlock: a sticky block whose slide particles the client shows.
package net.minecraft.world.level.block;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;

public class HoneyBlock extends Block {
    public HoneyBlock(Properties properties) { super(properties); }

    public static void showSlideParticles(Entity entity) {
        for (int i = 0; i < 5; i++) {
            entity.level().addParticle(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.HONEY_BLOCK.defaultBlockState()),
                    entity.getX(), entity.getY(), entity.getZ(), 0.0, 0.0, 0.0);
        }
    }
}
