// Stand-in for JEI 19 (1.21) IJeiAnvilRecipe: only what the desert mod calls.
package mezz.jei.api.recipe.vanilla;

/** An anvil recipe shown by JEI, made by {@link IVanillaRecipeFactory#createAnvilRecipe}. */
public interface IJeiAnvilRecipe {
}
