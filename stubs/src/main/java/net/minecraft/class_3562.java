// Stand-in for Minecraft 1.21 ChunkLightingView (class_3562): only what the desert mod calls.
package net.minecraft;

public class class_3562 {
    public class_3562() {}
    public int method_15543(class_2338 p0) { return 0; }
}
