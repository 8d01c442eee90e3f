// Stand-in for Minecraft 1.21 BlockColors (class_324): only what the desert mod calls.
package net.minecraft;

public class class_324 {
    public class_324() {}
}
