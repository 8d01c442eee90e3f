// Stand-in for Minecraft 1.21 PillarBlock (class_2465): only what the desert mod calls.
package net.minecraft;

public class class_2465 extends class_2248 {
    protected class_2465() {}
    public class_2465(class_4970.class_2251 settings) {}
}
