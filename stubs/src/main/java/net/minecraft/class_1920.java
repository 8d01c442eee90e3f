// Stand-in for Minecraft 1.21 BlockRenderView (class_1920): only what the desert mod calls.
package net.minecraft;

public interface class_1920 extends class_1922 {
    default class_3568 method_22336() { return null; }
    default float method_24852(class_2350 p0, boolean p1) { return 0; }
    default boolean method_8311(class_2338 p0) { return false; }
    default int method_8314(class_1944 p0, class_2338 p1) { return 0; }
}
