// Stand-in for Minecraft 1.21 TrackedData (class_2940): only what the desert mod calls.
package net.minecraft;

public class class_2940<T> {
    public int comp_2327() { return id; }
    private final int id;
    private final class_2941<T> handler;
    class_2940(int id, class_2941<T> handler) { this.id = id; this.handler = handler; }
    @Override public boolean equals(Object o) { return o instanceof class_2940<?> other && other.id == id && other.handler == handler; }
    @Override public int hashCode() { return id; }
}
