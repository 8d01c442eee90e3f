/*
 * Implements a crystal block whose COUNT property tracks growth, set to 14 (COUNT_PLAYER) on
 * placement unless a sneaking creative player places it, which gives 1. Each call to method_9514
 * searches outward from the crystal's support block, converting field_10213 blocks into smooth
 * netherrack and raising COUNT up to COUNT_MAX. Once a crystal is at COUNT_MAX it seeds one new
 * enriched crystal close by and stops at COUNT_DONE. Finding more than three field_10213 blocks in
 * one pass also scatters small or enriched crystals over a wider area. COUNT later scales the item
 * drop and the experience given when the block is broken.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1297
import net.minecraft.class_1667
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_1893
import net.minecraft.class_1890
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3612
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_6019
import net.minecraft.class_8567
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

class EnrichedQuartzCrystal(settings: class_4970.class_2251) : AmethystClusterCompat(7f, 3f, settings) {

    companion object {

        /**
         * Range 1..14 covers three phases: 1 to 12 growing, 13 (COUNT_DONE) finished, and 14
         * (COUNT_PLAYER), which sends drops and experience down the player-placed path.
         */
        val COUNT: class_2758 = class_2758.method_11867("count", 1, 14)

        const val COUNT_MAX = 12
        const val COUNT_DONE = COUNT_MAX + 1
        const val COUNT_PLAYER = COUNT_DONE + 1

        /**
         * Search offsets for Dirs.fillIteration; distinct() removes offsets that appear in more
         * than one source set, so no relative position is listed twice.
         */
        private val OFFSETS: List<class_2382> = buildList {
            addAll(Dirs.CUBE)
            addAll(Dirs.CUBE.map { it.method_35862(4) })
            addAll(Dirs.HEIGHT_SQUARE_AND_2_DIST)
            addAll(Dirs.UHEIGHT)
            addAll(Dirs.BHEIGHT)
        }.distinct()

        @CheckReturnValue
        fun anyNear(world: class_4538, pos: class_2338): Boolean {
            val max = pos.method_10069(4, 4, 4)
            val min = pos.method_10069(-4, -4, -4)
            return Dirs.loopState(world, max, min).any { it.state.method_27852(ModBlocks.ENRICHED_QUARTZ_CRYSTAL.block) }
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248?, class_2680?>) {
        super.method_9515(builder)
        builder.method_11667(COUNT)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        // New crystals placed below get FACING set to method_10153 of the direction toward their
        // supporting block, so this step back along FACING reaches that support.
        val anchorPos = pos.method_10093(state.method_11654(FACING).method_10153())

        // Counts field_10213 blocks met in this pass; when it reaches 4 the scatter step below
        // runs and the loop ends.
        var count = 0

        val series = Dirs.fillIteration(world, anchorPos, { _, blockState ->
            blockState.value.isAnyOf(
                ModBlocks.SMOOTH_NETHERRACK.block.asRule(),
                class_2246.field_10213.asRule()
            )
        }, offsets = OFFSETS)

        for (orePos in series) {
            val oreState = world.method_8320(orePos)

            if (oreState.method_27852(class_2246.field_10213)) {
                count++

                if (state.method_11654(COUNT) == COUNT_MAX) {
                    val nearby = class_2338.method_10097(
                        pos.method_10069(2, 2, 2),
                        pos.method_10069(-2, -2, -2)
                    ).map { it.method_10062() }

                    // Takes the first free spot in the 5x5x5 box that touches netherrack or
                    // field_10213. The parent moves to COUNT_DONE only when a child is placed, but
                    // the pass ends either way, so a crystal with no room stays at COUNT_MAX and
                    // tries again on the next call.
                    for (nextCrystalPos in nearby) {
                        if (world.isAirOrReplace(nextCrystalPos)) {
                            val dir = class_2350.entries.toList().shuffled().firstOrNull {
                                val npos = nextCrystalPos.method_10093(it)

                                world.method_8320(npos).isAnyOf(
                                    ModBlocks.SMOOTH_NETHERRACK.block.asRule(),
                                    class_2246.field_10213.asRule()
                                )
                            }

                            if (dir != null) {
                                val nextCrystalState = ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState
                                    .method_11657(FACING, dir.method_10153())
                                world.method_8501(nextCrystalPos, nextCrystalState)
                                world.method_8501(pos, state.method_11657(COUNT, COUNT_DONE))
                                return
                            }
                        }
                    }
                    return
                } else {
                    // Each converted ore is handed to method_30093 and then replaced with smooth
                    // netherrack, so a later pass finds fewer field_10213 blocks around the same
                    // anchor.
                    world.method_30093(orePos, false, null, 0)
                    world.method_8501(orePos, ModBlocks.SMOOTH_NETHERRACK.defaultState)
                    UtilsDesert.spawnParticles(
                        world,
                        class_2398.field_11207,
                        orePos.method_46558(),
                        10, 0.7, 0.0
                    )

                    // Reads COUNT from the world rather than from state, so several ores in one
                    // pass add up: starting at 5, three ores give 6, 7, then 8. The result never
                    // exceeds COUNT_MAX.
                    val v = world.method_8320(pos).method_11654(COUNT).inc()
                        .coerceAtMost(COUNT_MAX)

                    world.method_8501(pos, state.method_11657(COUNT, v))
                }
            }

            if (count > 3) {
                // Eight attempts, each starting at x and z offsets in -14..13 and a y offset in
                // -16..19, then walking down at most 17 blocks.
                repeat(8) {
                    // scan downwards from a random offset for a spot to grow a crystal
                    var cpos = pos.method_10069(
                        Random.nextInt(-14, 14),
                        Random.nextInt(-16, 20),
                        Random.nextInt(-14, 14)
                    )

                    for (i in 0 until 17) {
                        // A spot qualifies only if it is replaceable, holds no field_15908 fluid
                        // and has a full-cube neighbour in a randomly chosen direction.
                        if (world.isAirOrReplace(cpos)
                            && !world.method_8316(cpos).method_39360(class_3612.field_15908)) {

                            val dir = class_2350.entries.toList().shuffled().firstOrNull {
                                world.isFullCube(cpos.method_10093(it))
                            }

                            if (dir != null) {
                                // An enriched crystal grows only against field_10213 with no other
                                // enriched crystal within 4 blocks of that block. Otherwise a
                                // small crystal is placed instead, and each such placement has a
                                // 35% chance to end the whole method.
                                if (world.method_8320(cpos.method_10093(dir)).method_27852(class_2246.field_10213)) {
                                    val npos = cpos.method_10093(dir)
                                    if (!anyNear(world, npos)) {
                                        val nextCrystalState = ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState
                                            .method_11657(FACING, dir.method_10153())
                                        world.method_8501(cpos, nextCrystalState)
                                        return
                                    }
                                }

                                val initialCrystalState = ModBlocks.SMALL_QUARTZ_CRYSTAL.defaultState
                                    .method_11657(FACING, dir.method_10153())
                                world.method_8501(cpos, initialCrystalState)
                                if (Random.nextFloat() < 0.35f) return
                            }
                        }

                        cpos = cpos.method_10074()
                    }
                }

                // Runs after the first time count passes 3, so the scatter step happens at most
                // once per call.
                break
            }
        }
    }

    override fun method_9542(state: class_2680): Boolean {
        // Returns false for COUNT_DONE and COUNT_PLAYER whatever the parent returns.
        return super.method_9542(state) && state.method_11654(COUNT) < 13
    }

    override fun method_9560(state: class_2680, builder: class_8567.class_8568): List<class_1799>? {
        // A player-placed crystal drops exactly one of itself, whatever tool is used.
        if (state.method_11654(COUNT) == COUNT_PLAYER) {
            return listOf(class_1799(ModBlocks.ENRICHED_QUARTZ_CRYSTAL.item))
        }

        val eventually = builder.method_51876(class_181.field_1229)

        if (eventually != null) {
            val registry = builder.method_51870().method_30349()

            // A tool with a nonzero field_9099 level falls back to the parent's drops.
            if (class_1890.method_8225(class_1893.field_9099.entryCompat(registry), eventually) != 0) {
                return super.method_9560(state, builder)
            }
        }

        val fortune =
            if (eventually == null)
                0
            else
                class_1890.method_8225(
                    class_1893.field_9130.entryCompat(builder.method_51870().method_30349()),
                    eventually
                )

        // Random.nextInt(1, 2) is always 1, so the drop size is COUNT × (2 + fortune): COUNT 12
        // with fortune 0 gives 24 items, and with fortune 3 gives 60.
        return listOf(
            class_1799(
                class_1802.field_8155,
                state.method_11654(COUNT) * (1 + fortune + Random.nextInt(1, 2))
            )
        )
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        super.method_9548(state, world, pos, entity)

        if (entity is class_1667) {
            world.method_8651(pos, true, entity.method_24921())
        }
    }

    override fun method_9565(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        tool: class_1799?,
        dropExperience: Boolean
    ) {
        super.method_9565(state, world, pos, tool, dropExperience)

        // Experience scales from 3×COUNT to 6×COUNT, so COUNT 12 gives 36 to 72; player-placed
        // crystals give none.
        if (dropExperience && state.method_11654(COUNT) != COUNT_PLAYER) {
            val stateCount = state.method_11654(COUNT)

            method_41420(
                world,
                pos,
                tool,
                class_6019.method_35017(
                    3 * stateCount,
                    6 * stateCount
                )
            )
        }
    }

    /**
     * Anyone other than a sneaking creative player gets COUNT_PLAYER, so the block takes the
     * single-item drop and no-experience paths above.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        return super.method_9605(ctx)?.method_47968(
            COUNT,
            when {
                // sneaking creative players place a crystal that still grows
                ctx.method_8036()?.method_7337() == true -> {
                    if (ctx.method_8036()?.method_5715() == true) 1 else 14
                }
                else -> 14
            }
        )
    }
}
