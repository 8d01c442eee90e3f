// Stand-in for Minecraft 1.21 FluidBlock (class_2404): only what the desert mod calls.
package net.minecraft;

public class class_2404 extends class_2248 implements class_2263 {
    public class_2404() {}
    public static class_2758 field_11278;
}
