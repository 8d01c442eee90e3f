// Stand-in for Minecraft 1.21 ShortPlantBlock (class_2526): only what the desert mod calls.
package net.minecraft;

public class class_2526 extends class_2261 implements class_2256 {
    protected class_2526() {}
    public class_2526(class_4970.class_2251 settings) {}
}
