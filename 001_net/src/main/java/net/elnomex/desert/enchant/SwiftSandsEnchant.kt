/*
 * Feet armor enchantment whose companion returns a flat speed value by level when the state from
 * m_20075_ counts as sand under UtilsDesert.isSand, and null otherwise. The other overrides return
 * constants or 1 + 15*level.
 */
package net.elnomex.desert.enchant

import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentCategory
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.utils.UtilsDesert

class SwiftSandsEnchant : Enchantment(Rarity.RARE, EnchantmentCategory.ARMOR_FEET, arrayOf(EquipmentSlot.FEET)) {
    companion object {
        fun getVelocityModifier(entity: LivingEntity, level: Int, state: BlockState): Float? {
            var sneaking = false
            // Only players can count as sneaking; any other entity is treated as not sneaking.
            if (entity is Player) {
                sneaking = entity.m_6144_()
            }
            // The state argument is never read; the checked state comes from the entity itself.
            val state1 = entity.m_20075_()
            if ( !sneaking) {
                if (UtilsDesert.isSand(state1)) {
                    // The value is 0.2 at level 1 and rises by 0.15 per level, giving 0.35 at
                    // level 2 and 0.5 at level 3.
                    return (0.2f + 0.15f * (level - 1)).toFloat()
                }
            }
            // Null covers both sneaking players and states that are not sand, as distinct from any
            // numeric bonus.
            return null

        }
    }

    override fun m_44702_(): Int {
        return 1
    }

    override fun m_6586_(): Int {
        return 3
    }

    override fun m_6183_(level: Int): Int {
        return 1 + level * 15
    }

    override fun m_6175_(level: Int): Int {
        return m_6183_(level) + 15
    }

    override fun m_6594_(): Boolean {
        return false
    }

    override fun m_6592_(): Boolean {
        return false
    }

}
