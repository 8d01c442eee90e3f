/*
 * Defines tool tiers that take every Tiers.DIAMOND member through Kotlin delegation. Each one
 * overrides only m_6609_, which returns its own DURABILITY, and m_6282_, which builds an
 * Ingredient from one ModItems entry.
 */
package net.elnomex.desert.item

import net.minecraft.world.item.Tier
import net.minecraft.world.item.Tiers
import net.minecraft.world.item.crafting.Ingredient
import net.elnomex.desert.registry.ModItems

object ItemMaterials {
    object RiftKnife : Tier by Tiers.DIAMOND {
        const val DURABILITY = 2250
        override fun m_6609_() = DURABILITY
        override fun m_6282_(): Ingredient = Ingredient.m_43929_(ModItems.RIFT)
    }

    object SpearOfSands : Tier by Tiers.DIAMOND {
        const val DURABILITY = 1750
        override fun m_6609_() = DURABILITY
        override fun m_6282_(): Ingredient = Ingredient.m_43929_(ModItems.DRY_WOOD_HANDLE)
    }


    /**
     * SpearOfSands and Sandshaper share the DRY_WOOD_HANDLE ingredient and differ only in
     * DURABILITY, 1750 versus 2500.
     */
    object Sandshaper : Tier by Tiers.DIAMOND {
        const val DURABILITY = 2500
        override fun m_6609_() = DURABILITY
        override fun m_6282_(): Ingredient = Ingredient.m_43929_(ModItems.DRY_WOOD_HANDLE)
    }

    object LivingGlass : Tier by Tiers.DIAMOND {
        /**
         * At 160, LivingGlass has the lowest DURABILITY of the four tiers.
         */
        const val DURABILITY = 160
        override fun m_6609_() = DURABILITY
        override fun m_6282_(): Ingredient = Ingredient.m_43929_(ModItems.LIVING_GLASS_SHARD)
    }
}
