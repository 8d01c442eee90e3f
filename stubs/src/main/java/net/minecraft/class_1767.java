// Stand-in for Minecraft 1.21 DyeColor (class_1767): only what the desert mod calls.
package net.minecraft;

public enum class_1767 implements class_3542 {
    field_7951, field_7964;
}
