// Stand-in for Minecraft 1.21 Formatting (class_124): only what the desert mod calls.
package net.minecraft;

public enum class_124 implements class_3542 {
    field_1080;
}
