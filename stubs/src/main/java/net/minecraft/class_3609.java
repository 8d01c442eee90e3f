// Stand-in for Minecraft 1.21 FlowableFluid (class_3609): only what the desert mod calls.
package net.minecraft;

public class class_3609 {
    public class_3609() {}
    public static class_2758 field_15900;
}
