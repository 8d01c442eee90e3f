// Stand-in for Minecraft 1.21 WorldBorder (class_2784): only what the desert mod calls.
package net.minecraft;

public class class_2784 {
    public class_2784() {}
}
