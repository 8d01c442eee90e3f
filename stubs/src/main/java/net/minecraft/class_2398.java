// Stand-in for Minecraft 1.21 ParticleTypes (class_2398): only what the desert mod calls.
package net.minecraft;

/**
 * Many types, such as field_11203, are registered with their field name as their id, while the
 * game gives every particle type a descriptive id. Looking them up by the game's ids finds
 * nothing. The parameterised types return null for both codec and packet codec, so they cannot be
 * encoded as the game's can.
 */
public class class_2398 {
    public class_2398() {}
    public static final class_2400 field_11203 = register("field_11203", new class_2400(false));
    public static final class_2400 field_11204 = register("cloud", new class_2400(false));
    public static final class_2396<class_2388> field_11206 = register("falling_dust", new class_2396<class_2388>(false) { public com.mojang.serialization.MapCodec<class_2388> method_29138() { return null; } public class_9139<? super class_9129, class_2388> method_56179() { return null; } });
    public static final class_2400 field_11207 = register("field_11207", new class_2400(false));
    public static final class_2400 field_11208 = register("field_11208", new class_2400(false));
    public static final class_2400 field_11214 = register("field_11214", new class_2400(false));
    public static final class_2400 field_11215 = register("enchant", new class_2400(false));
    public static final class_2396<class_2388> field_11217 = register("block", new class_2396<class_2388>(false) { public com.mojang.serialization.MapCodec<class_2388> method_29138() { return null; } public class_9139<? super class_9129, class_2388> method_56179() { return null; } });
    public static final class_2396<class_2392> field_11218 = register("item", new class_2396<class_2392>(false) { public com.mojang.serialization.MapCodec<class_2392> method_29138() { return null; } public class_9139<? super class_9129, class_2392> method_56179() { return null; } });
    public static final class_2400 field_11221 = register("field_11221", new class_2400(false));
    public static final class_2400 field_11223 = register("field_11223", new class_2400(false));
    public static final class_2400 field_11231 = register("field_11231", new class_2400(false));
    public static final class_2400 field_11237 = register("field_11237", new class_2400(false));
    public static final class_2400 field_11239 = register("field_11239", new class_2400(false));
    public static final class_2400 field_11240 = register("flame", new class_2400(false));
    public static final class_2400 field_11249 = register("field_11249", new class_2400(false));
    public static final class_2400 field_11251 = register("smoke", new class_2400(false));
    public static final class_2400 field_17431 = register("field_17431", new class_2400(false));
    public static final class_2400 field_17741 = register("composter", new class_2400(false));
    public static final class_2400 field_17909 = register("flash", new class_2400(false));
    public static final class_2400 field_18306 = register("field_18306", new class_2400(false));
    public static final class_2400 field_22247 = register("field_22247", new class_2400(false));
    public static final class_2400 field_22447 = register("field_22447", new class_2400(false));
    public static final class_2400 field_23956 = register("field_23956", new class_2400(false));
    public static final class_2400 field_29643 = register("field_29643", new class_2400(false));
    public static final class_2400 field_29644 = register("field_29644", new class_2400(false));
    public static final class_2396<class_2388> field_35434 = register("block_marker", new class_2396<class_2388>(false) { public com.mojang.serialization.MapCodec<class_2388> method_29138() { return null; } public class_9139<? super class_9129, class_2388> method_56179() { return null; } });
    public static final class_2400 field_38908 = register("sonic_boom", new class_2400(true));
    public static final class_2396<class_2390> field_11212 = register("dust", new class_2396<class_2390>(false) { public com.mojang.serialization.MapCodec<class_2390> method_29138() { return null; } public class_9139<? super class_9129, class_2390> method_56179() { return null; } });
    private static <T extends class_2396<?>> T register(String id, T type) { return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(id), type); }
}
