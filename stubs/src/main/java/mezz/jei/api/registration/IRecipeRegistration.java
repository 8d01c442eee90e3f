// Stand-in for JEI 19 (1.21) IRecipeRegistration: only what the desert mod calls.
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.class_2561;

/** What JEI hands a plugin to add recipes and ingredient descriptions. */
public interface IRecipeRegistration {
    IJeiHelpers getJeiHelpers();

    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

    <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, class_2561... descriptionComponents);

    <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, class_2561... descriptionComponents);
}
