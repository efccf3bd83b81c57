// Stand-in for the game's Style: colour, bold, italic, shadow, font and click event; null means "inherit".
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean italic, Boolean shadow, FontDescription font, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic, shadow, font, clickEvent); }

    public Style withColor(ChatFormatting formatting) {
        return formatting == null || !formatting.isColor() ? this : withColor(formatting.getColor());
    }

    public Style withBold(Boolean value) { return new Style(color, value, italic, shadow, font, clickEvent); }

    public Style withItalic(Boolean value) { return new Style(color, bold, value, shadow, font, clickEvent); }

    public Style withoutShadow() { return new Style(color, bold, italic, false, font, clickEvent); }

    public Style withFont(FontDescription value) { return new Style(color, bold, italic, shadow, value, clickEvent); }

    public Style withClickEvent(ClickEvent value) { return new Style(color, bold, italic, shadow, font, value); }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(formatting);
        };
    }

    /** This style over a parent: the fields this style leaves null come from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, shadow != null ? shadow : parent.shadow,
                font != null ? font : parent.font, clickEvent != null ? clickEvent : parent.clickEvent);
    }
}
