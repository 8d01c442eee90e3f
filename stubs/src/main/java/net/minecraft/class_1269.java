// Stand-in for Minecraft 1.21 ActionResult (class_1269): only what the desert mod calls.
package net.minecraft;

public enum class_1269 {
    field_5811, field_5812, field_5814;
}
