// Stand-in for Minecraft 1.21 RecipeExporter (class_8790): only what the desert mod calls.
package net.minecraft;

public interface class_8790 {
    /** Takes a recipe as vanilla 1.21 encodes it (the game hands over the Recipe and its advancement; the stand-in has no recipe classes). */
    void acceptJson(class_2960 recipeId, com.google.gson.JsonObject recipe);
}
