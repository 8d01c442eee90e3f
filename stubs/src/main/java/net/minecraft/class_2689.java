// Stand-in for Minecraft 1.21 StateManager (class_2689): only what the desert mod calls.
package net.minecraft;

public class class_2689<O, S extends class_2688<O, S>> {
    public java.util.Collection<class_2769<?>> method_11659() { return properties; }
    public com.google.common.collect.ImmutableList<S> method_11662() { return states; }
    private final java.util.List<class_2769<?>> properties;
    private final com.google.common.collect.ImmutableList<S> states;
    class_2689(O owner, java.util.List<class_2769<?>> properties, java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory) { this.properties = java.util.Collections.unmodifiableList(properties); java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> combos = new java.util.ArrayList<>(); combos.add(new java.util.LinkedHashMap<>()); for (class_2769<?> p : properties) { java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> next = new java.util.ArrayList<>(); for (java.util.Map<class_2769<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.method_11898()) { java.util.Map<class_2769<?>, Comparable<?>> m = new java.util.LinkedHashMap<>(c); m.put(p, v); next.add(m); } combos = next; } java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> table = new java.util.HashMap<>(); com.google.common.collect.ImmutableList.Builder<S> list = com.google.common.collect.ImmutableList.builder(); for (java.util.Map<class_2769<?>, Comparable<?>> c : combos) { S s = factory.apply(owner, java.util.Collections.unmodifiableMap(c)); table.put(c, s); list.add(s); } for (S s : table.values()) s.table = table; this.states = list.build(); }

    public static class class_2690<O, S extends class_2688<O, S>> {
        /**
         * Re-adding a name silently replaces the property; Minecraft throws on duplicate names or
         * invalid properties.
         */
        public class_2689.class_2690<O, S> method_11667(class_2769<?>... properties) { for (class_2769<?> p : properties) namedProperties.put(p.method_11899(), p); return this; }
        private final O owner;
        private final java.util.Map<String, class_2769<?>> namedProperties = new java.util.TreeMap<>();
        class_2690(O owner) { this.owner = owner; }
        class_2689<O, S> build(java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory) { return new class_2689<>(owner, new java.util.ArrayList<>(namedProperties.values()), factory); }
    }
}
