// Stand-in for Minecraft 1.21 RedstoneView (class_8235): only what the desert mod calls.
package net.minecraft;

public interface class_8235 extends class_1922 {
    default public boolean method_49803(class_2338 pos) { return method_49804(pos) > 0; }
    default public int method_49804(class_2338 pos) { int power = 0; for (class_2350 d : class_2350.values()) if (method_8320(pos.method_10093(d)).method_27852(class_2246.field_10002)) power = 15; return power; }
}
