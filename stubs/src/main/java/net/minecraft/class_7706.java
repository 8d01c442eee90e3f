// Stand-in for Minecraft 1.21 ItemGroups (class_7706): only what the desert mod calls.
package net.minecraft;

public class class_7706 {
    public class_7706() {}
    public static class_5321<class_1761> field_40195;
    public static class_5321<class_1761> field_40197;
    public static class_5321<class_1761> field_40198;
    public static class_5321<class_1761> field_40200;
    public static class_5321<class_1761> field_40743;
    public static class_5321<class_1761> field_41062;
    public static class_5321<class_1761> field_41060;
    public static class_5321<class_1761> field_40202;
    public static class_5321<class_1761> field_41061;
}
