/*
 * A block that spreads copies of itself into neighbouring positions, with two boolean state
 * properties, INVISIBLE and SLAB. Both method_9514 and method_9588 lead into tick, which picks one
 * of three branches from those flags and from the block above, then spreads, retreats or becomes a
 * hanging visual. tickNeigbours passes a tick on to nearby blocks of the same kind, each with a
 * 0.2 chance. method_9567 runs the same logic right after placement on a class_3218 world. The
 * remaining overrides set particles, entity effects, the collision shape and a fluid state, mostly
 * depending on INVISIBLE.
 */
package net.elnomex.desert.block

import kotlin.random.Random

import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_1953
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3610
import net.minecraft.class_3612
import net.minecraft.class_3621
import net.minecraft.class_3726
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_5945
import net.minecraft.class_6016
import net.minecraft.class_6760
import net.elnomex.desert.Desert
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs

class FloodPos(settings: class_4970.class_2251) : class_2248(settings) {

    companion object {
        /**
         * While true, no particles are spawned, entities get no effect and method_9545 reports the
         * alternate fluid state.
         */
        val INVISIBLE: class_2746 = class_2746.method_11825("invisible")
        /**
         * Marks a position converted from a SAND_SLAB or turned into a hanging visual; when
         * combined with INVISIBLE it selects the first branch of tick.
         */
        val SLAB: class_2746 = class_2746.method_11825("slab")
    }

    init {
        // Only SLAB gets an explicit default of false; INVISIBLE keeps the state manager's
        // default.
        method_9590(method_9564()
            .method_11657(SLAB, false))
    }
    override fun method_9496(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        random: class_5819
    ) {
        // Visible states emit particles of DRY_DIRT's default state on about one call in 25
        // (random below 0.04).
        if (!state.method_11654(INVISIBLE) && random.method_43057() < 0.04) {
            class_5945.method_34682(
                world,
                pos,
                class_2388(
                    class_2398.field_11206,
                    Desert.ModBlocks.DRY_DIRT.first.method_9564()
                ),
                class_6016.method_34998(3)
            )
        }
        super.method_9496(state, world, pos, random)
    }

