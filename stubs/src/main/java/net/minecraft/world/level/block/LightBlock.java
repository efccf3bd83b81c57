// Stand-in for the game's LightBlock: the invisible light source with a level and waterlogging.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LightBlock(Properties properties) {
        super(properties.noCollision().lightLevel(state -> state.getValue(LEVEL)), LEVEL, WATERLOGGED);
    }

    @Override
    protected Comparable<?> defaultValue(Property<?> property) { return property == LEVEL ? 15 : super.defaultValue(property); }
}
