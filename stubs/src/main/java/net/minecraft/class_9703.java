// Stand-in for Minecraft 1.21 class_9703 (class_9703): only what the desert mod calls.
package net.minecraft;

public class class_9703 {
    public class_9703() {}
}
