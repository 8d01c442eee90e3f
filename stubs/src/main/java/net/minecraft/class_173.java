// Stand-in for Minecraft 1.21 LootContextTypes (class_173): only what the desert mod calls.
package net.minecraft;

public class class_173 {
    public class_173() {}
    public static class_176 field_1172;
    public static class_176 field_1179;
}
