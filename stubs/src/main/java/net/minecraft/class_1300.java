// Stand-in for Minecraft 1.21 class_1300 (class_1300): only what the desert mod calls.
package net.minecraft;

public class class_1300<T extends class_1297> {
    public class_1300() {}
}
