// Stand-in for Minecraft 1.21 RedstoneView (class_8235): only what the desert mod calls.
package net.minecraft;

public interface class_8235 extends class_1922 {
    default boolean method_49803(class_2338 p0) { return false; }
    default int method_49804(class_2338 p0) { return 0; }
}
