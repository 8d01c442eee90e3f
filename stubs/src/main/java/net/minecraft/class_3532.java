// Stand-in for Minecraft 1.21 MathHelper (class_3532): only what the desert mod calls.
package net.minecraft;

public class class_3532 {
    public class_3532() {}
    public static float method_15362(float value) { return (float) Math.cos(value); }
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
}
