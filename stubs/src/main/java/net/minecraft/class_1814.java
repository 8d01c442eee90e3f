// Stand-in for Minecraft 1.21 Rarity (class_1814): only what the desert mod calls.
package net.minecraft;

public enum class_1814 {
    field_8906, field_8907;
}
