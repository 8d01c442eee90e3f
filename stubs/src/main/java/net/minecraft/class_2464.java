// Stand-in for Minecraft 1.21 BlockRenderType (class_2464): only what the desert mod calls.
package net.minecraft;

public enum class_2464 {
    field_11455, field_11458;
}
