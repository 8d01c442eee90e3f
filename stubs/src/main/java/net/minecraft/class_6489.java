// Stand-in for Minecraft 1.21 GameVersion (class_6489): only what the desert mod calls.
package net.minecraft;

public class class_6489 {
    public class_6489() {}
    public String method_48019() { return null; }
}
