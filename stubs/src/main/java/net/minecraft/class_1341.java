// Stand-in for Minecraft 1.21 AnimalMateGoal (class_1341): only what the desert mod calls.
package net.minecraft;

public class class_1341 extends class_1352 {
    protected class_1341() {}
    public class_1341(class_1429 animal, double speed) {}
}
