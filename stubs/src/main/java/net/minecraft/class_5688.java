// Stand-in for Minecraft 1.21 LandingBlock (class_5688): only what the desert mod calls.
package net.minecraft;

public interface class_5688 {
    default void method_10129(class_1937 p0, class_2338 p1, class_1540 p2) {  }
}
