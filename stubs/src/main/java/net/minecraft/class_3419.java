// Stand-in for Minecraft 1.21 SoundCategory (class_3419): only what the desert mod calls.
package net.minecraft;

public enum class_3419 {
    field_15245, field_15251, field_15254, field_15248, field_15256;
}
