// Stand-in for Minecraft 1.21 RevengeGoal (class_1399): only what the desert mod calls.
package net.minecraft;

public class class_1399 extends class_1405 {
    protected class_1399() {}
    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {}
    public class_1399(Object p0) {}
}
