/*
 * Defines the vitalize altar ritual, which needs a set block pattern and one of two grass wands.
 * When performed on the server, it lays a grid of effect markers around the altar, each marked
 * with a dune flag taken from the player's wands. Each marker tick finds a nearby surface resting
 * on PURIFY_DIRT, purifies around it and converts certain blocks twelve blocks out in each
 * direction.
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
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.levelgen.Heightmap
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.contains
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

object VitalizeRitual :
    NamelessAltarRitual.BlockRitual(
        Desert.id("rituals/vitalize"),
        ItemStack(Items.f_42436_, 6)
    ) {
    override val id: String
        get() = "vitalize"

    val SIZE_BASE = 128
    val CHUNK_STEP = 40

    /**
     * Passes only when the base checks pass and m_150109_() reports at least one of either grass
     * wand.
     */
    override fun isOtherValid(world: Level, centerPos: BlockPos, entity: Player) =
        super.isOtherValid(world, centerPos, entity) && (entity.m_150109_().m_18947_(ModItems.WAND_O_GRASS) >= 1 || entity.m_150109_().m_18947_(
                    ModItems.WAND_O_GRASS_NO_DUNES) >= 1)

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)

        if (world is ServerLevel) {
            val boost = NamelessAltarRitual.boostValue(world, centerPos)
            // The boost widens the grid. At boost 0 the distance is 160, and 160 / 40 gives 4
            // markers per axis. At boost 1 it is 192, and 4.8 rounds to 5.
            val dist = 160.0 + (boost * 32.0)
            // This shadows the parameter, so the grid is centred on the ritual offset rather than
            // the altar itself.
            val centerPos = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            val count = (dist / CHUNK_STEP).roundToInt()
            // This is true when the player lacks the no-dunes wand, and it is stored under
            // "keep_dunes".
            val noDunes = !entity.m_150109_().contains(ModItems.WAND_O_GRASS_NO_DUNES)

            // Spawn effect markers on a grid around the center
            for (pos in UtilsDesert.iterateBlocksGridXZ(
                centerPos.m_7918_((-dist / 4).toInt(), 0, (-dist / 4).toInt()),
                CHUNK_STEP,
                count,
                count
            )
            ) {
                val mark = RitualEffectMarker.spawnAt(world, pos, this)
                // Spawning may return null, in which case no flag is written and the tick falls
                // back to keeping dunes.
                mark?.customNbt?.m_128379_("keep_dunes", noDunes)
            }
        }
        return true
    }

    /**
     * Four rows of three characters, each resolved through charsBlockMap.
     */
    override val charsTable: List<String>?
        get() = listOf(
            "vvv",
            "sfs",
            "WSW",
            "DDD"
        )

    override val charsBlockMap: Map<Char, Pair<Item, String>>?
        get() = mapOf(
            'v' to (Items.f_42029_ to "§2"),
            's' to (ModBlocks.SAND_ROSE.second to "§e"),
            'W' to (ModBlocks.WEATHERED_SANDSTONE.second to "§f"),
            'D' to (Items.f_151064_ to "§7"),
            'f' to (ModBlocks.DESERT_FLOWER.second to "§d"),
            'S' to (Items.f_41830_ to "§e")
        )

    /**
     * The position taken is the surface column above the marker, ignoring leaves.
     */
    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        if (world is ServerLevel) {
            var pos = world.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                marker.m_20183_()
            )
            if (!world.m_8055_(pos.m_7495_()).m_204336_(ModTags.PURIFY_DIRT)) {

                // Try to target something below first
                pos = UtilsDesert.findNextDown(pos, { world.m_8055_(it).m_204336_(ModTags.PURIFY_DIRT)}, 32)
                    ?: run {
                        // The break only leaves the direction loop, so the next distance is
                        // searched from the newly chosen position. If nothing matches, the surface
                        // position above the marker is kept.
                        for (i in listOf(8, 15, 11)) for (d in Dirs.DIRS) {
                            val p = world.m_5452_(
                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                pos.m_5484_(d, i)
                            )
                            if (world.m_8055_(p.m_7495_()).m_204336_(ModTags.PURIFY_DIRT)) {
                                pos = p
                                break
                            }
                        }
                        return@run pos
                    }
            }
            
            // Purification runs with 23. A missing flag means dunes are kept.
            WandOGrass.purify(world, pos, 23, keepDunes = marker.customNbt.tryGetBool("keep_dunes") ?: true)

            for (d in Dirs.DIRS) {
                val p2 = world.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    pos.m_5484_(d, 12)
                )
                // Only a surface resting on Blocks.f_50493_ is changed, replacing that block with
                // the default state of Blocks.f_50440_.
                if (world.m_8055_(p2.m_7495_()).m_60713_(Blocks.f_50493_)) {
                    world.m_46597_(p2.m_7495_(), Blocks.f_50440_.m_49966_())
                }
            }
        }
        return true
    }
}
