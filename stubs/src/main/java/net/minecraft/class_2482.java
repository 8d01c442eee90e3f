// Stand-in for Minecraft 1.21 SlabBlock (class_2482): only what the desert mod calls.
package net.minecraft;

public class class_2482 extends class_2248 implements class_3737 {
    protected class_2482() {}
    public class_2482(class_4970.class_2251 settings) {}
    public static class_265 field_11499;
    public static class_265 field_11500;
    public static class_2754<class_2771> field_11501;
    public static class_2746 field_11502;
}
