// Stand-in for Minecraft 1.21 State (class_2688): only what the desert mod calls.
package net.minecraft;

public abstract class class_2688<O, S> {
    public class_2688() {}
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { return null; }
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) { return null; }
    public boolean method_28498(class_2769<?> property) { return false; }
    public java.util.Collection<class_2769<?>> method_28501() { return java.util.List.of(); }
    public <T extends Comparable<T>, V extends T> S method_47968(class_2769<T> property, V value) { return null; }
}
