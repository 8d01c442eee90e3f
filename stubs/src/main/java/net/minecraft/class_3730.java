// Stand-in for Minecraft 1.21 SpawnReason (class_3730): only what the desert mod calls.
package net.minecraft;

public enum class_3730 {
    field_16459, field_16461, field_16467, field_16469, field_16470;
}
