// Stand-in for Minecraft 1.21 PassiveEntity (class_1296): only what the desert mod calls.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    protected class_1296() {}
    public class_1296(class_1299<? extends class_1296> type, class_1937 world) {}
    public class_1296 method_5613(class_3218 p0, class_1296 p1) { return null; }
}
