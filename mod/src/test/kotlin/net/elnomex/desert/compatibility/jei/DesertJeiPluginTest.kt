/*
 * Runs DesertJeiPlugin.registerRecipes against Registration and records what the plugin registers.
 * Registration is a stub that acts as its own JEI helpers and vanilla recipe factory. Anvil
 * recipes come back as the Anvil data class, and only RecipeTypes.ANVIL entries are kept. Every
 * addIngredientInfo call appends its ingredient or its list to infos. The test checks the info
 * count, the plan list, the four anvil inputs in order, and their damage values.
 */
package net.elnomex.desert.compatibility.jei

import mezz.jei.api.constants.RecipeTypes
import mezz.jei.api.helpers.IJeiHelpers
import mezz.jei.api.ingredients.IIngredientType
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory
import mezz.jei.api.registration.IRecipeRegistration
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DesertJeiPluginTest {
    data class Anvil(val left: class_1799, val right: List<class_1799>, val out: List<class_1799>, val uid: class_2960) : IJeiAnvilRecipe

    // What JEI hands the plugin, keeping what it is given
    class Registration : IRecipeRegistration, IJeiHelpers, IVanillaRecipeFactory {
        val recipes = mutableListOf<Any?>()
        val infos = mutableListOf<Any?>()
        /**
         * Returning this for both the helpers and the factory means the plugin's createAnvilRecipe
         * calls land in this same object.
         */
        override fun getJeiHelpers() = this
        override fun getVanillaRecipeFactory() = this
        override fun createAnvilRecipe(leftInput: class_1799, rightInputs: List<class_1799>, outputs: List<class_1799>, uid: class_2960) =
            Anvil(leftInput, rightInputs, outputs, uid)
        override fun <T> addRecipes(recipeType: RecipeType<T>, recipes: List<T>) {
            // Recipes of any other type are dropped, so recipes holds only anvil ones.
            if (recipeType == RecipeTypes.ANVIL) this.recipes.addAll(recipes)
        }
        override fun <T> addIngredientInfo(ingredient: T, ingredientType: IIngredientType<T>, vararg descriptionComponents: class_2561) {
            infos.add(ingredient)
        }
        override fun <T> addIngredientInfo(ingredients: List<T>, ingredientType: IIngredientType<T>, vararg descriptionComponents: class_2561) {
            infos.add(ingredients)
        }
    }

    @Test
    fun describesItemsAndPlansAndShowsQuarterDurabilityAnvilRepairs() {
        TestGame.start()
        val registration = Registration()
        DesertJeiPlugin().registerRecipes(registration)

        // There is one info for each ModItems.itemsDescriptions entry plus one more, and that last
        // one is a list with one element per ModItems._plans entry.
        assertEquals(ModItems.itemsDescriptions.size + 1, registration.infos.size)
        assertEquals(ModItems._plans.size, (registration.infos.last() as List<*>).size)

        val anvils = registration.recipes.map { it as Anvil }
        assertEquals(
            listOf(ModItems.SPEAR_OF_SANDS, ModItems.SANDSHAPER, ModItems.LIVING_GLASS_SCYTHE, ModItems.RIFT_KNIFE),
            anvils.map { it.left.method_7909() })
        // The third recipe, for LIVING_GLASS_SCYTHE, has exactly one right input: a
        // LIVING_GLASS_SHARD.
        assertEquals(ModItems.LIVING_GLASS_SHARD, anvils[2].right.single().method_7909())
        for (anvil in anvils) {
            val max = anvil.left.method_7936()
            assertTrue(max > 0)
            // Input damage is max-1, and output damage is max-1-max/4 with integer division. For
            // max 250: input 249, output 249-62=187.
            assertEquals(max - 1, anvil.left.method_7919())
            assertEquals(max - 1 - max / 4, anvil.out.single().method_7919())
        }
    }
}
