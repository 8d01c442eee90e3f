// Stand-in for Minecraft 1.21 WanderAroundGoal (class_1379): only what the desert mod calls.
package net.minecraft;

public class class_1379 extends class_1352 {
    protected class_1379() {}
    public class_1379(class_1314 mob, double speed) {}
    public class_1314 field_6566;
    public class_243 method_6302() { return null; }
}
