// Stand-in for Cloth Config's entry builder: starts enum selectors and colour fields.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;
import me.shedaniel.clothconfig2.gui.entries.ValueListEntry;
import me.shedaniel.clothconfig2.gui.entries.FieldBuilder;
import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {}

    public <T extends Enum<T>> FieldBuilder<T, EnumListEntry<T>> startEnumSelector(Component name, Class<T> type, T value) {
        return new FieldBuilder<>(new EnumListEntry<>(name, type, value));
    }

    /** A 0xRRGGBB colour; as text it reads and shows "#RRGGBB". */
    public FieldBuilder<Integer, ValueListEntry<Integer>> startColorField(Component name, int value) {
        return new FieldBuilder<>(new ValueListEntry<>(name, value,
                colour -> Component.literal(String.format("#%06X", colour & 0xFFFFFF)),
                text -> Integer.parseInt(text.startsWith("#") ? text.substring(1) : text, 16) & 0xFFFFFF));
    }
}
