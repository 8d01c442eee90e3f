/*
 * Implements a block whose state holds a FloodState stage and a Replace value recording what it
 * displaced, and runs those stages from its tick overrides. Both method_9588 and method_9514 call
 * tick. In the SCAN and ACTIVE stages, tick either spreads ACTIVE copies into Dirs.loop neighbours
 * while isRainingAround holds above, or writes back the displaced block and marks neighbours
 * DEPLETING. DESTROY and DEPLETING blocks pass their stage to same-block neighbours, schedule
 * follow-up ticks through method_14196, and end as RESTORE. saveState picks the Replace value for
 * each new copy, restoreBlock reads it back, checkLargeFloodArea gates placement, and method_9536
 * handles the block being overwritten.
 */
package net.elnomex.desert.block

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1953
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_2561
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2754
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3542
import net.minecraft.class_3610
import net.minecraft.class_3612
import net.minecraft.class_3621
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_5945
import net.minecraft.class_6016
import net.minecraft.class_6760
import net.elnomex.desert.Desert
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs

class FloodPos(settings: class_4970.class_2251) : class_2248(settings) {
    /**
     * Stored in the STATE property. tick branches on it: RESTORE writes back the saved block,
     * DESTROY and DEPLETING propagate themselves to neighbours, and SCAN and ACTIVE fall to the
     * branch that spreads or drains depending on isRainingAround.
     */
    enum class FloodState(val id: String) : class_3542 {
        SCAN("scan"),
        ACTIVE("active"),
        DEPLETING("depleting"),
        DESTROY("destroy"),
        RESTORE("restore");

        override fun method_15434(): String? {
            return id
        }

        /**
         * Called as ownStage.canReplace(neighbourStage). Only DESTROY facing RESTORE returns
         * false, so a neighbour that is already restoring is not pushed back to DESTROY. Every
         * other pair returns true, including two equal stages.
         */
        fun canReplace(other: FloodState): Boolean {
            when {
                this == DESTROY && other == RESTORE -> {
                    return false
                }
                else -> {
                    return true
                }
            }
        }
    }

    init {
        // The default state records AIR, so a block placed without going through saveState is
        // restored through the AIR branch of restoreBlock.
        method_9590(method_9564().method_11657(REPLACE, Replace.AIR))
    }

    /**
     * Set by saveState when a copy is placed, and read by restoreBlock and method_9536 to decide
     * what goes back at the position.
     */
    enum class Replace(val id: String) : class_3542 {
        AIR("air"),
        SAND_SLAB("sand_slab"),
        SAND("sand"),
        WATER("water");

