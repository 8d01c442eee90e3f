// Stand-in for Minecraft 1.21 ItemTags (class_3489): only what the desert mod calls.
package net.minecraft;

public class class_3489 {
    public class_3489() {}
    public static final class_6862<class_1792> field_15528 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("saplings"));
    public static final class_6862<class_1792> field_42615 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("shovels"));
}
