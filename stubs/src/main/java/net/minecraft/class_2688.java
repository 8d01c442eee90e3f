// Stand-in for Minecraft 1.21 State (class_2688): only what the desert mod calls.
package net.minecraft;

public abstract class class_2688<O, S> {
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { Comparable<?> v = entries.get(property); if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner); return property.type.cast(v); }
    @SuppressWarnings("unchecked") public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) { Comparable<?> v = entries.get(property); if (v == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner); return v.equals(value) ? (S) this : lookup(property, value); }
    public boolean method_28498(class_2769<?> property) { return entries.containsKey(property); }
    public java.util.Collection<class_2769<?>> method_28501() { return java.util.Collections.unmodifiableSet(entries.keySet()); }
    @SuppressWarnings("unchecked") public <T extends Comparable<T>, V extends T> S method_47968(class_2769<T> property, V value) { Comparable<?> v = entries.get(property); return v == null || v.equals(value) ? (S) this : lookup(property, value); }
    protected final O owner;
    private final java.util.Map<class_2769<?>, Comparable<?>> entries;
    java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> table;
    protected class_2688(O owner, java.util.Map<class_2769<?>, Comparable<?>> entries) { this.owner = owner; this.entries = entries; }
    @SuppressWarnings("unchecked") private S lookup(class_2769<?> property, Comparable<?> value) { java.util.Map<class_2769<?>, Comparable<?>> m = new java.util.HashMap<>(entries); m.put(property, value); S s = table == null ? null : table.get(m); if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value"); return s; }
    @Override public String toString() { StringBuilder b = new StringBuilder(String.valueOf(owner)); if (!entries.isEmpty()) { b.append('['); boolean first = true; for (java.util.Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) { if (!first) b.append(','); first = false; b.append(e.getKey().method_11899()).append('=').append(class_2769.valueName(e.getValue())); } b.append(']'); } return b.toString(); }
}
