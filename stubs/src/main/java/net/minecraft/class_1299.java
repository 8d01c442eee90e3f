// Stand-in for Minecraft 1.21 EntityType (class_1299): only what the desert mod calls.
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1303> field_6044 = register("experience_orb", class_1299.class_1300.<class_1303>method_5903(reflective(class_1303.class), class_1311.field_17715).method_17687(0.5f, 0.5f));
    public static final class_1299<class_1642> field_6051 = register("zombie", class_1299.class_1300.<class_1642>method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1542> field_6052 = register("item", class_1299.class_1300.<class_1542>method_5903(reflective(class_1542.class), class_1311.field_17715).method_17687(0.25f, 0.25f));
    public static final class_1299<class_1576> field_6071 = register("husk", class_1299.class_1300.<class_1576>method_5903(reflective(class_1576.class), class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1295> field_6083 = register("area_effect_cloud", class_1299.class_1300.<class_1295>method_5903(reflective(class_1295.class), class_1311.field_17715).method_17687(6.0f, 0.5f));
    public static final class_1299<class_1430> field_6085 = register("cow", class_1299.class_1300.<class_1430>method_5903(class_1430::new, class_1311.field_6294).method_17687(0.9f, 1.4f));
    public static final class_1299<class_1452> field_6093 = register("pig", class_1299.class_1300.<class_1452>method_5903(class_1452::new, class_1311.field_6294).method_17687(0.9f, 0.9f));
    public static final class_1299<class_1545> field_6099 = register("blaze", class_1299.class_1300.<class_1545>method_5903(reflective(class_1545.class), class_1311.field_6302).method_17687(0.6f, 1.8f));
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1299.class_1300.<class_1538>method_5903(class_1538::new, class_1311.field_17715).method_17687(0.0f, 0.0f));
    public static final class_1299<class_1667> field_6122 = register("arrow", class_1299.class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5f, 0.5f));
    public static final class_1299<class_1428> field_6132 = register("chicken", class_1299.class_1300.<class_1428>method_5903(class_1428::new, class_1311.field_6294).method_17687(0.4f, 0.7f));
    public static final class_1299<class_1463> field_6140 = register("rabbit", class_1299.class_1300.<class_1463>method_5903(reflective(class_1463.class), class_1311.field_6294).method_17687(0.4f, 0.5f));
    public boolean method_20210(class_6862<class_1299<?>> tag) { return class_7923.field_41177.method_47983(this).method_40220(tag); }
    /**
     * This places the entity at the block's center and adds it. Minecraft's spawn also runs a
     * mob's initialize (method_5943 here) with the local difficulty and picks a random yaw, which
     * this never does.
     */
    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) { T entity = method_5883(world); if (entity == null) return null; entity.method_5814(pos.x + 0.5, pos.y, pos.z + 0.5); world.method_8649(entity); return entity; }
    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }
    private final class_1299.class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final int maxTrackingRange;
    class_1299(class_1299.class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int maxTrackingRange) { this.factory = factory; this.spawnGroup = spawnGroup; this.dimensions = dimensions; this.maxTrackingRange = maxTrackingRange; }
    public class_4048 method_18386() { return dimensions; }
    public class_1311 method_5891() { return spawnGroup; }
    @Override public String toString() { return "EntityType[" + class_7923.field_41177.method_10221(this) + "]"; }
    private static <T extends class_1297> class_1299<T> register(String id, class_1299.class_1300<T> builder) { return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), builder.method_5905(id)); }
    /**
     * A type whose class lacks a public (class_1299, class_1937) constructor, or whose constructor
     * throws, yields null from method_5883 here. Minecraft's factories are constructor references
     * that build the entity.
     */
    private static <T extends class_1297> class_1299.class_4049<T> reflective(Class<T> type) { return (entityType, world) -> { try { return type.getConstructor(class_1299.class, class_1937.class).newInstance(entityType, world); } catch (ReflectiveOperationException e) { return null; } }; }
    @Override public Class<? extends class_1297> method_31794() { return class_1297.class; }
    @Override @SuppressWarnings("unchecked") public T method_31796(class_1297 entity) { return entity != null && entity.method_5864() == this ? (T) entity : null; }
    static final class_1299<class_1657> PLAYER = register("player", class_1299.class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6f, 1.8f));

    public static class class_1300<T extends class_1297> {
        private final class_1299.class_4049<T> factory;
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> factory, class_1311 spawnGroup) { return new class_1299.class_1300<>(factory, spawnGroup); }
        public class_1299.class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
        public class_1299.class_1300<T> method_27299(int maxTrackingRange) { this.maxTrackingRange = maxTrackingRange; return this; }
        /**
         * Eye height is always 0.85 of the height here, e.g. 1.6575 for a zombie at 1.95, where
         * Minecraft sets 1.74 for both zombie and husk.
         */
        public class_1299<T> method_5905(String id) { return new class_1299<>(factory, spawnGroup, new class_4048(width, height, height * 0.85f, null, false), maxTrackingRange); }
        private final class_1311 spawnGroup;
        private float width = 0.6f;
        private float height = 1.8f;
        private int maxTrackingRange = 5;
        private class_1300(class_1299.class_4049<T> factory, class_1311 spawnGroup) { this.factory = factory; this.spawnGroup = spawnGroup; }
    }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
