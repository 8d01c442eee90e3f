// Stand-in for Minecraft 1.21 TickManager (class_8921): only what the desert mod calls.
package net.minecraft;

public class class_8921 {
    public class_8921() {}
}
