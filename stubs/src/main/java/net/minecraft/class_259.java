// Stand-in for Minecraft 1.21 VoxelShapes (class_259): only what the desert mod calls.
package net.minecraft;

public class class_259 {
    public class_259() {}
    public static class_265 method_1073() { return null; }
    public static boolean method_1074(class_265 p0, class_265 p1, class_247 p2) { return false; }
    public static class_265 method_1077() { return null; }
    public static class_265 method_1078(class_238 p0) { return null; }
    public static class_265 method_1081(double p0, double p1, double p2, double p3, double p4, double p5) { return null; }
}
