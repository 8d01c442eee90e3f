// Stand-in for Minecraft 1.21 WallBlock (class_2544): only what the desert mod calls.
package net.minecraft;

public class class_2544 extends class_2248 implements class_3737 {
    protected class_2544() {}
    public class_2544(class_4970.class_2251 settings) {}
    public boolean method_16704(class_2680 p0, boolean p1, class_2350 p2) { return false; }
}
