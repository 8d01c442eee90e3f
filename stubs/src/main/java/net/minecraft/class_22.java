// Stand-in for Minecraft 1.21 MapState (class_22): only what the desert mod calls.
package net.minecraft;

public class class_22 {
    public class_22() {}
}
