// Stand-in for the game's Block: a kind of block with its properties, states and simple behaviour.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block implements ItemLike {
    public static final int UPDATE_ALL = 3;
    private final Properties properties;
    private final StateDefinition stateDefinition;
    private final BlockState defaultState;

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new HashMap<>());
        for (Property<?> property : stateProperties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> copy = new HashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
            }
            combos = next;
        }
        List<BlockState> states = combos.stream().map(values -> new BlockState(this, values)).toList();
        stateDefinition = new StateDefinition(states);
        Map<Property<?>, Comparable<?>> defaults = new HashMap<>();
        for (Property<?> property : stateProperties) defaults.put(property, defaultValue(property));
        defaultState = new BlockState(this, defaults);
    }

    protected Comparable<?> defaultValue(Property<?> property) {
        return property.getPossibleValues().contains(Boolean.FALSE) ? Boolean.FALSE : property.getPossibleValues().getFirst();
    }

    public Properties properties() { return properties; }
    public BlockState defaultBlockState() { return defaultState; }
    public StateDefinition getStateDefinition() { return stateDefinition; }
    @Override
    public Item asItem() { return Item.byBlock(this); }
    public String getDescriptionId() { return "block." + BuiltInRegistries.BLOCK.getKey(this).getNamespace() + "." + BuiltInRegistries.BLOCK.getKey(this).getPath(); }
    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }

    public static final class Properties {
        public boolean collision = true;
        public boolean air;
        public boolean randomTicks;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        public NoteBlockInstrument instrument = NoteBlockInstrument.HARP;

        public static Properties of() { return new Properties(); }

        public Properties noCollision() { collision = false; return this; }
        /**
         * Also turns collision off here; the game's air() only marks the block as air.
         */
        public Properties air() { air = true; return noCollision(); }
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties instrument(NoteBlockInstrument value) { instrument = value; return this; }
    }
}
