// Stand-in for Minecraft 1.21 class_241 (class_241): only what the desert mod calls.
package net.minecraft;

public class class_241 {
    public class_241() {}
}
