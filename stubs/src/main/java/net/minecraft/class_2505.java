// Stand-in for Minecraft 1.21 NbtSizeTracker (class_2505): only what the desert mod calls.
package net.minecraft;

public class class_2505 {
    public class_2505() {}
    public class_2505(Object p0, Object p1) {}
}
