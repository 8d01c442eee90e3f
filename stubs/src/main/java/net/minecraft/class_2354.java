// Stand-in for Minecraft 1.21 FenceBlock (class_2354): only what the desert mod calls.
package net.minecraft;

public class class_2354 extends class_2248 implements class_3737 {
    protected class_2354() {}
    public class_2354(class_4970.class_2251 settings) {}
}
