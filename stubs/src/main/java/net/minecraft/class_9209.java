// Stand-in for Minecraft 1.21 class_9209 (class_9209): only what the desert mod calls.
package net.minecraft;

public class class_9209 {
    public class_9209() {}
}
