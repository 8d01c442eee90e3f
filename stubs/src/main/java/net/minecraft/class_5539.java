// Stand-in for Minecraft 1.21 HeightLimitView (class_5539): only what the desert mod calls.
package net.minecraft;

public interface class_5539 {
    default public int method_31600() { return method_31607() + method_31605(); }
    default public int method_31604(int index) { return index + (method_31607() >> 4); }
    default public int method_31605() { return 384; }
    default public int method_31607() { return -64; }
    default boolean method_31601(int y) { return y < method_31607() || y >= method_31600(); }
}
