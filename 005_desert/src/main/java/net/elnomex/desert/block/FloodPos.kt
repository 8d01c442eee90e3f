/*
 * A rain-driven flood block that spreads into nearby open space, stores in its REPLACE property
 * what each cell displaced, and puts that block back once the rain stops. Scheduled and random
 * ticks both run tick: while rain falls around the cell above, it copies itself as ACTIVE into
 * valid neighbours through saveState and three-tick scheduled ticks. Without rain it moves to
 * DEPLETING, restores the stored block with restoreBlock, may leave mud, suspicious sand or a
 * welwitschia, and re-ticks its flood neighbours. DESTROY and DEPLETING spread through adjacent
 * flood cells, each turning RESTORE five ticks later. Placement first runs checkLargeFloodArea to
 * prove the area is enclosed.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either

import kotlin.random.Random

import net.minecraft.class_1293
import net.minecraft.class_1294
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
import net.minecraft.class_2350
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
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getBlockCollisionShape
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

import org.jetbrains.annotations.CheckReturnValue

/**
 * Each flood cell carries two enum properties: STATE, its phase in the flood life cycle, and
 * REPLACE, which block it must restore when it goes away.
 */
class FloodPos(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        // Only REPLACE is pinned here, to AIR, so a freshly placed flood restores air unless
        // saveState recorded something else.
        method_9590(method_9564().method_11657(REPLACE, Replace.AIR))
    }

    @Override
    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        // Client-side effects. An ACTIVE cell emits dirt-state particles on about 4% of calls. A
        // SCAN cell emits six particles on every call.
        if (state.method_11654(STATE) === FloodState.ACTIVE && random.method_43057() < 0.04) {
            class_5945.method_34682(
                world,
                pos,
                class_2388(class_2398.field_11206, class_2246.field_10566.method_9564()),
                class_6016.method_34998(1)
            )
            // This branch is nested inside the 4% one, so a second particle burst plus a sound
            // happens on about 0.04 × 0.3 = 1.2% of display ticks.
            if (random.method_43057() < 0.3f) {
                class_5945.method_34682(
                    world,
                    pos,
                    class_2388(class_2398.field_11217, class_2246.field_10519.method_9564()),
                    class_6016.method_34998(1)
                )
                // The pitch is 1.5 plus nextFloat()/5, so it lies between 1.5 and 1.7. The sound
                // plays at the block's integer corner coordinates, not its centre.
                world.method_8486(
                    pos.method_10263().toDouble(),
                    pos.method_10264().toDouble(),
                    pos.method_10260().toDouble(),
                    class_3417.field_15237,
                    class_3419.field_15245,
                    1.1f,
                    1.5f + random.method_43057() / 5,
                    true
                )
            }
        } else if (state.method_11654(STATE) === FloodState.SCAN) {
            // SCAN is the state with no fluid, and it reports no fluid in method_9545 as well.
            class_5945.method_34682(
                world,
                pos,
                class_2398.field_18306,
                class_6016.method_34998(6)
            )
        }
        super.method_9496(state, world, pos, random)
    }

    @Override
    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        // Any neighbour change schedules this cell three ticks ahead, so the flood reacts to its
        // surroundings. The exception is a change caused by another flood block while rain falls
        // around the cell above. That stops flood-to-flood updates from rescheduling each other
        // endlessly during rain.
        if (world is class_3218) {
            val up = pos.method_10084()
            if (!(isRainingAround(world, up) && sourceBlock == state.method_26204())) {
                world.method_14196().method_39363(
                    class_6760(
                        state.method_26204(),
                        pos,
                        3L,
                        class_1953.field_9314,
                        0L
                    )
                )
            }
        }
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
    }

    /**
     * Decides what a new flood cell at pos would have to restore, by returning floodState with
     * REPLACE set, or null when the position must not be flooded. Example: a vanilla sand block
     * under a non-full block, reached from a flood whose REPLACE is AIR, yields REPLACE=SAND.
     */
    fun saveState(world: class_3218, floodState: class_2680, pos: class_2338): class_2680? {
        val st = world.method_8320(pos)
        // An existing flood cell is only taken over while it is still in SCAN. Any other phase
        // returns null, so active cells are never re-saved over.
        if (st.method_27852(floodState.method_26204())) {
            if (st.method_11654(STATE) !== FloodState.SCAN) {
                return null
            }
        }

        // The checks run in priority order: replaceable or tagged blocks, then sand slab, then
        // anything holding water, then sand.
        return if (st.method_45474() ||
            st.method_26164(ModTags.REPLACE_BLOCKS_FLOOD)
            ) {
            floodState.method_11657(REPLACE, Replace.AIR)
        } else if (st.method_27852(ModBlocks.SAND_SLAB.block)) {
            floodState.method_11657(REPLACE, Replace.SAND_SLAB)
        } else if (st.method_26227().method_39360(class_3612.field_15910)) {
            floodState.method_11657(REPLACE, Replace.WATER)
        } else if (floodState.method_11654(REPLACE) !== Replace.SAND) {
            val up = pos.method_10084()
            // Sand sitting under a full cube stays untouched.
            if (world.isFullCube(up)) {
                null
            } else if (DesertSand.isOf(st) || st.method_27852(class_2246.field_10102)) {
                floodState.method_11657(REPLACE, Replace.SAND)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Changes only STATE, and only if pos still holds the flood block. It uses flag 3 (block
     * update plus client sync), which also fires neighbour updates.
     */
    fun updateState(world: class_1936, pos: class_2338, floodState: FloodState) {
        val state = world.method_8320(pos)
        if (state.method_27852(ModBlocks.FLOOD.block)) {
            world.method_8652(pos, state.method_11657(STATE, floodState), 3)
        }
    }

    /**
     * Replaces the flood cell at ori with the block its REPLACE value records. Slabs and sand take
     * their colour from UtilsDesert.getNearbyColor.
     */
    fun restoreBlock(
        world: class_1937,
        state: class_2680,
        ori: class_2338
    ) {
        // Each Replace value is handled. A sand slab falls back to the slab's default state when
        // SandSlab.place returns null.
        val restoredState = when (state.method_11654(REPLACE)) {
            Replace.AIR -> class_2246.field_10124.method_9564()
            Replace.SAND_SLAB -> SandSlab.place(
                world.field_9229,
                world,
                ori,
                UtilsDesert.getNearbyColor(world, ori)
            ) ?: ModBlocks.SAND_SLAB.defaultState
            Replace.WATER -> class_2246.field_10382.method_9564()
            // If the cell below is desert sand, the restored cell becomes desert sand of the
            // nearby colour. Otherwise it looks up a coloured sand in colorSandMap, and the !!
            // requires every colour that getNearbyColor returns to be a key there.
            Replace.SAND -> {
                val below = world.method_8320(ori.method_10074())
                if (DesertSand.isOf(below)) {
                    DesertSand.withColor(
                        ModBlocks.DESERT_SAND.defaultState,
                        UtilsDesert.getNearbyColor(world, ori)
                    )
                } else {
                    // Throws NullPointerException if the nearby colour has no entry in
                    // colorSandMap.
                    UtilsDesert.Color.colorSandMap[UtilsDesert.getNearbyColor(world, ori)]!!
                }
            }
        }

        world.method_8501(
            ori,
            restoredState
        )

        // Only restored sand can sprout a welwitschia: a 4.5% roll, with air or a replaceable
        // block above, and no welwitschia marker in the box built by UtilsDesert.boxOf(ori,
        // 128.0).
        if (state.method_11654(REPLACE) === Replace.SAND &&
            Random.nextFloat() < 0.045f) {
            val up = ori.method_10084()
            if (world.isAirOrReplace(up)) {
                // check if blockMarker is nearby
                val box = UtilsDesert.boxOf(ori, 128.0)
                // The marker search limits welwitschias to at most one per box-sized area. The
                // marker is spawned only on the server world.
                val blockMarkers = world.method_8390(BlockMarkerEntity::class.java, box) {
                    it.state?.method_27852(ModBlocks.WELWITSCHIA.block) ?: false
                }

                if (blockMarkers.isEmpty()) {
                    world.method_8501(ori.method_10084(), ModBlocks.WELWITSCHIA.defaultState)
                    if (world is class_3218) {
                        BlockMarkerEntity.trySpawn(
                            world,
                            ori.method_10084(),
                            ModBlocks.WELWITSCHIA.defaultState
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns the sand-tagged block at pos into mud. It then converts each sand-tagged neighbour
     * from Dirs.HEIGHT that has air or a replaceable block above, each with a 66% chance. Nothing
     * happens if pos itself is not sand-tagged.
     */
    fun placeMud(world: class_3218, pos: class_2338, random: class_5819) {
        if (world.method_8320(pos).method_26164(class_3481.field_15466)) {
            setMud(world, random, pos)
            // The loop yields (position, direction) pairs, and only the position is used.
            for ((pos1) in Dirs.loop(Dirs.HEIGHT, pos)) {
                if (random.method_43057() < 0.66f) {
                    if (world.method_8320(pos1).method_26164(class_3481.field_15466)) {
                        if (world.isAirOrReplace(pos1.method_10084())) {
                            setMud(world, random, pos1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Central state machine shared by scheduled and random ticks. RESTORE restores immediately.
     * DESTROY and DEPLETING spread to neighbours and then queue RESTORE. Rain spreads the flood
     * outward. No rain depletes this cell and re-ticks its neighbours.
     */
    fun tick(
        state: class_2680,
        world: class_3218,
        ori: class_2338,
        random: class_5819,
        depth: Int = 0
    ) {
        // Recursion guard. Calls from method_9588 and method_9514 pass the default depth of 0.
        if (depth > 25) return

        val floodState = state.method_11654(STATE)
        // RESTORE ends the cell right away. No further spreading or neighbour ticks happen.
        if (floodState === FloodState.RESTORE) {
            restoreBlock(world, state, ori)
            return
        } else if (floodState === FloodState.DESTROY ||
                   floodState === FloodState.DEPLETING) {
            // Wave propagation: every flood neighbour that canReplace permits takes on this cell's
            // phase and is ticked in three ticks, so DESTROY or DEPLETING spreads cell by cell.
            for (pos in Dirs.loop(Dirs.HEIGHT, ori)) {
                val st = world.method_8320(pos.first())
                if (st.method_27852(state.method_26204())) {
                    // canReplace blocks only DESTROY from overwriting a neighbour that is already
                    // RESTORE.
                    if (floodState.canReplace(st.method_11654(STATE))) {
                        updateState(world, pos.first(), state.method_11654(STATE))
                        world.method_14196().method_39363(
                            class_6760(
                                state.method_26204(),
                                pos.first(),
                                3L,
                                class_1953.field_9314,
                                0L
                            )
                        )
                    }
                }
            }
            // This cell is rescheduled in five ticks, after the neighbours' three, and is marked
            // RESTORE now. So the next tick restores it, and the wave moves ahead of the
            // restoration.
            world.method_14196().method_39363(
                class_6760(
                    state.method_26204(),
                    ori,
                    5L,
                    class_1953.field_9314,
                    0L
                )
            )
            updateState(
                world,
                ori,
                FloodState.RESTORE
            )
            return
        }

        val up = ori.method_10084()
        // Rain is tested one block above the cell and at every position from Dirs.HEIGHT_SQUARE
        // around it.
        val raining = isRainingAround(world, up)
        if (raining) {
            // check for validity
            val clear = Dirs.loop(Dirs.HEIGHT, ori)
            // discardDir keeps only the positions, so pos2 below is a plain position.
            val clearList = discardDir(clear)
            for (pos2 in clearList) { // start looping in all directions
                val st = world.method_8320(pos2)

                // A neighbour is flooded when it is not an identical flood state, the ground under
                // it passes isValidPos, and no welwitschia stands on top. Such a neighbour is then
                // handled by saveState, and continue skips the fallback logic below.
                if ((st != state) && isValidPos(world, pos2.method_10074()) && !world.method_8320(
                        pos2.method_10084()
                    ).method_27852(ModBlocks.WELWITSCHIA.block)
                ) {
                    // A null result means the neighbour cannot hold water, and it is simply
                    // skipped.
                    val newState = this.saveState(world, state, pos2)
                    if (newState != null) {
                        if (world.method_8501(
                                pos2,
                                newState.method_11657(STATE, FloodState.ACTIVE)
                            )
                        ) {
                            world.method_14196().method_39363(
                                class_6760(
                                    state.method_26204(),
                                    pos2,
                                    3L,
                                    class_1953.field_9314,
                                    0L
                                )
                            )
                        }
                    }
                    continue
                }
                // Reached when the neighbour is identical, fails isValidPos, or has a welwitschia
                // above. The code acts only when the block under that neighbour is not a full
                // cube.
                if (!world.isFullCube(pos2.method_10074())) {
                    // place transient sand below
                    if (isValidPos(
                            world,
                            pos2.method_10074()
                        )
                    ) {
                        val below = world.method_8320(pos2.method_10074())
                        // Transient sand goes only into a replaceable or tagged space that is not
                        // water, so a gap under the flood gets plugged instead of leaking.
                        val b = when {
                            below.method_45474()
                                    || ModTags.REPLACE_BLOCKS_FLOOD.contains(
                                below
                            ) -> !below.method_27852(class_2246.field_10382)
                            else -> false
                        }
                        if (b) {
                            world.method_8501(
                                pos2.method_10074(),
                                ModBlocks.TRANSIENT_SAND.defaultState
                            )
                        }
                        // This return ends the whole tick, so neighbours after this one in the
                        // loop are not visited on this call.
                        return
                    }
                    // A hole under the neighbour that fails isValidPos makes this cell DESTROY,
                    // and the three-tick reschedule starts the destroy wave from here.
                    world.method_8501(ori, state.method_11657(STATE, FloodState.DESTROY))
                    world.method_14196().method_39363(
                        class_6760(
                            state.method_26204(),
                            ori,
                            3L,
                            class_1953.field_9314,
                            0L
                        )
                    )
                }
            }
            // While it rains the cell never depletes. It only spreads, plugs holes or
            // self-destructs.
            return
        }

        // A cell already DEPLETING is broken without drops, and any other state is switched to
        // DEPLETING first. In both cases restoreBlock right after writes the stored block into
        // ori.
        if (Random.nextFloat() < 0.0f || floodState === FloodState.DEPLETING) {
            world.method_22352(ori, false)
        } else {
            world.method_8501(ori, state.method_11657(STATE, FloodState.DEPLETING))
        }
        restoreBlock(
            world,
            state,
            ori
        )
        // chance to turn the sand below into mud or suspicious sand
        if (state.method_11654(REPLACE) === Replace.AIR) {
            val below = world.method_8320(ori.method_10074())
            if (below.method_26164(class_3481.field_15466)) {
                // The rolls are separate: mud at 10%. Otherwise, with no rain 20 blocks up,
                // suspicious sand at 8% of the remaining 90%, which is 7.2% overall. Both apply
                // only to an AIR-replacing cell above sand-tagged ground.
                if (random.method_43057() < 0.1f) {
                    placeMud(world, ori.method_10074(), random)
                } else if (random.method_43057() < 0.08f &&
                    !world.method_8520(ori.method_10086(20))) {
                    // check if a flood totem marker is nearby
                    val box = UtilsDesert.boxOf(ori, 128.0)
                    val blockMarkers = world.method_8390(
                        BlockMarkerEntity::class.java,
                        box
                    ) {
                        it?.state?.method_27852(ModBlocks.FLOOD_TOTEM.block) ?: false
                    }
                    // A flood totem marker in the same 128-sized box suppresses suspicious sand.
                    // The loot id and the 20_000 are passed through to
                    // BlockBreaker.placeSuspiciousSand.
                    if (blockMarkers.isEmpty()) {
                        BlockBreaker.placeSuspiciousSand(
                            world,
                            ori.method_10074(),
                            Either.left(
                                Desert.id(
                                    "misc/suspicious_sand_flood"
                                )
                            ),
                            20_000
                        )
                    }
                }
            }
        }

        // schedule new tick all over the place
        val o = state.method_11657(STATE, FloodState.DEPLETING)
        // Neighbours are compared against the DEPLETING version of this state, so tickNeighbours
        // can tell identical depleting cells from others.
        tickNeighbours(o, world, ori, random, depth)
    }

    /**
     * Schedules a three-tick update for flood neighbours of pos. Cells equal to state are
     * scheduled with only a 20% chance, while flood cells in any other state or REPLACE value
     * always are.
     */
    fun tickNeighbours(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819,
        depth: Int = 0
    ) {
        Dirs.loop(Dirs.HEIGHT, pos).forEach { position ->
            val flood = world.method_8320(position.first())
            // Precedence is (no 20% roll AND identical) OR not a flood block. Non-flood positions
            // are therefore always skipped, and identical ones are skipped 80% of the time.
            if (!(Random.nextFloat() < 0.2) && flood == state
                || !flood.method_27852(state.method_26204())
            ) return@forEach

            world.method_14196().method_39363(
                class_6760(
                    flood.method_26204(),
                    position.first(),
                    3L,
                    class_1953.field_9314,
                    0L
                )
            )
        }
    }

    /**
     * Scheduled-tick entry point. A RESTORE cell is restored here and then again inside tick,
     * which takes the RESTORE branch.
     */
    @Override
    override fun method_9588(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819
    ) {
        if (state.method_11654(STATE) === FloodState.RESTORE) {
            restoreBlock(world, state, pos)
        }
        tick(state, world, pos, random)
        return super.method_9588(state, world, pos, random)
    }

    /**
     * Random ticks drive the same tick logic, so a flood keeps progressing without scheduled
     * ticks, for example after a chunk reload.
     */
    @Override
    override fun method_9514(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819
    ) {
        tick(state, world, pos, random)
        super.method_9514(state, world, pos, random)
    }


    /**
     * Only ACTIVE cells are drawn with the block's normal render type. Every other phase returns
     * field_11455.
     */
    @Override
    override fun method_9604(state: class_2680): class_2464? {
        return if (state.method_11654(STATE) == FloodState.ACTIVE)
            super.method_9604(state) else
                class_2464.field_11455
    }

    /**
     * On the server, a placement that fails checkLargeFloodArea is replaced by air. A placement
     * that passes is ticked at once through method_9514. On the client, the same check only
     * decides whether a placing player sees the hint text.
     */
    @Override
    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        if (world is class_3218) {
            val ok = checkLargeFloodArea(world, pos)
            if (ok) {
                val random = world.method_8409()
                method_9514(state, world, pos, random)
            } else {
                world.method_8501(pos, class_2246.field_10124.method_9564())
                return
            }
        } else if (!checkLargeFloodArea(world, pos)) {
            // The true argument sends the translated hint as an overlay message.
            if (placer is class_1657) {
                placer.method_7353(
                    class_2561.method_43471(
                        "block.desert.flood.hint"
                    ),
                    true
                )
            }
        }
    }

    /**
     * Whenever the flood cell is replaced by something else, this decides the fate of the new
     * block. Another flood state is left alone. Water during rain is turned back into this flood.
     */
    @Override
    override fun method_9536(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        newState: class_2680,
        moved: Boolean
    ) {
        super.method_9536(state, world, pos, newState, moved)
        // A phase or REPLACE change on the same block must not trigger the removal logic below.
        if (newState.method_27852(ModBlocks.FLOOD.block)) return

        // Rain is checked above pos. If it rains, the water is overwritten with the old flood
        // state, which keeps the flood in place.
        if (newState.method_27852(class_2246.field_10382)) {
            val up = pos.method_10084()
            if (isRainingAround(world, up)) {
                world.method_8501(pos, state)
                return
            }
        }

        // Any exception from the full-cube query counts as not full, so the new block is broken.
        val full = try {
            newState.method_26234(world, pos)
        } catch (e: Exception) {
            false
        }
        // A replaceable, tagged or non-full block that takes the flood's place is broken with
        // drops. Only full, non-replaceable cubes stay.
        if ((newState.method_45474()
            || newState.method_26164(ModTags.REPLACE_BLOCKS_FLOOD)
            ) || !full) {
            world.method_22352(pos, true)
        }
    }

    /**
     * Effects apply only while the cell is ACTIVE and only to living entities.
     */
    @Override
    override fun method_9548(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        entity: class_1297
    ) {
        if (state.method_11654(STATE) == FloodState.ACTIVE) {
            if (entity is class_1309) {
                // Upward motion while airborne is damped to 0.07 vertically and 0.85 horizontally,
                // which makes jumping out of the flood slow.
                if (!entity.method_24828() && entity.method_18798().field_1351 > 0.0
                ) {
                    val yMov = 0.07
                    entity.method_5844(state, class_243(0.85, yMov, 0.85))
                }
                // Each submerged contact refreshes a 60-tick effect with amplifier 0. Entities for
                // which method_5999 returns true also get a 35-second effect whose last flag is
                // true.
                if (entity.method_5869()) {
                    entity.method_6092(
                        class_1293(
                            class_1294.field_5919,
                            60,
                            0,
                            false,
                            false
                        )
                    )
                    // secondsToTicks turns the 35 seconds into the effect duration in ticks.
                    if (entity.method_5999()) {
                        entity.method_6092(
                            class_1293(
                                class_1294.field_5909,
                                secondsToTicks(35),
                                0,
                                false,
                                true
                            )
                        )
                    }
                }
                // Grounded, nearly still entities standing in a flood cell above sand or transient
                // sand sink 0.06 blocks on 20% of collisions.
                if (entity.method_24828() && entity.method_6051().method_43057() < 0.2 &&
                    entity.method_18798().field_1351 <= 1.0E-4f &&
                    world.method_8320(entity.method_24515()).method_27852(state.method_26204())
                ) { // slowly sink into sand below
                    val block = world.method_8320(pos.method_10074())
                    if (class_3481.field_15466.contains(
                            block
                        ) || block.method_27852(ModBlocks.TRANSIENT_SAND.block)
                    ) {
                        entity.method_5859(
                            entity.method_23317(),
                            entity.method_23318() - 0.06,
                            entity.method_23321()
                        )
                    }
                }
                // Monsters that are not on the ground are pulled down 0.03 blocks, as long as the
                // block 0.3 below their eyes is air or replaceable.
                if (entity is class_1569 &&
                    !entity.method_24828()) {
                    val up = class_2338.method_49638(entity.method_33571().method_1031(0.0, -0.3, 0.0))
                    if (world.isAirOrReplace(up)) {
                        entity.method_20620(
                            entity.method_23317(),
                            entity.method_23318() - 0.03,
                            entity.method_23321()
                        )
                    }
                }
            }
        }
        super.method_9548(state, world, pos, entity)
    }

    /**
     * Empty body, so nothing from the superclass version of this callback runs for this block.
     */
    override fun method_33614(world: class_1937?, player: class_1657?, pos: class_2338?, state: class_2680?) {}
    /**
     * Both properties must be registered here, or method_11654 and method_11657 on STATE or
     * REPLACE would fail for this block's states.
     */
    @Override
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(STATE)
        builder.method_11667(REPLACE)
        super.method_9515(builder)
    }

    /**
     * For shape contexts where method_17785 is true for ModBlocks.FLOOD.second, non-ACTIVE cells
     * get a solid box 0.7 blocks tall. In every other case there is no collision.
     */
    @Override
    override fun method_9530(
        state: class_2680,
        world: class_1922?,
        pos: class_2338,
        context: class_3726
    ): class_265 {
        if (context.method_17785(ModBlocks.FLOOD.second) &&
            state.method_11654(STATE) != FloodState.ACTIVE) {
            return class_259.method_1081(
                0.0,
                0.0,
                0.0,
                1.0,
                0.7,
                1.0
            )
        }
        return class_259.method_1073()
    }

    @Override
    override fun method_9545(state: class_2680): class_3610 {
        // Every phase except SCAN reports flowing water with level property 7, so the game treats
        // the cell as water. SCAN reports the empty fluid.
        return if (state.method_11654(STATE) != FloodState.SCAN) {
            class_3612.field_15909.method_15785()
                .method_11657(
                    class_3621.field_15900,
                    7
                )
        } else {
            class_3612.field_15906.method_15785()
        }
    }

    /**
     * Places mud at pos. For any block other than desert sand it first hands BlockBreaker.place
     * the mud, the current state and a number between 3500 and 4000 from method_39332(0, 500).
     */
    private fun setMud(world: class_3218, random: class_5819, pos: class_2338) {
        val state = world.method_8320(pos)
        if (!DesertSand.isOf(state)) {
            val mud = class_2246.field_37576.method_9564()
            val current = world.method_8320(pos)
            BlockBreaker.place(
                world,
                pos,
                mud,
                current,
                false,
                false,
                3500 + random.method_39332(0, 500)
            )
        }
        // Mud is set directly, whether or not the BlockBreaker branch ran.
        world.method_8501(pos, class_2246.field_37576.method_9564())
    }

    /**
     * Phases of a flood cell. The id strings are the property values stored in block states.
     */
    enum class FloodState(val id: String) : class_3542 {
        SCAN("scan"),
        ACTIVE("active"),
        DEPLETING("depleting"),
        DESTROY("destroy"),
        RESTORE("restore");

        @Override
        override fun method_15434(): String? {
            return id
        }

        /**
         * False only for DESTROY against RESTORE. Example: DESTROY.canReplace(ACTIVE) is true,
         * DESTROY.canReplace(RESTORE) is false, and DEPLETING.canReplace(anything) is true.
         */
        fun canReplace(other: FloodState): Boolean {
            return this !== DESTROY || other !== RESTORE
        }
    }

    /**
     * The block a flood cell restores when it ends, as handled by restoreBlock.
     */
    enum class Replace(val id: String) : class_3542 {
        AIR("air"),
        SAND_SLAB("sand_slab"),
        SAND("sand"),
        WATER("water");

        @Override
        override fun method_15434(): String? {
            return id
        }
    }

    companion object {
        /**
         * Ground at pos counts as valid when the block below pos has a full top face. It also
         * counts as valid when that block holds water and Compatibility.areFluidsDynamic is false.
         * Otherwise every Dirs.HEIGHT neighbour of the block below must be a full cube.
         */
        @CheckReturnValue
        fun isValidPos(world: class_4538, pos: class_2338): Boolean {
            if (!class_2248.method_9501(world.getBlockCollisionShape(pos.method_10074()), class_2350.field_11036) &&
                    (!world.method_8320(pos.method_10074()).method_27852(class_2246.field_10382) ||
                            Compatibility.areFluidsDynamic)
            ) {
                return Dirs.loop(Dirs.HEIGHT, pos.method_10074())
                    .all { (pos2) -> world.isFullCube(pos2) }
            }
            return true
        }

        /**
         * The enum property names "state" and "replace" are the keys under which the values appear
         * in block states.
         */
        val STATE: class_2754<FloodState> = class_2754.method_11850(
            "state",
            FloodState::class.java
        )
        val REPLACE: class_2754<Replace> = class_2754.method_11850(
            "replace",
            Replace::class.java
        )

        /**
         * Returns true if it rains at pos or at any position Dirs.HEIGHT_SQUARE yields around it.
         * tick, method_9612 and method_9536 all call it on the position above the flood cell.
         */
        @CheckReturnValue
        fun isRainingAround(
            world: class_1937,
            pos: class_2338
        ): Boolean {
            return world.method_8520(pos) ||
                   Dirs.loop(Dirs.HEIGHT_SQUARE, pos)
                    .any { (pos2) -> world.method_8520(pos2) }
        }

        /*
    Spreads outward from pos for up to FLOOD_MAX_SIZE rounds and checks
    that the reachable area is enclosed and every position in it is valid.
     */
        @CheckReturnValue
        fun checkLargeFloodArea(world: class_1936, pos: class_2338): Boolean {
            // checked is the region reached so far. pSize is its size before the round, so an
            // unchanged size means the region stopped growing.
            var pSize = 0
            val checked = mutableSetOf(pos)
            var i = 0
            val FLOOD_MAX_SIZE = 64
            // Each round grows the region by one step. The loop stops when a round adds nothing or
            // after 64 rounds. Example: a single enclosed hole runs one round, adds nothing, ends
            // with i = 1 and returns true.
            while (i < FLOOD_MAX_SIZE &&
                pSize != checked.size) {
                i++
                pSize = checked.size
                // Iterating over a snapshot lets the set grow during the round without changing
                // the iteration.
                for (pos2 in checked.toList()) {
                    for ((pos1, dir1) in Dirs.loop(Dirs.HEIGHT, pos2)) {
                        if (!checked.contains(pos1)) {
                            val state = world.method_8320(pos1)
                            val shape = state.method_26218(world, pos1)

                            // Open neighbours (replaceable, sand slab or tagged) join the region
                            // and are expanded in the next round.
                            if (state.method_45474() ||
                                state.method_27852(ModBlocks.SAND_SLAB.block) ||
                                state.method_26164(ModTags.REPLACE_BLOCKS_FLOOD)
                            ) {
                                // After being added, the neighbour still goes through the totem
                                // and isValidPos checks below.
                                checked.add(pos1)
                            } else if (state.method_26220(world, pos1).method_1110()) {
                                // A solid neighbour with an empty collision shape means water
                                // could pass through it, so the area is not enclosed.
                                return false
                            } else if (!class_2248.method_9501(
                                    shape,
                                    class_2350.method_50026(dir1.method_10263(), dir1.method_10264(), dir1.method_10260())
                                        ?.method_10153() ?: class_2350.field_11043
                                )
                            ) {
                                // The neighbour's face toward the cell it was reached from must be
                                // a full square. If the direction vector has no matching
                                // Direction, north is tested.
                                return false
                            }

                            // A flood totem at pos1 for which method_49803 returns true rejects
                            // the area.
                            if (state.method_27852(ModBlocks.FLOOD_TOTEM.block)) {
                                if (world.method_49803(pos1)) {
                                    return false
                                }
                            }

                            // position is not valid
                            if (!isValidPos(world, pos1)) {
                                // isValidPos applies to every newly seen neighbour, open or solid.
                                return false
                            }
                        }
                    }
                }
            }
            // A region that was still growing when the 64th round finished is rejected. So is one
            // whose growth stopped only in that round, because i is then 64.
            return i < FLOOD_MAX_SIZE
        }
    }
}
