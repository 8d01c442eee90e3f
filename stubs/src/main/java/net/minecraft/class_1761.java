// Stand-in for Minecraft 1.21 ItemGroup (class_1761): only what the desert mod calls.
package net.minecraft;

public class class_1761 {
    public class_1761() {}
}
