// Stand-in for Minecraft 1.21 RecipeExporter (class_8790): only what the desert mod calls.
package net.minecraft;

public interface class_8790 {
}
