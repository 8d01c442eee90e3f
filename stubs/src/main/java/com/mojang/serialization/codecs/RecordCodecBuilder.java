// Stand-in for DataFixerUpper 8 RecordCodecBuilder: only what the desert mod calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One part F of a record O: how to write it from the record (through its getter) and how to read it back.
 * Parts are grouped and applied to the record's constructor to make the record's MapCodec.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final BiConsumer<O, Map<String, Object>> encoder;
    private final Function<Map<String, Object>, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, Map<String, Object>> encoder, Function<Map<String, Object>, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>((record, fields) -> codec.encode(getter.apply(record), fields), codec::decode);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public void encode(O input, Map<String, Object> fields) {
                record.encoder.accept(input, fields);
            }

            @Override
            public O decode(Map<String, Object> fields) {
                return record.decoder.apply(fields);
            }
        };
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, RecordCodecBuilder.Instance.Mu<O>> {
        /**
         * Only the three-part group exists here, whereas DataFixerUpper's Instance has group
         * overloads for one to sixteen parts.
         */
        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(
            App<RecordCodecBuilder.Mu<O>, T1> t1,
            App<RecordCodecBuilder.Mu<O>, T2> t2,
            App<RecordCodecBuilder.Mu<O>, T3> t3
        ) {
            return new Products.P3<>(t1, t2, t3);
        }

        @Override
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) {
            return new RecordCodecBuilder<O, A>((record, fields) -> { }, fields -> a);
        }

        @Override
        public <T1, T2, T3, R> App<RecordCodecBuilder.Mu<O>, R> ap3(
            App<RecordCodecBuilder.Mu<O>, Function3<T1, T2, T3, R>> func,
            App<RecordCodecBuilder.Mu<O>, T1> t1,
            App<RecordCodecBuilder.Mu<O>, T2> t2,
            App<RecordCodecBuilder.Mu<O>, T3> t3
        ) {
            RecordCodecBuilder<O, Function3<T1, T2, T3, R>> function = unbox(func);
            RecordCodecBuilder<O, T1> f1 = unbox(t1);
            RecordCodecBuilder<O, T2> f2 = unbox(t2);
            RecordCodecBuilder<O, T3> f3 = unbox(t3);
            return new RecordCodecBuilder<O, R>(
                (record, fields) -> {
                    f1.encoder.accept(record, fields);
                    f2.encoder.accept(record, fields);
                    f3.encoder.accept(record, fields);
                },
                fields -> function.decoder.apply(fields).apply(f1.decoder.apply(fields), f2.decoder.apply(fields), f3.decoder.apply(fields))
            );
        }

        public static final class Mu<O> implements Applicative.Mu {
        }
    }
}
