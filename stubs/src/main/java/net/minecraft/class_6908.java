// Stand-in for Minecraft 1.21 BiomeTags (class_6908): only what the desert mod calls.
package net.minecraft;

public class class_6908 {
    public class_6908() {}
    public static class_6862<class_1959> field_36509;
    public static class_6862<class_1959> field_36511;
    public static class_6862<class_1959> field_41752;
}
