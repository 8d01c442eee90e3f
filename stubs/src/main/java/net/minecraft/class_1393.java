// Stand-in for Minecraft 1.21 MoveIntoWaterGoal (class_1393): only what the desert mod calls.
package net.minecraft;

public class class_1393 extends class_1352 {
    protected class_1393() {}
    public class_1393(class_1314 mob) {}
}
