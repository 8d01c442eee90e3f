// Stand-in for Minecraft 1.21 HuskEntity (class_1576): only what the desert mod calls.
package net.minecraft;

public class class_1576 extends class_1642 {
    public class_1576(class_1299<? extends class_1576> type, class_1937 world) { super(type, world); }
}
