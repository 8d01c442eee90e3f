// Stand-in for Minecraft 1.21 DamageTypes (class_8111): only what the desert mod calls.
package net.minecraft;

public class class_8111 {
    public class_8111() {}
    public static final class_5321<class_8110> field_42330 = of("thorns");
    public static final class_5321<class_8110> field_42335 = of("in_fire");
    public static final class_5321<class_8110> field_42336 = of("lightning_bolt");
    public static final class_5321<class_8110> field_42337 = of("on_fire");
    public static final class_5321<class_8110> field_42339 = of("hot_floor");
    public static final class_5321<class_8110> field_42344 = of("cactus");
    public static final class_5321<class_8110> field_42345 = of("fall");
    public static final class_5321<class_8110> field_42347 = of("out_of_world");
    public static final class_5321<class_8110> field_44869 = of("generic_kill");
    private static class_5321<class_8110> of(String id) { return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id)); }
}
