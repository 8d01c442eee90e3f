// Stand-in for Minecraft 1.21 RecipeCategory (class_7800): only what the desert mod calls.
package net.minecraft;

public enum class_7800 implements class_3542 {
    field_40634;
}
