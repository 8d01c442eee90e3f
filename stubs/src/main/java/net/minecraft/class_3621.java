// Stand-in for Minecraft 1.21 WaterFluid (class_3621): only what the desert mod calls.
package net.minecraft;

public class class_3621 {
    public class_3621() {}
}
