/*
 * Weapon enchantment that deals extra damage equal to a fraction of the target's last recorded
 * damage. getAmount computes that fraction from two target values. apply then reads the last
 * damage through GetLastDamage, picks a damage source, and passes both to
 * UtilsDesert.dealAdditionalDamage. The m_7677_ override feeds the user and target into apply.
 */
package net.elnomex.desert.enchant

import net.minecraft.server.level.ServerLevel
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobType
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentCategory
import net.elnomex.desert.utils.GetLastDamage
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert
import kotlin.ranges.coerceAtLeast

/**
 * Salt Wounds
 * This enchantment applies additional damage to the enemy based on their current HP. The lower the HP the more amount of damage it will apply
 */
class SaltWoundEnchant : Enchantment(Rarity.RARE, EnchantmentCategory.WEAPON, arrayOf(EquipmentSlot.MAINHAND)) {
    companion object {
        fun getAmount(level: Int, attacker: Entity?, target: LivingEntity): Float {
            // With h from m_21223_ and M from m_21233_, mul = 1 - max(h - 0.2M, 0)/M. For M 20, h
            // 20 gives 0.2, and h 4 or lower gives 1, so mul rises from 0.2 toward 1 as h falls.
            // The attacker argument is not read.
            val mul = 1f - (target.m_21223_() - target.m_21233_() * 0.2f).coerceAtLeast(0f) / target.m_21233_()
            // Level scales the fraction: level 1 at full h yields 0.2*0.26 = 0.052, and level 2 at
            // h 4 yields 0.36.
            return mul * (0.16f + 0.1f*level)
        }

        fun apply(level: Int, attacker: Entity?, target: Entity) {
            val world = target.m_9236_()
            // Calls on a non-server level and calls with non-living targets are ignored.
            if (world !is ServerLevel || target !is LivingEntity) return
            val mul = getAmount(level, attacker, target)
            // The cast requires every living target reaching this point to implement
            // GetLastDamage. add is that last damage times the fraction.
            val lastDmg = (target as GetLastDamage).desert_getLastDamageTaken()
            val add = lastDmg*mul
            var source: DamageSource? = null
            if (attacker != null) {
                source = ModUtils.directAttackSource(attacker)
            }
            // Falls back to m_269264_ from a new DamageSources when there is no attacker or when
            // directAttackSource returns null.
            if (source == null)  source = DamageSources(world.m_9598_()).m_269264_()
            UtilsDesert.dealAdditionalDamage(source,add, target)


        }
    }
    override fun m_44702_(): Int {
        return 1
    }

    override fun m_6586_(): Int {
        return 2
    }

    override fun m_6183_(level: Int): Int {
        return 1 + level * 15
    }

    override fun m_6175_(level: Int): Int {
        return m_6183_(level) + 15
    }


    override fun m_7335_(
        level: Int,
        group: MobType
    ): Float {
        return super.m_7335_(level, group)
    }


    override fun m_7677_(
        user: LivingEntity,
        target: Entity,
        level: Int
    ) {
        super.m_7677_(user, target, level)
        // Runs after the base hook and passes user as the attacker, so apply can build a direct
        // attack source.
        apply(level, user, target)
    }
    override fun m_6594_(): Boolean {
        return false
    }

    override fun m_6592_(): Boolean {
        return false
    }


}
