// Stand-in for Minecraft 1.21 MarkerEntity (class_6335): only what the desert mod calls.
package net.minecraft;

public class class_6335 extends class_1297 {
    public class_6335(class_1299<?> type, class_1937 world) { super(type, world); }
}
