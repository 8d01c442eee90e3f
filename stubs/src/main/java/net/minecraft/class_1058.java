// Stand-in for Minecraft 1.21 class_1058 (class_1058): only what the desert mod calls.
package net.minecraft;

public class class_1058 {
    public class_1058() {}
}
