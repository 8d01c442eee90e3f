/*
 * Purifies the land around itself once enabling blocks and tree parts are nearby. Both random
 * ticks and neighbour updates look for a VITALIZER_ENABLE block and require leaves() to find
 * branches or tree leaves before calling purify(). purify() passes the area to WandOGrass.purify,
 * kills nearby Gust entities and lets Compatibility.AddGrass replace tagged ground. An enchanted
 * sand rose on top widens the purify radius and the random-tick search.
 */
package net.elnomex.desert.block

import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.libs.libnz.ext.hasNoCollisions
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class VitalizerBlock(settings: class_4970.class_2251) : class_2248(settings) {
    fun purify(pos: class_2338, state: class_2680, world: class_1937): Boolean {
        val boosted =
            world.method_8320(pos.method_10084()).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
        // The radius is 18, or 28 with an enchanted sand rose above. The area is centred one block
        // below, and the last flag is true only when neither of the two blocks below is
        // field_10205.
        WandOGrass.purify(world, pos.method_10087(1), 18 + (if (boosted) 10 else 0),
            pos.method_46558(), !world.method_8320(pos.method_10074()).method_27852(class_2246.field_10205) &&
                               !world.method_8320(pos.method_10087(2)).method_27852(class_2246.field_10205))
        if (world is class_3218) {
            for (gust in world.method_8390(Gust::class.java,
                UtilsDesert.boxOf(pos, 50.0)) { true }) {
                gust.method_5768()
            }
        }
        // This covers a 5x3x5 box of 75 positions, from one block below to one above. A tagged
        // block takes the AddGrass result only if the space above it has no collisions and that
        // result is not air.
        for (grassPos in class_2338.method_10097(pos.method_10069(-2, -1, -2),
            pos.method_10069(2, 1, 2))) {
            val dState = world.method_8320(grassPos)
            if (dState.method_26164(class_3481.field_29822)) {
                if (world.hasNoCollisions(grassPos.method_10084())) {
                    val topState = Compatibility.AddGrass.apply(dState)
                    if (!topState.method_26215()) {
                        world.method_8501(grassPos, topState)
                    }
                }
            }
        }
        return false
    }

    fun leaves(pos: class_2338, world: class_1937): Boolean {
        // Scans x and z from -3 to 3 and y from -3 to 7, which is 7*11*7 = 539 positions, and
        // stops at the first branch or tree leaves.
        for (i in class_2338.method_10097(pos.method_10069(-3, -3, -3),
            pos.method_10069(3, 7, 3))) {
            if (world.method_8320(i)
                    .method_26164(ModTags.BRANCHES) ||
                UtilsDesert.isTreeLeaves(i, world)) {
                return true
            }
        }
        return false
    }

    override fun method_9514(state: class_2680,
                             world: class_3218,
                             pos: class_2338,
                             random: class_5819) {
        super.method_9514(state, world, pos, random)
        BlockMarkerEntity.trySpawn(world, pos, state)
        // The first check is the 5x4x5 box from 2 blocks below to 1 above.
        var pur = class_2338.method_10097(pos.method_10069(-2, -2, -2), pos.method_10069(2, 1, 2))
            .any { world.method_8320(it).method_26164(ModTags.VITALIZER_ENABLE) }
        // Also check vertical columns around the points of the height square scaled out to 12 blocks
        pur = pur or
              Dirs.HEIGHT_SQUARE.map { pos.method_10081(it.method_35862(12)) }
                  .any { p -> class_2338.method_10097(p.method_10086(3), p.method_10087(3))
                      .any { world.method_8320(it).method_26164(ModTags.VITALIZER_ENABLE) } }

        if (world.method_8320(pos.method_10084()).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)) {
            pur = pur or
                  // With a rose on top, the same column check is repeated at a scale of 20, and
                  // each column runs from 3 above to 3 below.
                  Dirs.HEIGHT_SQUARE.map { pos.method_10081(it.method_35862(20)) }
                      .any { p -> class_2338.method_10097(p.method_10086(3), p.method_10087(3))
                          .any { world.method_8320(it).method_26164(ModTags.VITALIZER_ENABLE) } }
        }
        if (pur && this.leaves(pos, world)) {
            this.purify(pos, state, world)
        }
    }

    override fun method_9612(state: class_2680,
                             world: class_1937,
                             pos: class_2338,
                             sourceBlock: class_2248,
                             sourcePos: class_2338,
                             notify: Boolean) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)

        // Neighbour updates check only the Dirs.CUBE + Dirs.BHEIGHT offsets around pos, not the
        // wider random-tick search.
        val pur = Dirs.loopState(Dirs.CUBE + Dirs.BHEIGHT,
            pos,
            world).any { it.component1().method_26164(ModTags.VITALIZER_ENABLE) }
        if (pur && this.leaves(pos, world)) {
            this.purify(pos, state, world)
        }
    }

    companion object {
        fun isBlock(marker: BlockMarkerEntity): Boolean {
            val state = marker.state
            // A marker with no state does not count as this block.
            return state?.method_27852(ModBlocks.VITALIZER.block) ?: false
        }
    }
}
