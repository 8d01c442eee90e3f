/*
 * Runs a ritual whose work is split in two stages. When performed on the server, it spreads
 * RitualEffectMarker entities over an XZ grid around the altar's offset center. Each marker then
 * calls ritualMarkerTick, which scans a small grid of columns from their heightmap tops downward.
 * In those columns it places a block wherever the spot qualifies and its block light is below 7.
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.math.roundToInt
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
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

object LightRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/light"), ItemStack(Items.f_151056_, 18)) {

    override val id = "light"

    /**
     * SIZE_BASE/32 gives 4, the per-axis count of columns in each marker's grid. CHUNK_STEP
     * divides the radius to get the per-axis marker count.
     */
    const val SIZE_BASE = 128
    const val CHUNK_STEP = 40

    override val charsTable: List<String>? get() {
        return listOf(
            "GGG",
            " G ",
            "LtL",
            "LSL",
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
            'L' to Pair(Items.f_42105_, "§c"),
            'S' to Pair(Items.f_42251_, "§b"),
            'G' to Pair(Items.f_41912_, "§6"),
            't' to Pair(Items.f_42778_, "§e"),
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

            // Boost 0 gives 160 and boost 1 gives 181.
            val dist = 160.0 + boost * 21.0
            val centerPos = centerPos.m_121955_(getRitualOffset(world, centerPos).first)

            // The grid starts -dist/4 (truncated) away on X and Z, uses 40, and takes
            // round(dist/40) for both counts. At boost 0 this is an offset of -40 and counts of 4;
            // at boost 1 it is -45 and round(4.525) = 5.
            for (chunk in UtilsDesert.iterateBlocksGridXZ(
                centerPos.m_7918_((-dist / 4).toInt(), 0, (-dist / 4).toInt()),
                40,
                (dist / CHUNK_STEP).roundToInt(),
                (dist / CHUNK_STEP).roundToInt()
            )) {
                // Spawns one marker per grid position, each tied to this ritual so its ticks come
                // back to ritualMarkerTick.
                RitualEffectMarker.spawnAt(world, chunk, this)
            }
        }

        return true
    }

    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        if (world is ServerLevel) {
            // Each marker's grid starts at its position offset by -20 on X and Z, uses 10, and has
            // 4 by 4 entries.
            for (block in UtilsDesert.iterateBlocksGridXZ(marker.m_20183_()
                .m_7918_(-20, 0, -20), 10, SIZE_BASE / 32, SIZE_BASE / 32)) {
                // Shadows the loop variable and starts from the top of the column given by the
                // MOTION_BLOCKING_NO_LEAVES heightmap.
                var block =
                    world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, block)

                // Walk down the column, placing torches on dark spots
                while (block.m_123342_() > world.m_141937_()) {
                    val blockstate = world.m_8055_(block)
                    // A spot qualifies when it passes m_247087_() or is a SAND_SLAB, its fluid
                    // state passes m_76178_(), the block under it passes m_60838_ at this
                    // position, and its block light is below 7.
                    if ((blockstate.m_247087_() ||
                                blockstate.m_60713_(ModBlocks.SAND_SLAB.first)) && blockstate.m_60819_().m_76178_() &&
                        world.m_8055_(block.m_7495_())
                            .m_60838_(world, block) &&
                        world.m_5518_().m_75814_(LightLayer.BLOCK)
                            .m_7768_(block) < 7) {
                        world.m_46597_(
                            block,
                            Blocks.f_50081_.m_49966_()
                        )
                        // After a placement, the scan position is moved by m_6625_(10) before the
                        // usual single step, so nearby spots in the same column are passed over.
                        block = block.m_6625_(10)
                    }
                    if (blockstate.m_60838_(world, block))
                        block = block.m_7495_()
                    else
                        block = block.m_7495_()
                }
            }
        }

        // Always returns true, whether or not the level is a ServerLevel.
        return true
    }

}
