// Stand-in for Minecraft 1.21 StatusEffects (class_1294): only what the desert mod calls.
package net.minecraft;

public class class_1294 {
    public class_1294() {}
    public static final class_6880<class_1291> field_50118 = register("wind_charged", class_4081.field_18272, 12438015);
    public static final class_6880<class_1291> field_5898 = register("absorption", class_4081.field_18271, 2445989);
    public static final class_6880<class_1291> field_5899 = register("poison", class_4081.field_18272, 8889187);
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", class_4081.field_18272, 4866583);
    public static final class_6880<class_1291> field_5902 = register("levitation", class_4081.field_18272, 13565951);
    public static final class_6880<class_1291> field_5903 = register("hunger", class_4081.field_18272, 5797459);
    public static final class_6880<class_1291> field_5906 = register("slow_falling", class_4081.field_18271, 15978425);
    public static final class_6880<class_1291> field_5907 = register("resistance", class_4081.field_18271, 9520880);
    public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272, 9154528);
    public static final class_6880<class_1291> field_5910 = register("strength", class_4081.field_18271, 16762624);
    public static final class_6880<class_1291> field_5911 = register("weakness", class_4081.field_18272, 4738376);
    public static final class_6880<class_1291> field_5912 = register("glowing", class_4081.field_18273, 9740385);
    public static final class_6880<class_1291> field_5913 = register("jump_boost", class_4081.field_18271, 16646020);
    public static final class_6880<class_1291> field_5915 = register("instant_health", class_4081.field_18271, 16262179);
    public static final class_6880<class_1291> field_5916 = register("nausea", class_4081.field_18272, 5578058);
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", class_4081.field_18271, 16750848);
    public static final class_6880<class_1291> field_5919 = register("blindness", class_4081.field_18272, 2039587);
    public static final class_6880<class_1291> field_5920 = register("wither", class_4081.field_18272, 7561558);
    public static final class_6880<class_1291> field_5924 = register("regeneration", class_4081.field_18271, 13458603);
    /**
     * Each effect here is a plain class_1291 with no attribute modifiers, registered in this
     * stub's own order. Minecraft registers speed first, gives slowness, strength and others
     * attribute modifiers, and uses subclasses for poison, wither, regeneration and instant
     * health.
     */
    private static class_6880<class_1291> register(String id, class_4081 category, int color) { class_1291 effect = class_2378.method_10230(class_7923.field_41174, class_2960.method_60656(id), new class_1291(category, color)); return class_7923.field_41174.method_47983(effect); }
}
