/*
 * Defines a pond block whose shape overrides return boxes lower than a full cube, and whose state
 * carries four boolean side flags. When a class_1542 reaches method_9591 on a class_3218 world, a
 * recipe check runs through UtilsDesert.goodOldDatapackCrafting. On a match, the pond is copied
 * onto a shuffled nearby salt block whose surroundings are walled in, and the used items are
 * removed. method_9559 recomputes the side flags from the neighbours on each call. tryGenerate and
 * method_9514 spread ponds and salt crystals at random rates.
 */
package net.elnomex.desert.block

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1297
import net.minecraft.class_1542
import net.minecraft.class_1802
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3609
import net.minecraft.class_3610
import net.minecraft.class_3612
import net.minecraft.class_3726
import net.minecraft.class_5819
import net.minecraft.class_4970
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.ModItems
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs.DIRS
import net.elnomex.desert.utils.Dirs.HEIGHT
import net.elnomex.desert.utils.Dirs.HEIGHT_SQUARE
import net.elnomex.desert.utils.Dirs.loop
import net.elnomex.desert.utils.UtilsDesert

/**
 * The settings are passed unchanged to class_2248. The four side flags used by method_9559 exist
 * only because method_9515 registers them.
 */
class SaltWaterPond(settings: class_4970.class_2251) : class_2248(settings) {
    override fun method_9575(state: class_2680, world: class_1922?, pos: class_2338?): Float {
        // Returns the same value for every state and position.
        return 1f
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 {
        // The box spans the whole footprint but stops at 0.7 height. method_9571 returns the same
        // box.
        return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
    }

    override fun method_9571(state: class_2680?, world: class_1922?, pos: class_2338?): class_265 {
        return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
    }
    override fun method_9549(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 {
        // This box is slightly lower, at 0.65, than the 0.7 boxes from the other two shape
        // overrides.
        return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.65, 1.0)
    }

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        super.method_9591(world, pos, state, entity)
        SaltBlock.onEntityStep(world, pos, state, entity, 0f, 0.41f)
        // Recipe handling runs only when the world is a class_3218 and the entity a class_1542.
        if (world is class_3218 && entity is class_1542) {
            val items = UtilsDesert.goodOldDatapackCrafting(world, pos, arrayOf(class_1802.field_8759, ModBlocks.SALT_CRYSTALS.second, ModItems.ENCHANTED_SAND_ROSE))
            // A null result means no recipe matched, so nothing moves.
            if (items != null) {
                // Move the pond onto a random nearby salt block that is enclosed on all sides
                for (vec in HEIGHT_SQUARE.shuffled()) {
                    // The offsets come from HEIGHT_SQUARE, shuffled so that repeated matches can
                    // pick different targets.
                    val npos = pos.method_10081(vec)
                    val nstate = world.method_8320(npos)
                    if (nstate.method_27852(ModBlocks.SALT_BLOCK.first)) {
                        val above = npos.method_10084()
                        if (world.isAirOrReplace(above)) {
                            // Every position from HEIGHT.loop around the candidate must be a full
                            // cube or this same block, so the new pond sits enclosed.
                            val nval = HEIGHT.loop(npos).all { d -> world.isFullCube(d.pos) || world.method_8320(d.pos).method_27852(state.method_26204()) }
                            if (nval) {
                                // The salt block is removed without drops before the pond state is
                                // written, and method_26181 is then called with the original pos
                                // as source.
                                world.method_22352(npos, false)
                                world.method_8501(npos, state)
                                state.method_26181(world, npos, state.method_26204(), pos, true)
                                for (item in items) {
                                    // Every matched item except the enchanted sand rose is
                                    // removed, so the rose survives for reuse.
                                    if (!item.method_6983().method_31574(ModItems.ENCHANTED_SAND_ROSE))
                                        item.method_5768()
                                }
                                // Stops after the first valid target, so one match places at most
                                // one pond.
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        // Crystals can grow only when the space above passes both method_8311 and method_22347.
        if (world.method_8311(pos.method_10084()) && world.method_22347(pos.method_10084())) {
            // Gives a 3% chance on each call that passes the checks above.
            if (random.method_43057() < 0.03f) {
                // Skips growth if any HEIGHT position around the space above already holds salt
                // crystals, which keeps crystals from clustering.
                if (HEIGHT.loop(pos.method_10084()).none { d -> world.method_8320(d.pos).method_27852(ModBlocks.SALT_CRYSTALS.first) }) {
                    world.method_8501(
                        pos.method_10084(),
                        (ModBlocks.SALT_CRYSTALS.first as SaltCrystals).downBlockUpdateState(
                            ModBlocks.SALT_CRYSTALS.defaultState,
                            world,
                            pos.method_10084()
                        )
                    )
                }
            }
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
        // SaltBlock.update runs before the check on the block above.
        SaltBlock.update(state, world, pos)
        val ustate = world.method_8320(pos.method_10084())
        // Desert sand above whose type is not unstable is removed without drops. Unstable sand is
        // left in place.
        if (ustate.method_27852(ModBlocks.DESERT_SAND.first) && !ustate.method_11654(DesertSand.TYPE).unstable) {
            world.method_22352(pos.method_10084(), false)
        }
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // If the neighbour directly above is also a pond, this block turns into a salt block, so
        // ponds never stack vertically.
        if (neighborPos.method_10264() - pos.method_10264() == 1 && neighborState.method_27852(ModBlocks.SALT_POND.first)) {
            return ModBlocks.SALT_BLOCK.defaultState
        }
        var nstate = state
        // Any direction in DIRS other than the four horizontal ones falls through to the empty
        // else branch.
        for (d in DIRS) {
            val block = world.method_8320(pos.method_10093(d))
            // A flag is true only when the neighbour is neither a pond nor passes method_26216.
            val wvisible = !block.method_27852(ModBlocks.SALT_POND.first)&&!block.method_26216(world, pos.method_10093(d))
            when (d) {
                class_2350.field_11043 -> {
                    nstate = nstate.method_11657(NORTH, wvisible)
                }
                class_2350.field_11035 -> {
                    nstate = nstate.method_11657(SOUTH, wvisible)
                }
                class_2350.field_11039 -> {
                    nstate = nstate.method_11657(WEST, wvisible)
                }
                class_2350.field_11034 -> {
                    nstate = nstate.method_11657(EAST, wvisible)
                }
                else -> {}
            }
        }
        return nstate
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        return super.method_9522(state, stateFrom, direction)
    }

    override fun method_9545(state: class_2680): class_3610 {
        // The fluid state takes the default from class_3612.field_15909, with
        // class_3609.field_15900 set to 6.
        return class_3612.field_15909.method_15785().method_11657(class_3609.field_15900, 6)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // These flags must be registered here, or the method_11657 calls in method_9559 cannot set
        // them.
        builder.method_11667(NORTH, SOUTH, EAST, WEST)
    }

    override fun method_9579(state: class_2680?, world: class_1922?, pos: class_2338?): Boolean {
        return true
    }

    companion object {
        val NORTH: class_2746 = class_2746.method_11825("north")
        val SOUTH: class_2746 = class_2746.method_11825("south")
        val EAST: class_2746 = class_2746.method_11825("east")
        val WEST: class_2746 = class_2746.method_11825("west")
        /**
         * Counts the ponds among the HEIGHT_SQUARE positions and picks a chance from that count.
         * For example, 2 ponds give roughly 0.0004 plus 0.9, 5 ponds give 0.25, and 0 or more than
         * 9 ponds leave only the 0.0004 base chance.
         */
        fun tryGenerate(pos: class_2338, world: class_1937): Boolean {
            val salt = HEIGHT_SQUARE.loop(pos).count { d -> world.method_8320(d.pos).method_27852(ModBlocks.SALT_POND.first) }
            // Ponds are much more likely to form next to existing ponds
            if (ThreadLocalRandom.current().nextFloat() < 0.0004f ||
                (salt in 1..3 && ThreadLocalRandom.current().nextFloat() < 0.9f) ||
                (salt in 4..9 && ThreadLocalRandom.current().nextFloat() < 0.25f) ) {
                // Each HEIGHT position must not be unstable sand, and must either pass
                // method_26234 or already be a pond.
                val allValid = HEIGHT.loop(pos).all { d ->
                    world.method_8320(d.pos).getOrNull(DesertSand.TYPE) != DesertSand.Type.UNSTABLE && (
                        world.method_8320(d.pos).method_26234(world, d.pos) ||
                        world.method_8320(d.pos).method_27852(ModBlocks.SALT_POND.first))
                }
                if (allValid) {
                    world.method_8501(pos, ModBlocks.SALT_POND.defaultState)
                    // After the pond is placed, nearby desert sand whose type is present and not
                    // unstable becomes salt blocks.
                    for (d in HEIGHT_SQUARE.loop(pos)) {
                        if (world.method_8320(d.pos).method_27852(ModBlocks.DESERT_SAND.first)) {
                            val state = world.method_8320(d.pos)
                            if (state.getOrNull(DesertSand.TYPE) != null && state.getOrNull(DesertSand.TYPE)?.unstable == false) {
                                world.method_8501(d.pos, ModBlocks.SALT_BLOCK.defaultState)
                            }
                        }
                    }
                    // Returns true only when a pond was actually placed. A failed roll or failed
                    // validity check falls through to false.
                    return true
                }
            }
            return false
        }
    }
}
