// Stand-in for Minecraft 1.21 class_1311 (class_1311): only what the desert mod calls.
package net.minecraft;

public enum class_1311 {
    field_6302, field_17715, field_6294;
}
