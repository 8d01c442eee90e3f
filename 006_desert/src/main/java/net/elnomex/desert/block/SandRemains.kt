/*
 * A thin block that checks support below it, clears nearby tagged blocks in method_9514 and can
 * replace itself with the field_10124 default state. The companion place uses the position's hash
 * to choose between placing remains, doing nothing, or turning existing remains into
 * Compatibility.SAND_PILE, so repeated calls at one position give the same result. method_9559
 * reruns method_9558 on neighbour updates.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1922
import net.minecraft.class_1936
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
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs

class SandRemains(settings: class_4970.class_2251) : class_2248(settings) {

    override fun method_32913(): Float {
        return 0.0f
    }

    /**
     * Two independent steps: each Dirs.CUBE_ONLY_UP position tagged Desert.Tags.DESERT_REMOVE is
     * broken with the false flag, then a 30% roll may clear this block.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Break blocks tagged for removal around and above
        Dirs.loop(Dirs.CUBE_ONLY_UP, pos).forEach { vecPos ->
            if (world.method_8320(vecPos.first()).method_26164(Desert.Tags.DESERT_REMOVE)) {
                world.method_22352(vecPos.first(), false)
            }
        }

        // Self-removal applies only on field_29822 ground that is not DRY_DIRT, where place
        // already keeps remains rare.
        if (random.method_43057() < 0.3f && world.method_8320(pos.method_10074()).method_26164(class_3481.field_29822)
            && !world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.DRY_DIRT.first)
        ) {
            world.method_8501(pos, class_2246.field_10124.method_9564())
        }
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        // All four conditions must hold. On WEATHERED_SANDSTONE, the Random is seeded from the
        // position's long, so about 12% of positions pass and each position gets the same answer
        // on every call.
        return world.method_8320(pos.method_10074()).method_26234(world, pos.method_10074())
                && !world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466)
                && world.method_8320(pos) != Compatibility.SAND_PILE
                && (!world.method_8320(pos.method_10074())
            .method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) || Random(pos.method_10063()).nextFloat() < 0.12f)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        return if (!method_9558(state, world, pos)) {
            class_2246.field_10124.method_9564()
        } else state
    }

    override fun method_9530(state: class_2680, world: class_1922, pos: class_2338, context: class_3726): class_265 {
        // Collision covers the full width of the cell up to a height of 0.1.
        return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.1, 1.0)
    }

    companion object {
        fun place(world: class_1936, pos: class_2338) {
            val remains = Desert.ModBlocks.SAND_REMAINS.first as SandRemains

            if (remains.method_9564().method_26184(world, pos)) {
                val below = world.method_8320(pos.method_10074())

                if (below.method_26164(class_3481.field_29822) && !below.method_27852(Desert.ModBlocks.DRY_DIRT.first)) {
                    // On field_29822 ground only hashes divisible by 30 place remains, so 60
                    // places them and 61 does not.
                    if (pos.hashCode() % 30 == 0) {
                        world.method_8652(
                            pos,
                            (Desert.ModBlocks.SAND_REMAINS.first as SandRemains).method_9564(),
                            3
                        )
                    }
                } else if (pos.hashCode() % 5 != 0) {
                    // Becomes a sand pile when a full cube is nearby
                    if (world.method_8320(pos).method_27852(Desert.ModBlocks.SAND_REMAINS.first as SandRemains)
                        && pos.hashCode() % 3 == 0 && Compatibility.SAND_PILE != null
                    ) {
                        // The pile swap needs remains already at pos, so a later call can convert
                        // what an earlier call placed. A hash of 9 (remainder 4 by 5, 0 by 3)
                        // qualifies, while 15 never reaches this branch.
                        if (Dirs.loop(Dirs.HEIGHT, pos).any { isFullCube(world, it.pos()) }) {
                            world.method_8652(pos, Compatibility.SAND_PILE!!, 3)
                            return
                        }
                    }

                    world.method_8652(
                        pos,
                        (Desert.ModBlocks.SAND_REMAINS.first as SandRemains).method_9564(),
                        3
                    )
                }
            }
        }
    }
}
