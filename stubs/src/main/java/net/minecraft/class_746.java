// Stand-in for Minecraft 1.21 class_746 (class_746): only what the desert mod calls.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746() {}
}
