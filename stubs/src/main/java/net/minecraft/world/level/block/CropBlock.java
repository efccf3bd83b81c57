// Stand-in for the game's CropBlock: a plant that ages on random ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) { super(properties.noCollision().randomTicks(), AGE); }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // Growth is a fixed one-in-three chance per random tick that ignores light and soil, while
        // the game's CropBlock checks both.
        if (age < 7 && random.nextInt(3) == 0) level.setBlock(pos, state.setValue(AGE, age + 1), UPDATE_ALL);
    }
}
