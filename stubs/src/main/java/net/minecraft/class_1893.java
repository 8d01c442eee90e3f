// Stand-in for Minecraft 1.21 Enchantments (class_1893): only what the desert mod calls.
package net.minecraft;

public class class_1893 {
    public class_1893() {}
    public static class_5321<class_1887> field_9099;
    public static class_5321<class_1887> field_9101;
    public static class_5321<class_1887> field_9112;
    public static class_5321<class_1887> field_9115;
    public static class_5321<class_1887> field_9118;
    public static class_5321<class_1887> field_9119;
    public static class_5321<class_1887> field_9121;
    public static class_5321<class_1887> field_9123;
    public static class_5321<class_1887> field_9124;
    public static class_5321<class_1887> field_9130;
}
