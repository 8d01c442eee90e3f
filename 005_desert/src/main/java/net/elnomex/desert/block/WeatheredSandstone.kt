/*
 * Grows a stepped column of this block: method_9514 reads HEIGHT and decides from the neighbours
 * whether to stack a copy on the position above, or else to decorate that spot with grass, a sand
 * slab or, rarely, a QuartzCatalyst. It then spreads slabs or copies sideways and clears ACTIVE.
 * method_9542 is true only while ACTIVE is set. method_9612 sets ACTIVE again on a HEIGHT 0 state
 * when the neighbours allow it. canReplace decides which states may be overwritten, and tryPutUp
 * lifts a displaced plant one step before it is overwritten.
 */
package net.elnomex.desert.block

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
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.libs.libnz.utils.pos
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

import org.jetbrains.annotations.CheckReturnValue

class WeatheredSandstone(settings: class_4970.class_2251) : class_2248(settings) {
    companion object {
        val ACTIVE: class_2746 = class_2746.method_11825("active")
        /**
         * The range 0..5 ends at HEIGHT_MAX_CATALYST, so only growth next to a catalyst reaches
         * the top value; normal growth stops at 3.
         */
        val HEIGHT: class_2758 = class_2758.method_11867("height", 0, 5)

        const val HEIGHT_MAX_NORMAL = 3
        const val HEIGHT_MAX_CATALYST = 5

        /**
         * Rejects this block's own states below HEIGHT 5. It also rejects anything that is neither
         * air, replaceable or a sand slab nor in tag field_38832, and the default DeadLog state
         * with FIXED true; everything else passes.
         */
        @CheckReturnValue
        fun canReplace(state: class_2680): Boolean {
            if (state.method_27852(ModBlocks.WEATHERED_SANDSTONE.block)) {
                val integer = state.method_11654(HEIGHT)
                if (integer == null || integer != HEIGHT_MAX_CATALYST) {
                    return false
                }
            }
            if (!state.isAirReplaceOrSandSlab() && !class_3481.field_38832.contains(state)) {
                return false
            }
            // Whole-state equality, so a FIXED DeadLog whose other properties differ from the
            // default is not excluded by this line.
            return state != ModBlocks.DEAD_LOG.defaultState.method_11657(DeadLog.FIXED, true)
        }

        /**
         * Copies state one step up when it is a movable plant and the target is free; pos itself
         * is left alone because callers overwrite it right afterwards.
         */
        @CheckReturnValue
        fun tryPutUp(world: class_3218, state: class_2680, pos: class_2338) {
            // A null Compatibility block makes the ?. call yield null, which never equals a real
            // block, so then only field_10428 matches.
            if (
                (!(state.method_27852(class_2246.field_10428)) &&
                        state.method_26204() != Compatibility.TALL_DRY_GRASS?.method_26204() &&
                        state.method_26204() != Compatibility.SHORT_DRY_GRASS?.method_26204())
            )
                return

            if (world.isAirOrReplace(pos.method_10084())) {
                world.method_8501(pos.method_10084(), state)
            }
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // Both properties must be registered here for the method_11654 and method_11657 calls
        // elsewhere to work on this block's states.
        builder.method_11667(HEIGHT, ACTIVE)
    }

    override fun method_9542(state: class_2680): Boolean {
        return state.method_28498(ACTIVE) && state.method_11654(ACTIVE)
    }

    override fun method_9514(ostate: class_2680, world: class_3218, opos: class_2338, random: class_5819) {
        super.method_9514(ostate, world, opos, random)
        // Calls where nextFloat is below 0.59 exit here, so about 41% of calls do any work.
        if (random.method_43057() < 0.59f) return

        // lazyLocal defers these lookups, so the catalyst search and colour scan run only on
        // branches that read them.
        val catalystNear by lazyLocal { QuartzCatalyst.isAny(world, opos) }
        val maxHeight by lazyLocal { if (catalystNear) HEIGHT_MAX_CATALYST else HEIGHT_MAX_NORMAL }
        // Tries opos, then two below, then the local surface (depth 8) at each HEIGHT_SQUARE
        // offset passed through method_35862(10), stopping at the first hit, with WHITE as the
        // last fallback.
        val nearbyColor by lazyLocal {
            var col = UtilsDesert.getNearbyColorOrNull(world, opos)
                ?: UtilsDesert.getNearbyColorOrNull(world, opos.method_10087(2))
            if (col == null) {
                for (p in Dirs.loop(Dirs.HEIGHT_SQUARE.map { it.method_35862(10) }, opos).pos()) {
                    col = UtilsDesert.getNearbyColorOrNull(
                        world,
                        UtilsDesert.getLocalSurface(world, p, true, 8)
                    )
                    if (col != null) break
                }
            }
            col ?: DesertSand.Color.WHITE
        }
        // Captured before any writes; the HEIGHT 5 spread at the end uses this original value.
        var stateHeight = ostate.method_11654(HEIGHT)

        if (canReplace(world.method_8320(opos.method_10084()))) {
            // Zero means no neighbour in Dirs.HEIGHT is one of the desert sand blocks.
            val count = Dirs.count(Dirs.HEIGHT, opos, world, DesertSand.desertSandBlocks.value.asRule())
            if (count == 0) {
                // Each successful call adds one level. For example, HEIGHT 2 with maxHeight 3 puts
                // HEIGHT 3 above, and that new block later falls into the else branch.
                if (stateHeight < maxHeight) {
                    tryPutUp(world, world.method_8320(opos.method_10084()), opos.method_10084())

                    world.method_8501(opos.method_10084(), ostate.method_11657(HEIGHT, stateHeight + 1))
                } else {
                    // At max height, counts same-block neighbours around the position above. Three
                    // or more let the column fill in above at the same height; coerceAtLeast(0)
                    // leaves any valid height unchanged.
                    val count1 = Dirs.count(Dirs.HEIGHT, opos.method_10084(), world, ostate.method_26204().asRule())
                    if (count1 >= 3) {
                        tryPutUp(world, world.method_8320(opos.method_10084()), opos.method_10084())

                        world.method_8501(opos.method_10084(), ostate.method_11657(HEIGHT, stateHeight.coerceAtLeast(0)))
                    } else {
                        // The chance is 7%, doubled to 14% near a catalyst, and method_22347 must
                        // hold for the spot above.
                        if ((random.method_43057() < 0.07f * (if (catalystNear) 2 else 1) && world.method_22347(opos.method_10084()))) {
                            // A 55% roll picks a plant (tall dry grass one time in three when it
                            // exists, else field_10428); otherwise the pick is a slab in the
                            // nearby colour.
                            var tallDryGrass = if (random.method_43057() < 0.55f) {
                                if (
                                    Compatibility.TALL_DRY_GRASS != null &&
                                    random.method_43057() < 0.33f
                                )
                                    Compatibility.TALL_DRY_GRASS!!
                                else
                                    class_2246.field_10428.method_9564()
                            }
                            else ModBlocks.SAND_SLAB.defaultState.method_11657(DesertSand.COLOR, nearbyColor)

                            // Uses kotlin.random, not the supplied random. A modifier of 1 gives a
                            // 0.6% chance.
                            if (kotlin.random.Random.nextFloat() < 0.006 * ConfigLoader.quartzCatalystSpawnModifier()) {
                                // only where the sky is visible and no other catalyst is near
                                if (
                                    world.isSkyVisibleOrSkylight(opos.method_10084()) &&
                                    !QuartzCatalyst.isAny(world, opos.method_10084(), 440)
                                ) {
                                    // Finds BlockMarkerEntity instances within a 148 box around
                                    // opos whose marked state is ENCHANTED_SAND_ROSE; any hit
                                    // blocks the catalyst.
                                    val list =
                                        world.method_8390(
                                            BlockMarkerEntity::class.java,
                                            UtilsDesert.boxOf(opos, 148.0)
                                        ) { e ->
                                            e.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ?: false
                                        }
                                    if (list.none()) { // no enchanted sand rose nearby
                                        tallDryGrass = ModBlocks.QUARTZ_CATALYST.defaultState
                                    }
                                }
                            }

                            // A second 55% roll keeps non-catalyst picks, so a plant ends up with
                            // about 0.55 × 0.55 ≈ 30% and a slab with about 70%.
                            tallDryGrass =
                                if (random.method_43057() < 0.55f || tallDryGrass.method_27852(ModBlocks.QUARTZ_CATALYST.block))
                                    tallDryGrass
                                else
                                    ModBlocks.SAND_SLAB.defaultState.method_11657(
                                        DesertSand.COLOR,
                                        nearbyColor
                                    )

                            world.setBlockStateNoUnbreakable(opos.method_10084(), tallDryGrass)

                            // Returns before the spread loop and before ACTIVE is cleared, so the
                            // block that spawned a catalyst keeps its current ACTIVE value.
                            if (tallDryGrass.method_27852(ModBlocks.QUARTZ_CATALYST.block))
                                return
                        }
                    }
                }
            } else {
                // Sand is adjacent, so an exact copy goes above without raising HEIGHT.
                world.method_8501(opos.method_10084(), ostate)
            }

            run {
                for (i in Dirs.loop(Dirs.HEIGHT, opos)) {
                    // The tag test reads opos itself, not the neighbour. With exactly 4 same-block
                    // neighbours, the neighbour becomes a copy of ostate.
                    if (world.method_8320(opos).method_26164(class_3481.field_15466)) {
                        val count2 = Dirs.count(Dirs.HEIGHT, opos, world, ostate.method_26204().asRule())
                        if (count2 == 4) {
                            world.method_8501(i.first(), ostate)
                            continue
                        }
                    }
                    // Otherwise a slab goes on an open neighbour standing on tag field_15466; a
                    // null from SandSlab.place leaves it as is.
                    if (world.method_22347(i.first()) && world.method_8320(i.first().method_10074()).method_26164(class_3481.field_15466)) {
                        val placed =
                            SandSlab.place(random, world, i.first(), nearbyColor)
                        if (placed != null)
                            world.method_8501(i.first(), placed)
                    }
                }
            }
        }



        // Clearing ACTIVE makes method_9542 false for this position until method_9612 sets it
        // again.
        world.method_8501(opos, ostate.method_11657(ACTIVE, false))
        if (stateHeight == 5) {
            for (pos1 in Dirs.loopState(Dirs.HEIGHT_SQUARE, opos, world)) {
                val (state, posV2) = pos1
                val pos = posV2.pos()
                // True for orthogonal offsets only: (1,0,0) gives true and (1,0,1) gives false, so
                // diagonals are kept only on the 60% roll.
                val xor = (posV2.dir().method_10263() != 0) xor (posV2.dir().method_10260() != 0)
                if (!(kotlin.random.Random.nextFloat() < 0.6f || xor)) continue
                if (!canReplace(state)) continue
                // Neighbours become HEIGHT 5 inactive copies only where the position above sees
                // sky or skylight.
                if (world.isSkyVisibleOrSkylight(pos.method_10084())) {
                    world.method_8501(
                        pos,
                        ostate
                            .method_11657(HEIGHT, 5)
                            .method_11657(ACTIVE, false)
                    )
                }
            }
        }
    }

    /**
     * Placed over anything without tag field_15466 below, the block starts with ACTIVE false;
     * otherwise the default placement is used.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        if (!ctx.method_8045().method_8320(ctx.method_8037().method_10074()).method_26164(class_3481.field_15466)) {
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
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Reactivation needs a sand neighbour, a WEATHERED_SANDSTONE_ON base and no same block
        // above.
        val count = Dirs.count(Dirs.HEIGHT, pos, world, DesertSand.desertSandBlocks.value.asRule())
        if (count != 0 && world.method_8320(pos.method_10074()).method_26164(ModTags.WEATHERED_SANDSTONE_ON) && !world.method_8320(
                pos.method_10084()
            ).method_27852(state.method_26204())
        ) {
            val integer: Int? = state.method_11654(HEIGHT)
            // Only HEIGHT 0 states are set ACTIVE again, so growth restarts from the bottom of a
            // column.
            if (integer != null && integer == 0) {
                world.method_8501(pos, state.method_11657(ACTIVE, true))
            }
        }
    }
}
