// Stand-in for the game's LiquidBlock: a fluid placed as a block (level 0 is a source).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final Fluid source;
    private final Fluid flowing;

    public LiquidBlock(Fluid source, Fluid flowing, Properties properties) {
        super(properties.noCollision(), LEVEL);
        this.source = source;
        this.flowing = flowing;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        // Levels 8 to 15 give a flowing fluid of amount 1 here, while the game gives a falling
        // fluid of amount 8.
        return level == 0 ? source.defaultFluidState() : new FluidState(flowing, Math.max(1, 8 - level));
    }
}
