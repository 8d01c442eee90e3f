// Stand-in for Minecraft 1.21 RedstoneLampBlock (class_2453): only what the desert mod calls.
package net.minecraft;

public class class_2453 extends class_2248 {
    protected class_2453() {}
    public class_2453(class_4970.class_2251 settings) {}
    public static class_2746 field_11413;
}
