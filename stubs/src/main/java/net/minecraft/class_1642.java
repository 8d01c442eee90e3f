// Stand-in for Minecraft 1.21 ZombieEntity (class_1642): only what the desert mod calls.
package net.minecraft;

public class class_1642 extends class_1588 {
    protected class_1642() { }
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) { super(type, world); }
}
