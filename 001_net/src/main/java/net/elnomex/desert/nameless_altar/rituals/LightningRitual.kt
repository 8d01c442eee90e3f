/*
 * Runs a block ritual that, on the server only, finds living entities near the altar's offset
 * center that carry the WITHER entity tag or pass m_21222_(). For each one it spawns an f_20465_
 * entity at its position, raises its m_20094_() value to at least 32 seconds' worth of ticks, and
 * applies one effect whose duration scales with the altar's boost.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.secondsToTicks

/**
 * The base class receives the resource id "rituals/thunder" and a stack of 7
 * ModItems.DESERT_FLOWER. Note that this differs from the "lightning" id below.
 */
object LightningRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/thunder"), ItemStack(ModItems.DESERT_FLOWER, 7)) {

    override val id = "lightning"

    override val charsTable: List<String>? get() {
        return listOf(
            "vvv",
            "SBS",
            "GGG",
            "SGS",
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
            'v' to Pair(ModBlocks.SALT_CRYSTALS.second, "§d"),
            'S' to Pair(ModBlocks.SALT_BLOCK.second, ""),
            'G' to Pair(ModBlocks.GLAZED_SAND.second, "§3"),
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
            val boost = NamelessAltarRitual.boostValue(world, centerPos)

            val centerPos = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            // Boost 0 gives 160 and boost 2 gives 192.
            val dist = 160.0 + boost * 16.0

            // Only entities with the WITHER tag, or those for which m_21222_() is true, are
            // collected. The caster is included only if it matches one of these.
            val entities: List<LivingEntity> = world.m_6443_(
                LivingEntity::class.java,
                NamelessAltarRitual.boxOf(centerPos, dist)
            ) { e -> e.m_6095_().m_204039_(ModTags.Entities.WITHER) || e.m_21222_() }

            for (e in entities) {
                // The !! throws if m_20615_ returns null, which ends the loop for the remaining
                // entities.
                val thund = EntityType.f_20465_.m_20615_(world)!!
                thund.m_146884_(e.m_20182_())
                world.m_7967_(thund)

                // coerceAtLeast never lowers the value: a larger current m_20094_() is kept, and
                // anything smaller becomes secondsToTicks(32).
                e.m_7311_(e.m_20094_().coerceAtLeast(secondsToTicks(32)))
                // The duration is 20*(80+boost*10) ticks, which is 1600 at boost 0 and 1800 at
                // boost 1.
                e.m_7292_(
                    MobEffectInstance(MobEffects.f_19597_, 20 * (80 + boost * 10))
                )
            }
        }

        return true
    }

}
