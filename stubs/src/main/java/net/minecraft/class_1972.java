// Stand-in for Minecraft 1.21 BiomeKeys (class_1972): only what the desert mod calls.
package net.minecraft;

public class class_1972 {
    public class_1972() {}
    public static final class_5321<class_1959> field_9451 = class_5321.method_29179(class_7924.field_41236, class_2960.method_60656("plains"));
}
