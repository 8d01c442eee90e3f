/*
 * Defines a block ritual that, on a server, lays effect markers on a square grid around the altar
 * and halves the positive Age of animals in range. Each marker then picks random surface columns
 * near itself and applies bonemeal-style growth there. perform places the markers and passes this
 * ritual to them, and the marker's tick calls back into ritualMarkerTick. Both methods act only
 * when the world is a ServerLevel, which is what the cast in ritualMarkerTickTryFertilize relies
 * on.
 */
package net.elnomex.desert.nameless_altar.rituals

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.entity.animal.Animal
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.BonemealableBlock
import net.minecraft.world.level.levelgen.Heightmap
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert

object AbundanceRitual :
    NamelessAltarRitual.BlockRitual(Desert.id("rituals/abundance"), ItemStack(Items.f_42677_, 12)) {
    /**
     * SIZE_BASE is 1280 / 16 = 80, so CHUNK_STEP is 40, the spacing between markers in perform.
     */
    const val SIZE_BASE = 1280 / 16
    const val CHUNK_STEP = SIZE_BASE / 2

    override val id: String = "abundance"

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel) {
            // Range grows by 16 blocks per boost point: boost 0 gives 128, boost 2 gives 160.
            val dist = 128.0 + NamelessAltarRitual.boostValue(world, centerPos) * 16
            val centerPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            // Markers per side: 128 / 40 = 3.2 rounds to 3, and 160 / 40 = 4 stays 4.
            val countm = (dist / CHUNK_STEP).roundToInt()
            // The grid starts a quarter of the range back on X and Z, for example 32 blocks when
            // the range is 128.
            val pos = centerPos.m_7918_((-dist / 4).toInt(), 0, (-dist / 4).toInt())
            for (block in UtilsDesert.iterateBlocksGridXZ(pos, CHUNK_STEP, countm, countm)) {
                RitualEffectMarker.spawnAt(world, block, this)
            }
            for (e in world.m_6443_(Animal::class.java, NamelessAltarRitual.boxOf(centerPos, dist)) { true }) {
                val nbt = CompoundTag()
                e.m_20240_(nbt)
                // Age is changed only when it is present and positive, so zero and negative values
                // are left alone. Integer halving turns 6000 into 3000 and 1 into 0.
                val age = tryGetInt(nbt, "Age")
                if (age != null && age > 0) {
                    nbt.m_128405_("Age", nbt.m_128451_("Age") / 2)
                    e.m_20258_(nbt)
                }
            }
        }
        return true
    }

    /**
     * Four rows of three characters. Each letter is looked up in charsBlockMap, which pairs an
     * item with a text formatting prefix.
     */
    override val charsTable = listOf("rRr", "bBb", "bBb", "bBb")

    override val charsBlockMap = mapOf(
        'R' to (Items.f_42023_ to "§c"),
        'B' to (Items.f_42022_ to "§7"),
        'r' to (Items.f_151017_ to "§e"),
        'b' to (Items.f_42262_ to "")
    )

    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        if (world is ServerLevel) {
            val pos = marker.m_20183_()
            val pos1 = pos.m_7918_(-20, 0, -20)
            // There are sixteen sample points on a 4 by 4 grid spaced 10 blocks apart, starting 20
            // blocks back on X and Z from the marker. Each point gets 8 random tries.
            for (column in UtilsDesert.iterateBlocksGridXZ(pos1, 10, 4, 4)) {
                repeat(8) {
                    // Each try shifts the point twice, along random directions from Dirs.DIRS, by
                    // -10 to 9 blocks because the upper bound of nextInt is exclusive. It then
                    // takes the heightmap position of that column.
                    var column = world.m_5452_(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column
                            .m_5484_(Dirs.DIRS.random(Random), ThreadLocalRandom.current().nextInt(-10, 10))
                            .m_5484_(Dirs.DIRS.random(Random), ThreadLocalRandom.current().nextInt(-10, 10))
                    )
                    var pos2 = column.m_7495_()
                    // The block just below the heightmap position is tried first, but its result
                    // does not gate the particles, sound or area growth below.
                    ritualMarkerTickTryFertilize(world, pos2)
                    // If the surface block cannot take bonemeal, the code searches downward for
                    // one that can. It keeps the surface position when none is found.
                    if (world.m_8055_(column).m_60734_() !is BonemealableBlock) {
                        column = UtilsDesert.findNextDown(column) {
                            world.m_8055_(it).m_60734_() is BonemealableBlock
                        } ?: column
                    }
                    if (ritualMarkerTickTryFertilize(world, column)) {
                        val cpos = column.m_252807_()
                        world.m_8767_(ParticleTypes.f_123749_, cpos.f_82479_, cpos.f_82480_, cpos.f_82481_, 20, 1.0, 1.0, 1.0, 0.1)
                        world.m_214150_(null, cpos.f_82479_, cpos.f_82480_, cpos.f_82481_, SoundEvents.f_144074_, SoundSource.BLOCKS, 1f, 1f, ThreadLocalRandom.current().nextLong())
                        // On success the 5 by 5 square at the same height around the column is
                        // tried too. Blocks of Blocks.f_50034_ get only a 20 percent chance each.
                        for (pos2 in BlockPos.m_121940_(column.m_7918_(-2, 0, -2), column.m_7918_(2, 0, 2))) {
                            if (!world.m_8055_(pos2).m_60713_(Blocks.f_50034_) || Random.nextFloat() < 0.2f) {
                                ritualMarkerTickTryFertilize(world, pos2)
                            }
                        }
                    }
                }
            }
        }

        // Always returns true, however much was grown.
        return true
    }

    /**
     * Returns true only when the block is bonemealable, passes SightUtils.boneMealIsFertilizable
     * and its own m_214167_ check, and m_214148_ has run.
     */
    private fun ritualMarkerTickTryFertilize(world: Level, pos: BlockPos): Boolean {
        val state = (world as ServerLevel).m_8055_(pos)
        val block = state.m_60734_()
        if (block is BonemealableBlock) {
            if (SightUtils.boneMealIsFertilizable(world, block, pos, state) && block.m_214167_(world, world.f_46441_, pos, state)) {
                block.m_214148_(world, world.f_46441_, pos, state)
                return true
            }
        }
        return false
    }
}
