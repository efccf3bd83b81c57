/*
 * Maps enchantment ids to factories that build consumable effects for a given enchantment level.
 * effectsFor is the entry point: it looks up the factory, clamps the level and returns the built
 * list, or an empty list for an unmapped id. Each typed builder fills a Gson JsonObject with the
 * fields its effect kind reads, then passes it to a shared constructor path. That path gives the
 * effect an id of the form "eat-absolutely-everything:enchantment/<path>", a tooltip format chosen
 * from the kind, and the default consume time and cooldown.
 */
package sollania.eae.consume;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

final class EnchantmentEffects {
	/**
	 * Every effect built here uses these two values, because both effect and extraHearts pass them
	 * to the ConsumableEffect constructor.
	 */
	private static final int DEFAULT_CONSUME_TIME = 32;
	private static final int DEFAULT_COOLDOWN = 40;

	/**
	 * Map.ofEntries builds an immutable map and would throw at class initialization if two entries
	 * shared a key. Most factories ignore the level. The exceptions are protection, efficiency and
	 * power, whose amplifier caps at 1, and knockback and punch, which last 20 ticks per level, so
	 * level 2 gives 40. Looting and fortune give one item per level, and riptide uses a velocity
	 * of 1.0 plus 0.1 per level, so level 3 gives 1.3. Bane of arthropods is the only entry with
	 * two effects, and it uses distinct paths so their ids differ.
	 */
	private static final Map<Identifier, EnchantmentEffectFactory> EFFECTS = Map.ofEntries(
		entry("protection", level -> List.of(potion("protection", "Protection", "Resistance", "minecraft:resistance", 200, amplifier(level, 1)))),
		entry("fire_protection", level -> List.of(potion("fire_protection", "Fire Protection", "Fire Resistance", "minecraft:fire_resistance", 240, 0))),
		entry("feather_falling", level -> List.of(potion("feather_falling", "Feather Falling", "Slow Falling", "minecraft:slow_falling", 200, 0))),
		entry("blast_protection", level -> List.of(extraHearts("blast_protection", "Blast Protection", "Extra Heart", 2.0F, 200))),
		entry("projectile_protection", level -> List.of(potion("projectile_protection", "Projectile Protection", "Resistance", "minecraft:resistance", 160, 0))),
		entry("respiration", level -> List.of(potion("respiration", "Respiration", "Water Breathing", "minecraft:water_breathing", 400, 0))),
		entry("aqua_affinity", level -> List.of(potion("aqua_affinity", "Aqua Affinity", "Haste", "minecraft:haste", 200, 0))),
		entry("thorns", level -> List.of(damage("thorns", "Thorns", "Heart", 2.0F))),
		entry("depth_strider", level -> List.of(potion("depth_strider", "Depth Strider", "Dolphin's Grace", "minecraft:dolphins_grace", 200, 0))),
		entry("frost_walker", level -> List.of(giveItem("frost_walker", "Frost Walker", "Snowball", "minecraft:snowball", 1))),
		entry("binding_curse", level -> List.of(potion("binding_curse", "Curse of Binding", "Slowness", "minecraft:slowness", 200, 1))),
		entry("soul_speed", level -> List.of(potion("soul_speed", "Soul Speed", "Speed", "minecraft:speed", 160, 1))),
		entry("swift_sneak", level -> List.of(potion("swift_sneak", "Swift Sneak", "Speed", "minecraft:speed", 160, 0))),
		entry("sharpness", level -> List.of(damage("sharpness", "Sharpness", "Heart", 2.0F))),
		entry("smite", level -> List.of(damage("smite", "Smite", "Hearts", 3.0F))),
		entry("bane_of_arthropods", level -> List.of(
			potion("bane_of_arthropods", "Bane of Arthropods", "Slowness", "minecraft:slowness", 120, 1),
			potion("bane_of_arthropods_poison", "Bane of Arthropods", "Poison", "minecraft:poison", 120, 0)
		)),
		entry("knockback", level -> List.of(potion("knockback", "Knockback", "Short Launch", "minecraft:levitation", 20 * Math.max(1, level), 0))),
		entry("fire_aspect", level -> List.of(fire("fire_aspect", "Fire Aspect", "Fire", 80))),
		entry("looting", level -> List.of(giveItem("looting", "Looting", "Gold Nuggets", "minecraft:gold_nugget", Math.max(1, level)))),
		entry("sweeping_edge", level -> List.of(damage("sweeping_edge", "Sweeping Edge", "Heart", 2.0F))),
		entry("efficiency", level -> List.of(potion("efficiency", "Efficiency", "Haste", "minecraft:haste", 200, amplifier(level, 1)))),
		entry("silk_touch", level -> List.of(giveItem("silk_touch", "Silk Touch", "String", "minecraft:string", 2))),
		entry("unbreaking", level -> List.of(potion("unbreaking", "Unbreaking", "Resistance", "minecraft:resistance", 200, 0))),
		entry("fortune", level -> List.of(giveItem("fortune", "Fortune", "Emeralds", "minecraft:emerald", Math.max(1, level)))),
		entry("power", level -> List.of(potion("power", "Power", "Strength", "minecraft:strength", 200, amplifier(level, 1)))),
		entry("punch", level -> List.of(potion("punch", "Punch", "Short Launch", "minecraft:levitation", 20 * Math.max(1, level), 0))),
		entry("flame", level -> List.of(fire("flame", "Flame", "Fire", 80))),
		entry("infinity", level -> List.of(potion("infinity", "Infinity", "Regeneration", "minecraft:regeneration", 200, 0))),
		entry("luck_of_the_sea", level -> List.of(potion("luck_of_the_sea", "Luck of the Sea", "Water Breathing", "minecraft:water_breathing", 300, 0))),
		entry("lure", level -> List.of(giveItem("lure", "Lure", "Cod", "minecraft:cod", 1))),
		entry("loyalty", level -> List.of(potion("loyalty", "Loyalty", "Resistance", "minecraft:resistance", 120, 0))),
		entry("impaling", level -> List.of(potion("impaling", "Impaling", "Water Breathing", "minecraft:water_breathing", 200, 0))),
		entry("riptide", level -> List.of(windLaunch("riptide", "Riptide", "Launch Shockwave", 1.0F + 0.1F * Math.max(1, level)))),
		entry("channeling", level -> List.of(lightning("channeling", "Channeling", "Lightning Strike", 8.0F))),
		entry("multishot", level -> List.of(giveItem("multishot", "Multishot", "Arrows", "minecraft:arrow", 3))),
		entry("quick_charge", level -> List.of(potion("quick_charge", "Quick Charge", "Haste", "minecraft:haste", 120, 1))),
		entry("piercing", level -> List.of(damage("piercing", "Piercing", "Heart", 2.0F))),
		entry("density", level -> List.of(potion("density", "Density", "Slowness", "minecraft:slowness", 160, 2))),
		entry("breach", level -> List.of(potion("breach", "Breach", "Weakness", "minecraft:weakness", 200, 0))),
		entry("wind_burst", level -> List.of(windLaunch("wind_burst", "Wind Burst", "Launch Shockwave", 1.35F))),
		entry("lunge", level -> List.of(windLaunch("lunge", "Lunge", "Launch Shockwave", 1.15F))),
		entry("mending", level -> List.of(potion("mending", "Mending", "Regeneration", "minecraft:regeneration", 200, 1))),
		entry("vanishing_curse", level -> List.of(potion("vanishing_curse", "Curse of Vanishing", "Invisibility", "minecraft:invisibility", 120, 0)))
	);

