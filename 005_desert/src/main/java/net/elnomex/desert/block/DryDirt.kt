/*
 * Implements a dirt block that spreads dryness outward from desert sand, keeping an integer
 * "distance" state on each block. Random ticks enter randomTickDepth, which turns nearby dirt-like
 * blocks into copies of this block with distance plus one. It may recurse into each converted
 * block up to depth 6, and may also swap blocks above it to a configured gradient block. Neighbour
 * updates lower the distance when a neighbour is closer to sand, and reset it to 0 next to desert
 * sand. Using a specific item on the block replaces the surrounding dry-dirt columns with a dirt
 * state found nearby.
 */
package net.elnomex.desert.block

import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_9062
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat

class DryDirt(settings: class_4970.class_2251?) : class_2248(settings), BlockCompat {
    companion object {
        /**
         * DIST tracks how far a dry dirt block is from desert sand. Dry dirt placed
         * by a player outside creative mode gets DIST_PLAYER_PLACED.
         *
         *  @see shouldGetDesertSand
         */
        const val MAX_DIST = 27
        /**
         * Upper bound of the property. Spreading always caps new values at MAX_DIST with
         * coerceAtMost, so the values 28 and 29 only come from explicit assignment, such as player
         * placement.
         */
        const val MAX_DIST_VALUE = 29
        const val DIST_GRASSY = 28
        const val DIST_PLAYER_PLACED = 29
        /**
         * Allowed values run from 0 to 29 inclusive, so any value set on DIST must stay in that
         * range.
         */
        val DIST: class_2758 = class_2758.method_11867("distance", 0, MAX_DIST_VALUE)

        /**
         * Returns true if UtilsDesert.isInfectable accepts the state for any one of the three
         * tags; the gradient step uses it to pick targets.
         */
        fun canInfect(state: class_2680): Boolean {
            return UtilsDesert.isInfectable(state, class_3481.field_29822) ||
                    UtilsDesert.isInfectable(state, ModTags.TO_DRY_DIRT) ||
                    UtilsDesert.isInfectable(state, ModTags.TO_DRY_DIRT_SLAB)
        }
    }

    /**
     * Registers DIST on the state definition, so every state of this block carries a distance.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(DIST)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        val state = super.method_9605(ctx)
        // If there is no player, the safe call yields null and null == false is false, so the
        // default state is kept. Only a non-creative player gets DIST_PLAYER_PLACED.
        return if (ctx.method_8036()?.method_7337() == false) {
            state?.method_11657(DIST, DIST_PLAYER_PLACED)
        } else {
            state
        }
    }

    /**
     * For each direction, checks whether a block 1, 2 or 4 steps ahead passes
     * shouldGetDesertSandCheckState. If one does, it scans 1 to 8 steps the opposite way for
     * desert sand whose state takes random ticks. Example: a dryable block 2 east and sand 3 west
     * returns pos shifted 3 west. The first match wins; otherwise the result is null.
     */
    fun shouldGetDesertSand(world: class_3218, pos: class_2338): class_2338? {
        Dirs.DIRS.forEach { dir ->
            val hasDryableAhead = arrayOf(1, 2, 4).any { i ->
                shouldGetDesertSandCheckState(world, pos, world.method_8320(pos.method_10079(dir, i)))
            }
            if (hasDryableAhead) {
                for (i in 1..8) {
                    val sandState = world.method_8320(pos.method_10079(dir.method_10153(), i))
                    if (DesertSand.isOf(sandState) && sandState.method_26229()) {
                        return pos.method_10079(dir.method_10153(), i)
                    }
                }
            }
        }
        return null
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // Next to desert sand the distance is reset to 0
        if (neighborState.method_26204() !is DesertSand) {
            // Any desert sand within the Dirs.HEIGHT positions resets the distance to 0, whatever
            // block changed.
            Dirs.loopState(Dirs.HEIGHT, pos, world).forEach { (nstate) ->
                if (DesertSand.isOf(nstate)) {
                    return state.method_11657(DIST, 0)
                }
            }
            // Distance is recomputed only when the changed neighbour is not exactly one block
            // above.
            if (neighborPos.method_10264() - pos.method_10264() != 1) {
                val dist = state.method_11654(DIST)
                var newDist: Int? = null
                val worldC = CachedChunk(world, pos)
                val dryDirtUp by lazyLocal {
                    worldC.method_8320(pos.method_10084()).method_27852(state.method_26204())
                }
                // return@forEach only ends the current iteration, so a later matching neighbour
                // overwrites newDist. The value kept is the last match in loop order, not the
                // smallest one.
                Dirs.loop(Dirs.HEIGHT, pos).forEach { v ->
                    val s = worldC.method_8320(v.first())
                    // A null bdist fails every comparison below, so such neighbours never change
                    // newDist.
                    val bdist = s.getOrNull(DIST)
                    if (DesertSand.isOf(s)) {
                        return state.method_11657(DIST, 0)
                    }

                    // Each branch requires dist to be greater than the value it sets, so an update
                    // can only lower the distance. Example: dist 10 and a neighbour at 5 give 6
                    // through the dist > 8 branch. Dist 9 and a neighbour at 8 match no branch, so
                    // nothing changes.
                    if (dist > 1 && bdist == 0) {
                        newDist = 1
                        return@forEach
                    }
                    if (dist > 2 && bdist == 1) {
                        newDist = 2
                        return@forEach
                    }
                    if (dist > 3 && bdist == 2) {
                        newDist = 3
                        return@forEach
                    }
                    if (dist > 4 && bdist == 3) {
                        newDist = 4
                        return@forEach
                    }

                    if (dist > 8 && bdist != null && bdist <= 7) {
                        newDist = bdist + 1
                        return@forEach
                    }
                    if (dist > 12 && bdist != null && bdist <= 11) {
                        newDist = bdist + 1
                        return@forEach
                    }
                    if (dist > 22 && bdist != null && bdist <= 21) {
                        newDist = bdist + 1
                        return@forEach
                    }
                }
                if (newDist != null) {
                    // The double-bang is required because newDist is a var captured by the lambda,
                    // so Kotlin cannot smart-cast it.
                    return state.method_11657(DIST, newDist!!)
                }
            }
            return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        }

        // The changed neighbour is itself desert sand.
        return state.method_11657(DIST, 0)
    }

