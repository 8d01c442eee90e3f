// Stand-in for Minecraft 1.21 EntityType (class_1299): only what the desert mod calls.
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public class_1299() {}
    public static class_1299<class_1303> field_6044;
    public static class_1299<class_1642> field_6051;
    public static class_1299<class_1542> field_6052;
    public static class_1299<class_1576> field_6071;
    public static class_1299<class_1295> field_6083;
    public static class_1299<class_1430> field_6085;
    public static class_1299<class_1452> field_6093;
    public static class_1299<class_1545> field_6099;
    public static class_1299<class_1538> field_6112;
    public static class_1299<class_1667> field_6122;
    public static class_1299<class_1428> field_6132;
    public static class_1299<class_1463> field_6140;
    public boolean method_20210(class_6862<class_1299<?>> tag) { return false; }
    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) { return null; }
    public T method_5883(class_1937 world) { return factory == null ? null : factory.method_18383(this, world); }
    private class_1299.class_4049<T> factory;

    public static class class_1300<T extends class_1297> {
        public class_1300() {}
        private class_1299.class_4049<T> factory;
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> factory, class_1311 spawnGroup) { class_1299.class_1300<T> builder = new class_1299.class_1300<>(); builder.factory = factory; return builder; }
        public class_1299.class_1300<T> method_17687(float width, float height) { return this; }
        public class_1299.class_1300<T> method_27299(int maxTrackingRange) { return this; }
        public class_1299<T> method_5905(String id) { class_1299<T> type = new class_1299<>(); type.factory = factory; return type; }
    }

    public interface class_4049<T extends class_1297> {
        T method_18383(class_1299<T> type, class_1937 world);
    }
}
