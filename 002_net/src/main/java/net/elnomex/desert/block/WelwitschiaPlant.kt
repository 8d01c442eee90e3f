/*
 * Ground plant that cycles a three-stage cone and pushes leaf blocks outward in a line. CONE_STATE
 * runs 0, 1, 2 and back to 0: random ticks advance it, and method_55766 harvests at stage 2,
 * dropping cones and resetting to 0. Each random tick also tries to extend a leaf line in one
 * random direction.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2383
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5712
import net.minecraft.class_5819
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.compat.BlockCompat

class WelwitschiaPlant(settings: class_4970.class_2251) : class_2261(settings), BlockCompat {
    companion object {
        /**
         * Stage 2 is the only harvestable stage; only the tick chain and method_55766 change this
         * value.
         */
        val CONE_STATE = class_2758.method_11867("cone_state", 0, 2)
    }

    override fun method_53969(): MapCodec<out class_2261>? = null

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(CONE_STATE)
    }

    override fun method_9695(floor: class_2680, world: class_1922, pos: class_2338): Boolean {
        // The floor qualifies by the field_15466 tag or by being field_37576 exactly.
        return floor.method_26164(class_3481.field_15466) || floor.method_27852(class_2246.field_37576)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        BlockMarkerEntity.trySpawn(world, pos, state)

        // Stage 0 moves to 1 on a 20% roll or when world.method_8546() holds; the later branches
        // need stage 1 or 2, so a stage 0 plant that fails this test waits for another tick.
        if ((random.method_43057() < 0.2f || world.method_8546()) && state.method_11654(CONE_STATE) == 0) {
            if (!world.method_8419()) {
                // Without rain, a cone only grows when water is nearby below the plant
                if (Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10074()).any { (p) -> world.method_22351(p) }) {
                    world.method_8501(pos, state.method_11657(CONE_STATE, 1))
                }
            } else {
                world.method_8501(pos, state.method_11657(CONE_STATE, 1))
            }
        } else if (random.method_43057() < 0.1f && state.method_11654(CONE_STATE) == 1) {
            world.method_8501(pos, state.method_11657(CONE_STATE, 2))
        } else if (random.method_43057() < 0.025f && state.method_11654(CONE_STATE) == 2) {
            world.method_8501(pos, state.method_11657(CONE_STATE, 0))
        }

        // Leaves spread along one random direction from Dirs.DIRS, with the leaf state facing that
        // direction.
        val dir = Dirs.DIRS.random()
        var curr = pos.method_10062().method_10093(dir)
        var leaf = ModBlocks.WELWITSCHIA_LEAF.defaultState.method_11657(class_2383.field_11177, dir)
        // The pre-decrement runs the loop at most six times (dist 5 down to 0), so the line
        // reaches at most six blocks out.
        var dist = 6

        while (--dist >= 0) {
            // This state shadows the tick's parameter and holds the block at curr.
            val state = world.method_8320(curr)
            // A leaf goes in the first spot that is air, replaceable or a sand slab, where the
            // leaf can survive and the block below is not air or replaceable; the walk then stops,
            // so each tick adds at most one leaf.
            if (state.isAirReplaceOrSandSlab() && leaf.method_26184(world, curr) && !world.isAirOrReplace(curr.method_10074())) {

                world.method_8501(curr, WelwitschiaLeafBlock.getStateAt(leaf, curr, world))

                break
            }

            // Existing leaves are walked past, and any other block ends the walk with nothing
            // placed.
            if (world.method_8320(curr).method_27852(leaf.method_26204())) {
                curr = curr.method_10093(dir)
            } else {
                break
            }
        }
    }

    override fun method_55766(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hit: class_3965?
    ): class_1269? {
        // Below stage 2, the interaction falls through to the parent behaviour.
        if (state.method_11654(CONE_STATE) != 2) {
            return super.method_55766(state, world, pos, player, hit)
        }

        method_9577(
            world,
            pos,
            class_1799(ModItems.WELWITSCHIA_CONE, world.field_9229.method_39332(1, 3))
        )

        world.method_8501(pos, state.method_11657(CONE_STATE, 0))

        // Pitch is 0.8 plus 0.4 times a roll, so a roll from 0 to 1 gives a pitch from 0.8 to 1.2.
        world.method_8396(null, pos, class_3417.field_17617, class_3419.field_15245, 1f, 0.8f + world.field_9229.method_43057() * 0.4f)
        // The game event names the player as its source.
        world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, state))

        return class_1269.field_5812
    }

    override fun method_9530(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265? {
        // This box is inset 0.1 on each side and is 0.6 high; the box in method_9549 is inset 0.2
        // and is half as tall, at 0.3.
        return class_259.method_1081(0.1, 0.0, 0.1, 0.9, 0.6, 0.9)
    }

    override fun method_9549(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265 {
        return class_259.method_1081(0.2, 0.0, 0.2, 0.8, 0.3, 0.8)
    }
}
