/*
 * Defines a thin, flat sand-remains block whose state carries a DesertSand color. The companion
 * place() decides at a position whether to put remains, a compatibility sand pile, or nothing,
 * using the block below and the position's hash for sparse, repeatable scattering. Random ticks
 * clear tagged blocks around it and sometimes remove it. Support is rechecked through method_9558
 * on every neighbor update. Using a tagged brush item clears it and, unless the player sneaks,
 * matching remains nearby.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_9062
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat

@Suppress("DEPRECATION")
class SandRemains(settings: class_4970.class_2251) : class_2248(settings), BlockCompat {
    companion object {
        val OUTLINE_SHAPE: class_265 = class_259.method_1081(
            0.0, 0.0, 0.0,
            1.0, 0.1, 1.0
        )

        /**
         * The hash filters make placement deterministic per position: with the first tag below,
         * only hashes divisible by 24 (e.g. 48) get remains; otherwise hashes divisible by 5 (e.g.
         * 10) are skipped. Positions whose hash is not divisible by 24 over that tag get nothing.
         */
        fun place(world: class_1936, pos: class_2338, color: DesertSand.Color) {
            if (ModBlocks.SAND_REMAINS.defaultState.method_26184(world, pos)) {
                val below = world.method_8320(pos.method_10074())
                if (below.method_26164(ModTags.NO_SAND_ON)) return
                // DRY_DIRT is excluded here, so remains on dry dirt fall to the denser else
                // branch.
                if (below.method_26164(class_3481.field_29822) && !below.method_27852(ModBlocks.DRY_DIRT.first)) {
                    if (pos.hashCode() % 24 == 0) {
                        // only place when no other remains are in the surrounding column
                        if (Dirs.loop(Dirs.HEIGHT, pos).none { world.method_8320(it.first()).method_27852(ModBlocks.SAND_REMAINS.first) }) {
                            world.method_8652(pos, ModBlocks.SAND_REMAINS.defaultState.method_11657(DesertSand.COLOR, color), 3)
                        }
                        return
                    }
                } else if (pos.hashCode() % 5 != 0) {
                    // Piles need both compatibility states present, a hash divisible by 6 (with
                    // the earlier check, e.g. 6 passes, 30 does not), and a full cube somewhere in
                    // the surrounding column.
                    if (Compatibility.SAND_PILE != null && Compatibility.RED_SAND_PILE != null && pos.hashCode() % 6 == 0 && !below.method_27852(ModBlocks.DRY_DIRT.first)) {
                        if (Dirs.loop(Dirs.HEIGHT, pos).any { world.isFullCube(it.pos) }) {
                            // generate pile
                            when (color) {
                                DesertSand.Color.WHITE -> {
                                    world.method_8652(pos, Compatibility.SAND_PILE!!, 3)
                                    return
                                }

                                // No orange pile exists, so orange falls through to ordinary
                                // remains below.
                                DesertSand.Color.ORANGE -> {}
                                DesertSand.Color.RED -> {
                                    world.method_8652(pos, Compatibility.RED_SAND_PILE!!, 3)
                                    return
                                }
                            }
                        }
                    }
                    world.method_8652(pos, ModBlocks.SAND_REMAINS.defaultState.method_11657(DesertSand.COLOR, color), 3)
                }
            }
        }

    }

    override fun method_32913(): Float = 0f

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Each random tick removes DESERT_REMOVE-tagged blocks in the surrounding area before any
        // self-removal.
        Dirs.loop(Dirs.CUBE_ONLY_UP, pos).forEach { f -> if (world.method_8320(f.first()).method_26164(ModTags.DESERT_REMOVE)) world.method_22352(f.first(), false) }

        // A 4% chance per random tick, only when supported by the tagged block and not dry dirt,
        // returns this position to air.
        if (random.method_43057() < 0.04f && world.method_8320(pos.method_10074()).method_26164(class_3481.field_29822) && !world.method_8320(pos.method_10074()).method_27852(ModBlocks.DRY_DIRT.first)) {
            world.method_8501(
                pos, class_2246.field_10124.method_9564()
            )
        }

    }

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 = OUTLINE_SHAPE

    /**
     * Seeding Random with the packed position gives the same answer every call, so remains on
     * weathered sandstone (about 12% of positions) do not flip between valid and invalid across
     * repeated neighbor updates.
     */
    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        val posState = world.method_8320(pos)
        return world.method_8320(pos.method_10074()).method_26234(world, pos.method_10074()) &&
                !world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466) &&
                posState != Compatibility.SAND_PILE &&
                posState != Compatibility.RED_SAND_PILE &&
                (!world.method_8320(pos.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE.first) || Random(pos.method_10063()).nextFloat() < 0.12f)
    }

    /**
     * Color is taken from nearby blocks; a null base state stays null.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        return super.method_9605(ctx)?.method_11657(
            DesertSand.COLOR,
            UtilsDesert.getNearbyColor(
                ctx.method_8045(),
                ctx.method_8037()
            )
        )
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        // COLOR must be registered here or setting it in place() and method_9605 would fail.
        builder.method_11667(DesertSand.COLOR)
        super.method_9515(builder)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // Any neighbor change that removes support turns this block into air instead of leaving it
        // floating.
        return if (!method_9558(state, world, pos)) class_2246.field_10124.method_9564() else state
    }

    override fun onUseCompat(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): Boolean {
        if (player.method_5998(hand).method_31573(ModTags.C_BRUSHES)) {
            // Breaks without drops, then swings the hand.
            world.method_22352(pos, false)
            player.method_6104(hand)
            // Sneaking limits the brush to the clicked block; otherwise every block of the same
            // type in the surrounding area is also broken.
            if (!player.method_5715()) Dirs.loop(
                Dirs.HEIGHT_SQUARE,
                pos
            ).forEach { (f, _) -> if (world.method_8320(f).method_27852(state.method_26204())) world.method_22352(f, false) }
            return true
        }
        return super.onUseCompat(state, world, pos, player, hand, hit)
    }

    override fun method_55765(
        stack: class_1799,
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): class_9062 {
        // A handled brush use short-circuits with a successful result; anything else goes to the
        // default item handling.
        if (onUseCompat(state, world, pos, player, hand, hit))
            return class_9062.method_55644(true)
        return super.method_55765(stack, state, world, pos, player, hand, hit)
    }

}
