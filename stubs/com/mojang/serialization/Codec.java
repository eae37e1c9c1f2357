// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.Codec), not the real thing: only what the mod and the
// stand-in need. Every codec works on gson JSON; parse/encodeStart reach other formats through DynamicOps.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    DataResult<JsonElement> encodeJson(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decodeJson(ops.toJson(input)); }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return encodeJson(value).map(ops::fromJson); }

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

    /** An optional field with a default. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return MapCodec.of(obj -> obj.has(name) ? self.decodeJson(obj.get(name)) : DataResult.success(defaultValue),
                (value, obj) -> self.encodeJson(value).map(json -> { obj.add(name, json); return obj; }));
    }

    /** An optional field. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(obj -> obj.has(name) ? self.decodeJson(obj.get(name)).map(Optional::of) : DataResult.success(Optional.empty()),
                (value, obj) -> value.isEmpty() ? DataResult.success(obj)
                        : self.encodeJson(value.get()).map(json -> { obj.add(name, json); return obj; }));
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



    private static <A> Codec<A> primitive(String what, Function<JsonPrimitive, A> read, Function<A, JsonPrimitive> write) {
        return of(json -> {
            try {
                return json.isJsonPrimitive() ? DataResult.success(read.apply(json.getAsJsonPrimitive()))
                        : DataResult.error(() -> "Not a " + what + ": " + json);
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a " + what + ": " + json);
            }
        }, a -> DataResult.success(write.apply(a)));
    }

    Codec<String> STRING = primitive("string", JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", p -> {
        if (!p.isBoolean()) throw new IllegalArgumentException();
        return p.getAsBoolean();
    }, JsonPrimitive::new);
    Codec<Integer> INT = primitive("int", JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Long> LONG = primitive("long", JsonPrimitive::getAsLong, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive("float", JsonPrimitive::getAsFloat, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("double", JsonPrimitive::getAsDouble, JsonPrimitive::new);
}
