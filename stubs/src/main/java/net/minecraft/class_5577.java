// Stand-in for Minecraft 1.21 EntityLookup (class_5577): only what the desert mod calls.
package net.minecraft;

public class class_5577 {
    public class_5577() {}
}
