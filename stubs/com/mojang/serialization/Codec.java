// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.Codec), not the real thing: only what the mod and the
// stand-in need. Every codec reads gson JSON; nothing here encodes.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder) {
        return decoder::apply;
    }

    /** A required field of an object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(obj -> obj.has(name) ? self.decodeJson(obj.get(name)) : DataResult.error(() -> "No key " + name + " in " + obj));
    }
}
