// Stand-in for Minecraft 1.21 ExperienceOrbEntity (class_1303): only what the desert mod calls.
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303(class_1299<? extends class_1303> type, class_1937 world) { super(type, world); }
}
