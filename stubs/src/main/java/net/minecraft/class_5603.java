// Stand-in for Minecraft 1.21 ModelTransform (class_5603): only what the desert mod calls.
package net.minecraft;

public class class_5603 {
    public class_5603() {}
    public static class_5603 method_32090(float p0, float p1, float p2) { return null; }
    public static class_5603 method_32091(float p0, float p1, float p2, float p3, float p4, float p5) { return null; }
}
