// Stand-in for JEI 19 (1.21) IJeiHelpers: only what the desert mod calls.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

public interface IJeiHelpers {
    IVanillaRecipeFactory getVanillaRecipeFactory();
}
