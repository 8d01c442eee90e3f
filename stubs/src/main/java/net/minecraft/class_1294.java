// Stand-in for Minecraft 1.21 StatusEffects (class_1294): only what the desert mod calls.
package net.minecraft;

public class class_1294 {
    public class_1294() {}
    public static class_6880<class_1291> field_50118;
    public static class_6880<class_1291> field_5898;
    public static class_6880<class_1291> field_5899;
    public static class_6880<class_1291> field_5901;
    public static class_6880<class_1291> field_5902;
    public static class_6880<class_1291> field_5903;
    public static class_6880<class_1291> field_5906;
    public static class_6880<class_1291> field_5907;
    public static class_6880<class_1291> field_5909;
    public static class_6880<class_1291> field_5910;
    public static class_6880<class_1291> field_5911;
    public static class_6880<class_1291> field_5912;
    public static class_6880<class_1291> field_5913;
    public static class_6880<class_1291> field_5915;
    public static class_6880<class_1291> field_5916;
    public static class_6880<class_1291> field_5918;
    public static class_6880<class_1291> field_5919;
    public static class_6880<class_1291> field_5920;
    public static class_6880<class_1291> field_5924;
}
