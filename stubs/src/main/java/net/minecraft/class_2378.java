// Stand-in for Minecraft 1.21 Registry (class_2378): only what the desert mod calls.
package net.minecraft;

/**
 * When method_10230 registers a block item into class_7923.field_41178, it also files that item in
 * class_1792.field_8003 under its block; the game's register only adds the entry.
 */
public interface class_2378<T> extends Iterable<T> {
    public abstract class_2960 method_10221(T value);
    public abstract T method_10223(class_2960 id);
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) { ((class_2370<V>) registry).add(id, entry); if (entry instanceof class_1747 blockItem && registry == class_7923.field_41178) class_1792.field_8003.put(blockItem.method_7711(), blockItem); return entry; }
    public abstract java.util.Optional<T> method_17966(class_2960 id);
    public abstract java.util.Set<java.util.Map.Entry<class_5321<T>, T>> method_29722();
    public abstract java.util.Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);
    public abstract class_7225.class_7226<T> method_46771();
    public abstract class_6880<T> method_47983(T value);
    public abstract java.util.Optional<class_6880.class_6883<T>> method_55841(class_2960 id);
    void method_40257(java.util.Map<class_6862<T>, java.util.List<class_6880<T>>> tagEntries);
}
