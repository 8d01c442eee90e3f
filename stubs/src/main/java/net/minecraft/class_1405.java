// Stand-in for Minecraft 1.21 TrackTargetGoal (class_1405): only what the desert mod calls.
package net.minecraft;

public abstract class class_1405 extends class_1352 {
    protected class_1405() {}
    public class_1405(class_1308 mob, boolean checkVisibility) {}
    public class_1405(Object p0, Object p1, Object p2) {}
    public class_1308 field_6660;
}
