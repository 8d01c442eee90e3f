// Stand-in for Minecraft 1.21 PistonBehavior (class_3619): only what the desert mod calls.
package net.minecraft;

public enum class_3619 {
    field_15971, field_15972;
}
