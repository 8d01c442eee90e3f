// Stand-in for Minecraft 1.21 class_2495 (class_2495): only what the desert mod calls.
package net.minecraft;

public class class_2495 extends class_2483<class_2497> {
    public class_2495() {}
}
