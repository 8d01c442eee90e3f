// Stand-in for Minecraft 1.21 IntProperty (class_2758): only what the desert mod calls.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    public class_2758() {}
    public static class_2758 method_11867(String p0, int p1, int p2) { return null; }
}
