// Stand-in for Minecraft 1.21 WaterFluid (class_3621): only what the desert mod calls.
package net.minecraft;

public abstract class class_3621 extends class_3609 {
    protected class_3621(boolean still) { super(still); }
    class_2248 fluidBlock() { return class_2246.field_10382; }
}
