// Stand-in for the game's SaplingBlock: a plant that grows into a small tree on random ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends Block {
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;

    public SaplingBlock(Properties properties) { super(properties.noCollision().randomTicks(), STAGE); }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Unlike the game's SaplingBlock, light is never checked and every sapling grows the same
        // fixed oak, with logs placed without any check for room.
        if (random.nextInt(7) != 0) return;
        if (state.getValue(STAGE) == 0) {
            level.setBlock(pos, state.setValue(STAGE, 1), UPDATE_ALL);
            return;
        }
        for (int y = 0; y < 4; y++) level.setBlock(pos.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), UPDATE_ALL);
        for (BlockPos leaf : BlockPos.betweenClosed(pos.offset(-1, 3, -1), pos.offset(1, 4, 1))) {
            if (level.getBlockState(leaf).isAir()) level.setBlock(leaf, Blocks.OAK_LEAVES.defaultBlockState(), UPDATE_ALL);
        }
    }
}
