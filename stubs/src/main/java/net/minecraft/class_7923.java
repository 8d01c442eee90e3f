// Stand-in for Minecraft 1.21 Registries (class_7923): only what the desert mod calls.
package net.minecraft;

public class class_7923 {
    public class_7923() {}
    public static final class_2378<class_1291> field_41174 = create(class_7924.field_41208, false, () -> init(class_1294.field_5898));
    public static final class_7922<class_2248> field_41175 = createDefaulted(class_7924.field_41254, "air", () -> init(class_2246.field_10124));
    public static final class_7922<class_1299<?>> field_41177 = createDefaulted(class_7924.field_41266, "pig", () -> init(class_1299.field_6093));
    public static final class_7922<class_1792> field_41178 = createDefaulted(class_7924.field_41197, "air", () -> init(class_1802.field_8162));
    public static final class_2378<class_2396<?>> field_41180 = create(class_5321.method_29180(class_2960.method_60656("particle_type")), false, () -> init(class_2398.field_11204));
    public static final class_2378<class_1320> field_41190 = create(class_5321.method_29180(class_2960.method_60656("attribute")), false, () -> init(class_5134.field_23716));
    public static final class_2378<class_2591<?>> field_41181 = create(class_5321.method_29180(class_2960.method_60656("block_entity_type")), false, null);
    public static final class_2378<class_3414> field_41172 = create(class_5321.method_29180(class_2960.method_60656("sound_event")), false, () -> init(class_3417.field_14572));
    public static final class_2378<class_3031<?>> field_41144 = create(class_5321.method_29180(class_2960.method_60656("worldgen/feature")), false, null);
    public static final class_2378<com.mojang.serialization.MapCodec<? extends class_9721>> field_51834 = create(class_5321.method_29180(class_2960.method_60656("enchantment_entity_effect_type")), false, null);
    public static final class_2378<class_3828<?>> field_41161 = create(class_5321.method_29180(class_2960.method_60656("worldgen/structure_processor")), false, null);
    private static class_2370<class_2378<?>> root;
    private static class_2370<class_2378<?>> root() { if (root == null) root = new class_2370<>(class_5321.method_29180(class_2960.method_60656("root")), false, null); return root; }
    private static <T> class_2370<T> create(class_5321<? extends class_2378<T>> key, boolean intrusive, Runnable bootstrap) { class_2370<T> registry = new class_2370<>(key, intrusive, bootstrap); root().add(key.method_29177(), registry); return registry; }
    private static <T> class_2348<T> createDefaulted(class_5321<? extends class_2378<T>> key, String defaultId, Runnable bootstrap) { class_2348<T> registry = new class_2348<>(defaultId, key, true, bootstrap); root().add(key.method_29177(), registry); return registry; }
    private static void init(Object constant) { }
    private static final java.util.Map<class_5455, java.util.Map<class_5321<?>, class_2378<?>>> dynamicRegistries = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    @SuppressWarnings({"unchecked", "rawtypes"}) static class_2378<?> registryFor(class_5455 manager, class_5321<? extends class_2378<?>> key) { class_2378<?> registry = root().method_10223(key.method_29177()); if (registry != null) return registry; return dynamicRegistries.computeIfAbsent(manager, m -> new java.util.concurrent.ConcurrentHashMap<>()).computeIfAbsent(key, k -> dynamic((class_5321) k)); }
    /**
     * Each registry manager gets its own registry per key here, filled by
     * MinecraftServer.fillRegistry on first request. Minecraft's static registries class holds no
     * dynamic registries.
     */
    static <T> class_2370<T> dynamic(class_5321<? extends class_2378<T>> key) { class_2370<T> registry = new class_2370<>(key, false, null); net.minecraft.server.MinecraftServer.fillRegistry(key, registry); return registry; }
    // host-internal: every registry, the static ones and each registry manager's dynamic ones, for the data a server loads
    public static void forEachRegistry(java.util.function.BiConsumer<class_5321<?>, class_2378<?>> action) { java.util.List<java.util.Map.Entry<? extends class_5321<?>, ? extends class_2378<?>>> all = new java.util.ArrayList<>(root().method_29722()); synchronized (dynamicRegistries) { for (java.util.Map<class_5321<?>, class_2378<?>> m : dynamicRegistries.values()) all.addAll(m.entrySet()); } for (java.util.Map.Entry<? extends class_5321<?>, ? extends class_2378<?>> e : all) action.accept(e.getKey(), e.getValue()); }
}
