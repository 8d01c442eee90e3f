/*
 * Runs an altar ritual that spreads effect markers over a square grid around the altar and
 * shortens the negative Age of every class_1429 entity in range. perform places the markers once;
 * each marker then calls back into ritualMarkerTick, which repeatedly samples surface spots in a 4
 * by 4 area and fertilizes class_2256 blocks there. tryFertilize is the shared gate for every
 * fertilize attempt. World changes happen only on a class_3218 world.
 */
package net.elnomex.desert.nameless_altar.rituals

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.class_1429
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2256
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert

object AbundanceRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/abundance"),
    class_1799(class_1802.field_8071, 12)
) {
    override val id = "abundance"

    const val SIZE_BASE = 80
    const val CHUNK_STEP = 40

    override fun perform(
        world: class_1937,
        centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        // The base perform runs first, and its result is ignored.
        super.perform(world, centerPos, entity, core)
        if (world is class_3218) {

            // The reach grows by 16 per boost point: with a boost of 0 it is 128, giving 3 markers
            // per side; with 2 it is 160, giving 4.
            val dist = 128.0 + boostValue(world, centerPos) * 16.0
            val actualPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            val count = (dist / CHUNK_STEP).roundToInt()

            // The grid starts a quarter of the reach back on X and Z, so with a reach of 128 it
            // starts 32 blocks back.
            val corner = actualPos.method_10069((-dist / 4).toInt(), 0, (-dist / 4).toInt())

            for (b in UtilsDesert.iterateBlocksGridXZ(
                corner,
                CHUNK_STEP,
                count,
                count
            )) {
                RitualEffectMarker.spawnAt(world, b, this, core)
            }


            // The always-true predicate takes every class_1429 inside the box around the shifted
            // centre.
            for (e in world.method_8390(
                class_1429::class.java,
                boxOf(
                    actualPos,
                    dist
                )
            ) { true }) {
                val nbt = class_2487()
                e.method_5647(nbt)
                // When Age is absent, tryGetInt yields null, which becomes 0, so that entity is
                // left alone.
                val age: Int = nbt.tryGetInt("Age") ?: 0
                if (age < 0) {
                    // Halving moves a negative age halfway to zero, so -24000 becomes -12000. It
                    // is written back only in this case.
                    nbt.method_10569("Age", nbt.method_10550("Age") / 2)
                    e.method_5651(nbt)
                }
            }
        }
        return true
    }

    /**
     * Each row lists character keys, which getCharsBlockMap resolves.
     */
    override fun getCharsTable(): List<String>? {
        return listOf(
            "rRr",
            "bBb",
            "bBb",
            "bBb",
        )
    }

    /**
     * Each key maps to an item and a formatting string that is paired with it.
     */
    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            Pair('R', Pair(class_1802.field_8682, "§c")),
            Pair('B', Pair(class_1802.field_8506, "§7")),
            Pair('r', Pair(class_1802.field_28656, "§e")),
            Pair('b', Pair(class_1802.field_8242, "")),
        )
    }


    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        if (world is class_3218) {
            val pos = marker.method_24515()
            // The 10-step 4 by 4 grid starts 20 blocks back, so it covers the marker's surrounding
            // area.
            val corner = pos.method_10069(-20, 0, -20)

            for (b in UtilsDesert.iterateBlocksGridXZ(corner, 10, 4, 4)) {
                for (i in 0..7) { // try to bonemeal a few times per area
                    // Two moves along random directions, each between -10 and 9 blocks, scatter
                    // the sample around the grid point. The top-block lookup is then passed
                    // through ignoreDimensionRoofsGetTop.
                    val ground: class_2338 = UtilsDesert.ignoreDimensionRoofsGetTop(
                        world,
                        world.method_8598(
                            class_2902.class_2903.field_13203,
                            b.method_10079(Dirs.DIRS.random(), ThreadLocalRandom.current().nextInt(-10, 10))
                                .method_10079(
                                    Dirs.DIRS.random(),
                                    ThreadLocalRandom.current().nextInt(-10, 10)
                                )
                        ).method_10074()
                    )

                    var toFertilize = ground.method_10084()
                    val toReplace: class_2338 = toFertilize.method_10074()
                    // The ground block itself is fertilized first; its result is not checked.
                    tryFertilize(world, toReplace)

                    // If the block above the ground is not a class_2256, the code searches
                    // downward for one. It keeps the original spot when nothing is found.
                    if (world.method_8320(toFertilize).method_26204() !is class_2256) {
                        toFertilize = UtilsDesert.findNextDown(toFertilize,
                            { (world.method_8320(it).method_26204() is class_2256) })
                            ?: toFertilize
                    }

                    // Effects and the spread below happen only when this fertilize succeeds.
                    if (tryFertilize(world, toFertilize)) {
                        // it worked, spawn particles and play a sound

                        val cpos = toFertilize.method_46558()
                         world.method_14199(class_2398.field_17741,
                             cpos.field_1352, cpos.field_1351, cpos.field_1350, 20,
                             1.0, 1.0, 1.0,
                             0.1
                         )

                        world.method_47967(
                            null, cpos.field_1352, cpos.field_1351, cpos.field_1350,
                            class_3417.field_33433, class_3419.field_15245,
                            1.0f, 1.0f, ThreadLocalRandom.current().nextLong()

                        )

                        for (pp in class_2338.method_10097(
                            toFertilize.method_10069(-2, 0, -2),
                            toFertilize.method_10069(2, 0, 2)
                        )
                        ) {
                            // Blocks in the 5 by 5 layer that are not SHORT_GRASS are always
                            // tried. SHORT_GRASS is tried only one time in five.
                            if (!world.method_8320(pp).method_27852(ModBlocks.SHORT_GRASS) || Random.nextFloat() < 0.2f) {
                                tryFertilize(world, pp)
                            }
                        }

                    }
                }
            }

        }

        // The marker tick reports true on every world, including a non-class_3218 one.
        return true
    }

    /**
     * Returns true only for a class_2256 block that passes both the SightUtils check and
     * method_9650, after method_9652 has run. The cast needs a class_3218 world, and both callers
     * check this first.
     */
    private fun tryFertilize(world: class_1937, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        val block = state.method_26204()
        if (block is class_2256) {
            if (SightUtils.boneMealIsFertilizable(world, block, pos, state)
                && block.method_9650(world, world.field_9229, pos, state)
            ) {
                block.method_9652(world as class_3218, world.field_9229, pos, state)
                return true
            }
        }

        return false
    }
}
