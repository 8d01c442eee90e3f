// Stand-in for Minecraft 1.21 WorldProperties (class_5217): only what the desert mod calls.
package net.minecraft;

public class class_5217 {
    public class_5217() {}
}
