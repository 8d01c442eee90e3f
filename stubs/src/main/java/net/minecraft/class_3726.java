// Stand-in for Minecraft 1.21 ShapeContext (class_3726): only what the desert mod calls.
package net.minecraft;

public interface class_3726 {
    default boolean method_16192(class_265 p0, class_2338 p1, boolean p2) { return false; }
    default boolean method_16193() { return false; }
    static class_3726 method_16195(class_1297 p0) { return null; }
    default boolean method_17785(class_1792 p0) { return false; }
    default boolean method_27866(class_3610 p0, class_3610 p1) { return false; }
}
