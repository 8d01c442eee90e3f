// Stand-in for JEI 19 (1.21) IVanillaRecipeFactory: only what the desert mod calls.
package mezz.jei.api.recipe.vanilla;

import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

public interface IVanillaRecipeFactory {
    IJeiAnvilRecipe createAnvilRecipe(class_1799 leftInput, List<class_1799> rightInputs, List<class_1799> outputs, class_2960 uid);
}