    fun tick(
        state: class_2680,
        world: class_3218,
        ori: class_2338,
        random: class_5819
    ) {
        // An invisible slab copies its exact state onto each Dirs.HEIGHT neighbour that already
        // holds this block and schedules each one 3 ticks ahead. It then sets its own position to
        // class_2246.field_10124's default state with flag 3.
        if (state.method_11654(INVISIBLE) && state.method_11654(SLAB)) {
            Dirs.loop(Dirs.HEIGHT, ori).forEach { pos: Dirs.VecPos ->
                val st = world.method_8320(pos.first())
                if (st.method_27852(state.method_26204())) {
                    world.method_8501(pos.first(), state)
                    world.method_14196().method_39363(
                        class_6760<class_2248>(
                            state.method_26204(),
                            pos.first(),
                            3L,
                            class_1953.field_9314,
                            0L
                        )
                    )
                }
            }
            world.method_8652(ori, class_2246.field_10124.method_9564(), 3)
        } else if (!world.method_8520(ori.method_10084())) {
            world.method_22352(ori, false)
            if (state.method_11654(SLAB)) {
                // A null result from SandSlab.place leaves the position as method_22352 left it.
                SandSlab.place(random, world, ori)?.let {
                    world.method_8501(ori, it)
                }
            }
            tickNeigbours(state, world, ori, random)
        } else {

            // Taken when method_8520 is true for the position above ori. Each neighbour either
            // receives a copy, converts from a sand slab, is skipped, or makes ori a hanging
            // visual.
            Dirs.loop(Dirs.HEIGHT, ori).forEach { pos: Dirs.VecPos ->
                val st = world.method_8320(pos.first())

                if (st != state) { // exclude source for continuous flood
                    // Spreading only happens onto neighbours that sit on a full cube.
                    if (world.isFullCube(pos.first().method_10074())) {
                        if (!st.method_26215() && !st.method_45474()) {
                            // turn locations with sand slabs into flood slabs
                            if (
                                !state.method_11654(INVISIBLE) &&
                                st.method_27852(Desert.ModBlocks.SAND_SLAB.first)
                            ) {
                                world.method_8501(
                                    pos.first(),
                                    state
                                        .method_11657(SLAB, true)
                                )
                                tickNeigbours(state, world, pos.first(), random)
                            }
                            // Neighbours that are neither method_26215 nor method_45474 are never
                            // overwritten; the return only moves on to the next position.
                            return@forEach
                        }
                        // Copies use the default state, so new blocks start with SLAB false
                        // instead of inheriting this state's flags. A tick is scheduled only when
                        // method_8501 returns true.
                        if (world.method_8501(pos.first(), state.method_26204().method_9564())) {
                            world.method_14196().method_39363(
                                class_6760<class_2248>(
                                    state.method_26204(),
                                    pos.first(),
                                    3L,
                                    class_1953.field_9314,
                                    0L
                                )
                            )
                        }
                        return@forEach
                    }
                }

                // no end-flow, form hanging visual
                if (!world.isFullCube(pos.first().method_10074())) {
                    // Reached for each neighbour without a full cube below, including neighbours
                    // identical to state that were skipped above. Here ori itself, not the
                    // neighbour, becomes an invisible slab and is scheduled, so its next tick
                    // takes the first branch.
                    world.method_8501(ori, state.method_11657(SLAB, true).method_11657(INVISIBLE, true))
                    world.method_14196().method_39363(
                        class_6760<class_2248>(
                            state.method_26204(),
                            ori,
                            3L,
                            class_1953.field_9314,
                            0L
                        )
                    )
                }
            }
        }
    }
    // randomly ticks neighbouring flood blocks
    fun tickNeigbours(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        v: class_5819
    ) {
        // The 0.2 roll uses kotlin.random.Random, not v; v is only forwarded to method_26199. For
        // example, with five matching neighbours about one ticks per call.
        Dirs.loop(Dirs.HEIGHT, pos).forEach { position: Dirs.VecPos ->
            if (Random.nextFloat() < 0.2) {
                val flood = world.method_8320(position.first())
                if (flood.method_27852(state.method_26204())) {
                    flood.method_26199(world, position.first(), v)
                }
            }
        }
    }
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Random ticks run the full spread logic before the superclass hook.
        tick(state, world, pos, random)
        super.method_9514(state, world, pos, random)
    }
    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {

        // A state that is INVISIBLE but not SLAB is stored back as visible and ticked as visible,
        // so it lasts only until its next scheduled tick. method_11657 returns a new state, which
        // apply hands to tick.
        if (state.method_11654(INVISIBLE) && !state.method_11654(SLAB)) {
            world.method_8501(pos, state.method_11657(INVISIBLE, false))
            state.method_11657(INVISIBLE, false).apply {
                tick(this, world, pos, random)
            }
        } else {
            tick(state, world, pos, random)
        }

        super.method_9588(state, world, pos, random)
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // Only class_3218 worlds get the immediate tick after placement.
        if (world is class_3218) {
            val random = world.method_8409()
            method_9514(state, world, pos, random)
        }
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        // Invisible states and entities that are not class_1309 get no extra effect.
        if (!state.method_11654(INVISIBLE) && entity is class_1309) {
            // While an entity is off the ground and rising (field_1351 > 0), method_5844 receives
            // the factors (1.0, 0.07, 1.0).
            if (!entity.method_24828() && entity.method_18798().field_1351 > 0.0) {
                entity.method_5844(state, class_243(1.0, 0.07, 1.0))
            }
            // A grounded entity that is not rising, is inside this block and stands over
            // DESERT_SAND sinks 0.06 with chance 0.2 per call; y 64.0 becomes 63.94.
            if (entity.method_24828() &&
                entity.method_6051().method_43057() < 0.2 &&
                entity.method_18798().field_1351 <= 0.0 &&
                world.method_8320(entity.method_24515()).method_27852(state.method_26204()) &&
                world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first)) {

                entity.method_20620(
                    entity.method_23317(),
                    entity.method_23318() - 0.06,
                    entity.method_23321()
                )
            }
        }
        super.method_9548(state, world, pos, entity)
    }
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        // Both properties must be registered here before init can set SLAB on the default state.
        builder.method_11667(INVISIBLE)
        builder.method_11667(SLAB)
        super.method_9515(builder)
    }

    // no break particles
    override fun method_33614(world: class_1937?, player: class_1657?, pos: class_2338?, state: class_2680?) {
    }

    override fun method_9530(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726
    ): class_265 {
        // Only contexts passing method_17785 for FLOOD's second element collide with a box 0.7
        // high; all others get method_1073's shape.
        val cuboid = if (context.method_17785(Desert.ModBlocks.FLOOD.second)) {
            class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
        } else {
            class_259.method_1073()
        }
        return cuboid
    }

    override fun method_9545(state: class_2680): class_3610 {
        // Visible states report field_15909's fluid state with field_15900 set to 7; invisible
        // states report field_15906's.
        return if (!state.method_11654(INVISIBLE)) {
            class_3612.field_15909
                .method_15785().method_11657(class_3621.field_15900, 7)
        } else {
            class_3612.field_15906.method_15785()
        }
    }

    override fun method_9604(state: class_2680): class_2464 {
        // Every state uses the same render type, whatever its flags.
        return class_2464.field_11455
    }
}
