// Stand-in for Minecraft 1.21 DispenserBehavior (class_2357): only what the desert mod calls.
package net.minecraft;

public interface class_2357 {
    class_1799 dispense(class_2342 pointer, class_1799 stack);
}
