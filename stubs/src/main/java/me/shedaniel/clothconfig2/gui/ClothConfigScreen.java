// Stand-in for Cloth Config's built screen: categories of entries; save runs every save consumer, then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.ValueListEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** Every entry of every category, in display order. */
    public List<ValueListEntry<?>> getEntries() {
        return categories.stream().<ValueListEntry<?>>flatMap(category -> category.getEntries().stream()).toList();
    }

    /**
     * Sets an entry's value from text. The entry is found by its key, by the key's last segment
     * (icon_toggle for config.x.icon_toggle) or by its shown name, ignoring case.
     */
    public void set(String entry, String value) {
        ValueListEntry<?> found = getEntries().stream().filter(e -> e.key().equalsIgnoreCase(entry)
                        || e.key().substring(e.key().lastIndexOf('.') + 1).equalsIgnoreCase(entry)
                        || e.getFieldName().getString().equalsIgnoreCase(entry))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No config entry '" + entry + "'"));
        found.setValueFromText(value);
    }

    public void save() {
        getEntries().forEach(ValueListEntry::save);
        savingRunnable.run();
    }
}
