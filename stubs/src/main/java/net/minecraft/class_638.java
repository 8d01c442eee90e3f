// Stand-in for Minecraft 1.21 ClientWorld (class_638): only what the desert mod calls.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {}
}
