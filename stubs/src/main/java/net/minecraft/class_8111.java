// Stand-in for Minecraft 1.21 DamageTypes (class_8111): only what the desert mod calls.
package net.minecraft;

public class class_8111 {
    public class_8111() {}
    public static final class_5321<class_8110> field_42330 = of("thorns", "thorns", 0.1f);
    public static final class_5321<class_8110> field_42335 = of("in_fire", "inFire", 0.1f);
    public static final class_5321<class_8110> field_42336 = of("lightning_bolt", "lightningBolt", 0.1f);
    public static final class_5321<class_8110> field_42337 = of("on_fire", "onFire", 0.0f);
    public static final class_5321<class_8110> field_42339 = of("hot_floor", "hotFloor", 0.1f);
    public static final class_5321<class_8110> field_42344 = of("cactus", "cactus", 0.1f);
    public static final class_5321<class_8110> field_42345 = of("fall", "fall", 0.0f);
    public static final class_5321<class_8110> field_42347 = of("out_of_world", "outOfWorld", 0.0f);
    public static final class_5321<class_8110> field_44869 = of("generic_kill", "genericKill", 0.0f);
    private static java.util.Map<class_5321<class_8110>, class_8110> types;
    private static class_5321<class_8110> of(String id, String messageId, float exhaustion) { class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id)); if (types == null) types = new java.util.LinkedHashMap<>(); types.put(key, new class_8110(messageId, exhaustion)); return key; }
    static java.util.Map<class_5321<class_8110>, class_8110> types() { return types; }
}
