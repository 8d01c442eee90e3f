// Stand-in for Minecraft 1.21 BlockTags (class_3481): only what the desert mod calls.
package net.minecraft;

public class class_3481 {
    public class_3481() {}
    public static class_6862<class_2248> field_15459;
    public static class_6862<class_2248> field_15466;
    public static class_6862<class_2248> field_15469;
    public static class_6862<class_2248> field_15471;
    public static class_6862<class_2248> field_15475;
    public static class_6862<class_2248> field_15503;
    public static class_6862<class_2248> field_15504;
    public static class_6862<class_2248> field_16584;
    public static class_6862<class_2248> field_17753;
    public static class_6862<class_2248> field_17754;
    public static class_6862<class_2248> field_20339;
    public static class_6862<class_2248> field_21952;
    public static class_6862<class_2248> field_21953;
    public static class_6862<class_2248> field_23062;
    public static class_6862<class_2248> field_25806;
    public static class_6862<class_2248> field_28988;
    public static class_6862<class_2248> field_28989;
    public static class_6862<class_2248> field_28990;
    public static class_6862<class_2248> field_28991;
    public static class_6862<class_2248> field_29193;
    public static class_6862<class_2248> field_29195;
    public static class_6862<class_2248> field_29822;
    public static class_6862<class_2248> field_33713;
    public static class_6862<class_2248> field_33714;
    public static class_6862<class_2248> field_33715;
    public static class_6862<class_2248> field_33716;
    public static class_6862<class_2248> field_36265;
    public static class_6862<class_2248> field_38832;
    public static class_6862<class_2248> field_44470;
    public static class_6862<class_2248> field_44471;
}
