/*
 * Feet armor enchantment whose companion turns the entity's m_20184_ vector, after m_82541_, into
 * a float multiplier scaled by level; the other overrides return constants or 1 + 15*level.
 */
package net.elnomex.desert.enchant

import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentCategory
import kotlin.math.abs
import kotlin.math.pow

class ExoticSpaceEnchant : Enchantment(Rarity.RARE, EnchantmentCategory.ARMOR_FEET, arrayOf(EquipmentSlot.FEET)) {
    companion object {
        fun getVelocityModifier(entity: LivingEntity, level: Int): Float {
            val norm = entity.m_20184_().m_82541_()
            // modif is the gap between the absolute f_82479_ and f_82481_ components plus 0.5, so
            // it is never below 0.5.
            val modif = (abs(abs(norm.f_82479_) - abs(norm.f_82481_)) + 0.5).toFloat()
            val ret =
                (0.9.toFloat() * modif * (level + 1))
            // The exponent 1 + level/10 uses float division. For example, modif 0.7 at level 2
            // gives 0.7^1.2 ≈ 0.65, and a modif below 1 shrinks as level rises.
            return modif.pow(1f+level/10f)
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
