// Stand-in for Minecraft 1.21 class_2601 (class_2601): only what the desert mod calls.
package net.minecraft;

public class class_2601 extends class_2621 {
    public class_2601() {}
}
