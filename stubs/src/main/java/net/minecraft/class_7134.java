// Stand-in for Minecraft 1.21 DimensionTypes (class_7134): only what the desert mod calls.
package net.minecraft;

public class class_7134 {
    public class_7134() {}
    public static final class_2960 field_37670 = class_2960.method_60656("overworld");
}
