// Stand-in for Minecraft 1.21 HeightLimitView (class_5539): only what the desert mod calls.
package net.minecraft;

public interface class_5539 {
    default int method_31600() { return 0; }
    default int method_31604(int p0) { return 0; }
    default int method_31605() { return 0; }
    default int method_31607() { return 0; }
    default boolean method_31601(int y) { return y < method_31607() || y >= method_31600(); }
}
