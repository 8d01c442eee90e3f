// Stand-in for Minecraft 1.21 Random (class_5819): only what the desert mod calls.
package net.minecraft;

public interface class_5819 {
    default int method_39332(int p0, int p1) { return 0; }
    default int method_43048(int p0) { return 0; }
    static class_5819 method_43053() { return null; }
    default boolean method_43056() { return false; }
    default float method_43057() { return 0; }
    default double method_43058() { return 0; }
}
