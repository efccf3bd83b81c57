/*
 * Adds consume-effect lines to item tooltips through the Fabric tooltip callback. Without the
 * alt-use key held, only an optional hint footer is added. With it held, the cached effect preview
 * for the stack becomes a header, one coloured line per effect with blank lines between section
 * groups, and an optional eat/wait timing footer. Each effect's text is localized, its icon glyphs
 * are kept, moved, reduced or stripped according to the icon settings, and it is then split
 * character by character into styled components. Item icons come from the item atlas when a sprite
 * exists; otherwise a marker glyph is emitted and the stack is queued with
 * TooltipItemModelRenderer, whose queue is cleared at the start of each tooltip.
 */
package sollania.eae.client;

import sollania.eae.client.keybind.AltUseKeybinds;
import sollania.eae.config.EaeConfig;
import sollania.eae.consume.EffectTooltipPreview;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.objects.AtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class EffectTooltipClient {
    /**
     * Placeholder put into effect text where an item icon belongs; colourEffectLine replaces each
     * one with an atlas sprite or with the fallback model marker.
     */
    private static final char ITEM_ICON_MARKER = '\uE100';
    /**
     * Reuses the renderer's marker so the model it draws lands where this glyph is laid out in the
     * line.
     */
    private static final char ITEM_FALLBACK_MARKER = TooltipItemModelRenderer.MODEL_MARKER;
    private static final Identifier ITEM_FALLBACK_FONT = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "tooltip_item_fallback");
    private static final Identifier HEADER_FONT = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "effects_header");
    private static final char HEADER_GLYPH = '\uE102';
    private static final char NO_EFFECTS_HEADER_GLYPH = '\uE103';
    private static final char EAT_FOOTER_GLYPH = '\uE104';
    private static final char WAIT_FOOTER_GLYPH = '\uE105';
    /**
     * Matches one run of tooltip icon glyphs with an optional multiplier suffix such as ×3 or
     * ×1.5; iconText takes only the first such run from a line.
     */
    private static final Pattern TOOLTIP_ICON_PATTERN = Pattern.compile("[\uE000-\uE007]+(?:\u00D7\\d+(?:\\.\\d+)?)?");
    /**
     * Just the multiplier part, removed in the value-and-icons mode so only the bare glyphs remain
     * next to the value.
     */
    private static final Pattern ICON_OVERFLOW_PATTERN = Pattern.compile("\u00D7\\d+(?:\\.\\d+)?");
    /**
     * Tokens such as translate:some.key inside preview strings are resolved by localize; keys may
     * only use lowercase letters, digits, underscore, dot and hyphen.
     */
    private static final Pattern TRANSLATION_TOKEN_PATTERN = Pattern.compile("translate:([a-z0-9_.-]+)");

    private EffectTooltipClient() {
    }

    public static void initialize() {
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> addConsumeEffectTooltip(stack, lines));
    }

    private static void addConsumeEffectTooltip(ItemStack stack, List<Component> lines) {
        // Cleared before every early return, so stacks queued by an earlier tooltip are never
        // paired with this tooltip's markers.
        TooltipItemModelRenderer.beginTooltip();
        if (stack.isEmpty()) {
            return;
        }
        if (!AltUseKeybinds.isAltUseKeyDown()) {
            addDefaultFooter(lines);
            return;
        }

        TooltipStyle.TooltipFormat format = TooltipStyle.get();
        // A missing preview or a null effect list means the data has not arrived; a loading line
        // is shown, a request is made, and a later tooltip call can show the result.
        ClientEffectPreviewCache.PreviewData preview = ClientEffectPreviewCache.get(stack);
        List<EffectTooltipPreview> effects = preview == null ? null : preview.effects();
        if (format.blankLineBefore()) {
            lines.add(Component.empty());
        }

        if (effects == null) {
            lines.add(Component.literal(format.loading()).withStyle(Style.EMPTY.withColor(format.effectColour())));
            ClientEffectPreviewCache.requestIfNeeded(stack);
            return;
        }
        if (effects.isEmpty()) {
            // An empty configured none text falls back to the no-effects glyph, drawn in the
            // header font by headerGlyph.
            String noEffects = format.none().isEmpty() ? String.valueOf(NO_EFFECTS_HEADER_GLYPH) : format.none();
            lines.add(headerGlyph(noEffects, format.glyphTintColour()));
        }
        if (!effects.isEmpty() && !format.header().isEmpty()) {
            Style headerStyle = Style.EMPTY.withColor(format.glyphTintColour());
            if (format.headerBold()) {
                headerStyle = headerStyle.withBold(true);
            }
            // The glyph font is only applied when the header contains the header glyph, so a
            // plain-text header keeps the default font.
            if (format.header().indexOf(HEADER_GLYPH) >= 0) {
                headerStyle = headerStyle.withFont(new FontDescription.Resource(HEADER_FONT)).withoutShadow();
            }
            lines.add(Component.literal(format.header()).withStyle(headerStyle));
        }
        // MIN_VALUE stands for no previous effect, so no blank line is inserted before the first
        // effect.
        int previousSection = Integer.MIN_VALUE;
        for (EffectTooltipPreview effect : effects) {
            int currentSection = effect.sortSection();
            if (shouldInsertSectionBreak(previousSection, currentSection)) {
                lines.add(Component.empty());
            }
            previousSection = currentSection;
            String line = formatEffectLine(format, effect, lineForMode(effect));
            // The leading space indents each effect; colourEffectLine still treats a sign after
            // that whitespace as the line's leading sign.
            lines.add(colourEffectLine(" " + line, format, effect));
        }
        // preview is non-null here because effects were read from it and are non-empty.
        if (!effects.isEmpty() && EaeConfig.showConsumeStats()) {
            addConsumeTiming(lines, preview.consumeTimeTicks(), preview.cooldownTicks(), format);
        }
    }

    private static void addDefaultFooter(List<Component> lines) {
        if (!EaeConfig.showDefaultFooter()) {
            return;
        }
        TooltipStyle.TooltipFormat format = TooltipStyle.get();
        Component keyName = AltUseKeybinds.ALT_USE_KEY.getTranslatedKeyMessage();
        lines.add(Component.translatable("tooltip.eat-absolutely-everything.hold_alt", keyName)
                .withStyle(Style.EMPTY.withColor(format.footerColour())));
    }

    private static boolean shouldInsertSectionBreak(int previousSection, int currentSection) {
        // Example: sections -1, 0, 2, 2, 3 give blank lines only before the first 2 and before 3,
        // since -1 and 0 fall in the same group.
        return previousSection != Integer.MIN_VALUE && sectionBreakGroup(previousSection) != sectionBreakGroup(currentSection);
    }

    // All non-positive sections share one group.
    private static int sectionBreakGroup(int section) {
        return section <= 0 ? 0 : section;
    }

    private static void addConsumeTiming(List<Component> lines, int consumeTimeTicks, int cooldownTicks, TooltipStyle.TooltipFormat format) {
        int footerColour = format.footerColour();
        MutableComponent timing = Component.empty();
        timing.append(Component.literal(String.valueOf(EAT_FOOTER_GLYPH)).withStyle(glyphStyle(format.glyphTintColour())));
        timing.append(Component.literal(" " + seconds(consumeTimeTicks) + " | ").withStyle(Style.EMPTY.withColor(footerColour)));
        timing.append(Component.literal(String.valueOf(WAIT_FOOTER_GLYPH)).withStyle(glyphStyle(format.glyphTintColour())));
        timing.append(Component.literal(" " + seconds(cooldownTicks)).withStyle(Style.EMPTY.withColor(footerColour)));
        lines.add(timing);
    }

    private static Style glyphStyle(int colour) {
        return Style.EMPTY.withColor(colour).withFont(new FontDescription.Resource(HEADER_FONT)).withoutShadow();
    }

    private static Component headerGlyph(String glyph, int colour) {
        return Component.literal(glyph).withStyle(glyphStyle(colour));
    }

    private static String seconds(int ticks) {
        // Ticks are divided by 20 and shown with one decimal, e.g. 32 ticks gives 1.6s; negative
        // ticks show 0.0s, and Locale.ROOT keeps a dot as the decimal separator.
        return String.format(Locale.ROOT, "%.1fs", Math.max(0, ticks) / 20.0D);
    }

    private static String formatEffectLine(TooltipStyle.TooltipFormat format, EffectTooltipPreview effect, String line) {
        // Sign spacing is normalized both on the raw line and again after the format template has
        // combined it with the localized name.
        String normalizedLine = EffectTooltipPreview.normalizeSignedValueSpacing(line);
        String formatted = EffectTooltipPreview.normalizeDisplayedNumbers(
                EffectTooltipPreview.normalizeSignedValueSpacing(format.format(localize(effect.name()), normalizedLine)));
        if (!beginsWithEffectSign(normalizedLine)) {
            String stripped = formatted.stripLeading();
            return stripped.startsWith("") ? formatted : "" + stripped;
        }
        return formatted.replaceFirst("", "");
    }

    private static String lineForMode(EffectTooltipPreview effect) {
        String translatedLine = localize(effect.line());
        // Icon mode decides whether glyphs stay with the value, are removed, or replace the value
        // text entirely.
        String line = switch (EaeConfig.iconToggleState()) {
            // The multiplier is stripped first, then glyphs are moved after the value if
            // configured, and the item marker is added last so it follows the glyphs.
            case VALUE_AND_ICONS -> addItemIcon(effect, positionGlyphIcons(withoutRedundantIconMultiplier(translatedLine)));
            case VALUE_ONLY -> withoutIcons(translatedLine);
            case ICONS_ONLY -> iconsOnly(effect, translatedLine);
        };
        return minimalIconPadding(line);
    }

    private static String localize(String value) {
        // Unknown keys fall back to the key itself; quoteReplacement keeps a dollar sign or
        // backslash in a translation from being read as a group reference.
        Matcher matcher = TRANSLATION_TOKEN_PATTERN.matcher(value);
        StringBuilder translated = new StringBuilder();
        while (matcher.find()) {
            String key = matcher.group(1);
            matcher.appendReplacement(translated, Matcher.quoteReplacement(Language.getInstance().getOrDefault(key, key)));
        }
        matcher.appendTail(translated);
        return translated.toString();
    }

    private static String withoutRedundantIconMultiplier(String line) {
        return ICON_OVERFLOW_PATTERN.matcher(line).replaceAll("");
    }

    private static String minimalIconPadding(String line) {
        return line.replaceAll("", "").replaceAll("\\s+", " ").trim();
    }

    private static String positionGlyphIcons(String line) {
        // Only the before-text position moves glyphs; in any other position they stay wherever the
        // preview put them.
        if (EaeConfig.iconPosition() != EaeConfig.IconPosition.BEFORE_TEXT) {
            return line;
        }
        String icons = iconText(line);
        // Every icon run is stripped, but only the first run is reinserted after the value.
        return icons.isBlank() ? line : insertAfterValue(withoutIcons(line), icons);
    }

    private static String addItemIcon(EffectTooltipPreview effect, String line) {
        if (!effect.hasItemIcon()) {
            return line;
        }
        if (EaeConfig.iconPosition() != EaeConfig.IconPosition.BEFORE_TEXT) {
            // In the other position the item marker simply goes at the end of the line.
            return line + " " + ITEM_ICON_MARKER;
        }

        String icon = String.valueOf(ITEM_ICON_MARKER);
        // Tooth icons are placed after the value tagged with the word Tooth rather than after the
        // line's leading value.
        return isToothIcon(effect) ? insertAfterToothValue(line, icon) : insertAfterValue(line, icon);
    }

    private static boolean isToothIcon(EffectTooltipPreview effect) {
        return effect.itemIconId().equals("eat-absolutely-everything:tooth")
                || effect.itemIconId().equals("minecraft:tooth");
    }

    private static String insertAfterToothValue(String line, String icon) {
        // The last signed number directly followed by the word Tooth wins, e.g. in "+1 Food +2
        // Tooth" the icon goes after +2; with no match the leading value is used.
        Matcher matcher = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)\\s+Tooth\\b").matcher(line);
        int end = -1;
        while (matcher.find()) {
            end = matcher.end(1);
        }
        if (end < 0) {
            return insertAfterValue(line, icon);
        }
        return line.substring(0, end).stripTrailing() + ' ' + icon + ' ' + line.substring(end).stripLeading();
    }

    private static String withoutIcons(String line) {
        // Removes every glyph run with its multiplier and collapses the whitespace left behind.
        return TOOLTIP_ICON_PATTERN.matcher(line).replaceAll("").replaceAll("\\s+", " ").trim();
    }

    private static String iconsOnly(EffectTooltipPreview effect, String translatedLine) {
        String icons = iconText(translatedLine);
        // With neither glyphs nor an item icon there is nothing to show in place of the value, so
        // the full text is kept.
        if (icons.isBlank() && !effect.hasItemIcon()) {
            return translatedLine;
        }

        StringBuilder output = new StringBuilder();
        // The value text is dropped: icons then name in the before-text position, name then icons
        // otherwise.
        if (EaeConfig.iconPosition() == EaeConfig.IconPosition.BEFORE_TEXT) {
            appendIcon(output, icons);
            if (effect.hasItemIcon()) {
                appendIcon(output, String.valueOf(ITEM_ICON_MARKER));
            }
            return output.append(' ').append(localize(effect.name())).toString().trim();
        }

        output.append(localize(effect.name()));
        appendIcon(output, icons);
        if (effect.hasItemIcon()) {
            appendIcon(output, String.valueOf(ITEM_ICON_MARKER));
        }
        return output.toString();
    }

    private static void appendIcon(StringBuilder output, String icon) {
        if (icon.isBlank()) {
            return;
        }
        if (!output.isEmpty()) {
            output.append(' ');
        }
        output.append(icon);
    }

    private static String iconText(String line) {
        Matcher matcher = TOOLTIP_ICON_PATTERN.matcher(line);
        // Only the first matching run is returned; an empty string means the line has no glyphs.
        return matcher.find() ? matcher.group() : "";
    }

    private static String insertAfterValue(String line, String icon) {
        int valueEnd = displayedValueEnd(line);
        if (valueEnd < 0) {
            // No leading signed value means there is no anchor, so the icon goes in front of the
            // whole line.
            return icon + ' ' + line;
        }
        String prefix = line.substring(0, valueEnd).stripTrailing();
        String suffix = line.substring(valueEnd).stripLeading();
        return suffix.isEmpty() ? prefix + ' ' + icon : prefix + ' ' + icon + ' ' + suffix;
    }

    private static int displayedValueEnd(String line) {
        // Finds the end of a leading signed number, allowing whitespace before the sign and
        // between sign and digits; returns -1 when the line does not start that way.
        int sign = 0;
        while (sign < line.length() && Character.isWhitespace(line.charAt(sign))) {
            sign++;
        }
        if (sign >= line.length() || line.charAt(sign) != '+' && line.charAt(sign) != '-') {
            return -1;
        }
        int numberStart = skipSpaces(line, sign + 1);
        if (numberStart >= line.length() || !Character.isDigit(line.charAt(numberStart))) {
            return -1;
        }
        int firstEnd = consumeNumber(line, numberStart);
        // A duration unit or a percent sign belongs to the value.
        if (firstEnd < line.length() && (isDurationUnit(line.charAt(firstEnd)) || line.charAt(firstEnd) == '%')) {
            return firstEnd + 1;
        }
        return firstEnd;
    }

    private static boolean isDurationUnit(char character) {
        return character == 's' || character == 'm' || character == 'h' || character == 'd';
    }

    private static boolean beginsWithEffectSign(String line) {
        String trimmed = line.stripLeading();
        return !trimmed.isEmpty() && (trimmed.charAt(0) == '+' || trimmed.charAt(0) == '-');
    }

    private static Component colourEffectLine(String text, TooltipStyle.TooltipFormat format, EffectTooltipPreview effect) {
        MutableComponent output = Component.empty();
        int index = 0;
        while (index < text.length()) {
            char character = text.charAt(index);
            // Tooltip icon glyphs are drawn one by one in the glyph tint and icon font.
            if (EffectTooltipPreview.isTooltipIcon(character)) {
                output.append(Component.literal(String.valueOf(character)).withStyle(Style.EMPTY.withColor(format.glyphTintColour()).withFont(new FontDescription.Resource(EffectTooltipPreview.iconFont())).withoutShadow()));
                index++;
                continue;
            }
            if (character == ITEM_ICON_MARKER) {
                appendItemIcon(output, effect, format);
                index++;
                continue;
            }
            // A leading sign with no number after it is coloured by its sign alone.
            if (isLeadingEffectSign(text, index) && !hasNumberAfter(text, index)) {
                append(output, String.valueOf(character), character == '+' ? format.positiveColour() : format.negativeColour());
                index++;
                continue;
            }
            // A sign followed by a number is coloured as one piece: percentage colour with a
            // following %, duration colour with a unit letter directly after the digits, otherwise
            // the sign's colour.
            if ((character == '+' || character == '-') && hasNumberAfter(text, index)) {
                boolean positive = character == '+';
                int signColour = positive ? format.positiveColour() : format.negativeColour();
                int numberStart = skipSpaces(text, index + 1);
                int numberEnd = consumeNumber(text, numberStart);
                if (numberEnd < text.length() && text.charAt(numberEnd) == '%') {
                    append(output, text.substring(index, numberEnd + 1), format.percentageColour());
                    index = numberEnd + 1;
                    continue;
                }
                if (numberEnd < text.length() && isDurationUnit(text.charAt(numberEnd))) {
                    append(output, text.substring(index, numberEnd + 1), format.durationColour());
                    index = numberEnd + 1;
                    continue;
                }
                append(output, text.substring(index, numberEnd), signColour);
                index = numberEnd;
                continue;
            }
            // An unsigned number only gets its own colour when followed by % or a unit; otherwise
            // its digits fall through and take the plain effect colour one by one.
            if (Character.isDigit(character)) {
                int numberEnd = consumeNumber(text, index);
                if (numberEnd < text.length() && text.charAt(numberEnd) == '%') {
                    append(output, text.substring(index, numberEnd + 1), format.percentageColour());
                    index = numberEnd + 1;
                    continue;
                }
                if (numberEnd < text.length() && isDurationUnit(text.charAt(numberEnd))) {
                    append(output, text.substring(index, numberEnd + 1), format.durationColour());
                    index = numberEnd + 1;
                    continue;
                }
            }
            append(output, String.valueOf(character), format.effectColour());
            index++;
        }
        return output;
    }

    private static void appendItemIcon(MutableComponent output, EffectTooltipPreview effect, TooltipStyle.TooltipFormat format) {
        Identifier itemId;
        try {
            // A bad id or unknown item still appends the fallback marker, queuing an empty stack
            // so the queue stays aligned with the markers; the renderer draws nothing for an empty
            // stack.
            itemId = Identifier.parse(effect.itemIconId());
        } catch (Exception exception) {
            appendFallbackItemIcon(output, ItemStack.EMPTY, format);
            return;
        }

        Optional<Holder.Reference<Item>> item = BuiltInRegistries.ITEM.get(itemId);
        if (item.isEmpty()) {
            appendFallbackItemIcon(output, ItemStack.EMPTY, format);
            return;
        }

        // The sprite is looked up as item/<path> in the item's own namespace.
        Identifier itemSprite = Identifier.fromNamespaceAndPath(itemId.getNamespace(), "item/" + itemId.getPath());
        if (hasAtlasSprite(AtlasIds.ITEMS, itemSprite)) {
            appendAtlasIcon(output, AtlasIds.ITEMS, itemSprite);
            return;
        }
        appendFallbackItemIcon(output, new ItemStack(item.get().value()), format);
    }

    private static boolean hasAtlasSprite(Identifier atlas, Identifier sprite) {
        try {
            Identifier resolved = Minecraft.getInstance()
                    .getAtlasManager()
                    .getAtlasOrThrow(atlas)
                    .getSprite(sprite)
                    .contents()
                    .name();
            // A missing sprite resolves to the missing texture instead of failing, so that case
            // and any exception both count as absent.
            return !resolved.equals(MissingTextureAtlasSprite.getLocation());
        } catch (Exception exception) {
            return false;
        }
    }

    private static void appendAtlasIcon(MutableComponent output, Identifier atlas, Identifier sprite) {
        output.append(Component.object(new AtlasSprite(atlas, sprite), Component.empty())
                .withStyle(Style.EMPTY.withColor(0xFFFFFF).withoutShadow()));
    }

    private static void appendFallbackItemIcon(MutableComponent output, ItemStack stack, TooltipStyle.TooltipFormat format) {
        // Queued before the marker is appended; the renderer pairs stacks with markers strictly in
        // order, so every marker needs exactly one queue entry.
        TooltipItemModelRenderer.queue(stack);
        output.append(Component.literal(String.valueOf(ITEM_FALLBACK_MARKER)).withStyle(Style.EMPTY.withColor(format.glyphTintColour()).withFont(new FontDescription.Resource(ITEM_FALLBACK_FONT)).withoutShadow()));
    }

    private static boolean isLeadingEffectSign(String text, int index) {
        if (text.charAt(index) != '+' && text.charAt(index) != '-') {
            return false;
        }
        // The sign counts as leading only when nothing but whitespace precedes it.
        for (int cursor = 0; cursor < index; cursor++) {
            if (!Character.isWhitespace(text.charAt(cursor))) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasNumberAfter(String text, int index) {
        int numberStart = skipSpaces(text, index + 1);
        return numberStart < text.length() && Character.isDigit(text.charAt(numberStart));
    }

    private static int skipSpaces(String text, int index) {
        while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
            index++;
        }
        return index;
    }

    /**
     * Reads digits and at most one fractional part; the dot is taken only when a digit follows, so
     * "3." stops before the dot and "3.25" is read whole. Returns index unchanged when no digit is
     * there.
     */
    private static int consumeNumber(String text, int index) {
        int cursor = index;
        while (cursor < text.length() && Character.isDigit(text.charAt(cursor))) {
            cursor++;
        }
        if (cursor + 1 < text.length() && text.charAt(cursor) == '.' && Character.isDigit(text.charAt(cursor + 1))) {
            cursor++;
            while (cursor < text.length() && Character.isDigit(text.charAt(cursor))) {
                cursor++;
            }
        }
        return cursor;
    }

    private static void append(MutableComponent output, String text, int colour) {
        if (!text.isEmpty()) {
            output.append(Component.literal(text).withStyle(Style.EMPTY.withColor(colour)));
        }
    }

}
