// Stand-in for Minecraft 1.21 BlockView (class_1922): only what the desert mod calls.
package net.minecraft;

public interface class_1922 extends class_5539 {
    default public class_3965 method_17742(class_3959 context) { return class_3959.raycast(this, context); }
    default public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    abstract class_2680 method_8320(class_2338 pos);
    default public class_2586 method_8321(class_2338 pos) { return null; }
    /**
     * Ignores the type, unlike the public class, which checks it matches.
     */
    default public <T extends class_2586> java.util.Optional<T> method_35230(class_2338 pos, class_2591<T> type) { @SuppressWarnings("unchecked") T be = (T) method_8321(pos); return java.util.Optional.ofNullable(be); }
}
