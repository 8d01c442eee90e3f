// Stand-in for Minecraft 1.21 class_2370 (class_2370): only what the desert mod calls.
package net.minecraft;

/**
 * Each lookup and tag binding first runs the bootstrap passed to the constructor, once; the game's
 * registry has no such hook. There is no freezing, so add keeps accepting entries after tags are
 * bound, while the game throws once a registry is frozen. Adding an existing id with the identical
 * value is silently ignored, while the game rejects any duplicate key. method_47983 on a
 * non-intrusive registry wraps an unregistered value in an entry with no key and no tags.
 */
public class class_2370<T> implements class_2378<T>, class_7876<T> {
    final class_5321<? extends class_2378<T>> key;
    private final boolean intrusive;
    private Runnable bootstrap;
    private final java.util.Map<class_2960, class_6880.class_6883<T>> byId = new java.util.LinkedHashMap<>();
    private final java.util.Map<class_5321<T>, class_6880.class_6883<T>> byKey = new java.util.HashMap<>();
    private final java.util.Map<T, class_6880.class_6883<T>> byValue = new java.util.IdentityHashMap<>();
    private final java.util.Map<T, class_6880.class_6883<T>> unbound = new java.util.IdentityHashMap<>();
    private java.util.Map<class_6862<T>, java.util.List<class_6880<T>>> tagMap = new java.util.HashMap<>();
    class_2370(class_5321<? extends class_2378<T>> key, boolean intrusive, Runnable bootstrap) { this.key = key; this.intrusive = intrusive; this.bootstrap = bootstrap; }
    private synchronized void boot() { Runnable b = bootstrap; if (b != null) { bootstrap = null; b.run(); } }
    synchronized void add(class_2960 id, T value) { class_6880.class_6883<T> old = byId.get(id); if (old != null) { if (old.value == value) return; throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177()); } if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.method_29177()); class_5321<T> k = class_5321.method_29179(key, id); class_6880.class_6883<T> ref = unbound.remove(value); if (ref == null) ref = new class_6880.class_6883<>(this, k, value); ref.key = k; ref.value = value; byId.put(id, ref); byKey.put(k, ref); byValue.put(value, ref); }
    public class_2960 method_10221(T value) { boot(); class_6880.class_6883<T> ref = byValue.get(value); return ref == null ? null : ref.key.method_29177(); }
    public T method_10223(class_2960 id) { boot(); class_6880.class_6883<T> ref = id == null ? null : byId.get(id); return ref == null ? null : ref.value; }
    public java.util.Optional<T> method_17966(class_2960 id) { boot(); class_6880.class_6883<T> ref = id == null ? null : byId.get(id); return ref == null ? java.util.Optional.empty() : java.util.Optional.ofNullable(ref.value); }
    public java.util.Set<java.util.Map.Entry<class_5321<T>, T>> method_29722() { boot(); java.util.Map<class_5321<T>, T> m = new java.util.LinkedHashMap<>(); for (class_6880.class_6883<T> ref : byId.values()) m.put(ref.key, ref.value); return java.util.Collections.unmodifiableMap(m).entrySet(); }
    public java.util.Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) { boot(); return java.util.Optional.ofNullable(byKey.get(key)); }
    public java.util.Optional<class_6880.class_6883<T>> method_55841(class_2960 id) { boot(); return java.util.Optional.ofNullable(byId.get(id)); }
    public synchronized class_6880<T> method_47983(T value) { boot(); class_6880.class_6883<T> ref = byValue.get(value); if (ref != null) return ref; if (intrusive) return unbound.computeIfAbsent(value, v -> new class_6880.class_6883<>(this, null, v)); return new class_6880<T>() { public T comp_349() { return value; } public boolean method_40220(class_6862<T> tag) { return false; } public boolean method_40226(class_2960 id) { return false; } public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); } }; }
    public class_7225.class_7226<T> method_46771() { return new class_7225.class_7226<T>() { public java.util.Optional<class_6880.class_6883<T>> method_46746(class_5321<T> k) { return method_40264(k); } }; }
    public java.util.Iterator<T> iterator() { boot(); java.util.List<T> values = new java.util.ArrayList<>(); for (class_6880.class_6883<T> ref : byId.values()) values.add(ref.value); return values.iterator(); }
    public synchronized void method_40257(java.util.Map<class_6862<T>, java.util.List<class_6880<T>>> tagEntries) { boot(); java.util.Map<class_6880.class_6883<T>, java.util.Set<class_6862<T>>> bound = new java.util.IdentityHashMap<>(); for (class_6880.class_6883<T> ref : byId.values()) bound.put(ref, new java.util.HashSet<>()); for (java.util.Map.Entry<class_6862<T>, java.util.List<class_6880<T>>> e : tagEntries.entrySet()) for (class_6880<T> entry : e.getValue()) if (entry instanceof class_6880.class_6883<T> ref && bound.containsKey(ref)) bound.get(ref).add(e.getKey()); for (java.util.Map.Entry<class_6880.class_6883<T>, java.util.Set<class_6862<T>>> e : bound.entrySet()) e.getKey().tags = java.util.Set.copyOf(e.getValue()); tagMap = new java.util.HashMap<>(tagEntries); }
    @Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
