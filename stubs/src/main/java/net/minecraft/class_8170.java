// Stand-in for Minecraft 1.21 BrushableBlock (class_8170): only what the desert mod calls.
package net.minecraft;

public class class_8170 extends class_2237 implements class_5688 {
    public class_8170() {}
    public class_8170(Object p0, Object p1, Object p2, Object p3) {}
}
