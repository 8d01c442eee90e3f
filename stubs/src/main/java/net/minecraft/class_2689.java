// Stand-in for Minecraft 1.21 StateManager (class_2689): only what the desert mod calls.
package net.minecraft;

public class class_2689<O, S extends class_2688<O, S>> {
    public class_2689() {}
    public java.util.Collection<class_2769<?>> method_11659() { return java.util.List.of(); }
    public com.google.common.collect.ImmutableList<S> method_11662() { return com.google.common.collect.ImmutableList.of(); }

    public static class class_2690<O, S extends class_2688<O, S>> {
        public class_2690() {}
        public class_2689.class_2690<O, S> method_11667(class_2769<?>... properties) { return this; }
    }
}
