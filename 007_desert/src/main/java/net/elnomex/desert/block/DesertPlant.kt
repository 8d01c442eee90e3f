/*
 * Defines plant blocks that carry an ACTIVE flag and spread copies of themselves. In the base
 * method_9514, a plant counts DesertPlant blocks in a box around itself. While the count is below
 * maxSp, it places its own state at one chosen empty spot. Once the count reaches maxSp it clears
 * ACTIVE, and method_9559 sets ACTIVE again when a neighbour state that is not a DesertPlant
 * arrives. DesertFlower adds a STAGE countdown that can remove the block. PlantFlowery cycles
 * FLOWERS through 0, 1 and 2, and Cactus pairs FLOWERS with an ALT half-step, drops fruit on use
 * and deals damage.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_10
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2311
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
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
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.loop

/**
 * maxSp caps how many plants the box may hold, counting the plant itself. horizontalness lowers
 * the chance of spreading to diagonal spots. speedModifier and vertOff feed method_9548 and
 * method_32913.
 */
open class DesertPlant(settings: class_4970.class_2251, val maxSp: Int = 5,
                       val horizontalness: Float = .63f,
                       val speedModifier: Double = 1.0,
                       val vertOff: Float = .27f): class_2261(settings.method_50013()
    .method_49229(class_4970.class_2250.field_10655).method_9640()) {

    init {
        // The default state has ACTIVE set to true, so a freshly placed plant starts out
        // spreading.
        method_9590(method_9564().method_11657(ACTIVE, true))
    }

    /**
     * Registers ACTIVE for this block's states. Subclasses call this through super before or after
     * adding STAGE, FLOWERS or ALT.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(ACTIVE)
    }

    /**
     * Reports ACTIVE, so this turns false once method_9514 has cleared the flag. DesertFlower and
     * PlantFlowery override it to return true.
     */
    override fun method_9542(state: class_2680): Boolean = state.method_11654(ACTIVE)
    override fun method_9548(
        state: class_2680,
        world: class_1937?,
        pos: class_2338?,
        entity: class_1297
    ) {
        // With the default of 1.0 the entity call is skipped. A value of 0.6, for example, passes
        // (0.6, 0.3, 0.6), halving the vertical factor.
        if(speedModifier != 1.0) {
            entity.method_5844(state, class_243(speedModifier, speedModifier / 2, speedModifier))
        }
    }

    override fun method_9530(state: class_2680?, world: class_1922?, pos: class_2338?, context: class_3726?): class_265 {
        // The same box serves every state: 0.2 to 0.8 across, 0 to 0.8 high.
        val shape = class_259.method_1081(0.2, 0.0, 0.2, 0.8, 0.8, 0.8)
        return shape
    }

    override fun method_53969(): MapCodec<out class_2261> = class_2311.field_46332
    override fun method_32913(): Float {
        return vertOff
    }

    override fun method_37247(): Float {
        return .2f
    }

    // Spreads into a random free spot nearby until maxSp plants are around, then goes inactive
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
        // The scanned box spans x and z from -2 to 2 and y from -2 to 3, which is 150 positions.
        // Because pos itself is inside, the plant counts itself, so with maxSp 5 four other plants
        // reach the cap.
        var plants = 0
        // Each accepted candidate overwrites this, so the last accepted spot in iteration order
        // wins.
        var npos: class_2338? = null
        for (f in class_2338.method_10097(pos.method_10069(2, 3, 2), pos.method_10069(-2, -2, -2))) {
            if (world.method_8320(f).method_26204() is DesertPlant) plants++
            else if (world.method_22347(f) && state.method_26184(world, f)) {
                val below = world.method_8320(f.method_10074())
                // Uses this class's method_9695, so the block below must carry tag field_15466.
                if (method_9695(below, world, f)) {
                    // spots off the straight lines from this plant are less likely the higher horizontalness is
                    if (world.field_9229.method_43057() < 0.4 && (f.method_10059(pos).method_10263() == 0 || f.method_10059(pos).method_10260() == 0 || world.field_9229.method_43057() < (1 - horizontalness))) {
                        // With the default horizontalness, a spot sharing x or z with pos is taken
                        // with chance 0.4. A diagonal spot is taken with chance 0.4 × 0.37 ≈ 0.15.
                        npos = f.method_10062()
                    }
                }
            }
        }
        // If no spot was accepted and the count is still below maxSp, nothing changes and ACTIVE
        // stays true, so a later call tries again.
        if (plants < maxSp && npos != null) {
            // The new block receives this exact state, including any subclass properties such as
            // STAGE or FLOWERS.
            world.method_8501(npos, state)
        } else if (plants >= maxSp) {
            // The count can exceed maxSp because the whole box is counted, and the >= check still
            // deactivates the plant in that case.
            world.method_8652(pos, state.method_11657(ACTIVE, false), 2)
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
        // Starts from the parent's result, which may already be a different block state.
        var st = super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        // ACTIVE is forced on only when the changed neighbour is not a plant and the result is
        // still a DesertPlant state, so removing a neighbour lets spreading resume.
        if(neighborState.method_26204() !is DesertPlant && st.method_26204() is DesertPlant) st = st.method_11657(ACTIVE, true)
        return st
    }

    override fun method_9695(floor: class_2680, world: class_1922, pos: class_2338): Boolean {
        return floor.method_26164(class_3481.field_15466)
    }

    /**
     * Uses a cap of 4 plants and the base defaults for everything else.
     */
    class DesertFlower(settings: class_4970.class_2251) : DesertPlant(settings, 4) {
        /**
         * Returns true whatever ACTIVE holds, so the stage logic below is not gated by the spread
         * cap.
         */
        override fun method_9542(state: class_2680): Boolean = true

        override fun method_32913(): Float {
            return .11f
        }

        override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
            // The base spreading runs only when both world checks hold. Otherwise the STAGE logic
            // below runs instead.
            if(world.method_8419() && world.method_8520(pos)) {
                super.method_9514(state, world, pos, random)
            }else {
                // STAGE 1 always moves to 2. STAGE 2 moves to 3 with chance 0.3, and only if no
                // position from Dirs.HEIGHT, looped from the block below, passes method_22351.
                when (state.method_11654(STAGE)) {
                    1 -> world.method_8501(pos, state.method_11657(STAGE, 2))
                    2 -> {
                        if (world.field_9229.method_43057() < 0.3f && Dirs.HEIGHT.loop(pos.method_10074()).noneMatch {
                                world.method_22351(it.first)
                            }) {
                            world.method_8501(pos, state.method_11657(STAGE, 3))
                            return
                        }
                    }

                }
                // Reads the incoming state, so a block that moved to stage 3 in this call is not
                // removed until a later call. Each such call replaces it with field_10124 at
                // chance 0.57.
                if(state.method_11654(STAGE) == 3) {
                    if(world.field_9229.method_43057() < 0.57f) {
                        world.method_8501(pos, class_2246.field_10124.method_9564())
                    }
                }
            }
        }

        override fun method_9530(
            state: class_2680?,
            world: class_1922?,
            pos: class_2338?,
            context: class_3726?
        ): class_265 {
            // A flat box over the full width, 0.3 high.
            val shape = class_259.method_1081(0.0, 0.0, 0.0, 1.0,  0.3, 1.0)
            return shape
        }

        override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
            super.method_9515(builder)
            builder.method_11667(STAGE)
        }

        companion object {
            /**
             * STAGE takes the values 1 to 3.
             */
            val STAGE: class_2758 = class_2758.method_11867("stage", 1, 3)
        }
    }

    companion object {
        /**
         * Shared by every subclass, so all of them store the spread flag in the same property.
         */
        val ACTIVE: class_2746 = class_2746.method_11825("active")
    }

    open class PlantFlowery(settings: class_4970.class_2251, maxSp: Int = 5, horizontalness: Float = .63f, speedModifier: Double = 1.0, vertOff: Float = .27f) : DesertPlant(settings, maxSp, horizontalness, speedModifier, vertOff) {
        override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
            super.method_9515(builder)
            builder.method_11667(FLOWERS)
        }
        override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
            // Only spreading depends on ACTIVE. The flowering steps below run on every call
            // because method_9542 returns true.
            if(state.method_11654(ACTIVE))
                super.method_9514(state, world, pos, random)

            // This value is read from the incoming state, before any spread has run.
            val flowers = state.method_11654(FLOWERS)
            // starts flowering when more than one plant around is already flowering
            if(flowers == 0 && Dirs.HEIGHT_SQUARE.loop(pos)
                .filter {
                    // method_28498 is checked first, so neighbours without FLOWERS are skipped
                    // before their value is read. Two or more flowering neighbours are needed.
                    world.method_8320(it.first).method_28498(FLOWERS) &&
                        world.method_8320(it.first).method_11654(FLOWERS) == 1
                }
                .count() > 1) {
                world.method_8652(pos, state.method_11657(
                    FLOWERS, 1), 3)
                return
            }
            // Each branch draws a fresh number. FLOWERS 2 therefore drops to 0 with chance 0.94 ×
            // 0.09 ≈ 0.085, and FLOWERS 1 moves to 2 with chance 0.94 × 0.14 ≈ 0.13. The first
            // branch can also reset 2 back to 1.
            if(world.method_8409().method_43057() < 0.06f) world.method_8652(pos, state.method_11657(FLOWERS, 1), 3)
            else if(flowers == 2 && world.method_8409().method_43057() < 0.09f) world.method_8652(pos, state.method_11657(FLOWERS, 0), 3)
            else if(flowers == 1 && world.method_8409().method_43057() < 0.14f) world.method_8652(pos, state.method_11657(FLOWERS, 2), 3)
        }

        override fun method_9542(state: class_2680): Boolean = true

        companion object {
            /**
             * ALT is declared here but registered only by Cactus.
             */
            val ALT: class_2746 = class_2746.method_11825("alt")
            /**
             * FLOWERS ranges from 0 to 2.
             */
            val FLOWERS: class_2758 = class_2758.method_11867("flowers", 0, 2)
        }

        class Cactus(settings: class_4970.class_2251, maxSp: Int = 5, horizontalness: Float = .63f, speedModifier: Double = 1.0, vertOff: Float = .27f) : PlantFlowery(settings, maxSp, horizontalness, speedModifier, vertOff) {
            override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
                builder.method_11667(ALT)
                super.method_9515(builder)
            }

            /**
             * ALT works as a half-step. A plant at FLOWERS 0 without ALT only gains ALT; with ALT
             * it runs the parent logic and drops ALT if it reached 1. At FLOWERS 1 with ALT, a 20%
             * draw runs the parent logic, and otherwise the else branch moves it straight to 2.
             */
            override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
                val flowers = state.method_11654(FLOWERS)
                val alt = state.method_11654(ALT)
                if(flowers == 0 && alt) {
                    super.method_9514(state, world, pos, random)
                    // The state is read back from the world because the parent call may have
                    // written a new one.
                    if(world.method_8320(pos).method_11654(FLOWERS) == 1)
                        world.method_8501(pos, world.method_8320(pos).method_11657(ALT, false))
                } else if(flowers == 1 && alt && random!!.method_43057() < 0.2f) {
                    super.method_9514(state, world, pos, random)
                    if(world.method_8320(pos).method_11654(FLOWERS) != 2)
                        return
                    world.method_8501(pos, world.method_8320(pos).method_11657(ALT, false))

                }else {
                    when(flowers) {
                        0 -> world.method_8501(pos, state.method_11657(ALT, true))
                        1 -> {
                            if (!alt) {
                                world.method_8501(pos, state.method_11657(ALT, true))
                            } else
                                world.method_8501(
                                    pos, state.method_11657(FLOWERS, 2).method_11657(ALT, false)
                                )
                        }
                        // FLOWERS 2 defers fully to the parent logic, whatever ALT holds.
                        2 -> super.method_9514(state, world, pos, random)
                    }
                }
            }
            override fun method_55766(
                state: class_2680,
                world: class_1937,
                pos: class_2338,
                player: class_1657,
                hit: class_3965
            ): class_1269 {
                val flowers = state.method_11654(FLOWERS)
                val alt = state.method_11654(ALT)
                // Only FLOWERS 1 with ALT set can be harvested. Every other state uses the parent
                // behaviour.
                if (flowers != 1 || !alt)
                    return super.method_55766(state, world, pos, player, hit)
                // The fruit count comes from method_39332(1, 2).
                class_2248.method_9577(world, pos, class_1799(Desert.ModItems.BARREL_CACTUS_FRUIT, world.field_9229.method_39332(1, 2)))
                // Leaves the same state as the non-harvest path in method_9514: FLOWERS 2 and ALT
                // cleared.
                world.method_8501(pos, state.method_11657(FLOWERS, 2).method_11657(ALT, false))
                // The pitch falls between 0.8 and 1.2.
                world.method_8396(null, pos, class_3417.field_17617, class_3419.field_15245, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f)
                world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, state))
                return class_1269.field_5812
            }

            override fun method_9576(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?): class_2680 {
                // Deals 3 damage to a non-null player when method_7946 holds for method_6047, and
                // then returns the parent's result.
                if(player != null && player.method_6047().method_7946())
                    player.method_5643(class_8109(world.method_30349()).method_48826(), 3f)
                return super.method_9576(world, pos, state, player)
            }

            override fun method_9591(world: class_1937?, pos: class_2338?, state: class_2680?, entity: class_1297?) {
                // A null entity is skipped, but world must be non-null.
                entity?.method_5643(class_8109(world!!.method_30349()).method_48826(), 1f)

            }

            /**
             * Returns false for every type.
             */
            override fun method_9516(state: class_2680?, world: class_1922?, pos: class_2338?, type: class_10?) = false

            override fun method_9548(state: class_2680, world: class_1937?, pos: class_2338?, entity: class_1297) {
                // Only class_1309 entities outside the SPIKES_I tag are affected. Those on
                // method_24828 are slowed to 0.12 horizontally, and others to 0.3. Each call deals
                // 1 damage.
                if(entity is class_1309 && !entity.method_5864().method_20210(Desert.Tags.SPIKES_I)) {
                    if(entity.method_24828())
                        entity.method_5844(state, class_243(0.12, 1.0, 0.12))
                    else entity.method_5844(state, class_243(0.3, 1.0, 0.3))
                    entity.method_5643(class_8109(world!!.method_30349()).method_48826(), 1f)
                }
            }


        }
    }
}
