/*
 * Keeps the mod's settings as one immutable Settings snapshot held in a static field and mirrors
 * it to a pretty-printed JSON file in the Fabric config directory. load() reads the file into a
 * fresh snapshot, falling back to defaults per field or as a whole, and rewrites the file when
 * expected keys are absent. Each synchronized setter builds a new snapshot with one field changed,
 * swaps it in and saves at once, so the file follows every change. Getters read whatever snapshot
 * is current, turning toggles into booleans and colours into ints or #RRGGBB text.
 */
package sollania.eae.config;

import sollania.eae.EatAbsolutelyEverything;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

public final class EaeConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "eat-absolutely-everything.json";
    /**
     * Reference values used as per-field fallbacks while parsing; current starts as an equal but
     * separate snapshot, so settings are usable before load() runs.
     */
    private static final Settings DEFAULTS = Settings.defaults();
    private static Settings current = Settings.defaults();

    private EaeConfig() {
    }

    /**
     * Must run before the file is trusted to match memory; a missing file is created from defaults
     * so the user gets a template to edit.
     */
    public static synchronized void load() {
        Path path = configPath();
        if (!Files.exists(path)) {
            current = Settings.defaults();
            save();
            return;
        }

        // Set when the file parsed but lacks some keys, so missing entries are written back with
        // their defaults while the values that were read are kept.
        boolean needsRewrite = false;
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // A top-level array or primitive cannot hold settings, so the whole file is treated as
            // defaults and overwritten below.
            if (!parsed.isJsonObject()) {
                current = Settings.defaults();
                needsRewrite = true;
            } else {
                JsonObject json = parsed.getAsJsonObject();
                current = Settings.fromJson(json);
                // Triggers the rewrite when any of these five keys, or the footer or glyph tint
                // colour, is absent; other keys that are missing still fall back to defaults in
                // memory without forcing a save.
                needsRewrite = !json.has("icon_position")
                        || !json.has("show_consume_stats")
                        || !json.has("show_default_footer")
                        || !json.has("creative_cooldown_override")
                        || !json.has("built_in_advancements")
                        || missingTooltipColour(json, TooltipColour.FOOTER)
                        || missingTooltipColour(json, TooltipColour.GLYPH_TINT);
            }
        } catch (Exception exception) {
            // Any read or parse failure lands here and returns before saving, so the unreadable
            // file on disk is left as it was while defaults run in memory.
            current = Settings.defaults();
            EatAbsolutelyEverything.LOGGER.error("Could not load EAE config {}; defaults are active.", path, exception);
            return;
        }

        if (needsRewrite) {
            save();
        }
    }

    /**
     * Writes the full current snapshot, creating the config directory first; an I/O failure is
     * only logged, and the in-memory settings stay as set.
     */
    public static synchronized void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(current.toJson(), writer);
            }
        } catch (IOException exception) {
            EatAbsolutelyEverything.LOGGER.error("Could not save EAE config {}.", path, exception);
        }
    }

    public static IconToggleState iconToggleState() {
        return current.iconToggleState();
    }

    /**
     * The snapshot is replaced, not mutated, so a reader holding the old Settings never sees a
     * half-changed record.
     */
    public static synchronized void setIconToggleState(IconToggleState state) {
        current = current.withIconToggleState(state);
        save();
    }

    public static IconPosition iconPosition() {
        return current.iconPosition();
    }

    public static synchronized void setIconPosition(IconPosition position) {
        current = current.withIconPosition(position);
        save();
    }

    public static boolean modSupportEnabled() {
        return current.modSupport() == ToggleState.ENABLED;
    }

    public static synchronized void setModSupport(ToggleState state) {
        current = current.withModSupport(state);
        save();
    }

    public static boolean showConsumeStats() {
        return current.showConsumeStats() == ToggleState.ENABLED;
    }

    public static synchronized void setShowConsumeStats(ToggleState state) {
        current = current.withShowConsumeStats(state);
        save();
    }

    public static boolean showDefaultFooter() {
        return current.showDefaultFooter() == ToggleState.ENABLED;
    }

    public static synchronized void setShowDefaultFooter(ToggleState state) {
        current = current.withShowDefaultFooter(state);
        save();
    }

    public static boolean builtInAdvancementsEnabled() {
        return current.builtInAdvancements() == ToggleState.ENABLED;
    }

    public static synchronized void setBuiltInAdvancements(ToggleState state) {
        current = current.withBuiltInAdvancements(state);
        save();
    }

    public static boolean creativeCooldownOverrideEnabled() {
        return current.creativeCooldownOverride() == ToggleState.ENABLED;
    }

    public static synchronized void setCreativeCooldownOverride(ToggleState state) {
        current = current.withCreativeCooldownOverride(state);
        save();
    }

    /**
     * True only when mod support is off and the item is from another namespace; for example
     * "examplemod:pie" is blocked while support is disabled, and "minecraft:apple" never is.
     */
    public static boolean blocksExternalEffects(Identifier itemId) {
        return !modSupportEnabled() && isExternalItem(itemId);
    }

    /**
     * Items from the game itself and from this mod's own namespace count as internal; every other
     * namespace is external.
     */
    public static boolean isExternalItem(Identifier itemId) {
        String namespace = itemId.getNamespace();
        return !namespace.equals("minecraft")
                && !namespace.equals("eat-absolutely-everything");
    }

    public static int tooltipColour(TooltipColour colour) {
        return current.colours().get(colour);
    }

    public static String tooltipColourHex(TooltipColour colour) {
        return current.colours().getHex(colour);
    }

    /**
     * Returns the built-in constant for that slot, not the user's current value, so callers can
     * offer a reset.
     */
    public static int defaultTooltipColour(TooltipColour colour) {
        return colour.defaultColour();
    }

    /**
     * Returns false and leaves both memory and file untouched when the text is not a valid
     * six-digit hex colour; otherwise stores and saves it.
     */
    public static synchronized boolean setTooltipColour(TooltipColour colour, String rawHex) {
        Integer parsed = parseHexColour(rawHex);
        if (parsed == null) {
            return false;
        }
        current = current.withColour(colour, parsed);
        save();
        return true;
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * True if the colours object is absent, is not a JSON object, or lacks this colour's key.
     */
    private static boolean missingTooltipColour(JsonObject root, TooltipColour colour) {
        return !root.has("tooltip_colors")
                || !root.get("tooltip_colors").isJsonObject()
                || !root.getAsJsonObject("tooltip_colors").has(colour.jsonKey());
    }

    /**
     * Trims whitespace and strips one leading '#', then requires exactly six hex digits: " #ff8800
     * " gives 0xFF8800, while "#FFF", "##FFFFFF" and null give null. Six digits never exceed
     * 0xFFFFFF, so the int parse cannot overflow.
     */
    public static Integer parseHexColour(String rawHex) {
        if (rawHex == null) {
            return null;
        }
        String value = rawHex.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        if (!value.matches("[0-9a-fA-F]{6}")) {
            return null;
        }
        return Integer.parseInt(value, 16);
    }

    public static String formatHexColour(int value) {
        // Masks to the low 24 bits and pads to six uppercase digits, so 0x55 becomes "#000055" and
        // an alpha byte such as 0xFF123456 is dropped to "#123456".
        return String.format(Locale.ROOT, "#%06X", value & 0x00FFFFFF);
    }

    /**
     * The label is what the file stores, and fromJson matches it back when reading.
     */
    public enum IconToggleState {
        VALUE_AND_ICONS("Value + Icons"),
        VALUE_ONLY("Value Only"),
        ICONS_ONLY("Icons Only");

        private final String label;

        IconToggleState(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        public String translationKey() {
            return "config.eat-absolutely-everything.option.icon_toggle." + name().toLowerCase(Locale.ROOT);
        }

        /**
         * Cycles in declaration order and wraps: VALUE_AND_ICONS, VALUE_ONLY, ICONS_ONLY, then
         * VALUE_AND_ICONS again.
         */
        public IconToggleState next() {
            IconToggleState[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        /**
         * Accepts the label or the constant name in any case, with spaces read as underscores for
         * the name; "value only", "VALUE_ONLY" and "Value Only" all give VALUE_ONLY, and an absent
         * key, a non-string or unknown text gives the default.
         */
        private static IconToggleState fromJson(JsonObject json, String key) {
            String raw = optionalText(json, key, DEFAULTS.iconToggleState().label());
            for (IconToggleState state : values()) {
                if (state.label().equalsIgnoreCase(raw) || state.name().equalsIgnoreCase(raw.replace(' ', '_'))) {
                    return state;
                }
            }
            return DEFAULTS.iconToggleState();
        }
    }

    public enum IconPosition {
        AFTER_TEXT("After Text"),
        BEFORE_TEXT("Before Text");

        private final String label;

        IconPosition(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        public String translationKey() {
            return "config.eat-absolutely-everything.option.icon_position." + name().toLowerCase(Locale.ROOT);
        }

        public IconPosition next() {
            return this == AFTER_TEXT ? BEFORE_TEXT : AFTER_TEXT;
        }

        /**
         * Same matching as the icon toggle: "before text" or "BEFORE_TEXT" both resolve, and
         * anything else falls back to the default position.
         */
        private static IconPosition fromJson(JsonObject json, String key) {
            String raw = optionalText(json, key, DEFAULTS.iconPosition().label());
            for (IconPosition position : values()) {
                if (position.label().equalsIgnoreCase(raw)
                        || position.name().equalsIgnoreCase(raw.replace(' ', '_'))) {
                    return position;
                }
            }
            return DEFAULTS.iconPosition();
        }
    }

    public enum ToggleState {
        ENABLED("Enabled"),
        DISABLED("Disabled");

        private final String label;

        ToggleState(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        public String translationKey() {
            return "config.eat-absolutely-everything.option.toggle." + name().toLowerCase(Locale.ROOT);
        }

        public ToggleState next() {
            return this == ENABLED ? DISABLED : ENABLED;
        }

        /**
         * Unlike the other enums, spaces are not turned into underscores, which is harmless since
         * these names have none; text such as "true" matches nothing and yields the per-key
         * fallback.
         */
        private static ToggleState fromJson(JsonObject json, String key, ToggleState fallback) {
            String raw = optionalText(json, key, fallback.label());
            for (ToggleState state : values()) {
                if (state.label().equalsIgnoreCase(raw) || state.name().equalsIgnoreCase(raw)) {
                    return state;
                }
            }
            return fallback;
        }
    }

    /**
     * Each constant pairs its key inside the file's "tooltip_colors" object with a default RGB
     * value; adding a constant also needs a new TooltipColours component, because the switch
     * expressions in get and with must cover every constant to compile.
     */
    public enum TooltipColour {
        GLYPH_TINT("glyph_tint", 0xFFFFFF),
        FOOTER("footer", 0x555555),
        EFFECT("effect", 0xAAAAAA),
        POSITIVE("positive", 0x55FF55),
        NEGATIVE("negative", 0xFF5555),
        DURATION("duration", 0x55FFFF),
        PERCENTAGE("percentage", 0xFF55FF);

        private final String jsonKey;
        private final int defaultColour;

        TooltipColour(String jsonKey, int defaultColour) {
            this.jsonKey = jsonKey;
            this.defaultColour = defaultColour;
        }

        public String jsonKey() {
            return jsonKey;
        }

        /**
         * Built from the JSON key, so renaming a key also changes the translation keys that look
         * up its text.
         */
        public String translationKey() {
            return "config.eat-absolutely-everything.tooltip_colour." + jsonKey;
        }

        public String tooltipTranslationKey() {
            return translationKey() + ".tooltip";
        }

        private int defaultColour() {
            return defaultColour;
        }
    }

    /**
     * Immutable snapshot of every setting; each with-method copies all components and replaces
     * one, so a new component must be threaded through defaults, fromJson, toJson and every copy.
     */
    private record Settings(
            IconToggleState iconToggleState,
            IconPosition iconPosition,
            ToggleState modSupport,
            ToggleState showConsumeStats,
            ToggleState showDefaultFooter,
            ToggleState creativeCooldownOverride,
            ToggleState builtInAdvancements, TooltipColours colours) {

        private static Settings defaults() {
            return new Settings(
                    IconToggleState.VALUE_AND_ICONS,
                    IconPosition.BEFORE_TEXT,
                    ToggleState.ENABLED,
                    ToggleState.ENABLED,
                    ToggleState.ENABLED,
                    ToggleState.ENABLED,
                    ToggleState.ENABLED,
                    TooltipColours.defaults());
        }

        /**
         * A missing or non-object colours entry becomes an empty object, so every colour then
         * falls back to its default rather than failing the load.
         */
        private static Settings fromJson(JsonObject json) {
            JsonObject coloursJson = json.has("tooltip_colors") && json.get("tooltip_colors").isJsonObject()
                    ? json.getAsJsonObject("tooltip_colors")
                    : new JsonObject();
            return new Settings(
                    IconToggleState.fromJson(json, "icon_toggle_state"),
                    IconPosition.fromJson(json, "icon_position"),
                    ToggleState.fromJson(json, "mod_support", DEFAULTS.modSupport()),
                    ToggleState.fromJson(json, "show_consume_stats", DEFAULTS.showConsumeStats()),
                    ToggleState.fromJson(json, "show_default_footer", DEFAULTS.showDefaultFooter()),
                    ToggleState.fromJson(json, "creative_cooldown_override", DEFAULTS.creativeCooldownOverride()),
                    ToggleState.fromJson(json, "built_in_advancements", DEFAULTS.builtInAdvancements()),
                    TooltipColours.fromJson(coloursJson));
        }

        /**
         * Enums are written by label, which fromJson matches case-insensitively, so a saved file
         * reads back to the same settings. The "_comment" entry is for people editing the file and
         * is never read back.
         */
        private JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("_comment", "Eat Absolutely Everything settings. Hex colours use #RRGGBB.");
            json.addProperty("icon_toggle_state", iconToggleState.label());
            json.addProperty("icon_position", iconPosition.label());
            json.addProperty("mod_support", modSupport.label());
            json.addProperty("show_consume_stats", showConsumeStats.label());
            json.addProperty("show_default_footer", showDefaultFooter.label());
            json.addProperty("creative_cooldown_override", creativeCooldownOverride.label());
            json.addProperty("built_in_advancements", builtInAdvancements.label());
            json.add("tooltip_colors", colours.toJson());
            return json;
        }

        private Settings withIconToggleState(IconToggleState state) {
            return new Settings(state, iconPosition, modSupport, showConsumeStats, showDefaultFooter, creativeCooldownOverride, builtInAdvancements, colours);
        }

        private Settings withIconPosition(IconPosition position) {
            return new Settings(iconToggleState, position, modSupport, showConsumeStats, showDefaultFooter, creativeCooldownOverride, builtInAdvancements, colours);
        }

        private Settings withModSupport(ToggleState state) {
            return new Settings(iconToggleState, iconPosition, state, showConsumeStats, showDefaultFooter, creativeCooldownOverride, builtInAdvancements, colours);
        }

        private Settings withShowConsumeStats(ToggleState state) {
            return new Settings(iconToggleState, iconPosition, modSupport, state, showDefaultFooter, creativeCooldownOverride, builtInAdvancements, colours);
        }

        private Settings withShowDefaultFooter(ToggleState state) {
            return new Settings(iconToggleState, iconPosition, modSupport, showConsumeStats, state, creativeCooldownOverride, builtInAdvancements, colours);
        }

        private Settings withCreativeCooldownOverride(ToggleState state) {
            return new Settings(iconToggleState, iconPosition, modSupport, showConsumeStats, showDefaultFooter, state, builtInAdvancements, colours);
        }

        private Settings withBuiltInAdvancements(ToggleState state) {
            return new Settings(iconToggleState, iconPosition, modSupport, showConsumeStats, showDefaultFooter, creativeCooldownOverride, state, colours);
        }

        private Settings withColour(TooltipColour colour, int value) {
            return new Settings(iconToggleState, iconPosition, modSupport, showConsumeStats, showDefaultFooter, creativeCooldownOverride, builtInAdvancements, colours.with(colour, value));
        }
    }

    /**
     * Holds each colour as a plain RGB int, one component per TooltipColour constant.
     */
    private record TooltipColours(
            int glyphTint,
            int footer,
            int effect,
            int positive,
            int negative,
            int duration,
            int percentage) {

        private static TooltipColours defaults() {
            return new TooltipColours(
                    TooltipColour.GLYPH_TINT.defaultColour(),
                    TooltipColour.FOOTER.defaultColour(),
                    TooltipColour.EFFECT.defaultColour(),
                    TooltipColour.POSITIVE.defaultColour(),
                    TooltipColour.NEGATIVE.defaultColour(),
                    TooltipColour.DURATION.defaultColour(),
                    TooltipColour.PERCENTAGE.defaultColour());
        }

        /**
         * Each colour is read on its own, so one bad entry resets only that colour to its default.
         */
        private static TooltipColours fromJson(JsonObject json) {
            TooltipColours defaults = defaults();
            return new TooltipColours(
                    read(json, TooltipColour.GLYPH_TINT, defaults.glyphTint()),
                    read(json, TooltipColour.FOOTER, defaults.footer()),
                    read(json, TooltipColour.EFFECT, defaults.effect()),
                    read(json, TooltipColour.POSITIVE, defaults.positive()),
                    read(json, TooltipColour.NEGATIVE, defaults.negative()),
                    read(json, TooltipColour.DURATION, defaults.duration()),
                    read(json, TooltipColour.PERCENTAGE, defaults.percentage()));
        }

        private int get(TooltipColour colour) {
            return switch (colour) {
                case GLYPH_TINT -> glyphTint;
                case FOOTER -> footer;
                case EFFECT -> effect;
                case POSITIVE -> positive;
                case NEGATIVE -> negative;
                case DURATION -> duration;
                case PERCENTAGE -> percentage;
            };
        }

        private String getHex(TooltipColour colour) {
            return EaeConfig.formatHexColour(get(colour));
        }

        private TooltipColours with(TooltipColour colour, int value) {
            return switch (colour) {
                case GLYPH_TINT -> new TooltipColours(value, footer, effect, positive, negative, duration, percentage);
                case FOOTER -> new TooltipColours(glyphTint, value, effect, positive, negative, duration, percentage);
                case EFFECT -> new TooltipColours(glyphTint, footer, value, positive, negative, duration, percentage);
                case POSITIVE -> new TooltipColours(glyphTint, footer, effect, value, negative, duration, percentage);
                case NEGATIVE -> new TooltipColours(glyphTint, footer, effect, positive, value, duration, percentage);
                case DURATION -> new TooltipColours(glyphTint, footer, effect, positive, negative, value, percentage);
                case PERCENTAGE -> new TooltipColours(glyphTint, footer, effect, positive, negative, duration, value);
            };
        }

        /**
         * Keys are written in TooltipColour declaration order, each as #RRGGBB text via
         * formatHexColour.
         */
        private JsonObject toJson() {
            JsonObject json = new JsonObject();
            for (TooltipColour colour : TooltipColour.values()) {
                json.addProperty(colour.jsonKey(), getHex(colour));
            }
            return json;
        }

        /**
         * Only a JSON string is accepted; a number such as 5592405 or a malformed string like
         * "#55" falls back, so colours must be written as hex text.
         */
        private static int read(JsonObject json, TooltipColour colour, int fallback) {
            if (!json.has(colour.jsonKey()) || !json.get(colour.jsonKey()).isJsonPrimitive() || !json.getAsJsonPrimitive(colour.jsonKey()).isString()) {
                return fallback;
            }
            Integer parsed = parseHexColour(json.get(colour.jsonKey()).getAsString());
            return parsed == null ? fallback : parsed;
        }
    }

    /**
     * Returns the value only when the key holds a JSON string; numbers, booleans, objects and a
     * missing key all yield the fallback, which keeps the enum parsers from seeing non-text.
     */
    private static String optionalText(JsonObject json, String key, String fallback) {
        return json.has(key)
                && json.get(key).isJsonPrimitive()
                && json.getAsJsonPrimitive(key).isString()
                        ? json.get(key).getAsString()
                        : fallback;
    }
}
