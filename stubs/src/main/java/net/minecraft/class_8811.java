// Stand-in for Minecraft 1.21 class_8811 (class_8811): only what the desert mod calls.
package net.minecraft;

public class class_8811 {
    public class_8811() {}
}
