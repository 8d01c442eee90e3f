/*
 * A JEI plugin that adds an information page for each entry in Desert.ModItems.itemsDescriptions,
 * showing that entry's stored text lines.
 */
package net.elnomex.desert.compatibility.jei

import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.registration.IRecipeRegistration

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.elnomex.desert.Desert

@JeiPlugin
class DesertJeiPlugin : IModPlugin {
    override fun getPluginUid(): class_2960 {
        return Desert.id("jei_plugin")
    }

    override fun registerRecipes(registration: IRecipeRegistration) {
        for ((key, value) in Desert.ModItems.itemsDescriptions) {
            // The value is cast to an array of class_2561 and spread as varargs, so a value of any
            // other type throws here. The key's method_7854 supplies the ItemStack ingredient.
            registration.addIngredientInfo(key.method_7854(), VanillaTypes.ITEM_STACK, *(value as Array<out class_2561>))
        }
    }
}
