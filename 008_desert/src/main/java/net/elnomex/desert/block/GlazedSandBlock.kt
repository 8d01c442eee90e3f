/*
 * Defines a glazed sand block whose state holds three properties: NATURAL (true by default,
 * cleared when a player places it), POWERED (refreshed from redstone during neighbour updates) and
 * ANIM_STATE, a counter from 0 to ANIM_MAX. Random ticks run only while NATURAL is set. They pass
 * random ticks on to nearby overcharged sand roses and may start the animation. The scheduled-tick
 * handler then moves the animation forward one step at a time and spreads it to idle natural
 * neighbours. Neighbour updates let natural sand break listed blocks and water sources, grow down
 * into emptied cells and recompute POWERED. Contact damage, comparator output and breakCallback
 * all read NATURAL and POWERED.
 */
package net.elnomex.desert.block

import org.jetbrains.annotations.CheckReturnValue
import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2561
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert

class GlazedSandBlock(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        // The default state is natural and unpowered; method_9605 clears NATURAL on placement, so
        // a natural state arises only when the state is set without that step.
        method_9590(
            method_9564()
                .method_11657(NATURAL, true)
                .method_11657(POWERED, false)
        )
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // ANIM_STATE must be registered here as well, because method_11657 on a property the state
        // does not have would fail.
        builder.method_11667(NATURAL, POWERED, ANIM_STATE)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        val state = super.method_9605(ctx)
        // A null result from super, meaning placement was refused, is passed through unchanged.
        return state?.method_11657(NATURAL, false)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_26159(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?,
    ): class_265 {
        // This query gets an empty shape, unlike the inset COLLISION_SHAPE used for collisions.
        return class_259.method_1073()
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Only when the cell directly above is air does this forward random ticks to overcharged
        // sand roses at the positions Dirs.loop yields for HEIGHT. The inner state shadows the
        // tick's own state.
        if (world.method_22347(pos.method_10084())) {
            Dirs.loop(Dirs.HEIGHT, pos).forEach { f ->
                val state = world.method_8320(f.first())
                if (state.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                    state.method_26199(world, f.pos, random)
                }
            }
        }

        // The chance is 0.007 times the speed multiplier, so a multiplier of 2 gives 0.014, and a
        // rose must also be found by isAnyNearby. The animation then starts at step 1, with its
        // next tick scheduled one tick later.
        if (random.method_43057() < 0.007 * UtilsDesert.getSpeedMultiplierRandomTick(world, true) &&
            OverchargedSandRoseBlock.isAnyNearby(world, pos, 0, 50)
        ) {
            world.method_8501(pos, state.method_11657(ANIM_STATE, 1))
            world.method_39279(pos, state.method_26204(), 1)
        } else if (state.method_11654(ANIM_STATE) != 0) {
            world.method_8501(pos, state.method_11657(ANIM_STATE, 0))
        }
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Steps run 1, 2, 3 and back to 0. Step 0 is idle and does nothing, and ANIM_MAX ends the
        // cycle.
        when (state.method_11654(ANIM_STATE)) {
            0 -> {}
            ANIM_MAX -> {
                // Flag 0b10 sends the change to clients without a neighbour-update pass, so
                // animation writes do not trigger method_9612 nearby.
                world.method_8652(pos, state.method_11657(ANIM_STATE, 0), 0b10)
            }

            else -> {
                // The first animation step spreads to idle natural neighbours
                if (state.method_11654(ANIM_STATE) == 1) {
                    // A neighbour joins only if it is glazed sand, natural and idle. The idle
                    // check stops the wave from bouncing back: when a neighbour runs its own step
                    // 1, this block is already at 2 and gets skipped.
                    Dirs.loop(Dirs.CUBE, pos).forEach { (pos2) ->
                        val state2 = world.method_8320(pos2)
                        if (state2.method_27852(ModBlocks.GLAZED_SAND.block)) {
                            if (state2.method_11654(ANIM_STATE) == 0 && state2.method_11654(NATURAL)) {
                                world.method_8652(pos2, state2.method_11657(ANIM_STATE, 1), 0b10)
                                world.method_39279(pos2, state2.method_26204(), 1)
                            }
                        }
                    }
                }
                // The step goes up by one, and the delay depends on the old step. From 1 the next
                // tick comes 2 ticks later; from 2 it comes after 5.secondsToTicks(). Step 3 is
                // therefore held for five seconds before the ANIM_MAX branch resets it.
                world.method_8652(pos, state.method_11657(ANIM_STATE, state.method_11654(ANIM_STATE) + 1), 0b10)
                world.method_39279(
                    pos,
                    state.method_26204(),
                    when (state.method_11654(ANIM_STATE)) {
                        2 -> 5.secondsToTicks()
                        1 -> 2
                        else -> 1
                    },
                )
            }
        }
    }

    override fun method_9576(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?): class_2680? {
        // This runs only on the server and only with a player. It takes the first natural
        // HELL_ANCHOR among the CUBE positions left after discardDir. If that anchor's block
        // entity reports isProtected, the cannot_break message is shown as an overlay. The result
        // comes from super either way.
        if (world is class_3218 && player != null) {
            Dirs.loopState(Dirs.CUBE, pos, world)
                .discardDir()
                .firstOrNull {
                    it.state.method_27852(ModBlocks.HELL_ANCHOR.block) &&
                            it.state.method_11654(HellAnchor.NATURAL)
                }
                ?.let { anchorP ->
                    val anchor = world.method_35230(anchorP.pos, ModBlocksEntities.HELL_ANCHOR).getOrNull()
                    if (anchor != null && anchor.isProtected(world)) {
                        player.method_7353(
                            class_2561.method_43471("block.desert.hell_anchor.cannot_break"),
                            true,
                        )
                    }
                }
        }
        return super.method_9576(world, pos, state, player)
    }

    override fun method_9542(state: class_2680): Boolean {
        // Random ticks are requested only for natural states, so player-placed sand does not run
        // method_9514.
        return state.method_11654(NATURAL)
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        // Faces between two glazed sand blocks are hidden, whatever their properties.
        return if (stateFrom.method_27852(this)) true else super.method_9522(state, stateFrom, direction)
    }

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
    override fun method_9575(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
    ): Float = 1.0f

    @Suppress("DEPRECATION")
    override fun method_9579(state: class_2680?, world: class_1922?, pos: class_2338?): Boolean = true

    override fun method_9572(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
    ): Int {
        // Comparators read a constant 15 whenever method_9498 offers output.
        return 15
    }

    /**
     * Output is offered for powered states. The OVERCHARGED_CRYSTALS_BLOCK check matters only if
     * this method receives that block's state.
     */
    override fun method_9498(state: class_2680): Boolean =
        state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) || state.method_11654(POWERED)

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        super.method_9548(state, world, pos, entity)
        // Natural sand zaps players, and powered sand zaps any living entity that is not a
        // class_1296. A player on sand that is both natural and powered therefore gets both 2.5
        // calls.
        if (state.method_11654(NATURAL) && entity is class_1657) {
            entity.method_5643(
                class_1282(OverchargedSandRoseBlock.getZapDamage(world.method_30349())),
                2.5f,
            )
        }
        if (state.method_11654(POWERED) && entity is class_1309 && entity !is class_1296) {
            entity.method_5643(
                class_1282(OverchargedSandRoseBlock.getZapDamage(world.method_30349())),
                2.5f,
            )
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean,
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Natural glazed sand breaks breakable blocks and water sources beside or above a column of itself
        run outer@{
            // The guards run in this order. The sand must be natural. The source must be level
            // with or above this block: source y 63 against pos y 64 gives -1 and stops. Desert
            // sand is left alone. The source must pass canBreak or hold a water source.
            if (!state.method_11654(NATURAL)) return@outer
            if (sourcePos.method_10264() - pos.method_10264() < 0) return@outer
            val sstate = world.method_8320(sourcePos)
            if (DesertSand.isOf(sstate)) return@outer
            if (!canBreak(sstate) && !sstate.method_26227().isWaterSource()) return@outer
            // Nothing happens unless Dirs.count over HEIGHT finds at least one position matching
            // this block's rule.
            if (Dirs.count(
                    Dirs.HEIGHT,
                    pos,
                    world,
                    state.method_26204().asRule(),
                ) > 0
            ) {
                // A water source that willWaterFill says will not refill is replaced by air, with
                // a SaltBlock.poof on the server. Anything else, including water that would
                // refill, is broken with the drop flag set.
                if (sstate.method_26227().isWaterSource() && !DesertBlocksFns.willWaterFill(world, sourcePos)) {
                    world.method_8501(sourcePos, class_2246.field_10124.method_9564())
                    if (world is class_3218) {
                        SaltBlock.poof(world, sourcePos)
                    }
                } else {
                    world.method_22352(sourcePos, !DesertSand.isOf(sstate))
                }
            }
        }
        // This applies when the block behind the update sat directly below and was in tag
        // field_15466 or was weathered sandstone. If that cell is now air or replaceable, this
        // exact state is copied into it, NATURAL, POWERED and ANIM_STATE included, so the column
        // grows downward.
        if (state.method_11654(NATURAL) && (
                    sourceBlock.method_9564().method_26164(class_3481.field_15466) ||
                            sourceBlock.method_9564().method_27852(ModBlocks.WEATHERED_SANDSTONE.first)
                    ) && pos.method_10074() == sourcePos
        ) {
            if (world.isAirOrReplace(pos.method_10074())) {
                world.method_8501(pos.method_10074(), state)
            }
        }

        // The block is powered if it receives power itself, or if the block one or two below is
        // this same block and receives power. For example, powered sand at pos minus 2 powers pos
        // even when pos minus 1 is some other block.
        val powered = world.method_49803(pos) ||
                (world.method_49803(pos.method_10074()) &&
                        world.method_8320(pos.method_10074()).method_27852(state.method_26204())) ||
                (
                        world.method_49803(pos.method_10087(2)) &&
                                world.method_8320(pos.method_10087(2)).method_27852(state.method_26204())
                        )

        // The values are compared first, so an unchanged POWERED value causes no write.
        if (state.method_11654(POWERED) != powered) {
            world.method_8501(pos, state.method_11657(POWERED, powered))
        }
    }

    @Suppress("DEPRECATION")
    override fun method_9549(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?,
    ): class_265 {
        return COLLISION_SHAPE
    }

    companion object {
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        val POWERED: class_2746 = class_2746.method_11825("powered")
        /**
         * ANIM_STATE spans 0 to ANIM_MAX. ANIM_MAX is a const val declared further down, which
         * compiles to a literal, so the order of declaration does not matter here.
         */
        val ANIM_STATE: class_2758 = class_2758.method_11867("anim_state", 0, ANIM_MAX)

        /**
         * Each side is inset by 0.01 so that an entity pressed against the block overlaps its cell
         * and method_9548 runs, which a full cube would prevent.
         */
        private val COLLISION_SHAPE: class_265 = class_259.method_1081(
            0.01, 0.01, 0.01,
            0.99, 0.99, 0.99,
        )

        @CheckReturnValue
        fun canBreak(sstate: class_2680): Boolean {
            return (
                    sstate.method_26164(class_3481.field_15466) ||
                            sstate.method_26164(class_3481.field_29822) ||
                            sstate.method_26164(class_3481.field_25806) ||
                            sstate.method_26164(class_3481.field_15471) ||
                            sstate.method_26164(class_3481.field_15469) ||
                            sstate.method_26164(class_3481.field_15459) ||
                            sstate.method_27852(class_2246.field_10445) ||
                            sstate.method_27852(class_2246.field_10515) ||
                            sstate.method_27852(class_2246.field_29031) ||
                            UtilsDesert.isRawSandstone(sstate)
                    ) &&
                    !sstate.method_31709()
        }

        fun breakCallback(world: class_1937, pos: class_2338, state: class_2680, entity: class_1657?) {
            // Natural or powered sand gives a non-null, non-creative player two status effects,
            // lasting 300 and 140 ticks. That is 15 and 7 seconds at 20 ticks per second.
            if (state.method_11654(NATURAL) || state.method_11654(POWERED)) {
                if (entity != null && !entity.method_7337()) {
                    entity.method_6092(
                        class_1293(class_1294.field_5901, 300),
                    )
                    entity.method_6092(class_1293(class_1294.field_5911, 140))
                }
            }
        }

        const val ANIM_MAX = 3
    }
}
