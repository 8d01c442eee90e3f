// Stand-in for Minecraft 1.21 ArrowEntity (class_1667): only what the desert mod calls.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) { super(type, world); }
}
