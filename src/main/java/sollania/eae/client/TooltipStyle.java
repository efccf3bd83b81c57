/*
 * Keeps the client tooltip format in one shared field, and a client-resource reload listener
 * replaces that field on every reload. The listener reads a single JSON resource and builds a
 * TooltipFormat from whatever fields it contains; any field left out takes its default. A missing
 * resource, a root that is not an object, or any parse or validation error puts the defaults back
 * and logs the cause. Callers read the result through get(). The colour accessors do not come from
 * the JSON but read EaeConfig each time they are called. initialize() must run for reloads to
 * happen at all, and until the first reload get() returns the defaults.
 */
package sollania.eae.client;

import sollania.eae.EatAbsolutelyEverything;
import sollania.eae.config.EaeConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Client tooltip styling loaded from a client resource JSON. Falls back to
 * defaults when the resource is missing or invalid.
 */
public final class TooltipStyle {
    private static final Identifier STYLE_RESOURCE = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything", "eae_tooltip_style.json");
    private static final Identifier RELOAD_LISTENER_ID = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything", "tooltip_style");

    /**
     * Volatile, so a reader on any thread sees the latest complete format. Reloads swap the whole
     * immutable record rather than changing its parts.
     */
    private static volatile TooltipFormat current = TooltipFormat.DEFAULT;

    private TooltipStyle() {
    }

    /**
     * Call once during client setup; nothing is loaded until the first client resource reload
     * fires the listener.
     */
    public static void initialize() {
        // The style is re-read whenever client resources reload.
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                RELOAD_LISTENER_ID, new TooltipStyleReloadListener());
    }

    public static TooltipFormat get() {
        return current;
    }

    private static final class TooltipStyleReloadListener
            implements ResourceManagerReloadListener {
        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            // getResource returns an Optional, so an absent file becomes null here.
            Resource resource = resourceManager.getResource(STYLE_RESOURCE).orElse(null);
            if (resource == null) {
                // Resetting matters: if a pack that supplied the style is removed, the style it
                // loaded must not outlive it.
                current = TooltipFormat.DEFAULT;
                EatAbsolutelyEverything.LOGGER.warn(
                        "Could not find EAE tooltip style resource {}; using defaults.",
                        STYLE_RESOURCE);
                return;
            }

            // try-with-resources closes the reader whether parsing succeeds or throws.
            try (Reader reader = resource.openAsReader()) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    // This is thrown into the catch below, so a root like an array or a bare
                    // string falls back to the defaults just as a syntax error would.
                    throw new IllegalArgumentException("Tooltip style root must be a JSON object.");
                }
                // fromJson throws on a wrong field type or on an effect_format with no
                // placeholder. current is assigned only after the record is fully built, so
                // readers never see a half-applied style.
                current = TooltipFormat.fromJson(root.getAsJsonObject());
                EatAbsolutelyEverything.LOGGER.info(
                        "Loaded EAE tooltip style from {}.", STYLE_RESOURCE);
            } catch (Exception exception) {
                // Any Exception is caught here, I/O failures included, and each one ends with the
                // defaults in place.
                current = TooltipFormat.DEFAULT;
                EatAbsolutelyEverything.LOGGER.error(
                        "Could not load EAE tooltip style {}; using defaults.",
                        STYLE_RESOURCE,
                        exception);
            }
        }
    }

    /**
     * effectFormat is the per-effect line template; the other strings are used as given, and an
     * empty string is allowed.
     */
    public record TooltipFormat(
            boolean blankLineBefore,
            String header,
            String loading,
            String none,
            String effectFormat,
            boolean headerBold
    ) {
        /**
         * Also serves as the per-key fallback in fromJson, so a JSON that overrides only some keys
         * inherits the rest from here.
         */
        private static final TooltipFormat DEFAULT = new TooltipFormat(
                false, "\uE102", "Effects: ...", "\uE103", "{line}", false);

        /**
         * Runs for every construction, DEFAULT included. Null strings are rejected, and
         * effectFormat must hold at least one placeholder: "{name}: {line}" passes, "Effect"
         * throws.
         */
        public TooltipFormat {
            header = requireText(header, "header");
            loading = requireText(loading, "loading");
            none = requireText(none, "none");
            effectFormat = requireText(effectFormat, "effect_format");
            if (!effectFormat.contains("{name}") && !effectFormat.contains("{line}")) {
                throw new IllegalArgumentException(
                        "Field 'effect_format' must contain {name}, {line}, or both.");
            }
        }

        /**
         * Keys are snake_case. An absent key takes its default, a present key of the wrong type
         * throws, and unknown keys are ignored.
         */
        private static TooltipFormat fromJson(JsonObject json) {
            return new TooltipFormat(
                    optionalBoolean(json, "blank_line_before", DEFAULT.blankLineBefore()),
                    optionalText(json, "header", DEFAULT.header()),
                    optionalText(json, "loading", DEFAULT.loading()),
                    optionalText(json, "none", DEFAULT.none()),
                    optionalText(json, "effect_format", DEFAULT.effectFormat()),
                    optionalBoolean(json, "header_bold", DEFAULT.headerBold()));
        }

        /**
         * Every occurrence of each placeholder is replaced, {name} first. With "{name} - {line}",
         * name "Speed" and line "30s", the result is "Speed - 30s". Because of that order, any
         * "{line}" text inside name is replaced too.
         */
        public String format(String name, String line) {
            return effectFormat.replace("{name}", name).replace("{line}", line);
        }

        /**
         * These colour accessors ask EaeConfig on each call, so colour changes from the config
         * screen apply without a resource reload.
         */
        public int glyphTintColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.GLYPH_TINT); }

        public int footerColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.FOOTER); }

        public int effectColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.EFFECT); }

        public int positiveColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.POSITIVE); }

        public int negativeColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.NEGATIVE); }

        public int durationColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.DURATION); }

        public int percentageColour() { return EaeConfig.tooltipColour(EaeConfig.TooltipColour.PERCENTAGE); }

        /**
         * Only a real JSON boolean is accepted. "true" as a string, 1, or null all throw.
         */
        private static boolean optionalBoolean(JsonObject json, String key, boolean fallback) {
            if (!json.has(key)) {
                return fallback;
            }
            if (json.get(key).isJsonPrimitive() && json.getAsJsonPrimitive(key).isBoolean()) {
                return json.get(key).getAsBoolean();
            }
            throw new IllegalArgumentException("Field '" + key + "' must be a boolean.");
        }

        /**
         * JSON null, numbers, arrays and objects all throw here. This is why requireText only sees
         * null when the record is built directly.
         */
        private static String optionalText(JsonObject json, String key, String fallback) {
            if (!json.has(key)) {
                return fallback;
            }
            if (json.get(key).isJsonPrimitive() && json.getAsJsonPrimitive(key).isString()) {
                return json.get(key).getAsString();
            }
            throw new IllegalArgumentException("Field '" + key + "' must be a string.");
        }

        private static String requireText(String value, String key) {
            if (value == null) {
                throw new IllegalArgumentException("Field '" + key + "' cannot be null.");
            }
            return value;
        }
    }
}
