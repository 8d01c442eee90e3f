// Stand-in for Minecraft 1.21 MathHelper (class_3532): only what the desert mod calls.
package net.minecraft;

public class class_3532 {
    public class_3532() {}
    public static float method_15362(float p0) { return 0; }
    public static float method_15363(float p0, float p1, float p2) { return 0; }
}
