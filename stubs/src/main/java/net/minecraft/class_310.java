// Stand-in for Minecraft 1.21 MinecraftClient (class_310): only what the desert mod calls.
package net.minecraft;

public class class_310 {
    public class_310() {}
    public class_1297 field_1719;
    public class_746 field_1724;
    public static class_310 method_1551() { return null; }
}
