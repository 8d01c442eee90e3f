// Stand-in for Minecraft 1.21 NbtSizeTracker (class_2505): only what the desert mod calls.
package net.minecraft;

public class class_2505 {
    final long maxBytes;
    final int maxDepth;
    public class_2505(long maxBytes, int maxDepth) { this.maxBytes = maxBytes; this.maxDepth = maxDepth; }
}
