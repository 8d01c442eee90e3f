// Stand-in for Minecraft 1.21 NavigationType (class_10): only what the desert mod calls.
package net.minecraft;

public enum class_10 {
    VALUE;
}
