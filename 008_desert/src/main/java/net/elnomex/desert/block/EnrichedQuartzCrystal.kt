/*
 * Grows an attached crystal by consuming quartz ore, and tracks its growth in a COUNT block-state
 * property. On each method_9514 call the crystal walks the netherrack and ore connected to the
 * block it hangs on. It turns up to four ores into smooth netherrack and raises COUNT toward
 * COUNT_MAX. A crystal that starts the call at COUNT_MAX instead plants a new crystal nearby and
 * marks itself COUNT_DONE. Converting four ores also scatters small crystals. COUNT then scales
 * the quartz and experience it drops, while COUNT_PLAYER marks a placed crystal that drops itself.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1297
import net.minecraft.class_1667
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_1890
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3612
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5542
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

class EnrichedQuartzCrystal(settings: class_4970.class_2251) : AmethystClusterCompat(7.0f, 3.0f, settings) {
    companion object {
        const val COUNT_MAX = 12 // highest count reached by converting quartz ore
        const val COUNT_DONE = 13 // set once the crystal has spread a new one
        const val COUNT_PLAYER = 14 // placed by a player, drops itself

        /**
         * The allowed values run from 1 to 14: grown crystals use 1 to COUNT_MAX, and the two
         * higher values act as markers.
         */
        val COUNT = class_2758.method_11867("count", 1, 14)

        /**
         * Offset set handed to Dirs.fillIteration in method_9514; distinct removes entries that
         * appear in more than one of the combined sets.
         */
        private val OFFSETS = (Dirs.CUBE +
                Dirs.CUBE.map { it.method_35862(4) } +
                Dirs.HEIGHT_SQUARE_AND_2_DIST +
                Dirs.UHEIGHT +
                Dirs.BHEIGHT).distinct()

        /**
         * Scans the box from pos minus 4 to pos plus 4 on each axis and reports whether any
         * position holds an enriched quartz crystal; the scatter step uses it to avoid seeding ore
         * that already has one close by.
         */
        @CheckReturnValue
        fun anyNear(world: class_4538, pos: class_2338): Boolean {
            val max = pos.method_10069(4, 4, 4)
            val min = pos.method_10069(-4, -4, -4)
            return Dirs.loopState(world, max, min)
                .any { (_, state) -> state.method_27852(ModBlocks.ENRICHED_QUARTZ_CRYSTAL.block) }
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(COUNT)
    }

    /**
     * The state parameter is the state at the start of the call, so the COUNT_MAX branch fires
     * only if the crystal began this call at 12; a crystal that reaches 12 during the call spreads
     * on a later one.
     */
    override fun method_9514(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819
    ) {
        super.method_9514(state, world, pos, random)

        // The block the crystal rests on, one step against its facing.
        val anchorPos = pos.method_10093(state.method_11654(class_5542.field_27087).method_10153())
        var count = 0

        // Walks from the anchor only through smooth netherrack and quartz ore, so converted
        // netherrack keeps the chain open to ore further away on later calls.
        for (it in Dirs.fillIteration(world, anchorPos, { _, lazyState -> lazyState.value.isAnyOf(ModBlocks.SMOOTH_NETHERRACK.block.asRule(), class_2246.field_10213.asRule()) }, offsets = OFFSETS)) {
            val foundState = world.method_8320(it)
            if (foundState.method_27852(class_2246.field_10213)) {
                // quartz ore around the anchor is turned into smooth netherrack, raising the count
                count++
                if (state.method_11654(COUNT) == Companion.COUNT_MAX) {
                    // count is full: try to place a new crystal close by
                    val offsets = class_2338.method_10097(pos.method_10069(2, 2, 2), pos.method_10069(-2, -2, -2))
                        .map { it.method_10062() }
                    // The first free position in the box that has a suitable neighbour wins.
                    for (spawnPos in offsets) {
                        if (world.isAirOrReplace(spawnPos)) {
                            // Directions are tried in random order, so the new crystal attaches to
                            // a random netherrack or ore neighbour.
                            val dir = class_2350.entries.shuffled()
                                .firstOrNull {
                                    world.method_8320(
                                        spawnPos.method_10093(
                                            it
                                        )
                                    ).isAnyOf(ModBlocks.SMOOTH_NETHERRACK.block.asRule(), class_2246.field_10213.asRule())
                                }
                            if (dir != null) {
                                // The new crystal faces away from its support, matching how
                                // anchorPos is found; setting this crystal to COUNT_DONE then ends
                                // its spreading.
                                world.method_8501(spawnPos, ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState.method_11657(class_5542.field_27087, dir.method_10153()))
                                world.method_8501(pos, state.method_11657(COUNT, COUNT_DONE))
                                return
                            }
                        }
                    }
                    // If no position qualifies, COUNT stays at COUNT_MAX and the attempt repeats
                    // on later calls.
                    return
                } else {
                    // The ore is destroyed without drops before smooth netherrack replaces it.
                    world.method_30093(it, false, null, 0)
                    world.method_8501(it, ModBlocks.SMOOTH_NETHERRACK.defaultState)
                    UtilsDesert.spawnParticles(world, class_2398.field_11207, it.method_46558(), 10, 0.7, 0.0)
                    // Reads COUNT from the world rather than from the stale state, so each
                    // conversion in one call adds one; coerceAtMost caps it, so 11 plus two ores
                    // gives 12, not 13.
                    world.method_8501(pos, state.method_11657(COUNT, (world.method_8320(pos).method_11654(COUNT) + 1).coerceAtMost(COUNT_MAX)))
                }
            }
            // Stops after four ores; the scatter below runs only when that limit was reached.
            if (count > 3) break
        }

        if (count > 3) {
            // scatter small crystals around, or a new enriched one on lone quartz ore
            repeat(8) {
                // The nextInt upper bound is exclusive, so the start is offset by -14 to 13 on x
                // and z and by -16 to 19 on y.
                var pos0 = pos.method_10069(Random.nextInt(-14, 14), Random.nextInt(-16, 20), Random.nextInt(-14, 14))
                // Each of the eight tries steps down one block at a time over 17 positions,
                // looking for a free spot whose fluid is not class_3612.field_15908 and that sits
                // beside a full cube.
                repeat(17) {
                    if (world.isAirOrReplace(pos0) && !world.method_8316(pos0).method_39360(class_3612.field_15908)) {
                        val dir = class_2350.entries.shuffled().firstOrNull { world.isFullCube(pos0.method_10093(it)) }
                        if (dir != null) {
                            // A quartz ore neighbour with no enriched crystal within 4 blocks gets
                            // an enriched crystal, and the call ends; any other full-cube
                            // neighbour gets a small crystal.
                            if (world.method_8320(pos0.method_10093(dir)).method_27852(class_2246.field_10213) && !anyNear(world, pos0.method_10093(dir))) {
                                world.method_8501(pos0, ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState.method_11657(class_5542.field_27087, dir.method_10153()))
                                return
                            }

                            world.method_8501(pos0, ModBlocks.SMALL_QUARTZ_CRYSTAL.defaultState.method_11657(class_5542.field_27087, dir.method_10153()))
                            // return inside the inline repeat leaves method_9514, so each small
                            // crystal has a 35 percent chance of ending all tries.
                            if (Random.nextFloat() < 0.35f) return
                        }
                    }
                    pos0 = pos0.method_10074()
                }
            }
        }
    }

    /**
     * Only crystals below COUNT_DONE keep getting random ticks, so finished and player-placed
     * crystals do no more work.
     */
    override fun method_9542(state: class_2680): Boolean {
        return super.method_9542(state) && state.method_11654(COUNT) < COUNT_DONE
    }

    override fun method_9560(
        state: class_2680,
        builder: class_8567.class_8568
    ): List<class_1799>? {
        // A player-placed crystal drops one of itself, whatever the tool.
        return if (state.method_11654(COUNT) == COUNT_PLAYER) listOf(class_1799(ModBlocks.ENRICHED_QUARTZ_CRYSTAL.item))
        else {
            val tool = builder.method_51876(class_181.field_1229)
            // If the tool carries class_1893.field_9099 at any level, the parent's drops apply;
            // otherwise quartz is dropped in proportion to COUNT.
            if (tool != null && class_1890.method_8225(class_1893.field_9099.entryCompat(builder.method_51870().method_30349()), tool) != 0) super.method_9560(state, builder)
            else {
                val fortune = tool?.let { class_1890.method_8225(class_1893.field_9130.entryCompat(builder.method_51870().method_30349()), it) } ?: 0
                // nextInt(1, 2) always yields 1, so the amount is COUNT times (2 plus the
                // field_9130 level); COUNT 6 with level 3 gives 30, and with no tool it gives 12.
                listOf(class_1799(class_1802.field_8155, state.method_11654(COUNT) * (1 + fortune + Random.nextInt(1, 2))))
            }
        }
    }

    override fun method_9548(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        entity: class_1297
    ) {
        super.method_9548(state, world, pos, entity)
        // A class_1667 touching the crystal breaks it with drops and passes the entity from
        // method_24921 as the breaker.
        if (entity is class_1667) world.method_8651(pos, true, entity.method_24921())
    }

    override fun method_9565(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        tool: class_1799?,
        dropExperience: Boolean
    ) {
        super.method_9565(
            state,
            world,
            pos,
            tool,
            dropExperience
        )
        if (dropExperience && state.method_11654(COUNT) != COUNT_PLAYER) {
            val count = state.method_11654(COUNT)!!
            // Experience is drawn from 3 times COUNT to 6 times COUNT, for example 36 to 72 at
            // COUNT_MAX.
            method_41420(world, pos, tool, class_6019.method_35017(3*count, 6*count))
        }
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // COUNT starts at 1, a crystal that grows, only when the placing player passes both the
        // method_7337 and method_5715 checks; otherwise it is COUNT_PLAYER.
        return (super.method_9605(ctx))?.method_47968(
            COUNT,
            if (ctx.method_8036()?.method_7337() == true && ctx.method_8036()?.method_5715() == true) 1 else COUNT_PLAYER
        )
    }
}
