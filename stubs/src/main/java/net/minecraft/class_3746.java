// Stand-in for Minecraft 1.21 TestableWorld (class_3746): only what the desert mod calls.
package net.minecraft;

public interface class_3746 {
    default public boolean method_16358(class_2338 pos, java.util.function.Predicate<class_2680> state) { return false; }
    default @SuppressWarnings("unchecked") public <T extends class_2586> java.util.Optional<T> method_35230(class_2338 pos, class_2591<T> type) { return java.util.Optional.empty(); }
    default public boolean method_35237(class_2338 pos, java.util.function.Predicate<class_3610> state) { return false; }
}
