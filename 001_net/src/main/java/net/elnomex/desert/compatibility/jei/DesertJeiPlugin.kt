/*
 * Supplies JEI with info pages and anvil repair examples for the mod's items. registerRecipes
 * attaches each entry of ModItems.itemsDescriptions as info text and gives all plan items one
 * shared text. It then shows four anvil repairs, each built by addRepairRecipe from a nearly
 * broken copy of the item and one repair material.
 */
package net.elnomex.desert.compatibility.jei

import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.constants.RecipeTypes
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.registration.IRecipeRegistration
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.elnomex.desert.Desert
import net.elnomex.desert.registry.ModItems

@JeiPlugin
class DesertJeiPlugin : IModPlugin {

    override fun getPluginUid(): ResourceLocation {
        return Desert.id("jei_plugin")
    }

    private fun addRepairRecipe(registration: IRecipeRegistration, item: Item, repairItem: ItemStack, uid: ResourceLocation) {
        val itemLow = item.defaultInstance
        // A damage of maxDamage - 1 leaves the shown input with one durability point.
        itemLow.damageValue = itemLow.maxDamage - 1
        val itemRep = item.defaultInstance
        // The output regains a quarter of max durability, using integer division. For maxDamage
        // 200, the input has damage 199 and the output has 199 - 50 = 149.
        itemRep.damageValue = itemLow.maxDamage - 1 - itemLow.maxDamage / 4
        registration.addRecipes(RecipeTypes.ANVIL,
            listOf(registration.jeiHelpers.vanillaRecipeFactory.createAnvilRecipe(itemLow, listOf(repairItem), listOf(itemRep), uid)))
    }

    override fun registerRecipes(registration: IRecipeRegistration) {
        for(entry in ModItems.itemsDescriptions) {
            // The spread operator passes the array of description components as varargs.
            registration.addIngredientInfo(entry.key.defaultInstance, VanillaTypes.ITEM_STACK,
                *entry.value)
        }
        registration.addIngredientInfo(ModItems._plans.map { it.defaultInstance }, VanillaTypes.ITEM_STACK,
            Component.translatable("item.desert.ritual_plan.jei_info")
        )

        addRepairRecipe(registration, ModItems.SPEAR_OF_SANDS,
                ModItems.DRY_WOOD_HANDLE.defaultInstance, Desert.id("spear_of_sands_repair"))

        addRepairRecipe(registration, ModItems.SANDSHAPER,
            ModItems.DRY_WOOD_HANDLE.defaultInstance, Desert.id("sandshaper_repair"))

        addRepairRecipe(registration, ModItems.LIVING_GLASS_SCYTHE,
            ModItems.LIVING_GLASS_SHARD.defaultInstance, Desert.id("living_glass_scythe_repair"))

        addRepairRecipe(registration, ModItems.RIFT_KNIFE,
            ModItems.RIFT.defaultInstance, Desert.id("rift_knife_repair"))
    }

}
