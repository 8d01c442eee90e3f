/*
 * Defines a block ritual that, on a server, gives two timed effects to the performer and to
 * selected living entities around the altar. It also strips certain active effects from every
 * living entity in the box, not only from those targets. Range and effect lengths grow with the
 * altar's boost value. The performer must be a ServerPlayer, because of the cast used to fetch the
 * player filter.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AgeableMob
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

object CureRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/cure"),
    ItemStack(ModItems.DESERT_FLOWER, 4)
) {
    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel) {
            val boost = NamelessAltarRitual.boostValue(world, centerPos)
            // With boost 0 the box extends 160 blocks, and each boost point adds 16.
            val dist = 160.0 + boost * 16
            val centerPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            val targ = NamelessAltarRitual.getPlayersFilter((entity as ServerPlayer))
            for (e in world.m_6443_(LivingEntity::class.java, AABB.m_165882_(centerPos.m_252807_(), dist, dist, dist)) { true }) {
                // Targets are the performer, players the filter accepts (any player when the
                // filter is null), AgeableMob instances, and OwnableEntity instances whose
                // m_21805_ is not null.
                if (e == entity || ((e is Player && (targ == null || targ.test(e))) || e is AgeableMob || e is OwnableEntity && e.m_21805_() != null)) {
                    // Durations are in ticks. Boost 0 gives 20 * 60 = 1200 and 20 * 180 = 3600,
                    // with the second effect at amplifier 1. Boost 1 gives 1400 and 4000.
                    e.m_7292_(MobEffectInstance(MobEffects.f_19605_, 20 * (60 + boost * 10)))
                    e.m_7292_(MobEffectInstance(MobEffects.f_19617_, 20 * (180 + boost * 20), 1))
                }
                val infected = UtilsDesert.isInfected(e)
                // Loops over a copy so effects can be removed during the loop. Effects flagged by
                // m_267577_ or m_19571_, or with m_19564_ of 3 or more, are kept.
                for (eff in e.m_21220_().toList()) {
                    if (!(eff.m_267577_() || eff.m_19571_()) && eff.m_19564_() < 3) {
                        // The m_19486_ flag of the effect type decides removal, and infection
                        // reverses it. Infected entities lose effects with the flag set, and
                        // others lose effects with the flag clear.
                        if (infected || (unwrapEntry(eff.m_19544_()).m_19486_())) {
                            if (infected && (unwrapEntry(eff.m_19544_()).m_19486_())) {
                                e.m_21195_(eff.m_19544_())
                            }
                        } else {
                            e.m_21195_(eff.m_19544_())
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * The spaces in the top row have no entry in charsBlockMap.
     */
    override val charsTable = listOf("v v", "SHS", "HHH", "GHG")

    override val charsBlockMap = mapOf(
        'v' to (ModBlocks.SALT_CRYSTALS.second to "§d"),
        'S' to (ModBlocks.SALT_BLOCK.second to ""),
        'G' to (ModBlocks.GLAZED_SAND.second to "§3"),
        'H' to (Items.f_42788_ to "§6")
    )

    override val id: String = "cure"
}
