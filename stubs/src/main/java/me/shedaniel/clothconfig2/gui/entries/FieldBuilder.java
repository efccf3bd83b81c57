// Stand-in for Cloth Config's field builders: sets an entry's default, tooltip, requirement, names and save consumer.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public final class FieldBuilder<T, E extends ValueListEntry<T>> {
    private final E entry;

    public FieldBuilder(E entry) {
        this.entry = entry;
    }

    public FieldBuilder<T, E> setDefaultValue(T value) {
        entry.defaultValue = value;
        return this;
    }

    public FieldBuilder<T, E> setTooltip(Component... tooltip) {
        entry.tooltip = tooltip.clone();
        return this;
    }

    public FieldBuilder<T, E> setRequirement(BooleanSupplier requirement) {
        entry.requirement = requirement;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public FieldBuilder<T, E> setEnumNameProvider(Function<Enum, Component> provider) {
        entry.namer = value -> provider.apply((Enum) value);
        return this;
    }

    public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
        entry.saveConsumer = saveConsumer;
        return this;
    }

    /**
     * Returns the one entry the setters edited, so each call gives the same object; Cloth Config
     * builds a new one.
     */
    public E build() {
        return entry;
    }
}
