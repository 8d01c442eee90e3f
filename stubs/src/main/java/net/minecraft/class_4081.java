// Stand-in for Minecraft 1.21 StatusEffectCategory (class_4081): only what the desert mod calls.
package net.minecraft;

public enum class_4081 {
    field_18271, field_18272, field_18273;
}
