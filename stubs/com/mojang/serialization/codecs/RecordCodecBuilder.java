// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.codecs.RecordCodecBuilder), not the real thing: only
// what the mod calls. Builds a codec that reads an object from codecs of its fields (group(...).apply(instance, constructor)).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

/** One field (or a finished group of fields) of an O: how to read it from a JSON object. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    private final Function<JsonObject, DataResult<F>> decoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder) {
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decodeMap);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> b = unbox(builder.apply(new Instance<>()));
        return Codec.of(json -> json.isJsonObject() ? b.decoder.apply(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json));
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {}

        /**
         * Only one-field groups exist here; DataFixerUpper's Instance has group overloads for up
         * to sixteen fields.
         */
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        @Override
        public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> func, App<RecordCodecBuilder.Mu<O>, A> ts) {
            RecordCodecBuilder<O, A> a = unbox(ts);
            return new RecordCodecBuilder<O, R>(obj -> a.decoder.apply(obj).map(func));
        }
    }
}
