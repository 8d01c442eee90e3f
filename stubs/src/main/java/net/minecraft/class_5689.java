// Stand-in for Minecraft 1.21 PointedDripstoneBlock (class_5689): only what the desert mod calls.
package net.minecraft;

public class class_5689 extends class_2248 implements class_5688, class_3737 {
    protected class_5689() {}
    public class_5689(class_4970.class_2251 settings) {}
}
