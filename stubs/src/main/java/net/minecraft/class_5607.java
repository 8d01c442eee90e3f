// Stand-in for Minecraft 1.21 TexturedModelData (class_5607): only what the desert mod calls.
package net.minecraft;

public class class_5607 {
    public class_5607() {}
    public static class_5607 method_32110(class_5609 p0, int p1, int p2) { return null; }
}
