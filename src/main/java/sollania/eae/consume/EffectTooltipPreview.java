/*
 * An immutable tooltip line for one consumable effect, with its id, kind, display name and
 * optional item icon. The constructor rejects a null id, kind, name or line, then normalizes the
 * line in three passes before storing it. Static helpers pass preview building and glyph checks to
 * the presentation classes. The instance methods then derive integer and text ordering keys from
 * the stored line and name.
 */
package sollania.eae.consume;

import sollania.eae.consume.presentation.EffectTooltipFormatters;
import sollania.eae.consume.presentation.TooltipGlyphs;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

public record EffectTooltipPreview(
	Identifier effectId,
	ItemConsumptionDatabase.EffectKind kind,
	String name,
	String line,
	String itemIconId
) {
	private static final Pattern SIGNED_VALUE_SPACING = Pattern.compile("([+-])\\s+(?=\\d)");
	private static final Pattern DURATION_VALUE = Pattern.compile("(?<![A-Za-z0-9])\\d+(?:\\.\\d+)?[smhd]\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern PERCENTAGE_VALUE = Pattern.compile("\\d+(?:\\.\\d+)?%");

	public EffectTooltipPreview {
		effectId = Objects.requireNonNull(effectId, "effectId");
		kind = Objects.requireNonNull(kind, "kind");
		name = Objects.requireNonNull(name, "name");
		line = Objects.requireNonNull(line, "line");
		// Spacing is collapsed first because the displayed-number pattern needs the sign directly
		// against the digits: "+ 4 Hearts" becomes "+4 Hearts", then "+4.0 Hearts".
		line = normalizeDurationTokens(normalizeDisplayedNumbers(normalizeSignedValueSpacing(line)));
		// A null icon id is stored as empty, so hasItemIcon reports false for it.
		itemIconId = itemIconId == null ? "" : itemIconId;
	}

	public EffectTooltipPreview(Identifier effectId, ItemConsumptionDatabase.EffectKind kind, String name, String line) {
		this(effectId, kind, name, line, "");
	}

	public boolean hasItemIcon() {
		return !this.itemIconId.isBlank();
	}

	public static String normalizeSignedValueSpacing(String text) {
		return SIGNED_VALUE_SPACING.matcher(text).replaceAll("$1");
	}

	public static String normalizeDisplayedNumbers(String text) {
		// Only a leading signed value of one or two digits, with no decimal part and whitespace
		// right after it, is padded: "+12 Hearts" becomes "+12.0 Hearts", while "+120 Hearts" and
		// "+4.5 Hearts" are returned unchanged.
		Matcher marker = Pattern.compile("^(\\s*)([+-])(\\d{1,2})(?![\\d.])(?=\\s)").matcher(text);
		if (!marker.find()) {
			return text;
		}
		int valueEnd = marker.end(3);
		if (valueEnd < text.length() && isDurationOrPercentageSuffix(text.charAt(valueEnd))) {
			return text;
		}
		return marker.replaceFirst("$1$2$3.0");
	}

	private static boolean isDurationOrPercentageSuffix(char character) {
		return character == '%' || isDurationUnit(character);
	}

	private static String normalizeDurationTokens(String text) {
		// Pads a single digit followed by s, m, h or d, ignoring case; the lookbehind skips digits
		// after a letter, digit or dot, so "+5s" becomes "+5.0s" but "10s" and "2.5s" stay as they
		// are.
		return Pattern.compile("(?<![A-Za-z0-9.])([+-]?)(\\d)([smhd]\\b)", Pattern.CASE_INSENSITIVE)
			.matcher(text)
			.replaceAll("$1$2.0$3");
	}

	public static List<EffectTooltipPreview> from(ItemConsumptionDatabase.ConsumableEffect effect) {
		return EffectTooltipFormatters.preview(effect);
	}

	public static Identifier iconFont() {
		return TooltipGlyphs.FONT;
	}

	public static boolean isTooltipIcon(char character) {
		return TooltipGlyphs.isGlyph(character);
	}

	public int sortSection() {
		// Lower sections sort first: hunger, saturation, flat values, durations,
		// percentages, negative values, then anything else.
		String rendered = this.line.trim();
		String label = this.name.toLowerCase(Locale.ROOT);
		// The minus check runs before the name checks, so a negative hunger or saturation line
		// still lands in section 3.
		if (rendered.startsWith("-")) {
			return 3;
		}
		if (label.equals("hunger")) {
			return -2;
		}
		if (label.equals("saturation")) {
			return -1;
		}
		if (rendered.matches("^[+]\\d+(?:\\.\\d+)?[smhd]\\b.*")) {
			return 1;
		}
		if (rendered.matches("^[+]\\d+(?:\\.\\d+)?%.*") || PERCENTAGE_VALUE.matcher(this.line).find()) {
			return 2;
		}
		// Example: "+4.0 Hearts" gives 0, "+3.0s Speed" gives 1, "+20% Speed" gives 2, and an
		// unsigned line gives 4.
		return rendered.matches("^[+]\\d+(?:\\.\\d+)?\\b.*") ? 0 : 4;
	}

	/**
	 * Returns 0 for gains, 1 for unsigned lines and 2 for losses; a "+" duration followed by a
	 * negative value, such as "+5.0s -2.0 Hearts", also counts as a loss.
	 */
	public int polaritySortKey() {
		String rendered = this.line.trim();
		if (rendered.startsWith("-")) {
			return 2;
		}
		if (rendered.startsWith("+")) {
			int durationEnd = consumeNumber(rendered, 1);
			if (durationEnd < rendered.length() && isDurationUnit(rendered.charAt(durationEnd))) {
				int secondValue = skipSpaces(rendered, durationEnd + 1);
				if (secondValue < rendered.length() && rendered.charAt(secondValue) == '-') {
					// This explanatory magnitude belongs to a short-lived downside.
					return 2;
				}
			}
			return 0;
		}
		return 1;
	}

	private boolean isCustomEffect() {
		return switch (this.kind) {
			case INSTANT_HEALTH, INSTANT_DAMAGE, SATURATION_INCREASE, ABSORPTION, GIVE_ADVANCEMENT,
			     ADDITIONAL_HEARTS, POTION_EFFECT, SUMMON_ENTITY, GIVE_ITEM, ATTRIBUTE_MODIFIER -> false;
			default -> true;
		};
	}

	public String sortKey() {
		// Numbers with optional units are removed, then every non-letter, so "+4.0 Hearts" yields
		// "hearts". A line that is only a number, like "+20%", falls back to the name.
		String normalized = this.line.replaceAll("(?i)[+-]?\\s*\\d+(?:\\.\\d+)?(?:[smhd]|%)?", " ")
			.replaceAll("[^\\p{L} ]", " ")
			.replaceAll("\\s+", " ")
			.trim();
		return (normalized.isEmpty() ? this.name : normalized).toLowerCase(Locale.ROOT);
	}

	private static int consumeNumber(String value, int start) {
		int index = start;
		boolean decimal = false;
		while (index < value.length()) {
			char character = value.charAt(index);
			if (Character.isDigit(character)) {
				index++;
				continue;
			}
			if (character == '.' && !decimal) {
				decimal = true;
				index++;
				continue;
			}
			break;
		}
		return index;
	}

	private static int skipSpaces(String value, int start) {
		int index = start;
		while (index < value.length() && Character.isWhitespace(value.charAt(index))) {
			index++;
		}
		return index;
	}

	private static boolean isDurationUnit(char character) {
		return character == 's' || character == 'm' || character == 'h' || character == 'd';
	}
}
