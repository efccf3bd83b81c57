// Stand-in for Cloth Config's list entries: a named value with default, tooltip, requirement and save consumer.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class ValueListEntry<T> {
    private final Component name;
    private final Function<String, T> parser;
    private T value;
    T defaultValue;
    Component[] tooltip = new Component[0];
    BooleanSupplier requirement = () -> true;
    Function<T, Component> namer;
    Consumer<T> saveConsumer = value -> {};

    public ValueListEntry(Component name, T value, Function<T, Component> namer, Function<String, T> parser) {
        this.name = name;
        this.value = value;
        this.namer = namer;
        this.parser = parser;
    }

    public Component getFieldName() {
        return name;
    }

    /** The field name's translation key (its plain text if it is not translatable). */
    public String key() {
        return name.getContents() instanceof ComponentContents.Translatable t ? t.key() : name.getString();
    }

    public T getValue() {
        return value;
    }

    public Component[] getTooltip() {
        return tooltip.clone();
    }

    /** False when the entry's requirement is unmet (the real screen hides or greys it out). */
    public boolean isRequirementMet() {
        return requirement.getAsBoolean();
    }

    /** How the value is shown (enum name provider, or "#RRGGBB" for colours). */
    public Component getValueName() {
        return namer.apply(value);
    }

    public Component getDefaultValueName() {
        return defaultValue == null ? Component.literal("") : namer.apply(defaultValue);
    }

    /** Sets the value from text as a player would pick it; throws IllegalArgumentException if invalid. */
    public void setValueFromText(String text) {
        value = parser.apply(text.trim());
    }

    public void save() {
        saveConsumer.accept(value);
    }
}
