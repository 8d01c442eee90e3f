// Stand-in for Minecraft 1.21 BlockEntityType (class_2591): only what the desert mod calls.
package net.minecraft;

public class class_2591<T extends class_2586> {
    private final class_2591.class_5559<? extends T> factory;
    private final java.util.Set<class_2248> blocks;
    public class_2591(class_2591.class_5559<? extends T> factory, java.util.Set<class_2248> blocks, com.mojang.datafixers.types.Type<?> type) { this.factory = factory; this.blocks = blocks; }
    public T method_11032(class_2338 pos, class_2680 state) { return factory.create(pos, state); }
    public boolean method_20526(class_2680 state) { return blocks.contains(state.method_26204()); }

    public static final class class_2592<T extends class_2586> {
        public class_2591<T> method_11034(com.mojang.datafixers.types.Type<?> type) { return new class_2591<>(factory, blocks, type); }
        public static <T extends class_2586> class_2591.class_2592<T> method_20528(class_2591.class_5559<? extends T> factory, class_2248... blocks) { return new class_2591.class_2592<>(factory, java.util.Set.copyOf(java.util.Arrays.asList(blocks))); }
        private final class_2591.class_5559<? extends T> factory;
        private final java.util.Set<class_2248> blocks;
        private class_2592(class_2591.class_5559<? extends T> factory, java.util.Set<class_2248> blocks) { this.factory = factory; this.blocks = blocks; }
    }

    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
