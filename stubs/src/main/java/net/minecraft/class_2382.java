// Stand-in for Minecraft 1.21 Vec3i (class_2382): only what the desert mod calls.
package net.minecraft;

public class class_2382 {
    protected class_2382() {}
    public class_2382(int x, int y, int z) {}
    public static class_2382 field_11176;
    public int method_10260() { return 0; }
    public double method_10262(class_2382 p0) { return 0; }
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
    public boolean method_19769(class_2374 p0, double p1) { return false; }
    public boolean method_19771(class_2382 p0, double p1) { return false; }
    public class_2382 method_23226(class_2350 p0, int p1) { return null; }
    public class_2382 method_30931() { return null; }
    public class_2382 method_35862(int p0) { return null; }
}
