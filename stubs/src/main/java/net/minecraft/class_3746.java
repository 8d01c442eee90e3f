// Stand-in for Minecraft 1.21 TestableWorld (class_3746): only what the desert mod calls.
package net.minecraft;

public interface class_3746 {
    default boolean method_16358(class_2338 p0, java.util.function.Predicate p1) { return false; }
    default java.util.Optional method_35230(class_2338 p0, class_2591 p1) { return null; }
    default boolean method_35237(class_2338 p0, java.util.function.Predicate p1) { return false; }
}
