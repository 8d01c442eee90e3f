// Stand-in for Minecraft 1.21 Fertilizable (class_2256): only what the desert mod calls.
package net.minecraft;

public interface class_2256 {
    default boolean method_9650(class_1937 p0, class_5819 p1, class_2338 p2, class_2680 p3) { return false; }
    default boolean method_9651(class_4538 p0, class_2338 p1, class_2680 p2) { return false; }
    default void method_9652(class_3218 p0, class_5819 p1, class_2338 p2, class_2680 p3) {  }
}
