/*
 * Holds the consumable effect definitions loaded from JSON files under eae_effects in server data,
 * and turns effect references into effects ready to apply. A reload listener registered by
 * initialize parses each file, logs and skips any file that fails, then swaps in new unmodifiable
 * maps of effects and status-display names, which the static lookups read through volatile fields.
 * resolve finds a base effect by trying the loaded map, then the family/target shorthand, then the
 * built-in bases, and layers a reference's data, tooltip, consume time and cooldown overrides onto
 * a copy of that base. Saturation effects get their amount derived and rounded to halves, both in
 * resolve and in withData.
 */
package sollania.eae.consume;

import sollania.eae.EatAbsolutelyEverything;
import sollania.eae.consume.ItemConsumptionDatabase.EffectKind;
import sollania.eae.consume.ItemConsumptionDatabase.EffectTooltip;
import sollania.eae.consume.ItemConsumptionDatabase.StatusDisplay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class EffectRegistry {
    /**
     * Used by readEffect when a definition leaves out consume_time_ticks or cooldown_ticks.
     */
    public static final int DEFAULT_CONSUME_TIME_TICKS = 32;
    public static final int DEFAULT_COOLDOWN_TICKS = 10;

    /**
     * Caps of 1200 and 72000 ticks, one minute and one hour at the game's 20 ticks per second.
     * Both readEffect and resolve reject values outside them.
     */
    private static final int MAX_CONSUME_TIME_TICKS = 20 * 60;
    private static final int MAX_COOLDOWN_TICKS = 20 * 60 * 60;
    /**
     * Folder searched in every namespace of server data. A file's path under it, minus ".json",
     * becomes the effect id.
     */
    private static final String EFFECT_ROOT = "eae_effects";
    private static final Identifier RELOAD_LISTENER_ID = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything",
            "effect_definitions"
    );

    /**
     * Both maps are replaced whole on each reload rather than edited, so readers on other threads
     * see either the previous map or the new one. They stay empty until the first reload.
     */
    private static volatile Map<Identifier, ItemConsumptionDatabase.ConsumableEffect> effects = Map.of();
    private static volatile Map<Identifier, String> statusDisplayNames = Map.of();

    private EffectRegistry() {
    }

    /**
     * Must run before server data loads. Otherwise effects stays empty, and only shorthand and
     * built-in ids resolve.
     */
    public static void initialize() {
        ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(RELOAD_LISTENER_ID, new EffectReloadListener());
    }

    /**
     * Looks up loaded definitions only. Unlike resolve, it ignores shorthand and built-in ids and
     * applies no overrides.
     */
    public static Optional<ItemConsumptionDatabase.ConsumableEffect> get(Identifier effectId) {
        return Optional.ofNullable(effects.get(effectId));
    }

    /**
     * Maps a mob effect id in this mod's namespace to its display name, with any strength numeral
     * already added. The returned map is unmodifiable.
     */
    public static Map<Identifier, String> statusDisplayNames() {
        return statusDisplayNames;
    }

    /**
     * Returns empty when no base is found. Throws JsonParseException when an override puts consume
     * time or cooldown out of range.
     */
    public static Optional<ItemConsumptionDatabase.ConsumableEffect> resolve(
            ItemConsumptionDatabase.EffectReference reference
    ) {
        // The lookup order matters. A loaded definition wins over a shorthand or built-in effect
        // with the same id.
        ItemConsumptionDatabase.ConsumableEffect base = effects.get(reference.effectId());
        if (base == null) {
            base = shorthandEffect(reference.effectId()).orElse(null);
        }
        if (base == null) {
            base = builtinBaseEffect(reference.effectId()).orElse(null);
        }
        if (base == null) {
            return Optional.empty();
        }
        // The copy keeps the overrides and the saturation normalizing from changing the base
        // stored in the map. Each override replaces a whole top-level key, so object values are
        // not merged field by field. For example, base {"amount":2.0,"food":3} with override
        // {"amount":4} gives {"amount":4,"food":3}.
        JsonObject mergedData = base.data().deepCopy();
        reference.dataOverrides().entrySet().forEach(entry -> mergedData.add(entry.getKey(), entry.getValue().deepCopy()));
        // Runs after the merge, so the amount reflects any overridden keys.
        normalizeSaturation(base.kind(), mergedData);
        EffectTooltip tooltip = reference.tooltipOverride().orElse(base.tooltip());
        int consumeTime = reference.consumeTimeOverride().orElse(base.consumeTimeTicks());
        int cooldown = reference.cooldownOverride().orElse(base.cooldownTicks());
        // Checked again here because overrides skip the bounds that readEffect applies.
        if (consumeTime < 1 || consumeTime > MAX_CONSUME_TIME_TICKS) {
            throw new JsonParseException("consume_time_ticks must be between 1 and " + MAX_CONSUME_TIME_TICKS + '.');
        }
        if (cooldown < 0 || cooldown > MAX_COOLDOWN_TICKS) {
            throw new JsonParseException("cooldown_ticks must be between 0 and " + MAX_COOLDOWN_TICKS + '.');
        }
        // The result keeps the base id and status display; only the tooltip, data, consume time
        // and cooldown can come from the reference.
        return Optional.of(new ItemConsumptionDatabase.ConsumableEffect(
                base.id(),
                base.kind(),
                tooltip,
                mergedData,
                consumeTime,
                cooldown,
                base.statusDisplay()
        ));
    }

    // Handles ids like "<family>/<target>", e.g. potion/speed, by filling the target into the family's base effect.
    private static Optional<ItemConsumptionDatabase.ConsumableEffect> shorthandEffect(Identifier requested) {
        // Only ids in this mod's namespace count as shorthand. The split is at the first slash,
        // and an id with nothing before or after it, such as "potion/" or "/speed", is rejected.
        // "potion/a/b" gives the target "a/b".
        if (!requested.getNamespace().equals("eat-absolutely-everything")) {
            return Optional.empty();
        }
        String path = requested.getPath();
        int separator = path.indexOf('/');
        if (separator <= 0 || separator == path.length() - 1) {
            return Optional.empty();
        }
        String family = path.substring(0, separator);
        String target = path.substring(separator + 1);
        // The family's base is looked up in the loaded definitions first. A data pack file named
        // after the family therefore changes the defaults that every shorthand of that family
        // starts from.
        Identifier baseId = Identifier.fromNamespaceAndPath("eat-absolutely-everything", family);
        ItemConsumptionDatabase.ConsumableEffect base = effects.get(baseId);
        if (base == null) {
            base = builtinBaseEffect(baseId).orElse(null);
        }
        if (base == null) {
            return Optional.empty();
        }
        JsonObject data = base.data().deepCopy();
        // Only these three families take a target. A family such as saturation resolves to empty
        // even though its base exists. A target with no namespace gets the minecraft one, so
        // give/diamond sets item to "minecraft:diamond".
        switch (family) {
            case "potion" -> data.addProperty("effect", Identifier.withDefaultNamespace(target).toString());
            case "give" -> data.addProperty("item", Identifier.withDefaultNamespace(target).toString());
            case "summon" -> data.addProperty("entity", Identifier.withDefaultNamespace(target).toString());
            default -> {
                return Optional.empty();
            }
        }
        // Keeps the family's id, not the requested one, so potion/speed resolves to an effect
        // whose id is that of potion.
        return Optional.of(new ItemConsumptionDatabase.ConsumableEffect(
                base.id(),
                base.kind(),
                base.tooltip(),
                data,
                base.consumeTimeTicks(),
                base.cooldownTicks(),
                base.statusDisplay()
        ));
    }

    /**
     * Each call builds a fresh data object, so callers may change it. Returns empty for other
     * namespaces and unknown paths. The last two numbers passed to effect are the consume time and
     * the cooldown in ticks.
     */
    private static Optional<ItemConsumptionDatabase.ConsumableEffect> builtinBaseEffect(Identifier effectId) {
        if (!effectId.getNamespace().equals("eat-absolutely-everything")) {
            return Optional.empty();
        }
        String path = effectId.getPath();
        JsonObject data = new JsonObject();
        return switch (path) {
            case "saturation" -> {
                data.addProperty("amount", 0.0);
                data.addProperty("food", 0);
                yield Optional.of(effect(effectId, EffectKind.SATURATION_INCREASE, "Nutrition", "Configured Nutrition", "nutrition", data, 16, 10));
            }
            case "instant_health" -> {
                data.addProperty("amount", 0.0);
                yield Optional.of(effect(effectId, EffectKind.INSTANT_HEALTH, "Health", "Configured Health", "health", data, 16, 20));
            }
            case "absorption" -> {
                data.addProperty("amount", 0.0);
                data.addProperty("duration_ticks", 600);
                yield Optional.of(effect(effectId, EffectKind.ABSORPTION, "Hearts", "Configured Extra Hearts", "extra_hearts", data, 20, 40));
            }
            case "potion" -> {
                data.addProperty("effect", "minecraft:speed");
                data.addProperty("duration_ticks", 200);
                data.addProperty("amplifier", 0);
                data.addProperty("ambient", false);
                data.addProperty("show_particles", true);
                data.addProperty("show_icon", true);
                yield Optional.of(effect(effectId, EffectKind.POTION_EFFECT, "Potion", "Configured Potion", "potion", data, 16, 20));
            }
            case "give" -> {
                data.addProperty("item", "minecraft:stick");
                data.addProperty("count", 1);
                yield Optional.of(effect(effectId, EffectKind.GIVE_ITEM, "Give", "Configured Item", "give_item", data, 16, 20));
            }
            case "summon" -> {
                data.addProperty("entity", "minecraft:pig");
                data.addProperty("count", 1);
                data.addProperty("horizontal_range", 1.5);
                data.addProperty("vertical_offset", 0.0);
                yield Optional.of(effect(effectId, EffectKind.SUMMON_ENTITY, "Summon", "Configured Entity", "summon_entity", data, 40, 80));
            }
            case "attribute" -> {
                data.addProperty("attribute", "minecraft:movement_speed");
                data.addProperty("amount", 0.0);
                data.addProperty("operation", "add_value");
                data.addProperty("duration_ticks", 600);
                yield Optional.of(effect(effectId, EffectKind.ATTRIBUTE_MODIFIER, "Attribute", "Configured Attribute", "attribute", data, 20, 40));
            }
            case "placeholder" -> {
                data.addProperty("todo", "Add this effect later.");
                yield Optional.of(effect(effectId, EffectKind.PLACEHOLDER, "TODO", "TODO", "placeholder", data, 16, 10));
            }
            default -> Optional.empty();
        };
    }

    /**
     * Built-in effects carry no status display, so they never add entries to statusDisplayNames.
     */
    private static ItemConsumptionDatabase.ConsumableEffect effect(
            Identifier id,
            EffectKind kind,
            String name,
            String line,
            String format,
            JsonObject data,
            int consumeTimeTicks,
            int cooldownTicks
    ) {
        return new ItemConsumptionDatabase.ConsumableEffect(
                id,
                kind,
                new EffectTooltip(name, line, format),
                data,
                consumeTimeTicks,
                cooldownTicks,
                Optional.empty()
        );
    }

    // Derives "amount" from food and saturation_modifier when missing, then rounds it to the nearest half.
    private static void normalizeSaturation(EffectKind kind, JsonObject data) {
        // Effects of any other kind pass through unchanged.
        if (kind != EffectKind.SATURATION_INCREASE) {
            return;
        }
        double amount;
        // An explicit numeric amount takes priority. In that case food and saturation_modifier are
        // left in the data as they are.
        if (data.has("amount") && data.get("amount").isJsonPrimitive() && data.getAsJsonPrimitive("amount").isNumber()) {
            amount = data.get("amount").getAsDouble();
        } else {
            int food = data.has("food") && data.get("food").isJsonPrimitive() && data.getAsJsonPrimitive("food").isNumber()
                    ? data.getAsJsonPrimitive("food").getAsInt()
                    : 0;
            double modifier = data.has("saturation_modifier") && data.get("saturation_modifier").isJsonPrimitive()
                    && data.getAsJsonPrimitive("saturation_modifier").isNumber()
                    ? data.getAsJsonPrimitive("saturation_modifier").getAsDouble()
                    : 0.0D;
            // Example: food 4 and saturation_modifier 0.6 give 4 * 0.6 * 2 = 4.8. Missing or
            // non-numeric inputs count as zero, so data with neither gives 0.
            amount = food * modifier * 2.0D;
            // The modifier is dropped only once it has been folded into amount; food stays in
            // place.
            data.remove("saturation_modifier");
        }
        // Rounds to the nearest 0.5. For 4.8, doubling gives 9.6, rounding gives 10 and halving
        // gives 5.0; 1.3 becomes 1.5. Math.round sends exact quarters up, so 1.25 becomes 1.5.
        double rounded = Math.round(amount * 2.0D) / 2.0D;
        data.addProperty("amount", rounded == 0.0D ? 0.0D : rounded);
    }

    /**
     * Normalizes the caller's object in place before storing a deep copy. The caller sees the
     * normalized amount, but later changes to that object do not reach the returned effect.
     */
    static ItemConsumptionDatabase.ConsumableEffect withData(
            ItemConsumptionDatabase.ConsumableEffect effect,
            JsonObject data
    ) {
        normalizeSaturation(effect.kind(), data);
        return new ItemConsumptionDatabase.ConsumableEffect(
                effect.id(),
                effect.kind(),
                effect.tooltip(),
                data.deepCopy(),
                effect.consumeTimeTicks(),
                effect.cooldownTicks(),
                effect.statusDisplay()
        );
    }

    private static final class EffectReloadListener implements ResourceManagerReloadListener {
        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            Map<Identifier, ItemConsumptionDatabase.ConsumableEffect> loaded = new LinkedHashMap<>();
            // Each file is parsed in its own try block. A malformed file, or one that fails
            // validation, is logged and skipped without stopping the rest, and its earlier
            // definition is not kept.
            resourceManager.listResources(EFFECT_ROOT, id -> id.getPath().endsWith(".json")).forEach((resourceId, resource) -> {
                Identifier effectId = effectIdFromResource(resourceId);
                try (Reader reader = resource.openAsReader()) {
                    JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                    ItemConsumptionDatabase.ConsumableEffect effect = readEffect(effectId, root);
                    loaded.put(effectId, effect);
                } catch (Exception exception) {
                    EatAbsolutelyEverything.LOGGER.error("Could not load EAE effect definition {}.", resourceId, exception);
                }
            });
            // effects is published first, then the names are collected from it.
            effects = Map.copyOf(loaded);
            Map<Identifier, String> loadedNames = new LinkedHashMap<>();
            // Only displays whose mob effect is in this mod's namespace get a name; displays in
            // other namespaces still load but add no entry. If two definitions share a display
            // effect, the one iterated last wins, and the copied map's iteration order is
            // unspecified.
            effects.values().forEach(effect -> effect.statusDisplay().ifPresent(display -> {
                if (display.effectId().getNamespace().equals("eat-absolutely-everything")) {
                    loadedNames.put(display.effectId(), statusDisplayNameWithStrength(effect, display.name()));
                }
            }));
            statusDisplayNames = Map.copyOf(loadedNames);
            EatAbsolutelyEverything.LOGGER.info(
                    "Loaded {} EAE effect definition(s) and {} status-display name(s).",
                    effects.size(),
                    statusDisplayNames.size()
            );
        }
    }

    private static String statusDisplayNameWithStrength(
            ItemConsumptionDatabase.ConsumableEffect effect,
            String name
    ) {
        // Adds a Roman numeral only above level 1, and only when the name does not already end in
        // a standalone word made of I, V, X, L, C, D and M. "Haste" with level 2 becomes "Haste
        // II", while "Strength III" or "Vitamin C" stay as given.
        int level = romanStrengthLevel(effect.data());
        return level > 1 && !name.matches(".*\\b[IVXLCDM]+\\b$")
                ? name + ' ' + roman(level)
                : name;
    }

    private static int romanStrengthLevel(JsonObject data) {
        // Unless show_potency is true, the level is always 1 and no numeral is added.
        if (!booleanValue(data, "show_potency", false)) {
            return 1;
        }
        // The first numeric key in this order wins. The value is floored first. Amplifier keys
        // then get one added, and level keys are used as they are, so amplifier 1.9 gives level 2.
        for (String key : List.of("amplifier", "strength_amplifier", "slowness_amplifier", "level", "strength_level")) {
            if (data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isNumber()) {
                int raw = (int) Math.floor(data.get(key).getAsDouble());
                return key.endsWith("amplifier") ? raw + 1 : raw;
            }
        }
        return 1;
    }

    /**
     * A non-boolean value falls back quietly, unlike optionalBoolean, which throws.
     */
    private static boolean booleanValue(JsonObject data, String key, boolean fallback) {
        return data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isBoolean()
                ? data.get(key).getAsBoolean()
                : fallback;
    }

    /**
     * The input is clamped to 1 through 3999, so zero or a negative value gives "I".
     */
    private static String roman(int value) {
        int safeValue = Math.max(1, Math.min(value, 3999));
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder output = new StringBuilder();
        // Greedy subtraction over the pairs in descending order. For 14, X is taken and then IV,
        // giving "XIV".
        for (int index = 0; index < values.length; index++) {
            while (safeValue >= values[index]) {
                output.append(numerals[index]);
                safeValue -= values[index];
            }
        }
        return output.toString();
    }

    /**
     * Example: "eat-absolutely-everything:eae_effects/potion/speed.json" becomes
     * "eat-absolutely-everything:potion/speed". The namespace is kept, subfolders stay in the
     * path, and resolve finds such an id before trying shorthand.
     */
    private static Identifier effectIdFromResource(Identifier resourceId) {
        String prefix = EFFECT_ROOT + '/';
        String path = resourceId.getPath();
        if (!path.startsWith(prefix) || !path.endsWith(".json")) {
            throw new IllegalArgumentException("Unexpected effect resource path: " + resourceId);
        }
        return Identifier.fromNamespaceAndPath(
                resourceId.getNamespace(),
                path.substring(prefix.length(), path.length() - ".json".length())
        );
    }

    /**
     * Failures are thrown, and the reload listener catches and logs them. type is matched against
     * EffectKind names without regard to case, so "potion_effect" and "POTION_EFFECT" both work.
     */
    private static ItemConsumptionDatabase.ConsumableEffect readEffect(Identifier effectId, JsonObject root) {
        String rawType = requiredString(root, "type");
        EffectKind kind;
        try {
            // Locale.ROOT keeps upper-casing the same whatever the server's default locale is.
            kind = EffectKind.valueOf(rawType.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new JsonParseException("Unknown EAE effect type '" + rawType + "' in " + effectId, exception);
        }
        // tooltip must be an object with non-blank name and line strings; format defaults to
        // "literal".
        JsonObject tooltipJson = requiredObject(root, "tooltip");
        EffectTooltip tooltip = new EffectTooltip(
                requiredString(tooltipJson, "name"),
                requiredString(tooltipJson, "line"),
                optionalString(tooltipJson, "format", "literal")
        );
        int consumeTimeTicks = optionalBoundedInt(
                root,
                "consume_time_ticks",
                DEFAULT_CONSUME_TIME_TICKS,
                1,
                MAX_CONSUME_TIME_TICKS
        );
        int cooldownTicks = optionalBoundedInt(
                root,
                "cooldown_ticks",
                DEFAULT_COOLDOWN_TICKS,
                0,
                MAX_COOLDOWN_TICKS
        );
        // The status display's name defaults to the tooltip name, which is why the tooltip is
        // built first.
        Optional<StatusDisplay> statusDisplay = optionalStatusDisplay(root, tooltip);
        // data is optional and defaults to an empty object.
        return new ItemConsumptionDatabase.ConsumableEffect(
                effectId,
                kind,
                tooltip,
                optionalObject(root, "data"),
                consumeTimeTicks,
                cooldownTicks,
                statusDisplay
        );
    }

    /**
     * Rejects a missing key, a non-string value (numbers included) and a blank or whitespace-only
     * value.
     */
    private static String requiredString(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonPrimitive() || !json.getAsJsonPrimitive(key).isString()) {
            throw new JsonParseException("Missing or invalid required string field '" + key + "'.");
        }
        String value = json.get(key).getAsString();
        if (value.isBlank()) {
            throw new JsonParseException("Field '" + key + "' cannot be blank.");
        }
        return value;
    }

    private static JsonObject requiredObject(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonObject()) {
            throw new JsonParseException("Missing or invalid object field '" + key + "'.");
        }
        return json.getAsJsonObject(key);
    }

    /**
     * A missing key gives a new empty object, but a key present with any other type, JSON null
     * included, is an error.
     */
    private static JsonObject optionalObject(JsonObject json, String key) {
        if (!json.has(key)) {
            return new JsonObject();
        }
        if (!json.get(key).isJsonObject()) {
            throw new JsonParseException("Field '" + key + "' must be an object.");
        }
        return json.getAsJsonObject(key);
    }

    private static Identifier identifier(String rawIdentifier) {
        // tryParse returns null instead of throwing on malformed input; that null becomes a
        // JsonParseException here.
        Identifier parsed = Identifier.tryParse(rawIdentifier);
        if (parsed == null) {
            throw new JsonParseException("Invalid identifier '" + rawIdentifier + "'.");
        }
        return parsed;
    }

    /**
     * A missing key falls back. A present value that is non-string or blank throws instead of
     * falling back.
     */
    private static String optionalString(JsonObject json, String key, String fallback) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement value = json.get(key);
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("Field '" + key + "' must be a string.");
        }
        String result = value.getAsString();
        if (result.isBlank()) {
            throw new JsonParseException("Field '" + key + "' cannot be blank.");
        }
        return result;
    }

    private static Optional<StatusDisplay> optionalStatusDisplay(JsonObject root, EffectTooltip tooltip) {
        if (!root.has("status_display")) {
            return Optional.empty();
        }
        JsonObject display = requiredObject(root, "status_display");
        Identifier displayEffectId = identifier(requiredString(display, "effect"));
        // The display effect must already be registered as a mob effect when the data loads, or
        // the whole definition fails.
        if (BuiltInRegistries.MOB_EFFECT.get(displayEffectId).isEmpty()) {
            throw new JsonParseException("Unknown status-display mob effect '" + displayEffectId + "'.");
        }
        // ambient and show_particles default to false, and show_icon defaults to true.
        return Optional.of(new StatusDisplay(
                displayEffectId,
                optionalString(display, "name", tooltip.name()),
                optionalBoolean(display, "ambient", false),
                optionalBoolean(display, "show_particles", false),
                optionalBoolean(display, "show_icon", true)
        ));
    }

    /**
     * A missing key gives the fallback; a present value that is not a boolean throws.
     */
    private static boolean optionalBoolean(JsonObject json, String key, boolean fallback) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement value = json.get(key);
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new JsonParseException("Field '" + key + "' must be true or false.");
        }
        return value.getAsBoolean();
    }

    /**
     * A missing key takes the fallback with no range check. A present value must be numeric and
     * lie within min and max, both inclusive.
     */
    private static int optionalBoundedInt(JsonObject json, String key, int fallback, int min, int max) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement value = json.get(key);
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("Field '" + key + "' must be a number.");
        }
        int result = value.getAsInt();
        if (result < min || result > max) {
            throw new JsonParseException("Field '" + key + "' must be between " + min + " and " + max + '.');
        }
        return result;
    }
}
