// Stand-in for Minecraft 1.21 NbtInt (class_2497): only what the desert mod calls.
package net.minecraft;

public class class_2497 extends class_2514 {
    public class_2497() {}
    public static class_2497 method_23247(int p0) { return null; }
}
