/*
 * Defines a block ritual that, on a server world, spawns effect markers in a grid around the altar
 * center and halves the negative Age of class_1429 entities in range. Each marker then samples
 * positions near itself on its ticks and tries to fertilize them, with particles and a sound on
 * success. perform hands this object to RitualEffectMarker.spawnAt, and ritualMarkerTick is what
 * each marker runs. charsTable and charsBlockMap together describe the ritual's pattern.
 */
package net.elnomex.desert.nameless_altar.rituals

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt
import net.minecraft.class_1429
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2256
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

object AbundanceRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/abundance"),
    class_1799(class_1802.field_8071, 12)
) {
    override val id = "abundance"
    /**
     * SIZE_BASE is 80, so CHUNK_STEP is 40, the spacing between the spawned markers.
     */
    const val SIZE_BASE = 5 * 16
    const val CHUNK_STEP = SIZE_BASE / 2

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        super.perform(world, centerPos, entity)
        if (world is class_3218) {
            // This shadows the parameter by shifting the center by the first element of the ritual
            // offset. All later area math uses the shifted position.
            val centerPos = centerPos.method_10081(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            val dist = 128.0 + 16.0 * NamelessAltarRitual.boostValue(world, centerPos)
            // With a boost of 0, dist is 128 and 128 / 40 = 3.2 rounds to 3 markers per side. A
            // boost of 2 gives 160, or exactly 4.
            val count = (dist / CHUNK_STEP).roundToInt()

            // The grid starts a quarter of dist back on X and Z, which is -32 for a dist of 128.
            val cornerPos = centerPos.method_10069(
                (-dist / 4).toInt(), 0, (-dist / 4).toInt()
            )
            for (chunk in UtilsDesert.iterateBlocksGridXZ(cornerPos, CHUNK_STEP, count, count)) {
                RitualEffectMarker.spawnAt(world, chunk, this)
            }

            // The always-true predicate accepts every class_1429 inside the box built from the
            // shifted center and dist.
            for (e in world.method_8390(class_1429::class.java, NamelessAltarRitual.boxOf(centerPos, dist)
            ) { true }) {
                val nbt = class_2487();
                e.method_5647(nbt)
                val age = nbt.tryGetInt("Age")
                // halve the remaining time until a young animal grows up
                if (age != null && age < 0) {
                    // Integer division rounds toward zero, so -24000 becomes -12000 and -1 becomes
                    // 0. The edited NBT only takes effect once method_5651 loads it back.
                    nbt.method_10569("Age", nbt.method_10550("Age") / 2)
                    e.method_5651(nbt)
                }
            }
        }
        // The result of super.perform is ignored, and true is returned even on a non-server world.
        return true
    }

    override val charsTable: List<String>?
        get() = listOf(
            "rRr",
            "bBb",
            "bBb",
            "bBb"
        )

    override val charsBlockMap: Map<Char, Pair<class_1792, String>>?
        get() = mapOf(
            'R' to (class_1802.field_8682 to "§c"),
            'B' to (class_1802.field_8506 to "§7"),
            'r' to (class_1802.field_28656 to "§e"),
            'b' to (class_1802.field_8242 to ""),
        )

    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        if (world is class_3218) {
            val markPos = marker.method_24515()
            val start = markPos.method_10069(-20, 0, -20)

            // This applies method_9652 only when the block is a class_2256 and both method_9651
            // and method_9650 pass, and reports whether it did.
            fun tryFertilize(blockPos: class_2338): Boolean {
                var state = world.method_8320(blockPos)
                var block = state.method_26204()
                if (block is class_2256 && block.method_9651(world, blockPos, state)
                    && block.method_9650(world, world.field_9229, blockPos, state)
                ) {
                    block.method_9652(world, world.field_9229, blockPos, state)
                    return true
                }
                return false
            }

            // This yields up to 16 sample centers, 10 apart, starting 20 back on X and Z. Each
            // center is sampled 8 times.
            for (chunk in UtilsDesert.iterateBlocksGridXZ(start, 10, 4, 4)) {
                for (i in 0..7) {
                    // Each of the two random moves draws from -10 to 9 because nextInt's upper
                    // bound is exclusive. If both picks land on the same direction, the sample can
                    // end up 19 or 20 away.
                    val entityPos = chunk.method_10079(Dirs.DIRS.random(), ThreadLocalRandom.current().nextInt(-10, +10))
                        .method_10079(Dirs.DIRS.random(), ThreadLocalRandom.current().nextInt(-10, +10))
                    var blockPos = world.method_8598(
                        class_2902.class_2903.field_13203,
                        entityPos
                    )
                    // The result is ignored, so particles, sound and spreading only follow the
                    // second attempt.
                    tryFertilize(blockPos.method_10074())
                    val block = world.method_8320(blockPos).method_26204()
                    if (block !is class_2256) {
                        // If findNextDown returns null, blockPos stays at the heightmap position.
                        blockPos = UtilsDesert.findNextDown(blockPos, { pos -> world.method_8320(pos).method_26204() is class_2256 }) ?: blockPos
                    }
                    if (
                        tryFertilize(blockPos)
                    ) {
                        val cpos = blockPos.method_46558()
                        world.method_14199(
                            class_2398.field_17741,
                            cpos.field_1352, cpos.field_1351, cpos.field_1350, 20,
                            1.0, 1.0, 1.0, 0.1
                        )
                        world.method_47967(
                            null, cpos.field_1352, cpos.field_1351, cpos.field_1350, class_3417.field_33433,
                            class_3419.field_15245, 1f, 1f, ThreadLocalRandom.current().nextLong()
                        )
                        // fertilize the surrounding area, grass only now and then
                        for (p in class_2338.method_10097(blockPos.method_10069(-2, 0, -2), blockPos.method_10069(+2, 0, +2))) {
                            // The 5 by 5 square at the same height includes blockPos, which gets
                            // tried again. Positions holding class_2246.field_10479 pass only when
                            // nextFloat is below 0.2, about one time in five.
                            if (!world.method_8320(p).method_27852(class_2246.field_10479) || ThreadLocalRandom.current()
                                    .nextFloat() < 0.2f) {
                                tryFertilize(p)
                            }
                        }
                    }
                }
            }
        }
        // Returns true on every tick, whatever world type is passed.
        return true
    }
}
