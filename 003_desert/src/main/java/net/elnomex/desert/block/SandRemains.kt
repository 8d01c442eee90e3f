/*
 * Defines a thin ground-cover block, a tenth of a block tall, and the rules for where it appears.
 * The companion place routine chooses positions by hash buckets of the coordinates and by the
 * ground below, and it may put the compatibility sand pile there instead. method_9558 is the
 * survival test, and method_9559 runs it on every neighbor change, replacing the block with
 * field_10124's default state when it fails. method_9514 clears tagged blocks around the remains
 * and, on tagged ground, sometimes turns the block back into field_10124.
 */
package net.elnomex.desert.block

import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1802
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
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs

class SandRemains(settings: class_4970.class_2251) : class_2248(settings) {

    companion object {
        fun place(world: class_1936, pos: class_2338) {
            val blockState = Desert.ModBlocks.SAND_REMAINS.defaultState
            // If method_26184 rejects the default state here, nothing is placed at all, not even a
            // sand pile.
            if (blockState.method_26184(world, pos)) {
                val posDown = pos.method_10074()
                val ground = world.method_8320(posDown)

                // Dirt-tagged ground other than DRY_DIRT gets sparse, spaced-out remains. Any
                // other ground, including DRY_DIRT, goes to the dense else branch.
                if (ground.method_26164(class_3481.field_29822) && !ground.method_27852(Desert.ModBlocks.DRY_DIRT.first)) {
                    // Only 1 in 24 positions, and never next to other sand remains
                    if (pos.hashCode() % 24 == 0) {
                        // Rejects the spot if any position from Dirs.HEIGHT around pos already
                        // holds SAND_REMAINS. Either way the routine returns after this check.
                        val placeSandRemains = Dirs.loop(Dirs.HEIGHT, pos).none { vecPos -> world.method_8320(vecPos.first()).method_27852(Desert.ModBlocks.SAND_REMAINS.first) }
                        if (placeSandRemains) {
                            world.method_8652(pos, blockState, 3)
                        }
                        return
                    }
                } else {
                    // Every position except 1 in 5
                    if (pos.hashCode() % 5 != 0) {
                        // 1 in 6 has a chance to be a sand pile
                        if (Compatibility.SAND_PILE != null && pos.hashCode() % 6 == 0 && !ground.method_27852(Desert.ModBlocks.DRY_DIRT.first)) {
                            // The sand pile is only placed if there is at least one full cube around it
                            if (Dirs.loop(Dirs.HEIGHT, pos).any { vecPos -> world.isFullCube(vecPos.pos()) }) {
                                // Without a full-cube neighbor this is skipped, and the code falls
                                // through to place plain remains.
                                world.method_8652(pos, Compatibility.SAND_PILE!!, 3)
                                return
                            }
                        }

                        world.method_8652(pos, blockState, 3)
                    }
                }
            }
        }
    }

    override fun method_32913(): Float {
        return 0f
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        Dirs.loop(Dirs.CUBE_ONLY_UP, pos).forEach { vecPos ->
            val blockState = world.method_8320(vecPos.first())
            if (blockState.method_26164(Desert.Tags.DESERT_REMOVE)) {
                world.method_22352(vecPos.first(), false)
            }
        }

        // Each call has a 4% chance. The block only reverts when it sits on dirt-tagged ground
        // other than DRY_DIRT.
        if (random.method_43057() < 0.04f) {
            val posDown = pos.method_10074()
            val ground = world.method_8320(posDown)
            val isDirt = ground.method_26164(class_3481.field_29822) && !ground.method_27852(Desert.ModBlocks.DRY_DIRT.first)
            if (isDirt) {
                world.method_8501(pos, class_2246.field_10124.method_9564())
            }
        }
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        val posDown = pos.method_10074()
        // Without a full block below, the remains cannot stay.
        val isFullCube = world.method_8320(posDown).method_26234(world, posDown)
        if (!isFullCube) return false

        val ground = world.method_8320(posDown)
        if (ground.method_26164(class_3481.field_15466)) return false

        // Compares the whole state, so an existing sand pile at pos refuses the remains.
        val isSandPileBlock = world.method_8320(pos) == Compatibility.SAND_PILE
        if (isSandPileBlock) return false

        // On weathered sandstone only a position-seeded fraction of spots is allowed
        val canPlace = if (ground.method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first)) {
            // Seeding with the position's method_10063 value fixes the outcome per spot. Repeated
            // checks from method_9559 therefore agree, and about 12% of weathered sandstone spots
            // accept the block.
            val random = Random(pos.method_10063())
            random.nextFloat() < 0.12f
        } else true

        return canPlace
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {

        // Runs on each neighbor update, so the remains disappear as soon as their support fails.
        return if (!this.method_9558(state, world, pos)) {
            class_2246.field_10124.method_9564()
        } else state
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 {
        // The box spans the full footprint but only rises from y 0 to 0.1.
        return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.1, 1.0)
    }

    override fun method_9534(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965): class_1269? {
        val stack = player.method_5998(hand)
        // With a field_42716 item in hand, the block is removed with the false flag to
        // method_22352, method_6104 runs for that hand, and field_5812 ends the interaction. Any
        // other item defers to the parent.
        if (stack.method_31574(class_1802.field_42716)) {
            world.method_22352(pos, false)
            player.method_6104(hand)
            return class_1269.field_5812

        }

        return super.method_9534(state, world, pos, player, hand, hit)
    }
}
