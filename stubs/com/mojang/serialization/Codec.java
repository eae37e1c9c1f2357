// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.Codec), not the real thing: only what the mod and the
// stand-in need. Every codec works on gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    DataResult<JsonElement> encodeJson(A value);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            @Override public DataResult<A> decodeJson(JsonElement json) { return decoder.apply(json); }
            @Override public DataResult<JsonElement> encodeJson(A value) { return encoder.apply(value); }
        };
    }

    /** A required field of an object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(obj -> obj.has(name) ? self.decodeJson(obj.get(name)) : DataResult.error(() -> "No key " + name + " in " + obj),
                (value, obj) -> self.encodeJson(value).map(json -> { obj.add(name, json); return obj; }));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = self.decodeJson(e);
                if (r.result().isEmpty()) return DataResult.error(() -> r.error().get().message());
                out.add(r.result().get());
            }
            return DataResult.success(out);
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = self.encodeJson(a);
                if (r.result().isEmpty()) return DataResult.error(() -> r.error().get().message());
                array.add(r.result().get());
            }
            return DataResult.success(array);
        });
    }
}
