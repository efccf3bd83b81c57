// Stand-in for Cloth Config's category: a named, ordered list of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import me.shedaniel.clothconfig2.gui.entries.ValueListEntry;
import net.minecraft.network.chat.Component;

public final class ConfigCategory {
    private final Component name;
    private final List<ValueListEntry<?>> entries = new ArrayList<>();

    ConfigCategory(Component name) {
        this.name = name;
    }

    /**
     * Accepts only this stub's ValueListEntry, where Cloth Config takes any
     * AbstractConfigListEntry.
     */
    public ConfigCategory addEntry(ValueListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public Component getName() {
        return name;
    }

    public List<ValueListEntry<?>> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
