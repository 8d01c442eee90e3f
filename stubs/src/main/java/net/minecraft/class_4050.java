// Stand-in for Minecraft 1.21 EntityPose (class_4050): only what the desert mod calls.
package net.minecraft;

public enum class_4050 {
    field_18076;
}
