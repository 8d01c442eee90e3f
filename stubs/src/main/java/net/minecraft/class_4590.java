// Stand-in for Minecraft 1.21 AffineTransformation (class_4590): only what the desert mod calls.
package net.minecraft;

public class class_4590 {
    public class_4590() {}
    public class_4590(Object p0, Object p1, Object p2, Object p3) {}
}
