// Stand-in for Minecraft 1.21 EnchantmentEntityEffect (class_9721): only what the desert mod calls.
package net.minecraft;

public interface class_9721 extends class_9722 {
    default void method_60220(class_3218 p0, int p1, class_9699 p2, class_1297 p3, class_243 p4) {  }
}
