// Stand-in for Minecraft 1.21 Property (class_2769): only what the desert mod calls.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    public java.util.Collection<T> method_11898() { return values; }
    public String method_11899() { return name; }
    private final String name;
    final Class<T> type;
    private final java.util.List<T> values;
    protected class_2769(String name, Class<T> type, java.util.Collection<T> values) { this.name = name; this.type = type; this.values = java.util.List.copyOf(values); }
    @Override public boolean equals(Object o) { return this == o || o instanceof class_2769<?> p && type.equals(p.type) && name.equals(p.name) && values.equals(p.values); }
    @Override public int hashCode() { return 31 * (31 * type.hashCode() + name.hashCode()) + values.hashCode(); }
    /**
     * Prints the name then the values, as lit[true, false]; vanilla Property prints a
     * toStringHelper form with name, class and values.
     */
    @Override public String toString() { return name + values.stream().map(class_2769::valueName).toList(); }
    static String valueName(Object v) { return v instanceof class_3542 s && s.method_15434() != null ? s.method_15434() : v instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(v); }
}
