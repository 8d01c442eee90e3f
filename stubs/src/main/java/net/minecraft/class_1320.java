// Stand-in for Minecraft 1.21 EntityAttribute (class_1320): only what the desert mod calls.
package net.minecraft;

public class class_1320 {
    public class_1320() {}
}
