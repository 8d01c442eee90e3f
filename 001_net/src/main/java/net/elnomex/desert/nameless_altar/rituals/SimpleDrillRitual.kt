/*
 * Ritual that, on the server, spawns a RitualEffectMarker at the heightmap surface (leaves
 * ignored) of the ritual's offset column, shifted by the boost. It then clears blocks around that
 * marker each time ritualMarkerTick runs. isOtherValid first rejects the spot if an altar core or
 * enchanted sand rose marker lies nearby, then defers to the base check. perform also calls the
 * base perform before acting.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.levelgen.Heightmap
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

object SimpleDrillRitual :
    NamelessAltarRitual.BlockRitual(
        Desert.id("rituals/simple_drill"),
        ItemStack(Items.f_41996_, 6)
    ) {

    override val id: String = "simple_drill"

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel) {
            val level = boostValue(world, centerPos)
            val part = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            val startPos =
                world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, part)
            // The shift is 32 per boost level, capped at 64: level 1 gives 32, while level 3 gives
            // 96, which is clamped to 64.
            val bonusDistance = (level * 32)
            RitualEffectMarker.spawnAt(
                world, startPos.m_6625_(bonusDistance.coerceAtMost(64)), this
            )
        }
        return true
    }

    override fun isOtherValid(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        // Uses the same position as perform, so the check matches where the marker would appear.
        val part = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
        val startPos =
            world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, part)
        // Refuse to drill near an altar core or an enchanted sand rose
        if (world.m_6443_(
                BlockMarkerEntity::class.java,
                UtilsDesert.boxOf(startPos,32.0,64.0)
        ) {
                it.state?.m_60713_(ModBlocks.NAMELESS_ALTAR_CORE.block) == true
                        || it.state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) == true
            }.isNotEmpty()) {
            // The player gets the invalid-target message and the ritual is refused without running
            // the base check.
            entity.m_213846_(Component.m_237115_("item.desert.ritual_plan_simple_drill.invalid_target"))
            return false
        }
        return super.isOtherValid(world, centerPos, entity)
    }

    override val charsTable: List<String>? = listOf("bRb", "bIb", " b ", " b ")

    override val charsBlockMap: Map<Char, Pair<Item, String>>? = mapOf(
        'b' to (Items.f_42025_ to "\u00a77"),
        'R' to (Items.f_42153_ to "\u00a74"),
        'I' to (Items.f_41913_ to ""),
    )

    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        val pos = marker.m_20183_()
        // Break every breakable block in a 2x2 column around the marker
        BlockPos.m_121940_(
            pos.m_7918_(0, 64, 0),
            pos.m_7918_(-1, -128, -1)
        ).forEach { blockPos ->
            if (world.m_46739_(blockPos)) {
                val block = world.m_8055_(blockPos)
                // Only blocks whose m_60800_ value is under 99 and that are not in tag
                // BlockTags.f_13070_ go on to the next check.
                if (block.m_60800_(world, blockPos) < 99f && !block.m_204336_(
                        BlockTags.f_13070_
                    )
                ) {
                    // Positions where m_7702_ returns non-null are left alone.
                    if (world.m_7702_(blockPos) == null) {
                        world.m_46961_(blockPos, false)
                    }
                }
            }
        }
        // Returns true on every call, whatever was broken.
        return true
    }
}
