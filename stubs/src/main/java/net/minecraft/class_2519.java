// Stand-in for Minecraft 1.21 NbtString (class_2519): only what the desert mod calls.
package net.minecraft;

public class class_2519 implements class_2520 {
    public class_2519() {}
    public static class_2519 method_23256(String p0) { return null; }
}
