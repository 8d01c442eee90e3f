// Stand-in for DataFixerUpper 8 MapCodec: only what the desert mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** Writes a value as named fields of a map, and reads it back from them. */
public abstract class MapCodec<A> {
    public abstract void encode(A input, Map<String, Object> fields);

    public abstract A decode(Map<String, Object> fields);

    /** The field(s) of this codec as one part of a record, read from a record with {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec with no fields whose value is made by {@code defaultValue}. */
    public static <A> MapCodec<A> unit(Supplier<A> defaultValue) {
        return new MapCodec<>() {
            @Override
            public void encode(A input, Map<String, Object> fields) {
            }

            @Override
            public A decode(Map<String, Object> fields) {
                return defaultValue.get();
            }
        };
    }
}
