// Stand-in for Minecraft 1.21 class_8566 (class_8566): only what the desert mod calls.
package net.minecraft;

public class class_8566 {
    public class_8566() {}
}
