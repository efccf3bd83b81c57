// Stand-in for Cloth Config's enum selector entry; text input picks a constant by name, case-insensitively.
package me.shedaniel.clothconfig2.gui.entries;

import net.minecraft.network.chat.Component;

public final class EnumListEntry<T extends Enum<T>> extends ValueListEntry<T> {
    public EnumListEntry(Component name, Class<T> type, T value) {
        super(name, value, constant -> Component.literal(constant.name()), text -> {
            for (T constant : type.getEnumConstants()) if (constant.name().equalsIgnoreCase(text)) return constant;
            throw new IllegalArgumentException("Unknown value '" + text + "' for " + type.getSimpleName());
        });
    }
}
