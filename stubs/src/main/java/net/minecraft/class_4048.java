// Stand-in for Minecraft 1.21 EntityDimensions (class_4048): only what the desert mod calls.
package net.minecraft;

public class class_4048 {
    protected class_4048() {}
    public class_4048(float width, float height, float eyeHeight, class_1297 attachments, boolean fixed) {}
    public class_4048 method_18383(float p0) { return null; }
}
