// Stand-in for JEI 19 (1.21) RecipeTypes: only what the desert mod calls.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import net.minecraft.class_2960;

public final class RecipeTypes {
    public static final RecipeType<IJeiAnvilRecipe> ANVIL = new RecipeType<>(class_2960.method_60656("anvil"), IJeiAnvilRecipe.class);

    private RecipeTypes() {
    }
}
