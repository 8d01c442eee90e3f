// Stand-in for Minecraft 1.21 NbtFloat (class_2494): only what the desert mod calls.
package net.minecraft;

public class class_2494 extends class_2514 {
    public class_2494() {}
}
