// Stand-in for Minecraft 1.21 LeavesBlock (class_2397): only what the desert mod calls.
package net.minecraft;

public class class_2397 extends class_2248 implements class_3737 {
    protected class_2397() {}
    public class_2397(class_4970.class_2251 settings) {}
    public static class_2758 field_11199;
    public static class_2746 field_11200;
}
