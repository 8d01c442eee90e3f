// Stand-in for Minecraft 1.21 NbtByte (class_2481): only what the desert mod calls.
package net.minecraft;

public class class_2481 extends class_2514 {
    public class_2481() {}
    public static class_2481 method_23234(boolean p0) { return null; }
}
