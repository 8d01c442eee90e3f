// Stand-in for Minecraft 1.21 Screen (class_437): only what the desert mod calls.
package net.minecraft;

public class class_437 {
    public class_437() {}
    public static boolean method_25442() { return false; }
}
