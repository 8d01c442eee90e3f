// Stand-in for Minecraft 1.21 MinecraftVersion (class_3797): only what the desert mod calls.
package net.minecraft;

public class class_3797 implements class_6489 {
    public class_3797() {}
    public static final class_6489 field_25319 = new class_3797();
    public String method_48019() { return "1.21"; }
}
