// Stand-in for Minecraft 1.21 LootContextParameters (class_181): only what the desert mod calls.
package net.minecraft;

public class class_181 {
    public class_181() {}
    public static class_169<class_2680> field_1224;
    public static class_169<class_1297> field_1226;
    public static class_169<class_1799> field_1229;
    public static class_169<class_243> field_24424;
}
