// Stand-in for Minecraft 1.21 ServerChunkLoadingManager (class_3898): only what the desert mod calls.
package net.minecraft;

public class class_3898 {
    public class_3898() {}
    public void method_49421(java.util.List<class_2791> chunks) { }
}
