// Stand-in for Minecraft 1.21 class_268 (class_268): only what the desert mod calls.
package net.minecraft;

public class class_268 extends class_270 {
    public class_268() {}
}