	private EnchantmentEffects() {
	}

	/**
	 * The level is clamped to at least 1 before the factory runs, so level 0 or a negative level
	 * behaves like level 1. An unmapped id yields an immutable empty list rather than null.
	 */
	static List<ItemConsumptionDatabase.ConsumableEffect> effectsFor(Identifier enchantmentId, int level) {
		EnchantmentEffectFactory factory = EFFECTS.get(enchantmentId);
		return factory == null ? List.of() : factory.create(Math.max(1, level));
	}

	/**
	 * Builds a POTION_EFFECT whose data names the vanilla effect id. Particles are hidden, the
	 * icon is shown, and the effect is never ambient.
	 */
	private static ItemConsumptionDatabase.ConsumableEffect potion(
		String path,
		String name,
		String line,
		String potionId,
		int durationTicks,
		int amplifier
	) {
		JsonObject data = new JsonObject();
		data.addProperty("effect", potionId);
		data.addProperty("duration_ticks", durationTicks);
		data.addProperty("amplifier", amplifier);
		data.addProperty("ambient", false);
		data.addProperty("show_particles", false);
		data.addProperty("show_icon", true);
		return effect(path, ItemConsumptionDatabase.EffectKind.POTION_EFFECT, name, line, data);
	}

	/**
	 * The only builder here that attaches a StatusDisplay, which points at the additional_hearts
	 * id with the label "Hearts". Every other builder passes Optional.empty through effect. It
	 * uses the ABSORPTION kind with the extra_hearts tooltip format.
	 */
	private static ItemConsumptionDatabase.ConsumableEffect extraHearts(
		String path,
		String name,
		String line,
		float amount,
		int durationTicks
	) {
		JsonObject data = new JsonObject();
		data.addProperty("amount", amount);
		data.addProperty("duration_ticks", durationTicks);
		return new ItemConsumptionDatabase.ConsumableEffect(
			Identifier.fromNamespaceAndPath("eat-absolutely-everything", "enchantment/" + path),
			ItemConsumptionDatabase.EffectKind.ABSORPTION,
			tooltip(name, line, "extra_hearts"),
			data,
			DEFAULT_CONSUME_TIME,
			DEFAULT_COOLDOWN,
			Optional.of(new ItemConsumptionDatabase.StatusDisplay(
				Identifier.fromNamespaceAndPath("eat-absolutely-everything", "additional_hearts"),
				"Hearts",
				false,
				false,
				true
			))
		);
	}

