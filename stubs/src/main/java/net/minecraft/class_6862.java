// Stand-in for Minecraft 1.21 TagKey (class_6862): only what the desert mod calls.
package net.minecraft;

public class class_6862<T> {
    /**
     * a new key per call here; Minecraft interns them
     */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); }
    public class_5321<? extends class_2378<T>> comp_326() { return registry; }
    public class_2960 comp_327() { return id; }
    private final class_5321<? extends class_2378<T>> registry;
    private final class_2960 id;
    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) { this.registry = registry; this.id = id; }
    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && t.registry.equals(registry) && t.id.equals(id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
