// Stand-in for Minecraft 1.21 LightType (class_1944): only what the desert mod calls.
package net.minecraft;

public enum class_1944 {
    field_9282, field_9284;
}
