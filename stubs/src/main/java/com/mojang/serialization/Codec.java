// Stand-in for DataFixerUpper's Codec: converts a value to and from JSON; a failure is an exception inside, an error DataResult outside.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(JsonPrimitive::new, json -> primitive(json).getAsString());
    Codec<Boolean> BOOL = of(JsonPrimitive::new, json -> {
        if (!primitive(json).isBoolean()) throw new JsonParseException("Not a boolean: " + json);
        return json.getAsBoolean();
    });
    Codec<Integer> INT = of(JsonPrimitive::new, json -> number(json).intValue());
    Codec<Long> LONG = of(JsonPrimitive::new, json -> number(json).longValue());
    Codec<Float> FLOAT = of(JsonPrimitive::new, json -> number(json).floatValue());

    JsonElement toJson(A value);

    A fromJson(JsonElement json);

    /**
     * A codec here is only a gson writer and reader, unlike DataFixerUpper's, which work over any
     * DynamicOps and carry lifecycles.
     */
    static <A> Codec<A> of(Function<A, JsonElement> writer, Function<JsonElement, A> reader) {
        return new Codec<>() {
            public JsonElement toJson(A value) { return writer.apply(value); }

            public A fromJson(JsonElement json) { return reader.apply(json); }
        };
    }

    private static JsonPrimitive primitive(JsonElement json) {
        if (json == null || !json.isJsonPrimitive()) throw new JsonParseException("Not a primitive: " + json);
        return json.getAsJsonPrimitive();
    }

    private static Number number(JsonElement json) {
        if (!primitive(json).isNumber()) throw new JsonParseException("Not a number: " + json);
        return json.getAsNumber();
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            // Input is turned into JSON first because these codecs read only gson elements, where
            // DataFixerUpper decodes straight from the given format.
            return DataResult.success(fromJson(ops.toJson(input)));
        } catch (RuntimeException exception) {
            return DataResult.error(exception::getMessage);
        }
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> toJson(from.apply(value)), json -> to.apply(fromJson(json)));
    }

    /** Decoding goes through a DataResult; an error one fails the parse with its message. */
    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
        return of(value -> toJson(from.apply(value)), json -> to.apply(fromJson(json)).getOrThrow());
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(element -> array.add(toJson(element)));
            return array;
        }, json -> {
            if (json == null || !json.isJsonArray()) throw new JsonParseException("Not a list: " + json);
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(fromJson(element)));
            return List.copyOf(list);
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keyCodec.toJson(key).getAsString(), valueCodec.toJson(value)));
            return object;
        }, json -> {
            if (json == null || !json.isJsonObject()) throw new JsonParseException("Not a map: " + json);
            Map<K, V> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry ->
                    map.put(keyCodec.fromJson(new JsonPrimitive(entry.getKey())), valueCodec.fromJson(entry.getValue())));
            return map;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, object) -> object.add(name, toJson(value)), object -> {
            if (!object.has(name)) throw new JsonParseException("No key " + name);
            return fromJson(object.get(name));
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, object) -> value.ifPresent(present -> object.add(name, toJson(present))),
                object -> object.has(name) ? Optional.of(fromJson(object.get(name))) : Optional.empty());
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> value.equals(defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
