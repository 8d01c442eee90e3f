// Stand-in for Minecraft 1.21 ShearsDispenserBehavior (class_5168): only what the desert mod calls.
package net.minecraft;

public class class_5168 implements class_2357 {
    public class_5168() {}
    // vanilla shears only beehives here, which the stand-ins don't hold
    private static boolean method_27162(class_3218 world, class_2338 pos) { return false; }
    public class_1799 dispense(class_2342 pointer, class_1799 stack) { method_27162(pointer.comp_1967(), pointer.comp_1968().method_10093(pointer.comp_1969().method_11654(class_2315.field_10918))); return stack; }
}
