/*
 * Runs WandOGrass.purify from this block on random ticks and on neighbor updates. Both triggers
 * first need a VITALIZER_ENABLE-tagged block nearby, then call leaves to find branches or tree
 * leaves in range. An ENCHANTED_SAND_ROSE directly above raises the strength passed to purify.
 */
package net.elnomex.desert.block

import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.Tags
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class VitalizerBlock(settings: class_4970.class_2251) : class_2248(settings) {
    fun purify(pos: class_2338, state: class_2680, world: class_1937): Boolean {
        val boosted = world.method_8320(pos.method_10084()).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
        // For example, 16 normally and 23 when the rose sits directly above.
        val advance = 16 + if (boosted) 7 else 0

        WandOGrass.purify(world, pos.method_10076(1).method_10087(1), advance, pos.method_46558())

        return false
    }

    fun leaves(pos: class_2338, world: class_1937): Boolean {
        // Scans a 7x10x7 box, from 3 below to 6 above pos, and stops at the first BRANCHES-tagged
        // block or tree-leaves match.
        for (i in class_2338.method_10097(
            pos.method_10069(
                -3,
                -3,
                -3
            ), pos.method_10069(3, 6, 3)
        )) {
            if (world.method_8320(i)
                    .method_26164(Tags.BRANCHES) || UtilsDesert.isTreeLeaves(i, world)
            ) {
                return true
            }
        }

        return false
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)

        // The enable box spans x −2..2, y −2..1 and z −1..2, so it is not centred on z. Because &&
        // short-circuits, the larger leaves scan runs only after an enable block is found.
        if (class_2338.method_10097(
                pos.method_10069(-2, -2, -1),
                pos.method_10069(2, 1, 2)
            ).any { world.method_8320(it).method_26164(Tags.VITALIZER_ENABLE) } && leaves(pos, world)
        ) {
            purify(pos, state, world)
        }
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

        // Neighbor updates check the positions from Dirs.CUBE rather than the tick's box. The
        // first element of each entry is the position tested.
        if (Dirs.loop(Dirs.CUBE, pos).any {
                world.method_8320(it.first()).method_26164(Tags.VITALIZER_ENABLE)
            } && leaves(pos, world)) {
            purify(pos, state, world)
        }
    }
}
