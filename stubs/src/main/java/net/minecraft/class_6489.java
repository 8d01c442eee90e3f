// Stand-in for Minecraft 1.21 GameVersion (class_6489): only what the desert mod calls.
package net.minecraft;

public interface class_6489 {
    abstract String method_48019();
}
