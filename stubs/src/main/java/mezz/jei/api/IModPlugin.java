// Stand-in for JEI 19 (1.21) IModPlugin: only what the desert mod calls.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.class_2960;

/** A mod's JEI plugin, found through {@link JeiPlugin}. */
public interface IModPlugin {
    class_2960 getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
