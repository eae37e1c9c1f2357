// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.MapCodec), not the real thing: one or more fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decodeMap(JsonObject obj);

    /** Adds this value's fields to obj. */
    public abstract DataResult<JsonObject> encodeMap(A value, JsonObject obj);

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, BiFunction<A, JsonObject, DataResult<JsonObject>> encoder) {
        return new MapCodec<>() {
            @Override public DataResult<A> decodeMap(JsonObject obj) { return decoder.apply(obj); }
            @Override public DataResult<JsonObject> encodeMap(A value, JsonObject obj) { return encoder.apply(value, obj); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    /** This map as a codec of a whole JSON object. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(json -> json.isJsonObject() ? self.decodeMap(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json),
                value -> self.encodeMap(value, new JsonObject()).map(o -> o));
    }
}
