// Stand-in for JEI 19 (1.21) RecipeType: only what the desert mod calls.
package mezz.jei.api.recipe;

import net.minecraft.class_2960;

/** Identifies a category of recipes and the class of its recipes. */
public final class RecipeType<T> {
    /**
     * No equals here; JEI's RecipeType compares by uid and class.
     */
    private final class_2960 uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(class_2960 uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }
}
