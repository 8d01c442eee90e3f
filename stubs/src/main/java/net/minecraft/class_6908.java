// Stand-in for Minecraft 1.21 BiomeTags (class_6908): only what the desert mod calls.
package net.minecraft;

public class class_6908 {
    public class_6908() {}
    public static final class_6862<class_1959> field_36509 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_ocean"));
    public static final class_6862<class_1959> field_36511 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_river"));
    public static final class_6862<class_1959> field_41752 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("increased_fire_burnout"));
}
