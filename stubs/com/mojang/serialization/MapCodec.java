// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.MapCodec), not the real thing: one or more fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decodeMap(JsonObject obj);

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override public DataResult<A> decodeMap(JsonObject obj) { return decoder.apply(obj); }
        };
    }

    /** This field as a field of an O (the getter is for encoding, which the stand-in does not do). */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(this); }
}
