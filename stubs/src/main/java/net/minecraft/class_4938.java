// Stand-in for Minecraft 1.21 class_4938 (class_4938): only what the desert mod calls.
package net.minecraft;

public class class_4938 {
    public class_4938() {}
}
