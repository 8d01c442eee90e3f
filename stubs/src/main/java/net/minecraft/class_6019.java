// Stand-in for Minecraft 1.21 UniformIntProvider (class_6019): only what the desert mod calls.
package net.minecraft;

public class class_6019 extends class_6017 {
    public class_6019() {}
    public static class_6019 method_35017(int p0, int p1) { return null; }
}
