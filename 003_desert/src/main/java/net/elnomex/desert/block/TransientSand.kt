/*
 * Defines a block that removes itself on random ticks and needs support from below. On each tick,
 * a half-chance roll followed by a check that the block above is not FLOOD's first element leads
 * to a search for a player within 2 of each of the three positions above. When none is found, the
 * block is removed. method_9558 ties validity to the state below, and method_9559 swaps the block
 * for class_2246.field_10124's default state whenever that check fails.
 */
package net.elnomex.desert.block

import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert

class TransientSand(properties: class_4970.class_2251) : class_2248(properties) {

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // True when a player is within 2 blocks of the given position
        fun anyPlayers(pos: class_2338) =
            world.method_18459(
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble(),
                pos.method_10260().toDouble(),
                2.0,
                false
            ) != null

        // For example, a roll of 0.3 with no FLOOD above and no player near 1, 2 or 3 above
        // removes the block, while a roll of 0.5 or more leaves it. The nested ifs stop at the
        // first position with a player.
        if (random.method_43057() < 0.5f
            && !world.method_8320(pos.method_10084()).method_27852(Desert.ModBlocks.FLOOD.first)
        )
            if (!anyPlayers(pos.method_10084()))
                if (!anyPlayers(pos.method_10086(2)))
                    if (!anyPlayers(pos.method_10086(3)))
                        world.method_22352(pos, false)

        super.method_9514(state, world, pos, random)
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        // Valid only when the state directly below passes method_26234 at that lower position.
        // method_9559 repeats this test on every neighbour update.
        return world.method_8320(pos.method_10074()).method_26234(world, pos.method_10074())
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // When support fails, the block becomes the default state of class_2246.field_10124
        // instead of deferring to the parent.
        return if (!method_9558(state, world, pos)) {
            class_2246.field_10124.method_9564()
        } else
            super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }
}
