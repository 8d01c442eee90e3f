// Stand-in for Minecraft 1.21 ArrowEntity (class_1667): only what the desert mod calls.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667() {}
    public class_1667(Object p0, Object p1) {}
}
