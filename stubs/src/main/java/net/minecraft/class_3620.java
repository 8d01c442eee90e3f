// Stand-in for Minecraft 1.21 MapColor (class_3620): only what the desert mod calls.
package net.minecraft;

public class class_3620 {
    public class_3620() {}
    public static class_3620 field_15976;
    public static class_3620 field_15979;
    public static class_3620 field_15981;
    public static class_3620 field_15987;
    public static class_3620 field_15993;
    public static class_3620 field_15995;
    public static class_3620 field_15998;
    public static class_3620 field_15999;
    public static class_3620 field_16008;
    public static class_3620 field_16010;
    public static class_3620 field_16022;
    public static class_3620 field_16024;
    public static class_3620 field_16030;
    public static class_3620 field_25703;
    public static class_3620 field_33533;
}