    /**
     * Depth runs from 0 to 6, so one random tick nests at most seven calls. The depth is passed on
     * through the recursive call below.
     */
    fun randomTickDepth(state: class_2680, world: class_3218, pos: class_2338, random: class_5819, depth: Int) {
        if (depth > 6) return

        // Lazy, so the biome is looked up only when the distance and upper-block checks in the
        // guard below have already passed.
        val biome by lazyLocal { world.method_23753(pos) }
        val worldC = CachedChunk(world, pos)
        val up2State = worldC.method_8320(pos.method_10086(2))
        // When the state two blocks up passes method_26234 at that position, the whole spread step
        // is skipped.
        val isBlocksUpOk = !up2State.method_26234(world, pos.method_10086(2))
        val dist = state.method_11654(DIST)

        val gradientBlock by lazyLocal {
            ConfigLoader.dryDirtGradient().block
        }

        val dryStatus by lazyLocal {
            DesertBlocksFns.getBiomeDryStatus(biome, world.method_8615())
        }

        // Blocks at exactly MAX_DIST do not spread. Player-placed blocks at 29 still spread, and
        // their targets get 30 capped to 27.
        if (dist != MAX_DIST && isBlocksUpOk && !biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST)) {
            // Tries to convert nearby desert sand
            if (pos.method_10263() % 8 == 0 || pos.method_10260() % 8 == 0) {
                // Reached where x or z is a multiple of 8, including negative ones, since -16 % 8
                // == 0. The sand found there gets one extra random tick.
                shouldGetDesertSand(world, pos)?.let { pos2 ->
                    worldC.method_8320(pos2).method_26199(world, pos2, random)
                }
            }

            // Tries to infect...
            Dirs.loop(Dirs.CUBE, pos).forEach { v ->
                val npos = v.first()
                val f = worldC.method_8320(npos)

                // Transfers distance to next dirty
                if (f.method_27852(state.method_26204()) && f.method_11654(DIST) > dist) {
                    // The assert is checked only when JVM assertions are enabled.
                    assert(worldC.method_8320(npos).getOrNull(DIST) != 0)
                    // Pulls a farther dry-dirt neighbour down to this distance plus one. Example:
                    // this block at 5 and a neighbour at 9 sets the neighbour to 6. The state
                    // written is built from this block's state.
                    world.method_8501(npos, state.method_11657(DIST, (dist + 1).coerceAtMost(MAX_DIST)))
                    return@forEach
                }
                if (!f.method_27852(state.method_26204())) {
                    // && binds tighter than ||, so the dist <= 6 limit applies only to the
                    // TO_DRY_DIRT tag. Blocks in class_3481.field_29822 convert at any distance.
                    if (UtilsDesert.isInfectableNoAirOrDSand(f, class_3481.field_29822) ||
                        UtilsDesert.isInfectableNoAirOrDSand(f, ModTags.TO_DRY_DIRT) &&
                        dist <= 6
                    ) {
                        // No water around the block
                        if (Dirs.loop(Dirs.CUBE, npos).none {
                                // The conversion is skipped if any fluid in the cube around the
                                // target is water.
                                worldC.method_8316(it.first()).method_15767(class_3486.field_15517)
                            }
                            && UtilsDesert.drySpeedChance(world, npos, worldC.method_8320(npos))
                            && dryStatus != DesertBlocksFns.BiomeDryStatus.DISABLED
                        ) {
                            var nstate = state.method_11657(DIST, (dist + 1).coerceAtMost(MAX_DIST))
                            val poll = UtilsDesert.polluted(world, npos)
                            // On polluted positions, a hashCode with remainder exactly 0 keeps
                            // this block's own distance instead of dist plus one. Negative
                            // remainders do not count.
                            if (poll && npos.hashCode() % 3 == 0) {
                                nstate = state
                            }
                            world.method_8501(npos, nstate)
                            val upN = worldC.method_8320(npos.method_10084())
                            when {
                                // Only the first matching branch runs, and each random draw
                                // happens only after its tag test passes. Blocks tagged NO_DROPS
                                // are broken with a 40% chance. Blocks tagged TO_DRY_GRASS become
                                // dry grass with a 60% chance, but only under sky or skylight.
                                upN.method_26164(ModTags.NO_DROPS) && random.method_43057() < 0.4f -> {
                                    world.method_22352(npos.method_10084(), false)
                                }
                                upN.method_26164(ModTags.TO_DRY_GRASS) && random.method_43057() < 0.6f -> {
                                    if (world.isSkyVisibleOrSkylight(npos.method_10084())) {
                                        world.method_8501(npos.method_10084(), ModBlocks.DRY_GRASS.defaultState)
                                    }
                                }
                            }
                            // The configured speed is capped at 5 at depth 0 and at 1 deeper down,
                            // then raised to at least 0.3, and finally scaled by 0.2. Example:
                            // speed 2 gives 0.4 at depth 0 and 0.2 deeper; speed 0.1 gives 0.06.
                            val chance = 0.2f * ConfigLoader.speed().coerceAtMost(if (depth > 0) 1f else 5f).coerceAtLeast(0.3f)
                            // The second draw runs only if the first fails, so polluted spots
                            // recurse with probability c + (1 - c) * c.
                            if (world.field_9229.method_43057() < chance || (world.field_9229.method_43057() < chance && poll)) {
                                try {
                                    // Continues spreading from the block just converted, using its
                                    // new state.
                                    randomTickDepth(nstate, world, npos, random, depth + 1)
                                } catch (err: StackOverflowError) {
                                    err.printStackTrace()
                                }
                            }

                            // Infect gradient
                            if (dist < MAX_DIST && gradientBlock != null) {
                                // Runs only when a gradient block is configured. It looks at the
                                // CUBE_ONLY_UP positions around the converted block.
                                Dirs.loop(Dirs.CUBE_ONLY_UP, npos).forEach { v1 ->
                                    val npos1 = v1.first()
                                    val curState1 = worldC.method_8320(npos1)
                                    // A target must be infectable and not already gradient, dry
                                    // dirt or DESERT_RESIST. It must also pass a check on every
                                    // position in its surrounding cube and a check on the block
                                    // below.
                                    if (canInfect(curState1) &&
                                        !curState1.method_27852(gradientBlock!!.method_26204()) &&
                                        !curState1.method_27852(ModBlocks.DRY_DIRT.first) &&
                                        !curState1.method_26164(ModTags.DESERT_RESIST) &&
                                        Dirs.loop(Dirs.CUBE, npos1).none { world.method_22351(it.first()) } &&
                                        !worldC.method_8320(npos1.method_10074()).method_45474()
                                    ) {
                                        // Slab targets become dry-dirt slabs that copy the old
                                        // slab's matching properties, not the plain gradient
                                        // block.
                                        val gradientState = if (ModTags.TO_DRY_DIRT_SLAB.contains(curState1)) {
                                            ModBlocks.DRY_DIRT_SLAB.block.method_34725(curState1)
                                        } else {
                                            gradientBlock!!
                                        }
                                        world.method_8501(npos1, gradientState)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets onUseCompat handle the use first and reports it as handled when it returns true;
     * otherwise defers to the parent.
     */
    override fun method_55765(
        stack: class_1799,
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): class_9062 {
        if (onUseCompat(state, world, pos, player, hand, hit)) {
            return class_9062.method_55644(true)
        }
        return super.method_55765(stack, state, world, pos, player, hand, hit)
    }

    override fun onUseCompat(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): Boolean {
        // Acts only in a server world and only when the item in the used hand matches
        // class_1802.field_8324.
        if (world is class_3218 && player.method_5998(hand).method_31574(class_1802.field_8324)) {
            // Takes the first nearby state in the field_29822 tag that is not dry dirt, not
            // field_10253 and not the sandy dirt block. When Compatibility.SANDY_DIRT is null,
            // that last test compares against null.
            Dirs.loopState(Dirs.HEIGHT_SQUARE_AND_2_DIST + Dirs.BHEIGHT, pos, world).firstOrNull { (nstate) ->
                nstate.method_26164(class_3481.field_29822) &&
                        !nstate.method_27852(ModBlocks.DRY_DIRT.block) &&
                        !nstate.method_27852(class_2246.field_10253) &&
                        nstate.method_26204() != Compatibility.SANDY_DIRT?.method_26204()
            }?.also { dirt ->
                // Replaces the dry dirt columns around with the found dirt
                Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST + listOf(class_2382.field_11176), pos).forEach { (npos) ->
                    var cpos = if (world.method_8320(npos.method_10084()).method_27852(ModBlocks.DRY_DIRT.block)) {
                        // Starts one block higher when the block above is also dry dirt.
                        npos.method_10084()
                    } else {
                        npos
                    }
                    // Walks down each column, replacing dry dirt, field_10253 and sandy dirt until
                    // another block is reached. The replacement state is read again from the found
                    // dirt's position on each step.
                    while (world.method_8320(cpos).method_27852(ModBlocks.DRY_DIRT.block) ||
                        world.method_8320(cpos).method_27852(class_2246.field_10253) ||
                        world.method_8320(cpos).method_26204() == Compatibility.SANDY_DIRT?.method_26204()
                    ) {
                        world.method_8501(cpos, world.method_8320(dirt.pos()))
                        cpos = cpos.method_10074()
                    }
                }
                // Swings the hand and removes one of the used item from the player.
                player.method_23667(hand, true)
                UtilsDesert.tryRemoveItems(class_1799(class_1802.field_8324, 1), player)
                return true
            }
            // No matching dirt was found, so nothing changes and the use is not consumed.
            return false
        }
        return false
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Every random tick starts a spread chain at depth 0.
        randomTickDepth(state, world, pos, random, 0)
    }

    private fun shouldGetDesertSandCheckState(world: class_3218, pos: class_2338, state: class_2680): Boolean {
        // Accepts only non-air DRYABLE states that are not sand, dry dirt, sand slab or sand
        // remains, and that are in none of the other dirt tags. DesertBlocksFns.getConverted must
        // also return null, and it receives the dry dirt's own position, not the position the
        // state was read from.
        return !state.method_26215() && !DesertSand.isOf(state) &&

                !state.method_27852(ModBlocks.DRY_DIRT.block) &&
                !state.method_27852(ModBlocks.SAND_SLAB.block) &&
                !state.method_27852(ModBlocks.SAND_REMAINS.block) &&

                state.method_26164(ModTags.DRYABLE) &&

                // Avoids infecting other dirts
                !state.method_26164(ModTags.TO_DRY_DIRT) &&
                !state.method_26164(ModTags.DRYABLE_UNSTABLE) &&
                !state.method_26164(class_3481.field_29822) &&
                DesertBlocksFns.getConverted(world, pos, state) == null
    }
}
