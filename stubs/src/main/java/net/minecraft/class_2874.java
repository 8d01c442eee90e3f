// Stand-in for Minecraft 1.21 DimensionType (class_2874): only what the desert mod calls.
package net.minecraft;

public class class_2874 {
    public class_2874() {}
    public boolean comp_642() { return false; }
    public boolean comp_644() { return false; }
}
