// Stand-in for Minecraft 1.21 StairsBlock (class_2510): only what the desert mod calls.
package net.minecraft;

public class class_2510 extends class_2248 implements class_3737 {
    protected class_2510() {}
    public class_2510(class_2680 baseState, class_4970.class_2251 settings) {}
}
