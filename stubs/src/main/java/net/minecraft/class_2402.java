// Stand-in for Minecraft 1.21 FluidFillable (class_2402): only what the desert mod calls.
package net.minecraft;

public interface class_2402 {
    default boolean method_10311(class_1936 p0, class_2338 p1, class_2680 p2, class_3610 p3) { return false; }
}
