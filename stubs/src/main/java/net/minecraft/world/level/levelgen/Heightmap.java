// Stand-in for the game's Heightmap: the kinds of column height a level can report.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING_NO_LEAVES;

        public boolean isOpaque(BlockState state) {
            if (this == WORLD_SURFACE) return !state.isAir();
            boolean blocking = state.getBlock().properties().collision || !state.getFluidState().isEmpty();
            return blocking && !(this == MOTION_BLOCKING_NO_LEAVES && state.is(net.minecraft.tags.BlockTags.LEAVES));
        }
    }
}
