// Stand-in for Minecraft 1.21 MovementType (class_1313): only what the desert mod calls.
package net.minecraft;

public enum class_1313 {
    field_6305, field_6308;
}
