/*
 * Defines a sand slab block that adds three state properties (LARGE, NATURAL and a desert sand
 * color) to the vanilla slab base. The companion object holds the property definitions, state
 * checkers shared by the overrides, and world-generation helpers: tryPlace calls place, which
 * builds a state and returns it only if method_9558 accepts the spot. NATURAL decides which rules
 * apply. The init block makes it true by default, so generated slabs are natural, while
 * method_9605 clears it for slabs placed with a context. Natural slabs need stricter ground in
 * method_9558, and method_9559 may turn them into air or unstable desert sand. The entity hooks
 * add damage, item grouping, heat effects, surfing and slowdown when the slab rests on desert
 * sand.
 */
package net.elnomex.desert.block

import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_2482
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_2771
import net.minecraft.class_3222
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3612
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.libs.libnz.utils.FastBlockstateStateChecker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

/**
 * Slab whose shape, support and neighbor-update rules depend on the LARGE and NATURAL properties
 * registered in method_9515.
 */
class SandSlab(
    settings: class_4970.class_2251?,
) : class_2482(settings) {

    companion object {
        /**
         * True in the default state and false for context-placed slabs, so only generated slabs
         * get the stricter support checks and the removal rules in method_9559.
         */
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        /**
         * Selects the 9/16-high LARGE_DOWN_SHAPE and makes method_9526 return false.
         */
        val LARGE: class_2746 = class_2746.method_11825("large")

        /**
         * Reads the slab property field_11502; method_9559 uses it with NATURAL to decide whether
         * the slab can turn into unstable desert sand.
         */
        val isWaterlogged = FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block }, { state -> state.method_11654(class_2482.field_11502) })
        /**
         * Full width and 0.5625 (9/16) high, one sixteenth taller than a bottom half slab,
         * anchored at the bottom.
         */
        private val LARGE_DOWN_SHAPE: class_265 = class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.5625, 1.0)

        /**
         * method_9530 tests these three checkers in order; each pairs the lazily resolved sand
         * slab block with a predicate on the state.
         */
        private val largeCheck = FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block }, { s -> s.method_11654(LARGE) })
        private val bottomCheck = FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block }, { s -> s.method_11654(class_2482.field_11501) == class_2771.field_12681 })
        private val topCheck = FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block }, { s -> s.method_11654(class_2482.field_11501) == class_2771.field_12679 })

        /**
         * True for states passing method_26215 or method_45474, or for any sand slab state,
         * whatever its properties.
         */
        @CheckReturnValue
        fun isReplaceableOrSandSlab(state: class_2680): Boolean =
            state.method_26215() || state.method_45474() || state.method_27852(ModBlocks.SAND_SLAB.block)

        /**
         * Tests the same half value as bottomCheck, but reads it through class_2741.field_12485
         * and matches against SAND_SLAB.first.
         */
        @CheckReturnValue
        fun isDownSlab(state: class_2680): Boolean =
            state.method_27852(ModBlocks.SAND_SLAB.first) && state.method_11654(class_2741.field_12485) == class_2771.field_12681

        /**
         * Salt blocks and unstable desert sand count as weak; a null result from getOrNull (a
         * state without TYPE) counts as not weak.
         */
        @CheckReturnValue
        fun isWeakFullBlock(state: class_2680): Boolean =
            state.method_27852(ModBlocks.SALT_BLOCK.block) || state.getOrNull(DesertSand.TYPE)?.unstable == true

        /**
         * Returns true at the first desert sand or non-weak method_26234 block around pos.
         * Otherwise it counts air or replaceable positions, so two empty ones still return true
         * and three return false.
         */
        @CheckReturnValue
        fun canPersistNatural(world: class_1936, pos: class_2338): Boolean {
            var c = 0
            for (i in Dirs.loop(Dirs.HEIGHT, pos)) {
                val state = world.method_8320(i.pos)
                if (DesertSand.isOf(state) || state.method_26234(world, i.pos) && !isWeakFullBlock(state))
                    return true
                if (state.method_26215() || state.method_45474()) ++c
            }
            return c < 3
        }

        /**
         * The optional state is used only for the placement check. The returned state is always
         * built from the default state, so it is NATURAL, with the color set and field_12508 true
         * only on a water source. It returns null if the fluid matches tag field_15518 or the
         * check fails.
         */
        fun place(
            random: class_5819, world: class_4538, pos: class_2338,
            color: DesertSand.Color, state: class_2680? = null,
        ): class_2680? {
            val fluidstate = world.method_8316(pos)
            if (!fluidstate.method_15767(class_3486.field_15518)) {
                val sandSlab = ModBlocks.SAND_SLAB.first
                val checkedState = state ?: ModBlocks.SAND_SLAB.defaultState

                if (sandSlab.method_9558(checkedState, world, pos)) {
                    // method_43057 yields a float in [0, 1), so the comparison gives even odds
                    // between a plain and a LARGE slab.
                    return if (random.method_43057() < 0.5f) {
                        ModBlocks.SAND_SLAB.defaultState
                            .method_11657(DesertSand.COLOR, color)
                            .method_11657(class_2741.field_12508, fluidstate.isWaterSource())
                    } else {
                        ModBlocks.SAND_SLAB.defaultState
                            .method_11657(LARGE, true)
                            .method_11657(DesertSand.COLOR, color)
                            .method_11657(class_2741.field_12508, fluidstate.isWaterSource())
                    }
                }
            }
            return null
        }

        /**
         * Flag 3 both notifies neighbors and updates clients; the return value tells the caller
         * whether anything was written.
         */
        fun tryPlace(
            random: class_5819, world: class_1936, pos: class_2338,
            color: DesertSand.Color,
        ): Boolean {
            place(random, world, pos, color)?.let {
                world.method_8652(pos, it, 3)
                return true
            }

            return false
        }
    }

    /**
     * The default state is LARGE false and NATURAL true, which place relies on to mark generated
     * slabs as natural.
     */
    init {
        method_9590(method_9564().method_11657(LARGE, false).method_11657(NATURAL, true))
    }

    /**
     * A null from super passes through unchanged; otherwise NATURAL is cleared and the color is
     * taken from the blocks near the clicked position.
     */
    public override fun method_9605(ctx: class_1750): class_2680? {
        return super.method_9605(ctx)?.method_11657(NATURAL, false)?.method_11657(
            DesertSand.COLOR,
            UtilsDesert.getNearbyColor(ctx.method_8045(), ctx.method_8037())
        )
    }

    /**
     * LARGE slabs always make this return false, whatever super decides.
     */
    override fun method_9526(state: class_2680): Boolean {
        return super.method_9526(state) && !state.method_11654(LARGE)
    }

    /**
     * These must be registered here, or the method_11657 calls elsewhere in this class would fail
     * on an unknown property.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(LARGE)
        builder.method_11667(NATURAL)
        builder.method_11667(DesertSand.COLOR)
        super.method_9515(builder)
    }

    /**
     * Entities tagged KILL, KILL_EXTENDED or WEAKEN_DAYTIME take damage; item entities are grouped
     * instead.
     */
    public override fun method_9591(
        world: class_1937, pos: class_2338, state: class_2680, entity: class_1297,
    ) {
        if (entity.method_5864().method_20210(ModTags.Entities.KILL) || entity.method_5864().method_20210(ModTags.Entities.KILL_EXTENDED) ||
            entity.method_5864().method_20210(ModTags.Entities.WEAKEN_DAYTIME)
        ) {
            DesertSand.damageKill(world, entity)
        } else if (entity is class_1542) {
            DesertSand.tryGroupItems(entity)
        }

        // The parity check on field_6012 limits the ColdSweat call to every other counter value.
        if (entity is class_1657 && DesertSand.isOf(world.method_8320(pos.method_10074())) &&
            DesertSand.isHeatColdApplicable(entity, world, pos) && entity.field_6012 % 2L == 0L
        ) {
            ColdSweatUtils.ApplyToPlayer.tryCall(entity)
        }
        if (entity is class_3222 && entity.method_5715()) DesertBlocksFns.trySurf(entity)
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        // slows players without boots on a slab lying over desert sand
        if (DesertSand.isOf(world.method_8320(pos.method_10074())) && entity is class_1657 && entity.method_24828() &&
            !entity.method_7337() && ConfigLoader.desertHeatAndSink() &&
            entity.method_6118(class_1304.field_6166).method_7960()
        ) {
            // Horizontal motion is scaled by 0.89, slightly more than the 0.9 vertical factor.
            entity.method_5844(state, class_243(0.89, 0.9, 0.89))
        }
    }

    override fun method_9549(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265 {
        return super.method_9549(state, world, pos, context)
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922?,
        pos: class_2338,
        context: class_3726
    ): class_265 {
        // LARGE is tested first, so a LARGE slab gets the bottom-anchored shape even when its half
        // is top; any half other than top or bottom falls through to class_259.method_1077().
        return if (largeCheck.check(state)) {
            LARGE_DOWN_SHAPE
        } else if (bottomCheck.check(state)) {
            class_2482.field_11500
        } else if (topCheck.check(state)) {
            class_2482.field_11499
        } else {
            class_259.method_1077()
        }
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        try {
            // the result is not used
            direction.method_10166().method_10179() && stateFrom.method_26234(null, class_2338.field_10980)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        return super.method_9522(state, stateFrom, direction)
    }

    /**
     * canStay needs a fluid not matching field_15908, super's approval, and a block below whose
     * upward face passes class_2482.method_9501 and that is not tagged field_15503.
     */
    public override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        val blockState = world.method_8320(pos.method_10074())
        val canStay = !world.method_8316(pos).method_39360(class_3612.field_15908) && super.method_9558(
            state,
            world,
            pos
        ) && (class_2482.method_9501(
            blockState.method_26220(world, pos.method_10074()), class_2350.field_11036
        ) &&
                !blockState.method_26164(class_3481.field_15503))
        // Natural slabs also need one of the listed grounds or raw sandstone below, and that block
        // must not be in Compatibility.invalidForNaturalSandSlab. Non-natural slabs need only
        // canStay.
        return if (state.method_11654(NATURAL) && canStay) {
            (blockState.isAnyOf(
                ModBlocks.WEATHERED_SANDSTONE.first.asRule(),
                class_3481.field_36265.asRule(),
                class_2246.field_10255.asRule(),
                ModBlocks.DRY_DIRT.first.asRule(),
                ModBlocks.WEATHERED_SANDSTONE.first.asRule(),
                class_3481.field_15466.asRule()
            ) || UtilsDesert.isRawSandstone(blockState)) &&
                    !Compatibility.invalidForNaturalSandSlab.contains(blockState.method_26204())
        } else canStay
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // Support is checked first, so a slab that cannot stay becomes air before any conversion
        // rule runs.
        if (!method_9558(state, world, pos)) {
            return class_2246.field_10124.method_9564()
        }
        // A natural top slab is flipped to bottom and returned at once, skipping the later rules
        // for this update.
        if (state.method_11654(class_2482.field_11501) == class_2771.field_12679 && state.method_11654(NATURAL)) return state
            .method_11657(class_2482.field_11501, class_2771.field_12681)
        if (state.method_11654(class_2482.field_11501) == class_2771.field_12682) {
            // A slab in the field_12682 half becomes the full sand block mapped to its color; the
            // non-null assertion throws if a color has no entry in colorSandMap.
            return UtilsDesert.Color.colorSandMap[state.method_11654(DesertSand.COLOR)]!!
        }
        // Only an update coming from field_11033 runs the canPersistNatural scan.
        if (direction == class_2350.field_11033 && state.method_11654(NATURAL) && !canPersistNatural(world, pos)) {
            return class_2246.field_10124.method_9564()
        }
        if (state.method_11654(NATURAL)) {
            // discardDir drops the direction from each pair. If every position in the HEIGHT ring
            // is air, replaceable or weak, the natural slab is removed.
            val p = Dirs.loopState(Dirs.HEIGHT, pos, world).discardDir()
            if (p.all { (_, s) -> s.method_26215() || s.method_45474() || isWeakFullBlock(s) })
                return class_2246.field_10124.method_9564()
        }
        if (isWaterlogged.check(state) && state.method_11654(NATURAL)) {
            val seq = Dirs.loopState(Dirs.CUBE, pos, world).map { e -> e.state }.toList()
            // count is the number of surrounding water sources. The slab hardens only when there
            // are none, at least one desert sand is nearby, the neighbor is not field_10460, and
            // sky or skylight reaches neighborPos at level 2.
            val count = seq.count { it.method_26227().isWaterSource() }
            if (count == 0 && seq.any { DesertSand.isOf(it) } &&
                !world.method_8320(neighborPos).method_27852(class_2246.field_10460) &&
                world.isSkyVisibleOrSkylight(neighborPos, 2)
            ) {
                // The slab becomes unstable desert sand and keeps its color.
                return DesertSand.withColor(
                    ModBlocks.DESERT_SAND.defaultState
                        .method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                    state.method_11654(DesertSand.COLOR)
                )
            }
        }

        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)

        // Only the y difference is checked, so any source one level above counts, not just the
        // block directly on top.
        if (sourcePos.method_10264() - pos.method_10264() == 1 && sourceBlock != null) {
            val upState = world.method_8320(pos.method_10084())
            // upState is read directly above pos; that block must match DESERT_REMOVE and the
            // block below must be desert sand before the source is broken with no drops.
            if (UtilsDesert.isInfectableNoAirOrDSand(upState, ModTags.DESERT_REMOVE)) {
                if (DesertSand.isOf(world.method_8320(pos.method_10074())))
                    world.method_22352(sourcePos, false)
            }
        }
    }
}
