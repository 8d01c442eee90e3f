// Stand-in for Minecraft 1.21 BlockEntityType (class_2591): only what the desert mod calls.
package net.minecraft;

public class class_2591<T extends class_2586> {
    public class_2591() {}

    public static final class class_2592<T extends class_2586> {
        public class_2592() {}
        public class_2591<T> method_11034(com.mojang.datafixers.types.Type<?> type) { return null; }
        public static <T extends class_2586> class_2591.class_2592<T> method_20528(class_2591.class_5559<? extends T> factory, class_2248... blocks) { return null; }
    }

    public interface class_5559<T extends class_2586> {
        T method_32211(class_2338 pos, class_2680 state);
    }
}
