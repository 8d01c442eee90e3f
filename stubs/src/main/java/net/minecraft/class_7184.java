// Stand-in for Minecraft 1.21 class_7184 (class_7184): only what the desert mod calls.
package net.minecraft;

public class class_7184 {
    public class_7184() {}
}
