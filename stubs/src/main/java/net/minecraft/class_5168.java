// Stand-in for Minecraft 1.21 ShearsDispenserBehavior (class_5168): only what the desert mod calls.
package net.minecraft;

public class class_5168 implements class_2357 {
    public class_5168() {}
    public boolean method_27162(class_3218 p0, class_2338 p1) { return false; }
    public class_1799 dispense(class_2342 pointer, class_1799 stack) { return stack; }
}
