package sollania.eae.consume.presentation;

import java.util.function.DoubleFunction;

import net.minecraft.resources.Identifier;

/**
 * Private-use font glyphs for heart, hunger and saturation icons in tooltips.
 */
public final class TooltipGlyphs {
	public static final Identifier FONT = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "tooltip_icons");
	/**
	 * These code points are consecutive, and isGlyph depends on that range staying contiguous.
	 */
	public static final char HEART_FULL = '\uE000';
	public static final char HEART_HALF = '\uE001';
	public static final char HEART_EMPTY = '\uE002';
	public static final char HEART_EMPTY_HALF = '\uE003';
	public static final char HUNGER_FULL = '\uE004';
	public static final char HUNGER_HALF = '\uE005';
	public static final char SATURATION_FULL = '\uE006';
	public static final char SATURATION_HALF = '\uE007';

	private static final int MAX_RENDERED_ICONS = 10;

	private TooltipGlyphs() {
	}

	public static boolean isGlyph(char character) {
		return character >= HEART_FULL && character <= SATURATION_HALF;
	}

	/** Repeats the full glyph per whole unit and adds a half glyph for a .5 remainder; past the icon cap the value is appended as a multiplier. */
	public static String icons(double value, char full, char half, DoubleFunction<String> number) {
		// The epsilon absorbs floating error, so 2.99999 counts as 3 whole icons.
		int whole = (int) Math.floor(value + 0.0001D);
		// Only an exact .5 remainder gets a half glyph. Other fractions are dropped, so 2.3 shows
		// two icons.
		boolean hasHalf = Math.abs(value - whole - 0.5D) < 0.0001D;
		int visibleWhole = Math.min(MAX_RENDERED_ICONS, whole);
		StringBuilder output = new StringBuilder(visibleWhole + 2);
		output.append(String.valueOf(full).repeat(Math.max(0, visibleWhole)));
		if (hasHalf && output.length() < MAX_RENDERED_ICONS) {
			output.append(half);
		}
		// Past the cap of 10, the full value is appended as a multiplier. For example, 12 gives
		// ten icons then "×12.0".
		if (whole > MAX_RENDERED_ICONS || (hasHalf && visibleWhole >= MAX_RENDERED_ICONS)) {
			output.append("×").append(number.apply(value));
		}
		return output.toString();
	}
}
