// Stand-in for Minecraft 1.21 MinecraftVersion (class_3797): only what the desert mod calls.
package net.minecraft;

public class class_3797 {
    public class_3797() {}
    public static class_6489 field_25319;
}
