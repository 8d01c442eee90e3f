package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1668
import net.minecraft.class_1676
import net.minecraft.class_1750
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
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.pos
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat

@Suppress("OVERRIDE_DEPRECATION")
class SandRemains(settings: class_4970.class_2251) :
    class_2248(settings),
    BlockCompat {
    companion object {
        fun place(world: class_1936, pos: class_2338, color: DesertSand.Color) {
            // Check if the sand remains block can be placed at the
            // specified position in the given world.
            if (ModBlocks.SAND_REMAINS.defaultState.method_26184(world, pos)) {
                // Check if the block below the current position is in the "NO_SAND_ON" tag.
                // If it is, then we do not place sand here.
                if (world.method_8320(pos.method_10074()).method_26164(ModTags.NO_SAND_ON)) {
                    return
                }

                // Check if the block below is in the block tag "sand"
                if (!(
                        world.method_8320(pos.method_10074()).method_26164(class_3481.field_29822) &&
                            !world.method_8320(pos.method_10074()).method_27852(ModBlocks.DRY_DIRT.first)
                        )
                ) {
                    // If the block below is not sand, skip every fifth position
                    if (pos.hashCode() % 5 != 0) {
                        // Only small chance to place a sand pile instead
                        if (Compatibility.SAND_PILE != null &&
                            Compatibility.RED_SAND_PILE != null &&
                            pos.hashCode() % 6 == 0 &&
                            !world.method_8320(pos.method_10074()).method_27852(ModBlocks.DRY_DIRT.first)
                        ) {
                            // A sand pile is only placed if any of the neighbouring
                            // positions in Dirs.HEIGHT is a full cube.
                            // Orange sand has no pile and falls back to sand remains.
                            if (Dirs.loop(Dirs.HEIGHT, pos).any { offsetPos ->
                                    world.isFullCube(offsetPos.pos())
                                }
                            ) {
                                when (color) {
                                    DesertSand.Color.WHITE -> {
                                        world.method_8652(pos, Compatibility.SAND_PILE!!, 3)
                                        return
                                    }
                                    DesertSand.Color.ORANGE -> {}
                                    DesertSand.Color.RED -> {
                                        world.method_8652(pos, Compatibility.RED_SAND_PILE!!, 3)
                                        return
                                    }
                                }
                            }
                        }

                        world.method_8652(
                            pos,
                            ModBlocks.SAND_REMAINS.defaultState.method_11657(DesertSand.COLOR, color),
                            3,
                        )
                    }
                } else {
                    // If the block below is in the block tag "sand",
                    // Only small chance to place sand remains
                    if (pos.hashCode() % 24 == 0) {
                        // Place only if there are no sand remains nearby
                        if (Dirs.loop(Dirs.HEIGHT, pos).none { offsetPos ->
                                val block = world.method_8320(offsetPos.first())
                                block.method_27852(ModBlocks.SAND_REMAINS.first)
                            }
                        ) {
                            world.method_8652(
                                pos,
                                ModBlocks.SAND_REMAINS.defaultState.method_11657(DesertSand.COLOR, color),
                                3,
                            )
                        }
                        return
                    }
                }
            }
        }

        val OUTLINE_SHAPE: class_265 = class_259.method_1081(
            0.0,
            0.0,
            0.0,
            1.0,
            0.1,
            1.0,
        )
    }

    override fun method_32913(): Float {
        return 0f
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Check if any neighbors are in the "DESERT_REMOVE" tag, and remove them if found
        Dirs.loop(Dirs.CUBE_ONLY_UP, pos).forEach { p ->
            if (world.method_8320(p.first()).method_26164(ModTags.DESERT_REMOVE)) {
                world.method_22352(p.first(), false)
            }
        }

        // Small chance to vanish when lying on sand
        if (random.method_43057() < 0.04f &&
            world.method_8320(pos.method_10074()).method_26164(class_3481.field_29822) &&
            !world.method_8320(pos.method_10074()).method_27852(ModBlocks.DRY_DIRT.first)
        ) {
            world.method_8501(pos, class_2246.field_10124.method_9564())
        }
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        val myState = world.method_8320(pos)
        return world.method_8320(pos.method_10074())
            .method_26234(world, pos.method_10074()) &&
            !world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466) &&
            myState != Compatibility.SAND_PILE &&
            myState != Compatibility.RED_SAND_PILE &&
            (
                !world.method_8320(pos.method_10074())
                    .method_27852(ModBlocks.WEATHERED_SANDSTONE.first) ||
                    Random(pos.method_10063()).nextFloat() < 0.12f
                )
    }

    override fun method_9605(ctx: class_1750): class_2680? =
        super.method_9605(ctx)?.method_11657(
            DesertSand.COLOR,
            UtilsDesert.getNearbyColor(ctx.method_8045(), ctx.method_8037()),
        )

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(DesertSand.COLOR)
        super.method_9515(builder)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338,
    ): class_2680 {
        return if (!method_9558(state, world, pos)) {
            class_2246.field_10124.method_9564()
        } else {
            state
        }
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726,
    ): class_265 {
        return SandRemains.OUTLINE_SHAPE
    }

    override fun method_19286(
        world: class_1937,
        state: class_2680,
        hit: class_3965,
        projectile: class_1676,
    ) {
        super.method_19286(world, state, hit, projectile)
        if (projectile is class_1668) {
            val affectDirs = Dirs.HEIGHT_SQUARE_AND_2_DIST + listOf(class_2338.field_10980)

            val pos = hit.method_17777()
            Dirs.loop(affectDirs, pos).pos().forEach { loopPos ->
                if (world.method_8320(loopPos).method_27852(state.method_26204())) {
                    world.method_22352(loopPos, false)
                }
            }
        }
    }

    override fun onUseCompat(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965,
    ): Boolean {
        // Check if the player is using a brush to remove the sand remains
        if (player.method_5998(hand).method_31573(ModTags.C_BRUSHES)) {
            // Break the sand remains block
            world.method_22352(pos, false)

            // Swing the hand
            player.method_6104(hand)

            // If the player is holding down shift, don't break nearby blocks of the same type
            if (!player.method_5715()) {
                // Break nearby blocks of the same type as the sand remains
                Dirs.loop(Dirs.HEIGHT_SQUARE, pos).pos().forEach { blockPos ->
                    if (world.method_8320(blockPos).method_27852(state.method_26204())) {
                        world.method_22352(blockPos, false)
                    }
                }
            }

            return true
        }
        return super.onUseCompat(state, world, pos, player, hand, hit)
    }

    override fun method_9534(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965,
    ): class_1269? {
        return if (onUseCompat(state, world, pos, player, hand, hit)) {
            class_1269.field_5812
        } else {
            super.method_9534(state, world, pos, player, hand, hit)
        }
    }
}
