// Stand-in for Minecraft 1.21 GameRules (class_1928): only what the desert mod calls.
package net.minecraft;

public final class class_1928 {
    public class_1928() {}
    public static final class_1928.class_4313<class_1928.class_4310> field_19390 = new class_1928.class_4313<>("doMobSpawning", () -> new class_1928.class_4310(true));
    public static final class_1928.class_4313<class_1928.class_4310> field_19392 = new class_1928.class_4313<>("doTileDrops", () -> new class_1928.class_4310(true));
    public static final class_1928.class_4313<class_1928.class_4312> field_19399 = new class_1928.class_4313<>("randomTickSpeed", () -> new class_1928.class_4312(3));
    @SuppressWarnings("unchecked") public <T extends class_1928.class_4315<T>> T method_20746(class_1928.class_4313<T> key) { return (T) rules.computeIfAbsent(key, k -> k.factory.get()); }
    private final java.util.Map<class_1928.class_4313<?>, class_1928.class_4315<?>> rules = new java.util.HashMap<>();

    /**
     * Boolean rules have no setter here, so each keeps its default.
     */
    public static class class_4310 extends class_1928.class_4315<class_1928.class_4310> {
        public boolean method_20753() { return value; }
        private boolean value;
        class_4310(boolean value) { this.value = value; }
    }

    public static class class_4312 extends class_1928.class_4315<class_1928.class_4312> {
        public int method_20763() { return value; }
        /**
         * The server argument is ignored, whereas the public class uses it to run the rule's
         * change callback.
         */
        public void method_35236(int value, net.minecraft.server.MinecraftServer server) { this.value = value; }
        private int value;
        class_4312(int value) { this.value = value; }
    }

    public static final class class_4313<T extends class_1928.class_4315<T>> {
        private final String name;
        final java.util.function.Supplier<T> factory;
        class_4313(String name, java.util.function.Supplier<T> factory) { this.name = name; this.factory = factory; }
        @Override public String toString() { return name; }
    }

    public static abstract class class_4315<T extends class_1928.class_4315<T>> {
        public class_4315() {}
    }
}
