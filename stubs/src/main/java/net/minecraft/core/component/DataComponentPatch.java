// Stand-in for the game's DataComponentPatch: a stack's changes to its item's default components, saved as {"minecraft:damage": 1, "!minecraft:food": {}}.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Each entry is a set value, or Optional.empty() for a removed default. */
public record DataComponentPatch(Map<DataComponentType<?>, Optional<?>> entries) {
    public static final Codec<DataComponentPatch> CODEC = Codec.of(DataComponentPatch::toJson, DataComponentPatch::fromJson);

    public DataComponentPatch {
        entries = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    public boolean isEmpty() { return entries.isEmpty(); }

    @SuppressWarnings("unchecked")
    private JsonObject toJson() {
        JsonObject json = new JsonObject();
        entries.forEach((type, value) -> {
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (value.isEmpty()) json.add("!" + id, new JsonObject());
            else if (type.codec() != null) json.add(id.toString(), ((Codec<Object>) type.codec()).toJson(value.get()));
        });
        return json;
    }

    private static DataComponentPatch fromJson(JsonElement element) {
        if (!element.isJsonObject()) throw new JsonParseException("Components must be an object: " + element);
        Map<DataComponentType<?>, Optional<?>> entries = new LinkedHashMap<>();
        element.getAsJsonObject().entrySet().forEach(entry -> {
            boolean removed = entry.getKey().startsWith("!");
            Identifier id = Identifier.parse(removed ? entry.getKey().substring(1) : entry.getKey());
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
            if (type == null || type.codec() == null) throw new JsonParseException("Unknown item component " + id);
            entries.put(type, removed ? Optional.empty() : Optional.of(type.codec().fromJson(entry.getValue())));
        });
        return new DataComponentPatch(entries);
    }

    @Override
    public String toString() { return toJson().toString(); }
}
