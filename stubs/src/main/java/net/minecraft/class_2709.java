// Stand-in for Minecraft 1.21 PositionFlag (class_2709): only what the desert mod calls.
package net.minecraft;

public enum class_2709 {
    field_12397, field_12398, field_12400, field_12401, field_12403;
}
