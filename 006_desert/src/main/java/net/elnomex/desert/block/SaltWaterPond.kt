/*
 * Defines a salt pond block and a routine that decides where new ponds appear. Its overrides give
 * the block fixed partial-height boxes and a constant fluid level. A neighbour change recomputes
 * four boolean side properties. When method_9591 handles a class_1542 entity on a class_3218 world
 * and the three-item recipe check returns entities, the pond copies itself onto one adjacent salt
 * block and removes the consumed entities. method_9514 sometimes grows salt crystals above the
 * pond, and tryGenerate places ponds with odds that depend on how many ponds are nearby, turning
 * stable desert sand around each new pond into salt blocks.
 */
package net.elnomex.desert.block

import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_1297
import net.minecraft.class_1542
import net.minecraft.class_1792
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
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.ModItems
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class SaltWaterPond(settings: class_4970.class_2251) : class_2248(settings) {
    /**
     * Returns 1f for every state and position.
     */
    override fun method_9575(state: class_2680, world: class_1922?, pos: class_2338?): Float = 1f

    /**
     * This box and the one from method_9571 end at 0.7 of the block height, while method_9549 ends
     * lower at 0.65, so the three shapes do not all match.
     */
    override fun method_9530(state: class_2680, world: class_1922, pos: class_2338, context: class_3726): class_265 =
        class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)

    override fun method_9571(state: class_2680?, world: class_1922?, pos: class_2338?): class_265 =
        class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)

    override fun method_9549(state: class_2680, world: class_1922, pos: class_2338, context: class_3726): class_265 =
        class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.65, 1.0)

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        // SaltBlock.onEntityStep runs for every entity; the recipe check below only runs for
        // class_1542 entities on a class_3218 world.
        super.method_9591(world, pos, state, entity)
        SaltBlock.onEntityStep(world, pos, state, entity)
        if (world is class_3218 && entity is class_1542) {
            // goodOldDatapackCrafting is given the three ingredient items; a non-null result is
            // treated as a collection of entities, which are consumed below.
            val pedestalEnt =
                UtilsDesert.goodOldDatapackCrafting(
                    world as class_1936,
                    pos,
                    arrayOf<class_1792>(class_1802.field_8759, ModBlocks.SALT_CRYSTALS.second, ModItems.ENCHANTED_SAND_ROSE)
                )
            if (pedestalEnt != null) {
                // spread the pond onto a random neighbouring salt block that is enclosed below
                for (dir in Dirs.DIRS.copyOf().also { it.shuffle() }) {
                    if (world.method_8320(pos.method_10093(dir)).method_27852(ModBlocks.SALT_BLOCK.first)) {
                        if (world.isAirOrReplace(pos.method_10093(dir).method_10084())) {
                            // Every position that Dirs.loop yields with Dirs.HEIGHT from the
                            // neighbour must be a full cube or this same block.
                            if (Dirs.loop(Dirs.HEIGHT, pos.method_10093(dir)).all {
                                    world.isFullCube(it.pos()) || world.method_8320(it.pos()).method_27852(state.method_26204())
                                }) {
                                // The neighbour's salt block is cleared first with the flag false,
                                // then this pond's state is written there, and method_26181 is
                                // called on that position with this position as the source.
                                world.method_22352(pos.method_10093(dir), false)
                                world.method_8501(pos.method_10093(dir), state)
                                state.method_26181(world, pos.method_10093(dir), state.method_26204(), pos, true)

                                // Every returned entity whose stack is not the enchanted sand rose
                                // gets method_5768, so the rose stays and can trigger the recipe
                                // again.
                                pedestalEnt.forEach { if(!it.method_6983().method_31574(ModItems.ENCHANTED_SAND_ROSE))it.method_5768() }
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        // All three checks must hold above the pond; the 0.1 roll is made last, so it is only
        // drawn when the space above passes the first two.
        if (world.method_8311(pos.method_10084()) && world.method_22347(pos.method_10084()) && random.method_43057() < .1f) {
            if (Dirs.loop(Dirs.HEIGHT, pos.method_10084()).all { world.method_22347(it.pos()) }) {
                (ModBlocks.SALT_CRYSTALS.first as SaltCrystals).apply {
                    // The crystals' default state goes through downBlockUpdateState for the
                    // position above before it is placed.
                    world.method_8501(pos.method_10084(), method_9564().let { downBlockUpdateState(it, world, pos.method_10084()) })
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
        // After SaltBlock.update, a desert sand block above whose type is not unstable is cleared
        // with the flag false.
        SaltBlock.update(state, world, pos)
        val ustate = world.method_8320(pos.method_10084())
        if (ustate.method_27852(ModBlocks.DESERT_SAND.first) && !ustate.method_11654(DesertSand.TYPE).unstable)
            world.method_22352(pos.method_10084(), false)
    }

    override fun method_9559(
        state: class_2680, direction: class_2350, neighborState: class_2680, world: class_1936, pos: class_2338, neighborPos: class_2338
    ): class_2680 {
        // a pond placed directly above turns this one into a salt block
        if (neighborPos.method_10264() - pos.method_10264() == 1 && neighborState.method_27852(ModBlocks.SALT_POND.first))
            return ModBlocks.SALT_BLOCK.first.method_9564()
        var state = state
        // A side property becomes true only when that neighbour is neither a pond nor passes
        // method_26216. For example, a pond to the north sets NORTH to false. Directions other
        // than the four horizontal ones leave the state unchanged.
        for (it in Dirs.DIRS) {
            val block = world.method_8320(pos.method_10093(it))
            val newState = !(block.method_27852(ModBlocks.SALT_POND.first) || block.method_26216(world, pos.method_10093(it)))
            state = when (it) {
                class_2350.field_11043 -> state.method_11657(NORTH, newState)
                class_2350.field_11035 -> state.method_11657(SOUTH, newState)
                class_2350.field_11039 -> state.method_11657(WEST, newState)
                class_2350.field_11034 -> state.method_11657(EAST, newState)
                else -> {
                    state
                }
            }
        }
        return state
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        // Only delegates to the superclass, with no change in behaviour.
        return super.method_9522(state, stateFrom, direction)
    }

    override fun method_9545(state: class_2680): class_3610 {
        // Level 6 is returned for every state, so the side properties never affect the fluid.
        return class_3612.field_15909.method_15785().method_11657(class_3609.field_15900, 6)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // Every property that method_9559 sets with method_11657 has to be registered here.
        builder.method_11667(NORTH, SOUTH, EAST, WEST)
    }

    /**
     * Always true, whatever the state or position.
     */
    override fun method_9579(state: class_2680?, world: class_1922?, pos: class_2338?): Boolean = true

    companion object {
        val NORTH: class_2746 = class_2746.method_11825("north")
        val SOUTH: class_2746 = class_2746.method_11825("south")
        val EAST: class_2746 = class_2746.method_11825("east")
        val WEST: class_2746 = class_2746.method_11825("west")

        // rarely seeds a new pond, more often next to existing ones
        fun tryGenerate(pos: class_2338, world: class_1937): Boolean {
            // Counts the pond blocks among the positions that Dirs.loop yields with
            // Dirs.HEIGHT_SQUARE around pos.
            val salt = Dirs.loop(Dirs.HEIGHT_SQUARE, pos).count {
                world.method_8320(it.pos()).method_27852(ModBlocks.SALT_POND.first)
            }
            if(
                if(ThreadLocalRandom.current().nextFloat() < .0004f){
                    true
                }else if(1 <= salt && salt < 4){
                    ThreadLocalRandom.current().nextFloat() < .9f
                }else if(4 <= salt && salt < 10){
                    ThreadLocalRandom.current().nextFloat() < .25f
                }else{
                    false}
            ) {
                // Every position in the column must have a sand type other than UNSTABLE and be
                // either solid by method_26234 or already a pond.
                if (Dirs.loop(Dirs.HEIGHT, pos).all {
                        val blockState = world.method_8320(it.pos())
                        blockState.getOrNull(DesertSand.TYPE) != DesertSand.Type.UNSTABLE && (world.method_8320(
                            it.pos()
                        )
                            .method_26234(world, it.pos()) || world.method_8320(it.pos())
                            .method_27852(ModBlocks.SALT_POND.first))
                    }) {
                    world.method_8501(pos, (ModBlocks.SALT_POND.first).method_9564())
                    // The pond is placed before its surroundings are converted. Desert sand with
                    // no type, or with an unstable type, is left as it is.
                    for (p in Dirs.loop(Dirs.HEIGHT_SQUARE, pos)) {
                        if (world.method_8320(p.pos()).method_27852(ModBlocks.DESERT_SAND.first)) {
                            val blockState = world.method_8320(p.pos())
                            val orNull = blockState.getOrNull(DesertSand.TYPE)
                            if (orNull != null && !orNull.unstable) {
                                world.method_8501(p.pos(), (ModBlocks.SALT_BLOCK.first).method_9564())
                            }
                        }
                    }

                    // True only when a pond was actually placed; a failed roll or a failed column
                    // check returns false.
                    return true
                } else return false

            }
            return false
        }
    }

}
