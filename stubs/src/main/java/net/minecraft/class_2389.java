// Stand-in for Minecraft 1.21 PaneBlock (class_2389): only what the desert mod calls.
package net.minecraft;

public class class_2389 extends class_2248 implements class_3737 {
    protected class_2389() {}
    public class_2389(class_4970.class_2251 settings) {}
    public boolean method_10281(class_2680 p0, boolean p1) { return false; }
}
