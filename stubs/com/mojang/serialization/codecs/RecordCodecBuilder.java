// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.codecs.RecordCodecBuilder), not the real thing: only
// what the mod calls. Builds a codec of an object from codecs of its fields (group(...).apply(instance, constructor)).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field (or a finished group of fields) of an O: how to read it from an object and how to write it from an O. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    private final Function<JsonObject, DataResult<F>> decoder;
    /** Writes the fields this builder covers, taken from a whole O. */
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder, BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decodeMap, (o, obj) -> codec.encodeMap(getter.apply(o), obj));
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> b = unbox(builder.apply(new Instance<>()));
        return Codec.of(json -> json.isJsonObject() ? b.decoder.apply(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json),
                o -> b.encoder.apply(o, new JsonObject()).map(obj -> obj));
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {}

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        /** A constant that reads nothing and writes nothing. */
        public <A> RecordCodecBuilder<O, A> point(A value) {
            return new RecordCodecBuilder<>(obj -> DataResult.success(value), (o, obj) -> DataResult.success(obj));
        }

        @Override
        public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> func, App<RecordCodecBuilder.Mu<O>, A> ts) {
            RecordCodecBuilder<O, A> a = unbox(ts);
            return new RecordCodecBuilder<O, R>(obj -> a.decoder.apply(obj).map(func), a.encoder);
        }

        @Override
        public <A, B, R> App<RecordCodecBuilder.Mu<O>, R> apply2(BiFunction<A, B, R> func, App<RecordCodecBuilder.Mu<O>, A> fa, App<RecordCodecBuilder.Mu<O>, B> fb) {
            RecordCodecBuilder<O, A> a = unbox(fa);
            RecordCodecBuilder<O, B> b = unbox(fb);
            return new RecordCodecBuilder<O, R>(
                    obj -> a.decoder.apply(obj).flatMap(va -> b.decoder.apply(obj).map(vb -> func.apply(va, vb))),
                    (o, obj) -> a.encoder.apply(o, obj).flatMap(o2 -> b.encoder.apply(o, o2)));
        }
    }
}
