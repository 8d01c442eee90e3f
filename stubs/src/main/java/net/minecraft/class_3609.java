// Stand-in for Minecraft 1.21 FlowableFluid (class_3609): only what the desert mod calls.
package net.minecraft;

public abstract class class_3609 extends class_3611 {
    public class_3609() {}
    public static class_2758 field_15900;
}
