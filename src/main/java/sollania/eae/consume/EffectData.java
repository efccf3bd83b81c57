/*
 * Helpers that read effect definitions from JSON objects and resolve ids against game registries.
 * Each reader checks the field's presence, JSON type and range, and throws JsonParseException with
 * a message naming the key. The optional variants fall back only when the key is absent; a key
 * that is present but malformed still throws. There are also helpers that map older "generic."
 * attribute ids to current ones, parse modifier operations, and build modifier ids from an effect
 * id.
 */
package sollania.eae.consume;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class EffectData {
    /**
     * Translates four older "minecraft:generic.*" attribute ids to their unprefixed names. Any
     * other id passes through attributeHolder unchanged.
     */
    private static final Map<Identifier, Identifier> LEGACY_ATTRIBUTE_IDS = Map.of(
            Identifier.fromNamespaceAndPath("minecraft", "generic.max_health"),
            Identifier.withDefaultNamespace("max_health"),
            Identifier.fromNamespaceAndPath("minecraft", "generic.movement_speed"),
            Identifier.withDefaultNamespace("movement_speed"),
            Identifier.fromNamespaceAndPath("minecraft", "generic.scale"),
            Identifier.withDefaultNamespace("scale"),
            Identifier.fromNamespaceAndPath("minecraft", "generic.jump_strength"),
            Identifier.withDefaultNamespace("jump_strength")
    );

    private EffectData() {
    }

    public static Identifier identifier(JsonObject data, String key) {
        return identifier(requiredString(data, key));
    }

    public static Identifier identifier(String value) {
        // tryParse returns null on bad syntax. Converting that null to JsonParseException lets it
        // be reported like any other data error, with the raw text quoted.
        Identifier parsed = Identifier.tryParse(value);
        if (parsed == null) {
            throw new JsonParseException("Expected a namespaced identifier, got '" + value + "'.");
        }
        return parsed;
    }

    public static Identifier optionalIdentifier(JsonObject data, String key, Identifier fallback) {
        // Only the key's presence is tested here. A present but invalid value throws instead of
        // falling back.
        return data.has(key) ? identifier(data, key) : fallback;
    }

    public static String requiredString(JsonObject data, String key) {
        // A number, boolean, null, array or object under the key gets the same "missing" message
        // as an absent key.
        if (!data.has(key) || !data.get(key).isJsonPrimitive() || !data.getAsJsonPrimitive(key).isString()) {
            throw new JsonParseException("Missing required string data field '" + key + "'.");
        }
        String value = data.get(key).getAsString();
        // isBlank also rejects strings made only of whitespace, such as "  ".
        if (value.isBlank()) {
            throw new JsonParseException("Data field '" + key + "' cannot be blank.");
        }
        return value;
    }

    public static String optionalString(JsonObject data, String key, String fallback) {
        return data.has(key) ? requiredString(data, key) : fallback;
    }

    public static boolean optionalBoolean(JsonObject data, String key, boolean fallback) {
        if (!data.has(key)) {
            return fallback;
        }
        JsonElement value = data.get(key);
        // Only JSON true or false is accepted. The string "true" is rejected.
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new JsonParseException("Data field '" + key + "' must be true or false.");
        }
        return value.getAsBoolean();
    }

    public static int boundedInt(JsonObject data, String key, int minimum, int maximum) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive() || !data.getAsJsonPrimitive(key).isNumber()) {
            throw new JsonParseException("Missing required number data field '" + key + "'.");
        }
        int value = data.get(key).getAsInt();
        // Both bounds are inclusive. With minimum 1 and maximum 20, both 1 and 20 pass, while 0
        // and 21 throw.
        if (value < minimum || value > maximum) {
            throw new JsonParseException(
                    "Data field '" + key + "' must be between " + minimum + " and " + maximum + "."
            );
        }
        return value;
    }

    public static int optionalBoundedInt(JsonObject data, String key, int fallback, int minimum, int maximum) {
        return data.has(key) ? boundedInt(data, key, minimum, maximum) : fallback;
    }

    public static float boundedFloat(JsonObject data, String key, float minimum, float maximum) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive() || !data.getAsJsonPrimitive(key).isNumber()) {
            throw new JsonParseException("Missing required number data field '" + key + "'.");
        }
        float value = data.get(key).getAsFloat();
        // The NaN test is needed because every comparison with NaN is false, so NaN would pass the
        // range check. Narrowing a very large JSON number such as 1e40 to float gives Infinity,
        // which the infinity test rejects.
        if (Float.isNaN(value) || Float.isInfinite(value) || value < minimum || value > maximum) {
            throw new JsonParseException(
                    "Data field '" + key + "' must be between " + minimum + " and " + maximum + "."
            );
        }
        return value;
    }

    public static float optionalBoundedFloat(
            JsonObject data,
            String key,
            float fallback,
            float minimum,
            float maximum
    ) {
        return data.has(key) ? boundedFloat(data, key, minimum, maximum) : fallback;
    }

    public static double boundedDouble(JsonObject data, String key, double minimum, double maximum) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive() || !data.getAsJsonPrimitive(key).isNumber()) {
            throw new JsonParseException("Missing required number data field '" + key + "'.");
        }
        double value = data.get(key).getAsDouble();
        // Same guards as boundedFloat, applied at double precision.
        if (Double.isNaN(value) || Double.isInfinite(value) || value < minimum || value > maximum) {
            throw new JsonParseException(
                    "Data field '" + key + "' must be between " + minimum + " and " + maximum + "."
            );
        }
        return value;
    }

    public static <T> T registryValue(Registry<T> registry, Identifier id, String description) {
        // An unknown id becomes JsonParseException using the caller's description, for example
        // "Unknown effect 'x:y'."
        Optional<Holder.Reference<T>> holder = registry.get(id);
        if (holder.isEmpty()) {
            throw new JsonParseException("Unknown " + description + " '" + id + "'.");
        }
        return holder.get().value();
    }

    public static Holder<Attribute> attributeHolder(Identifier rawId) {
        // For example, minecraft:generic.scale is looked up as minecraft:scale. The holder itself
        // is returned, not its value, because the temporary-modifier methods take a
        // Holder<Attribute>.
        Identifier attributeId = LEGACY_ATTRIBUTE_IDS.getOrDefault(rawId, rawId);
        Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.get(attributeId);
        if (holder.isEmpty()) {
            throw new JsonParseException("Unknown attribute '" + attributeId + "'.");
        }
        return holder.get();
    }

    public static Identifier attributeId(Holder<Attribute> attribute) {
        // This reverses attributeHolder using the holder's registry key. A holder with no key
        // throws IllegalStateException, unlike the JsonParseException thrown by the readers above.
        return attribute.unwrapKey()
                .map(ResourceKey::identifier)
                .orElseThrow(() -> new IllegalStateException("EAE attribute holder is not registered."));
    }

    public static AttributeModifier.Operation attributeOperation(String raw) {
        try {
            // Upper-casing with Locale.ROOT lets "add_value" match ADD_VALUE whatever the default
            // locale is. The original IllegalArgumentException is kept as the cause.
            return AttributeModifier.Operation.valueOf(raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new JsonParseException("Unknown attribute operation '" + raw + "'.", exception);
        }
    }

    public static Identifier modifierId(Identifier effectId) {
        // For example, effect id foo:bar gives eat-absolutely-everything:consume_effect/foo/bar.
        // Both namespace and path are kept, so different effect ids give different modifier ids.
        String path = "consume_effect/" + effectId.getNamespace() + "/" + effectId.getPath();
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }

    /**
     * Like registryValue, but it returns the registry reference and throws
     * IllegalArgumentException instead of JsonParseException.
     */
    public static <T> Holder.Reference<T> registryHolder(Registry<T> registry, Identifier id, String description) {
        return registry.get(id).orElseThrow(() -> new IllegalArgumentException(
                "Unknown " + description + ": " + id
        ));
    }
}
