/*
 * Registers JEI content for the mod's items: info text from ModItems.itemsDescriptions, one shared
 * info entry for all ritual plans, and anvil repair examples for four tools. registerRecipes
 * drives it, calling the private addRepairRecipe once per tool with a repair ingredient and its
 * own Desert.id recipe id.
 */
package net.elnomex.desert.compatibility.jei

import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.constants.RecipeTypes
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.registration.IRecipeRegistration
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.elnomex.desert.Desert
import net.elnomex.desert.registry.ModItems

@JeiPlugin
class DesertJeiPlugin: IModPlugin {
    override fun getPluginUid() = Desert.id("jei_plugin")
    private fun addRepairRecipe(registration: IRecipeRegistration, item: class_1792, repairItem: class_1799, uid: class_2960) {
        // itemLow gets method_7974 set to one below method_7936(), and itemRep subtracts a further
        // integer quarter: with 100 that gives 99 and 74, while 3/4 rounds to 0, so both stacks
        // stay at 2.
        val itemLow = item.method_7854().also { it.method_7974(it.method_7936() - 1) }
        // one repair item restores a quarter of the maximum durability
        val itemRep = item.method_7854().also { it.method_7974(itemLow.method_7936() - 1 - itemLow.method_7936() / 4) }
        registration.addRecipes(
            RecipeTypes.ANVIL,
            listOf(registration.jeiHelpers.vanillaRecipeFactory.createAnvilRecipe(itemLow, listOf(repairItem), listOf(itemRep), uid))
        )
    }
    override fun registerRecipes(registration: IRecipeRegistration) {
        // Each descriptions entry may carry several text components, spread as varargs onto one
        // info page for that item's stack.
        for (entry in ModItems.itemsDescriptions.entries) registration.addIngredientInfo(entry.key.method_7854(), VanillaTypes.ITEM_STACK, *entry.value)

        registration.addIngredientInfo(ModItems._plans.map { it.method_7854() }, VanillaTypes.ITEM_STACK, class_2561.method_43471("item.desert.ritual_plan.jei_info"))

        addRepairRecipe(registration, ModItems.SPEAR_OF_SANDS, ModItems.DRY_WOOD_HANDLE.method_7854(), Desert.id("spear_of_sands_repair"))

        addRepairRecipe(registration, ModItems.SANDSHAPER, ModItems.DRY_WOOD_HANDLE.method_7854(), Desert.id("sandshaper_repair"))

        addRepairRecipe(registration, ModItems.LIVING_GLASS_SCYTHE, ModItems.LIVING_GLASS_SHARD.method_7854(), Desert.id("living_glass_scythe_repair"))

        addRepairRecipe(registration, ModItems.RIFT_KNIFE, ModItems.RIFT.method_7854(), Desert.id("rift_knife_repair"))
    }
}
