// Stand-in for Minecraft 1.21 VoxelShape (class_265): only what the desert mod calls.
package net.minecraft;

public abstract class class_265 {
    public class_265() {}
    public double method_1091(class_2350.class_2351 p0) { return 0; }
    public class_265 method_1096(double p0, double p1, double p2) { return null; }
    public double method_1105(class_2350.class_2351 p0) { return 0; }
    public boolean method_1110() { return false; }
}
