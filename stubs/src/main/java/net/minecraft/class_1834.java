// Stand-in for Minecraft 1.21 ToolMaterials (class_1834): only what the desert mod calls.
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8930;
}
