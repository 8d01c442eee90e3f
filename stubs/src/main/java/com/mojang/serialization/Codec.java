// Stand-in for DataFixerUpper 8 Codec: only what the desert mod calls.
package com.mojang.serialization;

import java.util.Map;

/**
 * Turns values into plain data and back. The plain data here is made of Java values (numbers, strings, lists,
 * and maps from field names to values) rather than of a DynamicOps format.
 */
public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public Object encode(Integer value) {
            return value;
        }

        @Override
        public Integer decode(Object data) {
            return ((Number) data).intValue();
        }
    };

    Object encode(A value);

    A decode(Object data);

    /** A codec for one fixed value: it writes nothing and always reads back that value. */
    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override
            public Object encode(A input) {
                return Map.of();
            }

            @Override
            public A decode(Object data) {
                return value;
            }
        };
    }

    /** This codec as the field {@code name} of a record. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public void encode(A input, Map<String, Object> fields) {
                fields.put(name, codec.encode(input));
            }

            @Override
            public A decode(Map<String, Object> fields) {
                return codec.decode(fields.get(name));
            }
        };
    }
}
