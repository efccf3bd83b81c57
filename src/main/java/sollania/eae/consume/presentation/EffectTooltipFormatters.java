/*
 * Turns a consumable effect's tooltip settings and JSON data into one or more display lines for
 * item tooltips. Callers use preview, which looks up a formatter by the tooltip's format key and
 * passes the effect to it. The formatter reads typed values from the effect data, each with its
 * own default, and builds signed, compact number text with glyph icons from TooltipGlyphs. Most
 * formatters fall back to literal when their data yields nothing to show or cannot be parsed.
 * summary runs the same pipeline on merged data and folds the resulting lines into a single
 * tooltip.
 */
package sollania.eae.consume.presentation;

import sollania.eae.consume.EffectTooltipPreview;
import sollania.eae.consume.ItemConsumptionDatabase;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class EffectTooltipFormatters {
	/**
	 * Maps lower-case format keys to formatter methods. Map.ofEntries gives an immutable map and
	 * rejects duplicate keys when the class loads, so each key maps to exactly one method.
	 */
	private static final Map<String, TooltipFormatter> FORMATTERS = Map.ofEntries(
		Map.entry("literal", EffectTooltipFormatters::literal),
		Map.entry("health", EffectTooltipFormatters::health),
		Map.entry("nutrition", EffectTooltipFormatters::nutrition),
		Map.entry("extra_hearts", EffectTooltipFormatters::extraHearts),
		Map.entry("potion", EffectTooltipFormatters::potion),
		Map.entry("give_item", EffectTooltipFormatters::giveItem),
		Map.entry("summon_entity", EffectTooltipFormatters::summonEntity),
		Map.entry("attribute", EffectTooltipFormatters::attribute),
		Map.entry("placeholder", EffectTooltipFormatters::placeholder),
		Map.entry("duration", EffectTooltipFormatters::duration),
		Map.entry("tooth", EffectTooltipFormatters::tooth)
	);

	private EffectTooltipFormatters() {
	}

	/**
	 * The result comes from whichever formatter the tooltip's format key selects, so the number of
	 * lines depends on both the format and the data.
	 */
	public static List<EffectTooltipPreview> preview(ItemConsumptionDatabase.ConsumableEffect effect) {
		return formatter(effect.tooltip().format()).preview(effect);
	}

	/**
	 * Formats the effect again with the merged data and collapses the resulting lines into one tooltip.
	 */
	public static ItemConsumptionDatabase.EffectTooltip summary(
		ItemConsumptionDatabase.ConsumableEffect effect,
		JsonObject mergedData
	) {
		// Rebuilds the effect with every field kept except data, which is swapped for a deep copy
		// of mergedData, so the formatters read the merged values.
		ItemConsumptionDatabase.ConsumableEffect resolved = new ItemConsumptionDatabase.ConsumableEffect(
			effect.id(),
			effect.kind(),
			effect.tooltip(),
			mergedData.deepCopy(),
			effect.consumeTimeTicks(),
			effect.cooldownTicks(),
			effect.statusDisplay()
		);
		// If there are no lines, the original tooltip is returned unchanged. A single line keeps
		// its own name. Two or more lines are joined with ", " under the effect's own name, for
		// example "+10s Speed, +5.0 Hearts".
		List<EffectTooltipPreview> lines = preview(resolved);
		if (lines.isEmpty()) {
			return effect.tooltip();
		}
		if (lines.size() == 1) {
			EffectTooltipPreview line = lines.getFirst();
			return new ItemConsumptionDatabase.EffectTooltip(line.name(), line.line(), effect.tooltip().format());
		}
		String joined = lines.stream()
			.map(EffectTooltipPreview::line)
			.collect(Collectors.joining(", "));
		return new ItemConsumptionDatabase.EffectTooltip(effect.tooltip().name(), joined, effect.tooltip().format());
	}

	/**
	 * A null format and any unknown key both resolve to literal. Lowercasing with Locale.ROOT
	 * makes "Health" and "HEALTH" match "health" regardless of the JVM's default locale.
	 */
	private static TooltipFormatter formatter(String format) {
		return FORMATTERS.getOrDefault(format == null ? "literal" : format.toLowerCase(Locale.ROOT), EffectTooltipFormatters::literal);
	}

	/**
	 * Emits one line per comma-separated part of the authored text, then may add a generated spawn
	 * line and a dropper tooth line. If nothing survives, it falls back to a single line holding
	 * the raw text.
	 */
	private static List<EffectTooltipPreview> literal(ItemConsumptionDatabase.ConsumableEffect effect) {
		// The pattern also eats whitespace around each comma, so "Speed , Jump" splits into
		// "Speed" and "Jump".
		String[] parts = effect.tooltip().line().split("\\s*,\\s*");
		List<EffectTooltipPreview> lines = new ArrayList<>(Math.max(1, parts.length));
		for (String part : parts) {
			String text = formatLiteralPart(effect, part);
			if (!text.isBlank()) {
				lines.add(toothAwareLine(effect, effect.tooltip().name(), text));
			}
		}
		appendGeneratedSpawnLine(effect, lines);
		appendGeneratedDropperFallbackLine(effect, lines);
		// The fallback covers text that is blank or made only of commas, so a tooltip never comes
		// out with zero lines.
		return lines.isEmpty() ? List.of(line(effect, effect.tooltip().name(), effect.tooltip().line())) : List.copyOf(lines);
	}

	/**
	 * Decides which prefix goes in front of a part, in order: an authored prefix is kept as
	 * written, then a prefix generated from duration and chance, then a bare tooltip_sign. Only
	 * one of these applies, and every non-blank result can gain a Roman potency suffix.
	 */
	private static String formatLiteralPart(ItemConsumptionDatabase.ConsumableEffect effect, String text) {
		String trimmed = text.strip();
		if (trimmed.isBlank()) {
			return "";
		}
		// Keeps generated data from doubling an authored prefix, so "+5s Speed" does not become
		// "+5s +5s Speed".
		if (hasAuthoredGeneratedPrefix(trimmed)) {
			return appendRomanStrength(effect, trimmed);
		}
		// Example: duration_ticks 200 and chance 0.3 produce "+10s +30%", so "Speed" becomes "+10s
		// +30% Speed".
		String prefix = generatedPrefix(effect);
		if (!prefix.isBlank()) {
			return appendRomanStrength(effect, prefix + " " + trimmed);
		}
		// Only "+" or "-" is used; any other sign value is ignored.
		String sign = text(effect.data(), "tooltip_sign", "").trim();
		if (sign.equals("+") || sign.equals("-")) {
			return appendRomanStrength(effect, sign + " " + trimmed);
		}
		return appendRomanStrength(effect, trimmed);
	}

	/**
	 * Does nothing unless spawn_entity is a non-blank string. An identifier that will not parse
	 * also adds no line and raises no error.
	 */
	private static void appendGeneratedSpawnLine(ItemConsumptionDatabase.ConsumableEffect effect, List<EffectTooltipPreview> lines) {
		if (!hasString(effect.data(), "spawn_entity")) {
			return;
		}
		Identifier entityId;
		try {
			entityId = Identifier.parse(text(effect.data(), "spawn_entity", "minecraft:pig"));
		} catch (Exception exception) {
			return;
		}
		// The count is rounded and kept at 1 or more. Example: spawn_count 2.4 gives 2, so the
		// line reads "+2.0 Zombie" for "minecraft:zombie".
		int count = Math.max(1, (int) Math.round(number(effect.data(), "spawn_count", 1.0D)));
		String label = identifierLabel(entityId.toString(), "Entity");
		lines.add(new EffectTooltipPreview(effect.id(), ItemConsumptionDatabase.EffectKind.SUMMON_ENTITY, label, "+" + count + ".0 " + label, spawnEggIcon(entityId)));
	}

	/**
	 * Applies only to DROPPER_ACTION effects whose data contains a fallback_tooth_loss key.
	 */
	private static void appendGeneratedDropperFallbackLine(ItemConsumptionDatabase.ConsumableEffect effect, List<EffectTooltipPreview> lines) {
		if (effect.kind() != ItemConsumptionDatabase.EffectKind.DROPPER_ACTION || !effect.data().has("fallback_tooth_loss")) {
			return;
		}
		// Negative losses are clamped to 0. Example: fallback_tooth_loss 1 with fallback_condition
		// "empty" gives "-1.0 Tooth (empty)".
		double teeth = Math.max(0.0D, number(effect.data(), "fallback_tooth_loss", 1.0D));
		String condition = text(effect.data(), "fallback_condition", "").trim();
		String suffix = condition.isBlank() ? "" : " (" + condition + ")";
		lines.add(toothLine(effect, effect.tooltip().name(), signedOneDecimal(-teeth) + " Tooth" + suffix));
	}

	/**
	 * Returns an empty string when neither token applies; callers check for blank before using it.
	 */
	private static String generatedPrefix(ItemConsumptionDatabase.ConsumableEffect effect) {
		List<String> tokens = new ArrayList<>(2);
		int ticks = (int) Math.round(number(effect.data(), "duration_ticks", 0.0D));
		// TOTEM_REPAYMENT effects skip the duration token even when they have duration_ticks.
		if (ticks > 0 && effect.kind() != ItemConsumptionDatabase.EffectKind.TOTEM_REPAYMENT) {
			tokens.add("+" + compactDuration(ticks));
		}
		// TOOTH_BREAK skips the chance token here because the tooth formatter puts the chance into
		// its own line.
		if (effect.data().has("chance") && effect.kind() != ItemConsumptionDatabase.EffectKind.TOOTH_BREAK) {
			tokens.add("+" + percentage(number(effect.data(), "chance", 0.0D)) + "%");
		}
		return String.join(" ", tokens);
	}

	/**
	 * Matches text that already starts with a number-plus-unit ("5s", "1.5h"), a percentage
	 * ("30%"), a signed number ("+2", "- 3") or a sign followed by a space ("- Speed").
	 */
	private static boolean hasAuthoredGeneratedPrefix(String text) {
		return text.matches("^[+-]?\\d+(?:\\.\\d+)?[smhd]\\b.*")
			|| text.matches("^[+-]?\\d+(?:\\.\\d+)?%.*")
			|| text.matches("^[+-]\\s*\\d+(?:\\.\\d+)?\\b.*")
			|| text.matches("^[+-]\\s+.*");
	}

	/**
	 * Adds a numeral only for levels above 1. Text that already ends in a numeral word is left
	 * alone, so "Speed II" is not turned into "Speed II II".
	 */
	private static String appendRomanStrength(ItemConsumptionDatabase.ConsumableEffect effect, String text) {
		int level = romanStrengthLevel(effect.data(), false);
		if (level <= 1 || alreadyHasRomanSuffix(text)) {
			return text;
		}
		return text.stripTrailing() + " " + roman(level);
	}

	/**
	 * Returns 1 whenever show_potency is off. In the literal path it defaults to false, so potency
	 * must be requested explicitly.
	 */
	private static int romanStrengthLevel(JsonObject data, boolean defaultShowPotency) {
		if (!booleanValue(data, "show_potency", defaultShowPotency)) {
			return 1;
		}
		// The first numeric key found in this order wins. Amplifier keys count from zero, so
		// amplifier 1 gives level 2, which displays as "II".
		for (String key : List.of("amplifier", "strength_amplifier", "slowness_amplifier", "level", "strength_level")) {
			if (data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isNumber()) {
				int raw = (int) Math.floor(data.get(key).getAsDouble());
				return key.endsWith("amplifier") ? raw + 1 : raw;
			}
		}
		return 1;
	}

	/**
	 * Matches a trailing word made only of the letters I, V, X, L, C, D and M.
	 */
	private static boolean alreadyHasRomanSuffix(String text) {
		return text.stripTrailing().matches(".*\\b[IVXLCDM]+\\b$");
	}

	/**
	 * Treats amount as half-hearts. Example: amount 5 gives 2.5 hearts and the text "+2.5 Hearts"
	 * followed by two full glyphs and one half glyph.
	 */
	private static List<EffectTooltipPreview> health(ItemConsumptionDatabase.ConsumableEffect effect) {
		double health = number(effect.data(), "amount", 0.0D);
		if (effect.kind() == ItemConsumptionDatabase.EffectKind.INSTANT_DAMAGE) {
			// For INSTANT_DAMAGE the amount is forced negative, whatever sign it was authored
			// with, so the line shows a loss and uses empty-heart glyphs.
			health = -Math.abs(health);
		}
		if (isZero(health)) {
			return literal(effect);
		}
		// The icon count uses the absolute value, and the sign is carried by the text and by the
		// choice of glyph.
		double hearts = Math.abs(health) / 2D;
		String label = nearlyOne(hearts) ? "Heart" : "Hearts";
		char full = health >= 0 ? TooltipGlyphs.HEART_FULL : TooltipGlyphs.HEART_EMPTY;
		char half = health >= 0 ? TooltipGlyphs.HEART_HALF : TooltipGlyphs.HEART_EMPTY_HALF;
		return List.of(line(effect, "Health", signed(health / 2D) + " " + label + " " + TooltipGlyphs.icons(hearts, full, half, EffectTooltipFormatters::unsigned)));
	}

	/**
	 * Food is rounded to a whole number. Saturation is rounded to the nearest half, so 1.3 becomes
	 * 1.5 and shows as "+1.5 Saturation" with one full glyph and one half glyph.
	 */
	private static List<EffectTooltipPreview> nutrition(ItemConsumptionDatabase.ConsumableEffect effect) {
		int food = (int) Math.round(number(effect.data(), "food", 0.0D));
		double saturation = roundHalf(number(effect.data(), "amount", 0.0D));
		List<EffectTooltipPreview> lines = new ArrayList<>(2);
		if (food != 0) {
			lines.add(line(effect, "Hunger", signedOneDecimal(food) + " Hunger " + TooltipGlyphs.icons(Math.abs(food), TooltipGlyphs.HUNGER_FULL, TooltipGlyphs.HUNGER_HALF, EffectTooltipFormatters::unsigned)));
		}
		if (!isZero(saturation)) {
			lines.add(line(effect, "Saturation", signedOneDecimal(saturation) + " Saturation " + TooltipGlyphs.icons(Math.abs(saturation), TooltipGlyphs.SATURATION_FULL, TooltipGlyphs.SATURATION_HALF, EffectTooltipFormatters::unsigned)));
		}
		return lines.isEmpty() ? literal(effect) : List.copyOf(lines);
	}

	/**
	 * Duration defaults to 600 ticks. Example: amount 8 gives "+30s +4 Hearts" followed by four
	 * heart glyphs.
	 */
	private static List<EffectTooltipPreview> extraHearts(ItemConsumptionDatabase.ConsumableEffect effect) {
		double health = number(effect.data(), "amount", 0.0D);
		if (isZero(health)) {
			return literal(effect);
		}
		double hearts = Math.abs(health) / 2D;
		String label = nearlyOne(hearts) ? "Heart" : "Hearts";
		int ticks = (int) Math.round(number(effect.data(), "duration_ticks", 600.0D));
		char full = health >= 0 ? TooltipGlyphs.HEART_FULL : TooltipGlyphs.HEART_EMPTY;
		char half = health >= 0 ? TooltipGlyphs.HEART_HALF : TooltipGlyphs.HEART_EMPTY_HALF;
		// When there is no duration, the duration text is empty, not a zero duration.
		String duration = ticks > 0 ? "+" + compactDuration(ticks) + " " : "";
		String amount = signedPositiveTimedAmount(health / 2D);
		return List.of(line(effect, "Hearts", duration + amount + " " + label + " " + TooltipGlyphs.icons(hearts, full, half, EffectTooltipFormatters::unsigned)));
	}

	/**
	 * show_potency defaults to true here, unlike in the literal path.
	 */
	private static List<EffectTooltipPreview> potion(ItemConsumptionDatabase.ConsumableEffect effect) {
		String rawId = text(effect.data(), "effect", "minecraft:effect");
		String label = identifierLabel(rawId, "Effect");
		int ticks = (int) Math.round(number(effect.data(), "duration_ticks", 0.0D));
		// Level is the amplifier plus one, never below 1. Example: amplifier 2 gives "+Speed III"
		// when there is no duration.
		int level = Math.max(1, (int) Math.floor(number(effect.data(), "amplifier", 0.0D)) + 1);
		String prefix = ticks > 0 ? "+" + compactDuration(ticks) + " " : "+";
		String potency = booleanValue(effect.data(), "show_potency", true) && level > 1 ? " " + roman(level) : "";
		return List.of(line(effect, label, prefix + label + potency));
	}

	/**
	 * A missing or unparseable item id sends control to literal. On success the item id is also
	 * passed as the line's icon.
	 */
	private static List<EffectTooltipPreview> giveItem(ItemConsumptionDatabase.ConsumableEffect effect) {
		try {
			Identifier id = Identifier.parse(text(effect.data(), "item", ""));
			int count = Math.max(1, (int) Math.round(number(effect.data(), "count", 1.0D)));
			String label = identifierLabel(id.toString(), "Item");
			return List.of(new EffectTooltipPreview(effect.id(), effect.kind(), label, "+" + count + ".0 " + label, id.toString()));
		} catch (Exception exception) {
			return literal(effect);
		}
	}

	/**
	 * A parse failure falls back to literal. Each line is named "Summon" and uses the entity's
	 * spawn egg as its icon.
	 */
	private static List<EffectTooltipPreview> summonEntity(ItemConsumptionDatabase.ConsumableEffect effect) {
		try {
			Identifier entityId = Identifier.parse(text(effect.data(), "entity", "minecraft:entity"));
			String label = identifierLabel(entityId.toString(), "Entity");
			int count = Math.max(1, (int) Math.round(number(effect.data(), "count", 1.0D)));
			return List.of(new EffectTooltipPreview(effect.id(), effect.kind(), "Summon", "+" + count + ".0 " + label, spawnEggIcon(entityId)));
		} catch (Exception exception) {
			return literal(effect);
		}
	}

	/**
	 * Resolves entity type, then its spawn egg, then the egg's item key. It returns an empty
	 * string if any step is missing.
	 */
	private static String spawnEggIcon(Identifier entityId) {
		return BuiltInRegistries.ENTITY_TYPE.get(entityId)
			.flatMap(holder -> SpawnEggItem.byId(holder.value()))
			.map(Holder::value)
			.map(BuiltInRegistries.ITEM::getKey)
			.map(Identifier::toString)
			.orElse("");
	}

	/**
	 * Always shows a duration, 600 ticks by default, so "+30s" appears even when no duration is
	 * set. Positive amounts carry no plus sign.
	 */
	private static List<EffectTooltipPreview> attribute(ItemConsumptionDatabase.ConsumableEffect effect) {
		int ticks = (int) Math.round(number(effect.data(), "duration_ticks", 600.0D));
		double amount = number(effect.data(), "amount", 0.0D);
		String fallbackLabel = identifierLabel(text(effect.data(), "attribute", "minecraft:attribute"), "Attribute");
		// An authored line is used as the label unless it is blank or just "Attribute", in which
		// case the name comes from the attribute id.
		String label = effect.tooltip().line().isBlank() || effect.tooltip().line().equalsIgnoreCase("Attribute")
			? fallbackLabel
			: effect.tooltip().line();
		return List.of(line(effect, effect.tooltip().name(), "+" + compactDuration(ticks) + " " + signedTimedAmount(amount) + " " + label));
	}

	private static List<EffectTooltipPreview> placeholder(ItemConsumptionDatabase.ConsumableEffect effect) {
		String todo = text(effect.data(), "todo", effect.tooltip().line());
		return List.of(line(effect, "TODO", "TODO: " + todo));
	}

	private static List<EffectTooltipPreview> duration(ItemConsumptionDatabase.ConsumableEffect effect) {
		int ticks = (int) Math.round(number(effect.data(), "duration_ticks", 0.0D));
		return List.of(line(effect, effect.tooltip().name(), ticks > 0 ? "+" + compactDuration(ticks) + " " + effect.tooltip().line() : effect.tooltip().line()));
	}

	/**
	 * RESTORE_BASE_HEALTH shows a gain of amount/2, so amount 2 gives "+1.0 Tooth". Any other kind
	 * shows a loss, with a floor of 0.1.
	 */
	private static List<EffectTooltipPreview> tooth(ItemConsumptionDatabase.ConsumableEffect effect) {
		String label = effect.tooltip().line().isBlank() ? "Tooth" : effect.tooltip().line();
		if (effect.kind() == ItemConsumptionDatabase.EffectKind.RESTORE_BASE_HEALTH) {
			double teeth = Math.max(0.1D, number(effect.data(), "amount", 2.0D) / 2D);
			return List.of(toothLine(effect, effect.tooltip().name(), signedOneDecimal(teeth) + " " + label));
		}
		// tooth_loss wins over damage. Example: damage 4 gives 2 teeth, and with chance 0.5 the
		// line reads "+50% -2.0 Tooth".
		double teeth = Math.max(0.1D, number(effect.data(), "tooth_loss", number(effect.data(), "damage", 2.0D) / 2D));
		String chance = effect.data().has("chance") ? "+" + percentage(number(effect.data(), "chance", 0.0D)) + "% " : "";
		return List.of(toothLine(effect, effect.tooltip().name(), chance + signedOneDecimal(-teeth) + " " + label));
	}

	private static EffectTooltipPreview line(ItemConsumptionDatabase.ConsumableEffect effect, String name, String text) {
		return new EffectTooltipPreview(effect.id(), effect.kind(), name, text);
	}

	/**
	 * Any text holding a signed number directly before the word "Tooth" gets the tooth icon,
	 * whatever its format.
	 */
	private static EffectTooltipPreview toothAwareLine(ItemConsumptionDatabase.ConsumableEffect effect, String name, String text) {
		if (text.matches(".*[+-]\\d+(?:\\.\\d+)?\\s+Tooth\\b.*")) {
			return toothLine(effect, name, text);
		}
		return line(effect, name, text);
	}

	private static EffectTooltipPreview toothLine(ItemConsumptionDatabase.ConsumableEffect effect, String name, String text) {
		String toothId = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "tooth").toString();
		return new EffectTooltipPreview(effect.id(), effect.kind(), name, text, toothId);
	}

	/**
	 * Each data reader returns the fallback when the key is missing or holds the wrong JSON type,
	 * so bad data never throws here.
	 */
	private static double number(JsonObject data, String key, double fallback) {
		return data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isNumber() ? data.get(key).getAsDouble() : fallback;
	}

	private static String text(JsonObject data, String key, String fallback) {
		return data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isString() ? data.get(key).getAsString() : fallback;
	}

	private static boolean hasString(JsonObject data, String key) {
		return data.has(key)
			&& data.get(key).isJsonPrimitive()
			&& data.getAsJsonPrimitive(key).isString()
			&& !data.getAsJsonPrimitive(key).getAsString().isBlank();
	}

	private static boolean booleanValue(JsonObject data, String key, boolean fallback) {
		return data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isBoolean() ? data.get(key).getAsBoolean() : fallback;
	}

	/**
	 * Values with magnitude up to 1 are read as fractions, and larger ones as percentages already.
	 * Examples: 0.25 gives "25", 50 gives "50". Results are clamped to 0–100.
	 */
	private static String percentage(double rawChance) {
		double percent = Math.abs(rawChance) <= 1D ? rawChance * 100D : rawChance;
		double clamped = Math.max(0D, Math.min(100D, percent));
		return compactUnsigned(clamped);
	}

	/**
	 * Rounds up to whole seconds, with a floor of 1, so 0 ticks shows "1.0s". Under an hour it
	 * shows seconds (600 ticks gives "30s"). An exact hour count shows hours (72000 ticks gives
	 * "1.0h"). An exact minute count shows minutes (90000 ticks gives "75m"). Anything else stays
	 * in seconds.
	 */
	private static String compactDuration(int ticks) {
		int seconds = Math.max(1, (int) Math.ceil(ticks / 20D));
		if (seconds < 3600) {
			return durationNumber(seconds) + "s";
		}
		if (seconds % 3600 == 0) {
			return durationNumber(seconds / 3600) + "h";
		}
		if (seconds % 60 == 0) {
			return durationNumber(seconds / 60) + "m";
		}
		return durationNumber(seconds) + "s";
	}

	/**
	 * Single digits get one decimal place, so 5 prints "5.0" but 30 prints "30".
	 */
	private static String durationNumber(int value) {
		return value >= 0 && value < 10 ? String.format(Locale.ROOT, "%.1f", (double) value) : Integer.toString(value);
	}

	/**
	 * The path's underscores become spaces and each word is title-cased. Non-vanilla namespaces
	 * are shown in brackets: "minecraft:golden_apple" gives "Golden Apple", and "example:bar_baz"
	 * gives "Bar Baz [example]". A parse failure returns the fallback.
	 */
	private static String identifierLabel(String raw, String fallback) {
		try {
			Identifier id = Identifier.parse(raw);
			String title = title(id.getPath().replace('_', ' '));
			return id.getNamespace().equals("minecraft") ? title : title + " [" + id.getNamespace() + "]";
		} catch (Exception exception) {
			return fallback;
		}
	}

	/**
	 * Capitalises the first character after each whitespace and leaves the other characters as
	 * they are.
	 */
	private static String title(String raw) {
		StringBuilder output = new StringBuilder(raw.length());
		boolean capitalise = true;
		for (int index = 0; index < raw.length(); index++) {
			char character = raw.charAt(index);
			if (Character.isWhitespace(character)) {
				output.append(character);
				capitalise = true;
			} else {
				output.append(capitalise ? Character.toUpperCase(character) : character);
				capitalise = false;
			}
		}
		return output.toString();
	}

	/**
	 * Input is clamped to 1–3999, the range standard numerals can show. The loop is greedy, so 4
	 * gives "IV" and 14 gives "XIV".
	 */
	private static String roman(int value) {
		int safeValue = Math.max(1, Math.min(value, 3999));
		int[] values = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] numerals = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
		StringBuilder output = new StringBuilder();
		for (int index = 0; index < values.length; index++) {
			while (safeValue >= values[index]) {
				output.append(numerals[index]);
				safeValue -= values[index];
			}
		}
		return output.toString();
	}

	private static boolean isZero(double value) { return Math.abs(value) < 0.0001D; }

	private static boolean nearlyOne(double value) { return Math.abs(value - 1.0D) < 0.0001D; }

	private static double roundHalf(double value) { return Math.round(value * 2.0D) / 2.0D; }

	private static String signed(double value) { return (value >= 0 ? "+" : "-") + unsigned(Math.abs(value)); }

	private static String signedOneDecimal(double value) { return (value >= 0 ? "+" : "-") + String.format(Locale.ROOT, "%.1f", Math.abs(value)); }

	private static String signedPositiveTimedAmount(double value) { return (value >= 0 ? "+" : "-") + compactUnsigned(Math.abs(value)); }

	/**
	 * Unlike the other signed helpers, positive values get no "+" sign.
	 */
	private static String signedTimedAmount(double value) { return value < 0 ? "-" + compactUnsigned(Math.abs(value)) : compactUnsigned(value); }

	/**
	 * Whole numbers print without decimals (3.0 gives "3"). Other values below 100 print with one
	 * decimal place, and values of 100 or more are rounded (150.4 gives "150").
	 */
	private static String compactUnsigned(double value) {
		double absolute = Math.abs(value);
		if (Math.abs(absolute - Math.rint(absolute)) < 0.0001D) {
			return Long.toString(Math.round(absolute));
		}
		return absolute >= 100D ? Long.toString(Math.round(absolute)) : String.format(Locale.ROOT, "%.1f", absolute);
	}

	/**
	 * Always gives one decimal place below 100, so 3 prints "3.0". This form is passed to
	 * TooltipGlyphs.icons for the multiplier.
	 */
	private static String unsigned(double value) {
		double absolute = Math.abs(value);
		return absolute >= 100D ? Long.toString(Math.round(absolute)) : String.format(Locale.ROOT, "%.1f", absolute);
	}

	/**
	 * Each entry in FORMATTERS is a method reference that satisfies this interface.
	 */
	@FunctionalInterface
	private interface TooltipFormatter {
		List<EffectTooltipPreview> preview(ItemConsumptionDatabase.ConsumableEffect effect);
	}
}
