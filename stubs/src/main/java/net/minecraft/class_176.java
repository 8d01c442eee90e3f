// Stand-in for Minecraft 1.21 class_176 (class_176): only what the desert mod calls.
package net.minecraft;

public class class_176 {
    public class_176() {}
}
