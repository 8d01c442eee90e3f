// Stand-in for Minecraft 1.21 class_3037 (class_3037): only what the desert mod calls.
package net.minecraft;

public class class_3037 {
    public class_3037() {}
}
