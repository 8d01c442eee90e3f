// Stand-in for Minecraft 1.21 ComponentChanges (class_9326): only what the desert mod calls.
package net.minecraft;

public class class_9326 {
    @SuppressWarnings("unchecked") public <T> java.util.Optional<? extends T> method_57845(class_9331<? extends T> type) { return (java.util.Optional<? extends T>) changed.get(type); }
    private final java.util.Map<class_9331<?>, java.util.Optional<?>> changed;
    class_9326(java.util.Map<class_9331<?>, java.util.Optional<?>> changed) { this.changed = java.util.Map.copyOf(changed); }
    @Override public boolean equals(Object o) { return o instanceof class_9326 other && changed.equals(other.changed); }
    @Override public int hashCode() { return changed.hashCode(); }
}
