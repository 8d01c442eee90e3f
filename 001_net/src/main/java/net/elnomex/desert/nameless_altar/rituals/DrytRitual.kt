/*
 * On the server, perform spawns a square grid of RitualEffectMarker entities around the offset
 * ritual center, and the grid grows with the altar's boost value. ritualMarkerTick takes one such
 * marker and scans a 4 by 4 grid of columns near it. Each column is walked downward from the
 * heightmap top, and a block state is placed wherever the existing condition holds. Unlike the
 * sand ritual, super.perform runs before any world changes.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.levelgen.Heightmap
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.NamelessAltarRitual.BlockRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import kotlin.math.roundToInt

object DrytRitual : BlockRitual(Desert.id("rituals/dry"), ItemStack(ModBlocks.SALT_CRYSTALS.second, 18)) {

    override val id = "dry"

    val SIZE_BASE = 16*8
    /**
     * Spacing in blocks between spawned markers, and also the divisor that turns the reach into a
     * per-axis marker count.
     */
    val CHUNK_STEP = 10*4

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel) {
            val centerPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            // Reach grows by 21 per boost point. Boost 0 gives 160 and a count of 4. Boost 2 gives
            // 202, and 202 / 40 = 5.05 rounds to a count of 5.
            val dist = 160.0 + NamelessAltarRitual.boostValue(world, centerPos) * 21.0
            val count = (dist / CHUNK_STEP).roundToInt()
            // The grid origin is shifted by minus a quarter of dist, truncated toward zero, on X
            // and Z. That is -40 for boost 0 and -50 for boost 2 (from -50.5).
            UtilsDesert.iterateBlocksGridXZ(centerPos.m_7918_((-dist/4).toInt(), 0, (-dist/4).toInt()), stepXZ = CHUNK_STEP, countX = count, countZ = count).forEach {
                RitualEffectMarker.spawnAt(world, it, DrytRitual)
            }
        }

        return true
    }

    override val charsTable: List<String>? get() {
        return listOf(
            "vvv",
            "DSD",
            "SPS",
            "DSD",
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
            'L' to (Items.f_42105_ to "§c"),
            'S' to (Items.f_42251_ to "§b"),
            'G' to (Items.f_41912_ to "§6"),
            't' to (Items.f_42778_ to "§e"),
        )
    }

    /**
     * Returns true on client and server; blocks change only on the server.
     */
    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        if (world is ServerLevel) {
            val centerPos = marker.m_20183_()

            // Uses the same grid helper as perform, with the arguments 10, 4, 4 and an origin 20
            // blocks back on X and Z from the marker.
            UtilsDesert.iterateBlocksGridXZ(centerPos.m_7918_(-10*2, 0, -10*2), 10, 4, 4).forEach {
                var topPos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, it)
                // Each pass moves the cursor at least one step, until its y is no longer above the
                // bound the world returns.
                while (topPos.m_123342_() > world.m_141937_()) {
                    val topState = world.m_8055_(topPos)
                    // Place a torch on dark, replaceable spots resting on a solid block
                    if ((topState.m_247087_() || topState.m_60713_(ModBlocks.SAND_SLAB.first)) &&
                        topState.m_60819_().m_76178_() &&
                        world.m_8055_(topPos.m_7495_()).m_60838_(world, topPos) &&
                        world.m_5518_().m_75814_(LightLayer.BLOCK).m_7768_(topPos) < 7) {
                        world.m_46597_(topPos, Blocks.f_50081_.m_49966_())
                        // After a placement the cursor takes a 10-step move before the usual
                        // per-pass step. The next candidate in that column is therefore checked
                        // well away from the placed spot.
                        topPos = topPos.m_6625_(10)
                    }
                    // When the current state passes m_60838_, the cursor takes an extra step. That
                    // makes two steps in this pass.
                    if (topState.m_60838_(world, topPos)) {
                        topPos = topPos.m_7495_()
                    }
                    topPos = topPos.m_7495_()
                }
            }
        }
        return true
    }

}
