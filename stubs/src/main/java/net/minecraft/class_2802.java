// Stand-in for Minecraft 1.21 ChunkManager (class_2802): only what the desert mod calls.
package net.minecraft;

public class class_2802 {
    public class_2802() {}
}
