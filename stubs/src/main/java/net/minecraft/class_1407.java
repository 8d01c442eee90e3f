// Stand-in for Minecraft 1.21 BirdNavigation (class_1407): only what the desert mod calls.
package net.minecraft;

public class class_1407 extends class_1408 {
    public void method_6331(boolean canEnterOpenDoors) { this.canEnterOpenDoors = canEnterOpenDoors; }
    private boolean canEnterOpenDoors;
    public class_1407(class_1308 mob, class_1937 world) { super(mob, world); }
}
