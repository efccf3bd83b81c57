// Stand-in for DataFixerUpper's MapCodec: reads and writes some fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface MapCodec<A> {
    void encode(A value, JsonObject object);

    A decode(JsonObject object);

    /**
     * Writes and reads one gson object directly, where DataFixerUpper's map codecs go through
     * MapLike and RecordBuilder for any format.
     */
    static <A> MapCodec<A> of(BiConsumer<A, JsonObject> encoder, Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            public void encode(A value, JsonObject object) { encoder.accept(value, object); }

            public A decode(JsonObject object) { return decoder.apply(object); }
        };
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((value, object) -> encode(from.apply(value), object), object -> to.apply(decode(object)));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    default Codec<A> codec() {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        }, json -> {
            if (json == null || !json.isJsonObject()) throw new JsonParseException("Not an object: " + json);
            return decode(json.getAsJsonObject());
        });
    }

    static <A> MapCodec<A> unit(A value) {
        return of((ignored, object) -> { }, object -> value);
    }
}
