/*
 * Runs a block ritual that, on the server only, gives one effect to every living entity inside a
 * cube around the altar's offset center, with both the radius and the duration scaled by the
 * altar's boost.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object GlowRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/glow"), ItemStack(Items.f_151079_, 8)) {

    override val id = "glow"

    override val charsTable: List<String>? get() {
        return listOf(
            "bGb",
            "GLG",
            "GLG",
            "GBG"
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
            'G' to Pair(Items.f_42054_, "§e"),
            'b' to Pair(Items.f_151079_, "§a"),
            'L' to Pair(Items.f_151025_, "§b"),
            'B' to Pair(Items.f_41912_, "§6"),
        )
    }

    override fun perform(
        world: Level,
        centerPos: BlockPos,
        entity: Player
    ): Boolean {
        super.perform(world, centerPos, entity)

        if (world is ServerLevel) {
            val boost = boostValue(world, centerPos)

            val centerPos = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            // Boost 0 gives 176 and boost 2 gives 228, which is 26 per level.
            val dist = 176.0 + boost * 26.0

            // The predicate accepts everything, so the caster and all other living entities in the
            // box are affected.
            val entities: List<LivingEntity> =
                world.m_6443_(
                    LivingEntity::class.java,
                    boxOf(centerPos, dist)
                ) { true }

            for (e in entities) {
                // The duration is 20*(160+boost*10) ticks: 3200 at boost 0 and 3400 at boost 1. No
                // amplifier is passed.
                e.m_7292_(
                    MobEffectInstance(MobEffects.f_19619_, 20 * (160 + boost * 10))
                )
            }
        }

        return true
    }

}
