/*
 * Weathered sandstone that grows upward on random ticks, stacking copies of itself whose HEIGHT
 * rises by one per layer up to 3, or up to 5 when a quartz catalyst is near. The top of a column
 * can sprout a plant, a tinted sand slab or, rarely, a quartz catalyst, and sand slabs or copies
 * are dripped into the cells around it. A column at height 5 spreads inactive height‑5 copies to
 * its neighbours. ACTIVE decides whether random ticks run at all: the random tick clears it, and a
 * neighbour update sets it again on height‑0 blocks next to desert sand with a suitable block
 * below.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1750
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.Dirs.count
import net.elnomex.desert.libs.libnz.utils.Dirs.loop
import net.elnomex.desert.libs.libnz.utils.Dirs.loopState
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

class WeatheredSandstone(settings: class_4970.class_2251) :
    class_2248(settings) {

    /**
     * Registers HEIGHT and ACTIVE on top of the parent's properties; every state of this block
     * carries both.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248?, class_2680?>) {
        super.method_9515(builder)
        builder.method_11667(HEIGHT, ACTIVE)
    }

    /**
     * Only states that hold ACTIVE set to true receive random ticks, so clearing ACTIVE parks the
     * block until a neighbour update re‑arms it.
     */
    override fun method_9542(state: class_2680): Boolean {
        return state.method_28498(ACTIVE) && state.method_11654(ACTIVE)
    }

    /**
     * Random tick that runs growth, plant sprouting, dripping, deactivation and the height‑5
     * spread, in that order.
     */
    override fun method_9514(
        ostate: class_2680,
        world: class_3218,
        opos: class_2338,
        random: class_5819
    ) {
        super.method_9514(ostate, world, opos, random)
        // About 41% of ticks continue; the rest return early, which also skips the deactivation
        // below, so the block stays active.
        if (random.method_43057() < 0.59f) {
            return
        }

        // The lazy values run their world scans only if a branch reads them; a tick that stops at
        // the first check never searches for catalysts or colours.
        val catalyst by lazy {
            QuartzCatalyst.isAny(world, opos)
        }

        val maxHeight by lazy {
            catalyst.let {
                if (it) HEIGHT_MAX_CATALYST else HEIGHT_MAX_NORMAL
            }
        }

        // The colour is looked up at this block, then two blocks down, then at the local surface
        // found from each Dirs.HEIGHT_SQUARE offset scaled by ten. The first colour found wins,
        // and WHITE is the fallback when none is found.
        val nearbyColor by lazy {
            UtilsDesert.getNearbyColorOrNull(world, opos) ?:
            UtilsDesert.getNearbyColorOrNull(world, opos.method_10087(2)) ?:
            loop(Dirs.HEIGHT_SQUARE.map {
                it.method_35862(10)
            }, opos).firstNotNullOfOrNull { (bpos) ->
                val surface = UtilsDesert.getLocalSurface(
                    world,
                    bpos,
                    true, 8
                )
                val c = UtilsDesert.getNearbyColorOrNull(world, surface)
                if (c != null) {
                    return@firstNotNullOfOrNull c
                } else return@firstNotNullOfOrNull null
            } ?: DesertSand.Color.WHITE
        }

        // Nothing grows unless the block above passes canReplace; if it fails, control goes
        // straight to deactivation.
        world.method_8320(opos.method_10084()).also { state ->
            if (!canReplace(state)) return@also

            // --- Growth ---
            if (count(Dirs.HEIGHT, opos, world,
                (DesertSand.desertSandBlocks.value as Array<class_2248>).asRule()
            ) == 0) {
                // The growth branch runs only when no desert sand is counted around. For example,
                // a height‑2 block with a limit of 3 writes a height‑3 copy above it. A plant
                // already sitting above is first moved one block higher.
                if (ostate.method_11654(HEIGHT) < maxHeight) {
                    tryPutUp(world, world.method_8320(opos.method_10084()), opos.method_10084())
                    world.method_8501(
                        opos.method_10084(),
                        ostate.method_11657(
                            HEIGHT,
                            ostate.method_11654(HEIGHT) + 1
                        )
                    )
                }

                // --- Append weathered sandstone ---
                else if (count(Dirs.HEIGHT, opos.method_10084(), world,
                    ostate.method_26204().asRule()
                ) >= 3) {
                    // At the height limit, a same‑height copy is still stacked when at least three
                    // cells around the block above already hold this block. coerceAtLeast(0)
                    // leaves the non‑negative HEIGHT unchanged.
                    tryPutUp(world, world.method_8320(opos.method_10084()), opos.method_10084())
                    world.method_8501(
                        opos.method_10084(),
                        ostate.method_11657(
                            HEIGHT,
                            ostate.method_11654(HEIGHT).coerceAtLeast(0),
                        )
                    )
                }
                // --- Grow grass ---
                else if (
                    random.method_43057() < 0.07f * (if (catalyst) 2f else 1f)
                    && world.method_22347(opos.method_10084())
                ) {
                    // The sprout is a plant 55% of the time (one in three of those is the tall dry
                    // grass, when that block exists); otherwise it is a sand slab in the nearby
                    // colour.
                    val growthState =
                        if (random.method_43057() < 0.55f) {
                            if (Compatibility.TALL_DRY_GRASS != null && random.method_43057() < 0.33) {
                                Compatibility.TALL_DRY_GRASS!!
                            } else class_2246.field_10428.method_9564()
                        } else ModBlocks.SAND_SLAB.defaultState.method_11657(
                            DesertSand.COLOR,
                            nearbyColor,
                        )

                    // A catalyst replaces the sprout only when four checks pass: a roll under
                    // 0.006 times the config modifier, sky access above, no catalyst within the
                    // given search range, and no enchanted‑sand‑rose marker entity in the
                    // 148‑sized box.
                    val placedState = if (
                        Random.Default.nextFloat() <
                        0.006 * ConfigLoader.quartzCatalystSpawnModifier() &&
                        world.isSkyVisibleOrSkylight(opos.method_10084())

                        && !QuartzCatalyst.isAny(
                            world,
                            opos.method_10084(),
                            20 * 22
                        )
                        && world.method_8390(
                            BlockMarkerEntity::class.java,
                            UtilsDesert.boxOf(opos, 148.0)
                        ) {
                            it.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) == true
                        }.none()
                    ) {
                        ModBlocks.QUARTZ_CATALYST.defaultState
                    } else growthState

                    // A catalyst is always kept; any other sprout survives a 55% roll, else a
                    // tinted sand slab is placed instead.
                    world.setBlockStateNoUnbreakable(
                        opos.method_10084(),
                        if (random.method_43057() < 0.55f ||
                            placedState.method_27852(ModBlocks.QUARTZ_CATALYST.block)
                        ) placedState
                        else ModBlocks.SAND_SLAB.defaultState.method_11657(
                                DesertSand.COLOR,
                                nearbyColor
                        )
                    )

                    // Stop creating weathered sandstone to
                    // prevent replacing the quartz catalyst
                    if (placedState.method_27852(ModBlocks.QUARTZ_CATALYST.block))
                    // Returning here skips the deactivation and the spread, so the block under the
                    // catalyst stays ACTIVE and is not overwritten.
                    return
                }
            }

            // --- Decay ---
            else {
                // When desert sand is counted around, this exact state, at the same height, is
                // copied onto the block above.
                world.method_8501(opos.method_10084(), ostate)
            }

            // --- Dripping drop ---
            for (pos in loop(Dirs.HEIGHT, opos)) {
                // For each offset position, a copy of this block is placed when this block carries
                // the class_3481.field_15466 tag and exactly four matching cells surround it.
                // Otherwise an air cell standing on that tag gets whatever SandSlab.place returns,
                // if it returns anything.
                if (
                    world.method_8320(opos).method_26164(
                        class_3481.field_15466
                    ) &&
                    count(Dirs.HEIGHT, opos, world,
                        ostate.method_26204().asRule()
                    ) == 4
                ) {
                    world.method_8501(
                        pos.first(),
                        ostate,
                    )
                } else if (world.method_22347(pos.first()) && world.method_8320(pos.first().method_10074())
                        .method_26164(class_3481.field_15466)) {
                    SandSlab.place(random, world, pos.first(), nearbyColor)?.also {
                        world.method_8501(pos.first(), it)
                    }
                }
            }
        }

        // --- Stop additive dripping
        val ostate =
            ostate
                .method_11657(ACTIVE, false)
        // Clears ACTIVE so the block stops ticking, unless it was re‑armed through
        // neighbourUpdate.
        world.method_8501(opos, ostate)

        // SPRING
        if (ostate.method_11654(HEIGHT) == HEIGHT_MAX_CATALYST) {
            // The height‑5 spread runs only for blocks that reached the catalyst limit.
            for (it in loopState(Dirs.HEIGHT_SQUARE, opos, world)) {
                val (state, dirPos) = it

                val pos = dirPos.pos
                val dir = dirPos.dir

                // Each cell is taken on a 60% roll; failing that, only axis‑aligned offsets
                // (exactly one of x and z non‑zero) qualify. The cell must also pass canReplace
                // and have sky access above it.
                if (
                    (if (Random.Default.nextFloat() < 0.6f) true
                    else (dir.method_10263() != 0) != (dir.method_10260() != 0)) &&
                    canReplace(state) &&
                    world.isSkyVisibleOrSkylight(pos.method_10084())

                ) {
                    // The copies are written inactive, so they do not tick or spread again on
                    // their own.
                    world.method_8501(
                        pos,
                        ostate
                            .method_11657(HEIGHT, HEIGHT_MAX_CATALYST)
                            .method_11657(ACTIVE, false),
                    )
                }
            }
        }
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        val bottom =
            ctx.method_8045().method_8320(ctx.method_8037().method_10074())
        // Placed on a block without the class_3481.field_15466 tag, the block starts inactive;
        // otherwise the parent's placement state is used.
        if (!bottom.method_26164(class_3481.field_15466)) {
            return this.method_9564().method_11657(ACTIVE, false)
        }
        return super.method_9605(ctx)
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean,
    ) {
        super.method_9612(
            state,
            world,
            pos,
            sourceBlock,
            sourcePos,
            notify
        )

        // Any of three cases leaves the state untouched: no desert sand counted around, a block
        // below outside WEATHERED_SANDSTONE_ON, or this same block above (only the top of a column
        // is considered).
        if (
            count(Dirs.HEIGHT, pos, world,
                (DesertSand.desertSandBlocks.value as Array<class_2248>).asRule()
            ) == 0
            ||

            !world.method_8320(pos.method_10074())
                .method_26164(ModTags.WEATHERED_SANDSTONE_ON)

            ||

            world.method_8320(pos.method_10084()).method_27852(
            state.method_26204()
            )
        ) return

        // Only a height‑0 base is re‑armed; higher layers stay as their growth left them.
        if (
            state.method_11654(HEIGHT) == 0
        ) {
            world.method_8501(
                pos,
                state.method_11657(ACTIVE, true)
            )
        }
    }

    companion object {
        @CheckReturnValue
        fun canReplace(state: class_2680): Boolean {
            if (state.method_27852(ModBlocks.WEATHERED_SANDSTONE.block) &&
                state.method_11654(HEIGHT) != HEIGHT_MAX_CATALYST
            ) return false

            // Beyond that, the state must be air, replaceable or a sand slab, or be in the
            // class_3481.field_38832 tag. A dead log fixed with FIXED = true is excluded.
            return (state.isAirReplaceOrSandSlab() || class_3481.field_38832.contains(state))  &&
            state != ModBlocks.DEAD_LOG.defaultState.method_11657(DeadLog.FIXED, true)
        }

        @CheckReturnValue
        fun tryPutUp(world: class_3218, state: class_2680, pos: class_2338) {
            if (state.method_27852(
                class_2246.field_10428
                )
                ||
                state.method_27852(
                    Compatibility.TALL_DRY_GRASS?.method_26204()
                )
                ||
                state.method_27852(
                    Compatibility.SHORT_DRY_GRASS?.method_26204()
                )
            ) {
                if (world.isAirOrReplace(pos.method_10084())) {
                    world.method_8501(pos.method_10084(), state)
                }
            }
        }

        val ACTIVE: class_2746 = class_2746.method_11825("active")
        /**
         * HEIGHT ranges from 0 to HEIGHT_MAX_CATALYST, so height 5 is reached only through growth
         * under a catalyst or through the spread.
         */
        val HEIGHT: class_2758 = class_2758.method_11867("height", 0, HEIGHT_MAX_CATALYST)

        /**
         * This is the growth limit when no catalyst is near, and it sits below the spread trigger
         * of 5.
         */
        const val HEIGHT_MAX_NORMAL = 3
        const val HEIGHT_MAX_CATALYST = 5
    }
}
