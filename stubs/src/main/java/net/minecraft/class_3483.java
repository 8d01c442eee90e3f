// Stand-in for Minecraft 1.21 EntityTypeTags (class_3483): only what the desert mod calls.
package net.minecraft;

public class class_3483 {
    public class_3483() {}
    public static final class_6862<class_1299<?>> field_46232 = class_6862.method_40092(class_7924.field_41266, class_2960.method_60656("undead"));
}
