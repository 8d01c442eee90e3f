/*
 * Makes a block that erodes nearby sand while its ACTIVE property is true: each random tick clears
 * sand resting on sand or sandstone around it, turns the sandstone under cleared sand into sand,
 * and turns sand directly on top into another block of this kind, so the effect spreads upward. A
 * neighbor update sets ACTIVE when sand or a sand slab lies in the Dirs.CUBE area. A random tick
 * clears ACTIVE once no sand, sandstone or slab is left there, which stops further ticks.
 */
package net.elnomex.desert.block

import com.google.common.collect.Streams
import com.mojang.datafixers.util.Either
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.utils.Dirs
import java.util.stream.Stream

class WeatheredSandstone(settings: class_4970.class_2251) : class_2248(settings) {
    companion object {
        val PLAYER: class_2746 = class_2746.method_11825("player")
        val ACTIVE: class_2746 = class_2746.method_11825("active")
    }
    /**
     * Only PLAYER is given a default here.
     */
    init { method_9590(method_9564().method_11657(PLAYER, false)) }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(PLAYER, ACTIVE)
    }

    /**
     * Random ticks run only while ACTIVE is true, so the neighbor update below is what starts
     * them.
     */
    override fun method_9542(state: class_2680): Boolean = state.method_11654(ACTIVE)

    override fun method_9514(ostate: class_2680, world: class_3218, opos: class_2338, random: class_5819) {
        super.method_9514(ostate, world, opos, random)

        var sand = false

        // Each position Dirs.loop yields for HEIGHT around this block that holds sand or sandstone
        // seeds its own flood of connected sand.
        for ((dpos, _) in Dirs.loop(Dirs.HEIGHT, opos)) {
            val neighbor = world.method_8320(dpos)
            if (isAnyOf(neighbor, Either.right(class_3481.field_15466), Either.left(class_2246.field_9979))) {
                val visited = mutableSetOf<class_2338>()

                // Grow the set of connected sand positions resting on sand or sandstone, in 17 passes
                for (i in 0..16) {
                    // The first pass starts from the seed alone, and later passes rescan the whole
                    // set. Each pass looks one block higher from every found position, so a seed
                    // at y can reach at most y+17. If nothing is found, every pass retries the
                    // seed.
                    val vlist = if (visited.isEmpty()) listOf(dpos) else visited.toList()
                    for (curr in vlist) {
                        for ((up, _) in Streams.concat(Dirs.loop(Dirs.HEIGHT, curr.method_10084()), Stream.of((curr.method_10084() to class_2382.field_11176)))) {
                            if (!visited.contains(up)) {
                                val state = world.method_8320(up)
                                if (!state.method_26164(class_3481.field_15466) && !state.method_27852(Desert.ModBlocks.SAND_SLAB.first)) continue
                                val below = world.method_8320(up.method_10074())
                                if (!isAnyOf(below, Either.right(class_3481.field_15466), Either.left(class_2246.field_9979))) continue
                                // Candidates with this same block 2, 3 or 4 below are kept, so
                                // sand resting within a few blocks above another block of this
                                // kind is not cleared.
                                if (world.method_8320(up.method_10087(2)).method_27852(ostate.method_26204())) continue
                                if (world.method_8320(up.method_10087(3)).method_27852(ostate.method_26204())) continue
                                if (world.method_8320(up.method_10087(4)).method_27852(ostate.method_26204())) continue
                                visited.add(up)
                            }
                        }
                    }
                }

                // Remove the collected sand; sandstone underneath becomes sand
                for (vs in visited) {
                    // Slabs widen the search but are never cleared.
                    if (world.method_8320(vs).method_27852(Desert.ModBlocks.SAND_SLAB.first)) continue
                    world.method_8501(vs, class_2246.field_10124.method_9564())
                    if (world.method_8320(vs.method_10074()).method_27852(class_2246.field_9979))
                        world.method_8501(vs.method_10074(), class_2246.field_10102.method_9564())
                }


                sand = true
            }
        }

        val above = world.method_8320(opos.method_10084())
        // The second test rejects sand-tagged blocks, so only a SAND_SLAB above passes.
        if (isAnyOf(above, Either.right(class_3481.field_15466), Either.left(Desert.ModBlocks.SAND_SLAB.first)) && !world.method_8320(opos.method_10084()).method_26164(class_3481.field_15466)) {
            // The slab is cleared only when more than two blocks with this tag, so at least three,
            // lie around it.
            if (Dirs.count(Dirs.HEIGHT, opos.method_10084(), world, Either.left(class_3481.field_44471)) > 2) {
                world.method_8501(opos.method_10084(), class_2246.field_10124.method_9564())
            }
        }

        // This runs after the slab check, so a slab is never turned into this block.
        if (world.method_8320(opos.method_10084()).method_26164(class_3481.field_15466))
            world.method_8501(opos.method_10084(), Desert.ModBlocks.WEATHERED_SANDSTONE.first.method_9564())

        // Sandstone counts here but not in the update below, so sandstone alone keeps this block
        // active but cannot switch it back on.
        if (Dirs.count(Dirs.CUBE, opos, world, Either.left(class_3481.field_15466), Either.right(class_2246.field_9979), Either.right(Desert.ModBlocks.SAND_SLAB.first)) == 0)
            world.method_8501(opos, ostate.method_11657(ACTIVE, false))
    }

    override fun method_9612(state: class_2680, world: class_1937, pos: class_2338, sourceBlock: class_2248, sourcePos: class_2338, notify: Boolean) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        if (Dirs.count(Dirs.CUBE, pos, world, Either.left(class_3481.field_15466), Either.right(Desert.ModBlocks.SAND_SLAB.first)) != 0)
            world.method_8501(pos, state.method_11657(ACTIVE, true))
    }
}