        override fun method_15434(): String? {
            return id
        }
    }

    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        // An ACTIVE block emits a particle burst on about 4% of calls. In 30% of those it adds a
        // second burst and calls method_8486 with a pitch of 1.5 plus a fifth of a random draw. A
        // SCAN block emits six particles on every call.
        if (state.method_11654(STATE) == FloodState.ACTIVE && random.method_43057() < 0.04) {
            class_5945.method_34682(world, pos, class_2388(class_2398.field_11206, class_2246.field_10566.method_9564()), class_6016.method_34998(1))
            if (random.method_43057() < 0.3f) {
                class_5945.method_34682(world, pos, class_2388(class_2398.field_11217, class_2246.field_10519.method_9564()), class_6016.method_34998(1))
                world.method_8486(pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(), class_3417.field_15237, class_3419.field_15245, 1.1f, 1.5f + random.method_43057() / 5, true)
            }
        } else if (state.method_11654(STATE) == FloodState.SCAN) {
            class_5945.method_34682(world, pos, class_2398.field_18306, class_6016.method_34998(6))
        }
        super.method_9496(state, world, pos, random)
    }

    /**
     * Schedules a 3-tick update for each Dirs.loop neighbour that is the same block as state.
     * Because && binds tighter than ||, a neighbour whose full state equals state is skipped 80%
     * of the time, while same-block neighbours in any other state are always scheduled.
     */
    fun tickNeigbours(state: class_2680, world: class_3218, pos: class_2338, v: class_5819, depth: Int = 0) {
        for (position in Dirs.loop(Dirs.HEIGHT, pos)) {
            val flood = world.method_8320(position.first())
            if (!(Random.Default.nextFloat() < 0.2) && flood == state || !flood.method_27852(state.method_26204())) {
                continue
            }
            world.method_14196().method_39363(class_6760(flood.method_26204(), position.first(), 3, class_1953.field_9314, 0))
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
        // Only on a class_3218 world. The block reschedules itself in 3 ticks unless
        // isRainingAround holds above it and the update came from this same block type. Example:
        // while it rains, a neighbouring flood block changing triggers nothing, but a non-flood
        // neighbour changing still reschedules.
        if (world is class_3218) {
            val up = pos.method_10084()
            if (!isRainingAround(world, up) || sourceBlock != state.method_26204()) {
                world.method_14196().method_39363(class_6760(state.method_26204(), pos, 3, class_1953.field_9314, 0))
            }
        }
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
    }

    /**
     * Returns floodState with the REPLACE value matching what sits at pos, or null when pos must
     * not become a flood copy. A same-block position already past SCAN returns null; a SCAN one is
     * evaluated like any other block.
     */
    fun saveState(world: class_3218, floodState: class_2680, pos: class_2338): class_2680? {
        val st = world.method_8320(pos)
        if (st.method_27852(floodState.method_26204()) && st.method_11654(STATE) != FloodState.SCAN) {
            return null
        }
        when {
            // Order matters: method_45474 or the REPLACE_BLOCKS_FLOOD tag wins first and records
            // AIR, then sand slabs record SAND_SLAB, then a field_15910 fluid records WATER.
            st.method_45474() || st.method_26164(Desert.Tags.REPLACE_BLOCKS_FLOOD) -> {
                return floodState.method_11657(REPLACE, Replace.AIR)
            }
            st.method_27852(ModBlocks.SAND_SLAB.block) -> {
                return floodState.method_11657(REPLACE, Replace.SAND_SLAB)
            }
            st.method_26227().method_39360(class_3612.field_15910) -> {
                return floodState.method_11657(REPLACE, Replace.WATER)
            }
            else -> {
                // Sand is recorded only when floodState does not already carry SAND and the block
                // above pos is not a full cube; both DESERT_SAND and field_10102 qualify. Since
                // tick passes its own state here, a flood that replaced sand gets null for
                // neighbouring sand. Anything else returns null.
                when {
                    floodState.method_11654(REPLACE) == Replace.SAND -> {}
                    !isFullCube(world, pos.method_10084()) -> {
                        when {
                            st.method_27852(ModBlocks.DESERT_SAND.block) || st.method_27852(class_2246.field_10102) -> {
                                return floodState.method_11657(REPLACE, Replace.SAND)
                            }
                        }
                    }
                }
                return null
            }
        }
    }

    /**
     * Changes only STATE, keeping the REPLACE already stored there, and only if pos still holds a
     * FLOOD block. A position that has since turned into another block is left alone.
     */
    fun updateState(world: class_1936, pos: class_2338, floodState: FloodState) {
        val state = world.method_8320(pos)
        when {
            state.method_27852(ModBlocks.FLOOD.block) -> {
                world.method_8652(pos, state.method_11657(STATE, floodState), 3)
            }
        }
    }

    /**
     * AIR and WATER write fixed default states. SAND_SLAB writes nothing when SandSlab.place
     * returns null. SAND restores DESERT_SAND when DESERT_SAND lies below, otherwise field_10102.
     */
    fun restoreBlock(world: class_1937, state: class_2680, ori: class_2338) {
        when (state.method_11654(REPLACE)) {
            Replace.AIR -> {
                world.method_8501(ori, class_2246.field_10124.method_9564())
            }
            Replace.SAND_SLAB -> {
                SandSlab.place(world.field_9229, world as class_4538, ori)?.let { world.method_8501(ori, it) }
            }
            Replace.WATER -> {
                world.method_8501(ori, class_2246.field_10382.method_9564())
            }
            Replace.SAND -> {
                var state: class_2680? = null
                state = if (world.method_8320(ori.method_10074()).method_27852(ModBlocks.DESERT_SAND.block)) ModBlocks.DESERT_SAND.defaultState
                            else class_2246.field_10102.method_9564()
                world.method_8501(ori, state)
            }
        }
    }

    /**
     * Does nothing unless pos carries the field_15466 tag. After setMud on pos, the destructured
     * pos in the loop shadows the parameter. Each tagged neighbour with isAirOrReplace above it is
     * converted with a 66% chance.
     */
    fun placeMud(world: class_3218, pos: class_2338, random: class_5819) {
        if (world.method_8320(pos).method_26164(class_3481.field_15466)) {
            setMud(world, random, pos)
            for ((pos) in Dirs.loop(Dirs.HEIGHT, pos)) {
                if (random.method_43057() < 0.66f && world.method_8320(pos).method_26164(class_3481.field_15466)) {
                    val up = pos.method_10084()
                    if (isAirOrReplace(world, up)) {
                        setMud(world, random, pos)
                    }
                }
            }
        }
    }

    /**
     * Shared by both tick overrides. depth above 25 returns at once; the callers shown here all
     * use the default of 0.
     */
    fun tick(state: class_2680, world: class_3218, ori: class_2338, random: class_5819, depth: Int = 0) {
        if (depth > 25) return
        val floodState = state.method_11654(STATE)
        when {
            floodState == FloodState.RESTORE -> {
                restoreBlock(world, state, ori)
            }
            // Copies this stage onto every same-block neighbour that canReplace allows and
            // schedules each in 3 ticks. It then schedules itself in 5 ticks and becomes RESTORE,
            // so that later tick takes the RESTORE branch. Example: a DESTROY block turns an
            // ACTIVE neighbour into DESTROY but leaves a RESTORE neighbour unchanged.
            floodState == FloodState.DESTROY || floodState == FloodState.DEPLETING -> {
                for (pos in Dirs.loop(Dirs.HEIGHT, ori)) {
                    val st = world.method_8320(pos.first())
                    when {
                        st.method_27852(state.method_26204()) -> {
                            val fst = st.method_11654(STATE)
                            when {
                                floodState.canReplace(fst) -> {
                                    updateState(world, pos.first(), state.method_11654(STATE))
                                    world.method_14196().method_39363(class_6760(state.method_26204(), pos.first(), 3, class_1953.field_9314, 0))
                                }
                            }
                        }
                    }
                }

                /** refresh flood block in 5 ticks */
                world.method_14196().method_39363(class_6760(state.method_26204(), ori, 5, class_1953.field_9314, 0))
                updateState(world, ori, FloodState.RESTORE)
            }
            else -> {
                val up = ori.method_10084()
                // With no isRainingAround above, the block drains: it writes back what it
                // displaced and passes DEPLETING on to its neighbours. Otherwise it spreads in the
                // loop below.
                if (!isRainingAround(world, up)) {
                    when {
                        ThreadLocalRandom.current().nextFloat() < 0.0f || (floodState == FloodState.DEPLETING) -> {
                            world.method_22352(ori, false)
                        }
                        else -> {
                            world.method_8501(ori, state.method_11657(STATE, FloodState.DEPLETING))
                        }
                    }

                    // Writes the recorded block at ori over this flood block; the state variable
                    // still holds the old values used below.
                    restoreBlock(world, state, ori)
                    when {
                        // In 10% of cases, a block that displaced AIR and stands on a
                        // field_15466-tagged block runs placeMud on the block beneath.
                        random.method_43057() < 0.1f && state.method_11654(REPLACE) == Replace.AIR && world.method_8320(ori.method_10074()).method_26164(class_3481.field_15466) -> {
                            val down = ori.method_10074()
                            placeMud(world, down, random)
                        }
                    }
                    // Neighbours receive a DEPLETING copy of this state, so tickNeigbours compares
                    // them against that copy rather than against the stage they were ticked in.
                    tickNeigbours(
                        state.method_11657(STATE, FloodState.DEPLETING),
                        world,
                        ori,
                        random,
                        depth
                    )
                } else {
                    // Each neighbour that differs from this state and stands on a full cube is
                    // passed to saveState. If a state comes back and method_8501 reports success,
                    // the neighbour becomes ACTIVE and is scheduled in 3 ticks.
                    for (pos in Dirs.loop(Dirs.HEIGHT, ori)) {
                        val st = world.method_8320(pos.first())
                        when {
                            st != state -> {
                                when {
                                    isFullCube(world, pos.first().method_10074()) -> {
                                        val state1 = saveState(world, state, pos.first())
                                        if (state1 != null && world.method_8501(
                                                pos.first(),
                                                state1.method_11657(STATE, FloodState.ACTIVE)
                                            )
                                        ) {
                                            world.method_14196()
                                                .method_39363(class_6760(state.method_26204(), pos.first(), 3, class_1953.field_9314, 0))
                                        }
                                        // continue skips the support check for every neighbour
                                        // that had a full cube below, even when saveState returned
                                        // null.
                                        continue
                                    }
                                }
                            }
                        }
                        when {
                            // Reached by neighbours lacking a full cube below, including ones
                            // equal to this state. Such a gap turns ori, not the neighbour, to
                            // DESTROY and schedules it, and the loop goes on.
                            !isFullCube(world, pos.first().method_10074()) -> {
                                if (world.method_8320(pos.first().method_10074()).method_45474()) {
                                    val down = pos.first().method_10074()
                                    val basePoss = Dirs.loop(Dirs.HEIGHT, down)
                                    // a hole walled in on every side gets filled with sand
                                    if (basePoss.all { isFullCube(world, it.component1()) }) {
                                        world.method_8501(pos.first().method_10074(), ModBlocks.TRANSIENT_SAND.defaultState)
                                        // Returning here leaves the remaining neighbours unvisited
                                        // for this call, and ori keeps its current stage.
                                        return
                                    }
                                }

                                world.method_8501(ori, state.method_11657(STATE, FloodState.DESTROY))
                                world.method_14196().method_39363(class_6760(state.method_26204(), ori, 3, class_1953.field_9314, 0))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unless pos already holds DESERT_SAND, BlockBreaker.place receives field_37576 as the new
     * state, the current state as the old one, and 3500 plus random.method_39332(0, 500). pos is
     * then set to field_37576 in every case.
     */
    private fun setMud(world: class_3218, random: class_5819, pos: class_2338) {
        if (!world.method_8320(pos).method_27852(ModBlocks.DESERT_SAND.block)) {
            BlockBreaker.place(
                world,
                pos,
                class_2246.field_37576.method_9564(),
                world.method_8320(pos),
                false,
                false,
                3500 + random.method_39332(0, 500)
            )
        }
        world.method_8501(pos, class_2246.field_37576.method_9564())
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // A RESTORE block writes back its saved block here. tick then reads the same passed state,
        // takes its RESTORE branch and calls restoreBlock again.
        if (state.method_11654(STATE) == FloodState.RESTORE) {
            restoreBlock(world, state, pos)
        }
        tick(state, world, pos, random)
        super.method_9588(state, world, pos, random)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Runs tick like method_9588 but without the extra RESTORE step beforehand.
        tick(state, world, pos, random)
        super.method_9514(state, world, pos, random)
    }

    override fun method_9604(state: class_2680): class_2464? {
        // Only ACTIVE defers to the superclass; every other stage returns field_11455.
        return when {
            state.method_11654(STATE) == FloodState.ACTIVE -> {
                super.method_9604(state)
            }
            else -> {
                class_2464.field_11455
            }
        }
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // On a class_3218 world, the placement survives only when checkLargeFloodArea accepts the
        // area, and tick then runs at once through method_9514. Otherwise the position becomes
        // field_10124. On other worlds the check is repeated only to send a placer the
        // block.desert.flood.hint message.
        if (world is class_3218) {
            when {
                checkLargeFloodArea(world, pos) -> {
                    method_9514(state, world, pos, world.method_8409())
                }
                else -> {
                    world.method_8501(pos, class_2246.field_10124.method_9564())
                }
            }
        } else if (!checkLargeFloodArea(world, pos) && placer is class_1657) {
            placer.method_7353(class_2561.method_43471("block.desert.flood.hint"), true)
        }
    }

    override fun method_9536(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        newState: class_2680,
        moved: Boolean
    ) {
        super.method_9536(state, world, pos, newState, moved)
        // A new FLOOD state needs no reaction. Water replacing this block while isRainingAround
        // holds above is overwritten back with the old flood state.
        when {
            newState.method_27852(ModBlocks.FLOOD.block) -> {
                return
            }
            newState.method_27852(class_2246.field_10382) -> {
                val up = pos.method_10084()
                if (isRainingAround(world, up)) {
                    world.method_8501(pos, state)
                    return
                }
            }
        }

        // method_26234 is wrapped so that any exception counts as not full, and the check below
        // still runs.
        val full = try {
            newState.method_26234(world, pos)
        } catch (e: Exception) {
            false
        }

        when {
            // A SAND_SLAB record meeting a sand slab keeps it. A method_45474 block, one tagged
            // REPLACE_BLOCKS_FLOOD, or any shape that is not full is removed through method_22352
            // with true.
            state.method_11654(REPLACE) == Replace.SAND_SLAB && newState.method_27852(ModBlocks.SAND_SLAB.block) -> {}
            newState.method_45474() || newState.method_26164(Desert.Tags.REPLACE_BLOCKS_FLOOD) || !full -> {
                world.method_22352(pos, true)
            }
        }
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        // Only ACTIVE blocks affect class_1309 entities. One that is off the ground and rising has
        // method_5844 called with the vector (1.0, 0.07, 1.0).
        if (state.method_11654(STATE) == FloodState.ACTIVE && entity is class_1309) {
            if (!entity.method_24828() && entity.method_18798().field_1351 > 0.0) {
                entity.method_5844(state, class_243(1.0, 0.07, 1.0))
            }
            when {
                // A grounded entity that is not rising, whose own block position holds this block,
                // and whose flood block sits on a field_15466-tagged block, is moved down 0.06 on
                // about one call in five.
                entity.method_24828() && entity.method_6051().method_43057() < 0.2 && entity.method_18798().field_1351 <= 0.0 && world.method_8320(
                    entity.method_24515()
                ).method_27852(state.method_26204()) && world.method_8320(pos.method_10074())
                    .method_26164(class_3481.field_15466) -> {
                    entity.method_20620(entity.method_23317(), entity.method_23318() - 0.06, entity.method_23321())
                }
            }
            when {
                // Airborne class_1569 entities are moved down a further 0.03 when the block 0.3
                // below their method_33571 point passes isAirOrReplace.
                entity is class_1569 -> {
                    if (!entity.method_24828()) {
                        val floored = class_2338.method_49638(entity.method_33571().method_1031(0.0, -0.3, 0.0))
                        when {
                            isAirOrReplace(world, floored) -> {
                                entity.method_20620(entity.method_23317(), entity.method_23318() - 0.03, entity.method_23321())
                            }
                        }
                    }
                }
            }
        }
        super.method_9548(state, world, pos, entity)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        // Every state of this block carries both STATE and REPLACE; the values are named by the
        // enums' method_15434 ids.
        builder.method_11667(STATE)
        builder.method_11667(REPLACE)
        super.method_9515(builder)
    }

    /**
     * Empty override, so a call to method_33614 has no effect for this block.
     */
    override fun method_33614(world: class_1937?, player: class_1657?, pos: class_2338?, state: class_2680?) {}

    override fun method_9530(state: class_2680, world: class_1922?, pos: class_2338, context: class_3726): class_265 {
        // When the context matches ModBlocks.FLOOD.second and the stage is not ACTIVE, the shape
        // is a full-width box 0.7 high; otherwise it is method_1073.
        if (context.method_17785(ModBlocks.FLOOD.second) && state.method_11654(STATE) != FloodState.ACTIVE) {
            return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
        } else {
            return class_259.method_1073()
        }
    }

    override fun method_9545(state: class_2680): class_3610 {
        // Every stage except SCAN reports field_15909 with field_15900 set to 7; SCAN reports
        // field_15906.
        if (state.method_11654(STATE) != FloodState.SCAN) {
            return class_3612.field_15909.method_15785().method_11657(class_3621.field_15900, 7)
        }
        return class_3612.field_15906.method_15785()
    }

    companion object {
        /**
         * True when method_8520 holds at pos, or else at the first position from
         * Dirs.loop(Dirs.HEIGHT_SQUARE, pos) where it holds.
         */
        fun isRainingAround(world: class_1937, pos: class_2338): Boolean {
            if (!world.method_8520(pos)) {
                val poss = Dirs.loop(Dirs.HEIGHT_SQUARE, pos)
                for ((np) in poss) {
                    if (world.method_8520(np)) return true
                }
                return false
            }

            return true
        }

        // false when the area still grows after FLOOD_MAX_SIZE rounds, has an unsupported edge or a powered totem
        fun checkLargeFloodArea(world: class_1936, pos: class_2338): Boolean {
            // Grows a set outward from pos round by round. Neighbours that pass method_45474, are
            // sand slabs or carry REPLACE_BLOCKS_FLOOD join it. pSize starts at 0, so the first
            // round always runs.
            val checked = mutableSetOf(pos)
            var i = 0
            var pSize = 0
            val FLOOD_MAX_SIZE = 64
            while (i < FLOOD_MAX_SIZE && pSize != checked.size) {
                i++
                pSize = checked.size
                // The loop iterates over a copy, so positions added during a round are expanded
                // only in the next round.
                for (pos in checked.toList()) {
                    for ((np) in Dirs.loop(Dirs.HEIGHT, pos)) {
                        when {
                            !checked.contains(np) -> {
                                val state = world.method_8320(np)
                                when {
                                    state.method_45474() || state.method_27852(ModBlocks.SAND_SLAB.block) || state.method_26164(Desert.Tags.REPLACE_BLOCKS_FLOOD) -> {
                                        checked.add(np)
                                    }
                                }
                                when {
                                    // Every unvisited neighbour is inspected, including solid ones
                                    // that never join the set, so a powered FLOOD_TOTEM touching
                                    // the area aborts the whole check.
                                    state.method_27852(ModBlocks.FLOOD_TOTEM.block) && world.method_49803(np) -> {
                                        return false
                                    }
                                }
                                // A neighbour with no full cube below passes only when every
                                // Dirs.loop position around that lower block is a full cube.
                                // Unvisited solid neighbours are re-examined each round because
                                // they never enter checked.
                                val down = np.method_10074()
                                when {
                                    !isFullCube(world, down) -> {
                                        val st =
                                            Dirs.loop(Dirs.HEIGHT, np.method_10074()).all { isFullCube(world, it.component1()) }
                                        when {
                                            !st -> {
                                                return false
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Example: growth that stops adding positions in round 10 leaves i at 10 and returns
            // true. An area still growing in round 64 leaves i at 64 and returns false.
            return i < FLOOD_MAX_SIZE
        }

        val STATE: class_2754<FloodState> = class_2754.method_11850("state", FloodState::class.java)
        val REPLACE: class_2754<Replace> = class_2754.method_11850("replace", Replace::class.java)
    }
}