	/**
	 * Harm is expressed as INSTANT_HEALTH with a negated amount, so thorns with 2.0 stores -2.0.
	 * The tooltip format comes out as "health".
	 */
	private static ItemConsumptionDatabase.ConsumableEffect damage(String path, String name, String line, float amount) {
		JsonObject data = new JsonObject();
		data.addProperty("amount", -amount);
		return effect(path, ItemConsumptionDatabase.EffectKind.INSTANT_HEALTH, name, line, data);
	}

	private static ItemConsumptionDatabase.ConsumableEffect giveItem(
		String path,
		String name,
		String line,
		String itemId,
		int count
	) {
		JsonObject data = new JsonObject();
		data.addProperty("item", itemId);
		data.addProperty("count", count);
		return effect(path, ItemConsumptionDatabase.EffectKind.GIVE_ITEM, name, line, data);
	}

	private static ItemConsumptionDatabase.ConsumableEffect fire(String path, String name, String line, int durationTicks) {
		JsonObject data = new JsonObject();
		data.addProperty("duration_ticks", durationTicks);
		return effect(path, ItemConsumptionDatabase.EffectKind.SET_ON_FIRE, name, line, data);
	}

	/**
	 * A "+" tooltip sign is written alongside the velocity, as lightning does for its range. Both
	 * kinds fall through to the "literal" tooltip format.
	 */
	private static ItemConsumptionDatabase.ConsumableEffect windLaunch(
		String path,
		String name,
		String line,
		float velocity
	) {
		JsonObject data = new JsonObject();
		data.addProperty("launch_velocity", velocity);
		data.addProperty("tooltip_sign", "+");
		return effect(path, ItemConsumptionDatabase.EffectKind.WIND_CHARGE_LAUNCH, name, line, data);
	}

	private static ItemConsumptionDatabase.ConsumableEffect lightning(String path, String name, String line, float range) {
		JsonObject data = new JsonObject();
		data.addProperty("range", range);
		data.addProperty("tooltip_sign", "+");
		return effect(path, ItemConsumptionDatabase.EffectKind.STRIKE_LIGHTNING, name, line, data);
	}

	/**
	 * Shared path for all builders except extraHearts. It derives the id from the path and the
	 * tooltip format from the kind, and attaches no status display.
	 */
	private static ItemConsumptionDatabase.ConsumableEffect effect(
		String path,
		ItemConsumptionDatabase.EffectKind kind,
		String name,
		String line,
		JsonObject data
	) {
		return new ItemConsumptionDatabase.ConsumableEffect(
			Identifier.fromNamespaceAndPath("eat-absolutely-everything", "enchantment/" + path),
			kind,
			tooltip(name, line, formatFor(kind)),
			data,
			DEFAULT_CONSUME_TIME,
			DEFAULT_COOLDOWN,
			Optional.empty()
		);
	}

	/**
	 * Kinds without a dedicated format, such as SET_ON_FIRE, WIND_CHARGE_LAUNCH and
	 * STRIKE_LIGHTNING, fall to "literal".
	 */
	private static String formatFor(ItemConsumptionDatabase.EffectKind kind) {
		return switch (kind) {
			case INSTANT_HEALTH, INSTANT_DAMAGE -> "health";
			case POTION_EFFECT -> "potion";
			case GIVE_ITEM -> "give_item";
			case ABSORPTION, ADDITIONAL_HEARTS -> "extra_hearts";
			default -> "literal";
		};
	}

	private static ItemConsumptionDatabase.EffectTooltip tooltip(String name, String line, String format) {
		return new ItemConsumptionDatabase.EffectTooltip(name, line, format);
	}

	/**
	 * Maps level to a zero-based amplifier, clamped to the range 0 through maximum. With maximum
	 * 1, level 1 gives 0, level 2 gives 1 and level 5 still gives 1.
	 */
	private static int amplifier(int level, int maximum) {
		return Math.min(Math.max(0, level - 1), maximum);
	}

	private static Map.Entry<Identifier, EnchantmentEffectFactory> entry(String path, EnchantmentEffectFactory factory) {
		return Map.entry(id(path), factory);
	}

	/**
	 * Keys use the vanilla default namespace, so "protection" becomes minecraft:protection.
	 */
	private static Identifier id(String path) {
		return Identifier.withDefaultNamespace(path);
	}

	/**
	 * Receives a level that effectsFor has already clamped to at least 1.
	 */
	@FunctionalInterface
	private interface EnchantmentEffectFactory {
		List<ItemConsumptionDatabase.ConsumableEffect> create(int level);
	}
}
