// Stand-in for Minecraft 1.21 Registry (class_2378): only what the desert mod calls.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    default public class_2960 method_10221(T value) { return null; }
    default public T method_10223(class_2960 id) { return null; }
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) { return entry; }
    default public java.util.Optional<T> method_17966(class_2960 id) { return java.util.Optional.empty(); }
    default public java.util.Set<java.util.Map.Entry<class_5321<T>, T>> method_29722() { return java.util.Set.of(); }
    default public java.util.Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) { return java.util.Optional.empty(); }
    default public class_7225.class_7226<T> method_46771() { return null; }
    default public class_6880<T> method_47983(T value) { return null; }
    default public java.util.Optional<class_6880.class_6883<T>> method_55841(class_2960 id) { return java.util.Optional.empty(); }
}
