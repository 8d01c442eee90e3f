// Stand-in for Minecraft 1.21 BlockPlacementDispenserBehavior (class_2970): only what the desert mod calls.
package net.minecraft;

public class class_2970 implements class_2357 {
    public class_2970() {}
    public class_1799 method_10135(class_2342 pointer, class_1799 stack) { return stack; }
}
