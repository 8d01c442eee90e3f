/*
 * Chest armor enchantment whose companion reacts to the wearer being hit by a nearby living
 * attacker. It may draw OverchargedSandRoseBlock.redLine between the two, and it applies the
 * f_19613_ effect to the attacker with a duration scaled by level. The m_7675_ override only calls
 * the base class, so onUserDamaged takes effect only when other code calls it.
 */
package net.elnomex.desert.enchant

import kotlin.random.Random
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentCategory
import net.elnomex.desert.block.OverchargedSandRoseBlock

class ElectrostaticEnchant : Enchantment(Rarity.RARE, EnchantmentCategory.ARMOR_CHEST, arrayOf(EquipmentSlot.CHEST)) {
    companion object {
        fun onUserDamaged(user: LivingEntity, attacker: Entity, level: Int) {
            val world = user.m_9236_()
            // Runs only on a ServerLevel and only against living attackers; anything else returns
            // silently.
            if (world !is ServerLevel || attacker !is LivingEntity) return
            // Attackers at an m_20270_ value of 5 or more are ignored.
            if (user.m_20270_(attacker) >= 5f) return
            // The roll passes 95% of the time, so about one hit in twenty does nothing.
            if (!(Random.nextFloat().let {it < .95f})) return //chanced to fail
            // The line is always drawn when m_21023_ is false for f_19613_. When it is true, only
            // a 25% roll draws it.
            if (!attacker.m_21023_(MobEffects.f_19613_) || (Random.nextFloat().let {it < .25f})) {
                val vec = user.m_20182_()
                val vec1 =  attacker.m_20182_()
                OverchargedSandRoseBlock.redLine(world, vec, vec1)
            }
            // The duration in ticks is 20*(25+20*(level-1)): level 1 gives 500 and level 2 gives
            // 900. If m_7292_ returns false and level is above 1, a 300-tick instance with
            // amplifier 1 is tried next. At level 1 nothing follows.
            if (!attacker.m_7292_(MobEffectInstance(MobEffects.f_19613_, 20* (25 + 20 *(level-1)))) && level > 1) {
                attacker.m_7292_(MobEffectInstance(MobEffects.f_19613_, 300, 1))
            }
        }
    }


    override fun m_44702_(): Int {
        return 1
    }

    override fun m_6586_(): Int {
        return 2
    }

    override fun m_6183_(level: Int): Int {
        // Linear in level: 16 at level 1 and 31 at level 2. m_6175_ adds 15, so its value at one
        // level equals this method's value at the next level.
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

    override fun m_7675_(user: LivingEntity, attacker: Entity, level: Int) {
        super.m_7675_(user, attacker, level)
    }
}
