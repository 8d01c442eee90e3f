// Stand-in for Minecraft 1.21 EntityData (class_1315): only what the desert mod calls.
package net.minecraft;

public class class_1315 {
    public class_1315() {}
}
