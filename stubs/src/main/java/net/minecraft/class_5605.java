// Stand-in for Minecraft 1.21 Dilation (class_5605): only what the desert mod calls.
package net.minecraft;

public class class_5605 {
    protected class_5605() {}
    public class_5605(float radii) {}
    public class_5605(float radiusX, float radiusY, float radiusZ) {}
}
