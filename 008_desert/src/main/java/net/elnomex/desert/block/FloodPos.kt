/*
 * Runs an invisible flood block that spreads over ground while it rains nearby, and recedes once
 * rain stops, putting back what it covered. Each flood cell stores a STATE phase and a REPLACE
 * record of the block it displaced. saveState writes that record when the flood spreads, and
 * restoreBlock reads it back. Random ticks and scheduled ticks both call tick, and neighbour
 * updates schedule a tick. A leak turns a cell to DESTROY; DESTROY and DEPLETING pass their phase
 * on to neighbours and then become RESTORE. checkLargeFloodArea decides at placement whether the
 * basin is closed enough for a flood to start.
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
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_5945
import net.minecraft.class_6016
import net.minecraft.class_6760
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand.Companion.withColor
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.teleport
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

/**
 * Flood block whose behaviour depends on two state properties: STATE, the flood phase, and
 * REPLACE, the block it stands in for.
 */
class FloodPos(settings: class_4970.class_2251) : class_2248(settings) {

    /**
     * The default state records REPLACE as AIR. STATE keeps the property's default, which is its
     * first enum value, SCAN.
     */
    init {
        method_9590(method_9564().method_11657(REPLACE, Replace.AIR))
    }

    /**
     * Client display tick. An ACTIVE cell spawns particles 4% of the time, and in 30% of those
     * cases it also spawns a second particle and plays a sound at pitch 1.5 to 1.7. A SCAN cell
     * shows six particles on every call.
     */
    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        if (state.method_11654(STATE) == FloodState.ACTIVE) {
            if (random.method_43057() < 0.04) {
                class_5945.method_34682(
                    world,
                    pos,
                    class_2388(class_2398.field_11206, class_2246.field_10566.method_9564()),
                    class_6016.method_34998(1)
                )
                if (random.method_43057() < 0.3f) {
                    class_5945.method_34682(
                        world,
                        pos,
                        class_2388(class_2398.field_11217, class_2246.field_10519.method_9564()),
                        class_6016.method_34998(1)
                    )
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
            }
        } else if (state.method_11654(STATE) == FloodState.SCAN) {
            class_5945.method_34682(world, pos, class_2398.field_18306, class_6016.method_34998(6))
        }
        super.method_9496(state, world, pos, random)
    }

    /**
     * Schedules a tick 3 ticks ahead for each neighbouring cell that holds this block. Neighbours
     * whose state differs from `state` are always scheduled. Neighbours with exactly the same
     * state are scheduled only 20% of the time, so an equal wave spreads out gradually. The depth
     * argument is not read here.
     */
    fun tickNeighbours(state: class_2680, world: class_3218, pos: class_2338, random: class_5819, depth: Int = 0) {
        for ((pos1, _) in Dirs.loop(Dirs.HEIGHT, pos)) {
            val flood = world.method_8320(pos1)
            // Uses Kotlin's global Random rather than the world random passed in.
            if (Random.nextFloat() < 0.2 || flood != state) {
                if (flood.method_27852(state.method_26204())) {
                    world.method_14196().method_39363(class_6760(flood.method_26204(), pos1, 3L, class_1953.field_9314, 0L))
                }
            }

        }
    }

    /**
     * On the server, schedules this cell 3 ticks ahead when there is no rain above and around it,
     * or when the update came from a block other than the flood itself. Flood-on-flood updates
     * during rain therefore do not retrigger ticks.
     */
    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        if (world is class_3218) {
            if (!isRainingAround(world, pos.method_10084()) || sourceBlock != state.method_26204()) {
                world.method_14196().method_39363(class_6760(state.method_26204(), pos, 3L, class_1953.field_9314, 0L))
            }
        }
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
    }

    /**
     * Decides whether the flood may take over pos and builds the state that records what was
     * there. It returns null to mean the cell is left alone. The checks run in order, so a
     * replaceable block or tagged block wins over the slab, water and sand cases.
     */
    fun saveState(world: class_3218, floodState: class_2680, pos: class_2338): class_2680? {
        val st = world.method_8320(pos)
        // An existing flood cell is only re-flooded while it is still in the SCAN phase.
        if (st.method_27852(floodState.method_26204()) && st.method_11654(STATE) != FloodState.SCAN) return null
        if (st.method_45474() || st.method_26164(ModTags.REPLACE_BLOCKS_FLOOD)) return floodState.method_11657(REPLACE, Replace.AIR)
        if (st.method_27852(ModBlocks.SAND_SLAB.block)) return floodState.method_11657(REPLACE, Replace.SAND_SLAB)
        if (st.method_26227().method_39360(class_3612.field_15910)) return floodState.method_11657(REPLACE, Replace.WATER)
        // Sand is taken only when the spreading state itself does not already record SAND, and
        // only when the block above is not a full cube. This keeps a sand cell from absorbing the
        // sand next to it.
        if (floodState.method_11654(REPLACE) != Replace.SAND && !world.isFullCube(pos.method_10084()) && (DesertSand.isOf(st) || st.method_27852(
                class_2246.field_10102
            ))
        )
            return floodState.method_11657(REPLACE, Replace.SAND)
        return null
    }

    /**
     * Changes only the phase and keeps REPLACE. It does nothing if the cell is no longer a flood
     * block, for example after restoreBlock replaced it.
     */
    fun updateState(world: class_1936, pos: class_2338, floodState: FloodState) {
        val state = world.method_8320(pos)
        if (state.method_27852(ModBlocks.FLOOD.block))
            world.method_8652(pos, state.method_11657(STATE, floodState), 3)
    }

    /**
     * Writes back the block recorded in REPLACE at ori. With SAND, the result is coloured desert
     * sand when desert sand lies below; otherwise it comes from colorSandMap using the nearby
     * colour. The `!!` throws if that colour has no entry.
     */
    fun restoreBlock(world: class_1937, state: class_2680, ori: class_2338) {
        val restoredState = when (state.method_11654(REPLACE)) {
            Replace.AIR -> class_2246.field_10124.method_9564()
            // A null result from SandSlab.place falls back to the slab's default state.
            Replace.SAND_SLAB -> SandSlab.place(
                world.field_9229,
                world,
                ori,
                UtilsDesert.getNearbyColor(world, ori)
            ) ?: ModBlocks.SAND_SLAB.defaultState
            Replace.WATER -> class_2246.field_10382.method_9564()
            Replace.SAND ->
                if (DesertSand.isOf(world.method_8320(ori.method_10074())))
                    withColor(ModBlocks.DESERT_SAND.defaultState, UtilsDesert.getNearbyColor(world, ori))
                else
                    UtilsDesert.Color.colorSandMap[UtilsDesert.getNearbyColor(world, ori)]!!
        }
        world.method_8501(ori, restoredState)
        // A restored SAND cell has a 4.5% chance to grow a plant above it. This happens only if
        // the space above is air or replaceable. It also needs that no BlockMarkerEntity carrying
        // that plant's state lies within the 128-block box.
        if (state.method_11654(REPLACE) == Replace.SAND && Random.nextFloat() < 0.045f) {
            if (!world.isAirOrReplace(ori.method_10084()))
                return
            val mob =
                world.method_8390(BlockMarkerEntity::class.java, UtilsDesert.boxOf(ori, 128.0)) { mob ->
                    mob.state?.method_27852(ModBlocks.WELWITSCHIA.block) ?: false
                }
            if (mob.none()) {
                world.method_8501(ori.method_10084(), ModBlocks.WELWITSCHIA.defaultState)
                // The marker entity is spawned only on a server world, but the plant block is
                // placed either way.
                if (world is class_3218)
                    BlockMarkerEntity.trySpawn(world, ori.method_10084(), ModBlocks.WELWITSCHIA.defaultState)
            }
        }
    }

    /**
     * Converts pos, and then each neighbour with 66% probability, into the block setMud places.
     * Only cells carrying the block tag are converted. A neighbour is skipped when the block above
     * it is not air or replaceable.
     */
    fun placeMud(world: class_3218, pos: class_2338, random: class_5819) {
        if (world.method_8320(pos).method_26164(class_3481.field_15466)) {
            setMud(world, random, pos)
            for ((pos2, _) in Dirs.loop(Dirs.HEIGHT, pos)) {
                if (random.method_43057() < 0.66f && world.method_8320(pos2).method_26164(class_3481.field_15466)) {
                    if (!world.isAirOrReplace(pos2.method_10084())) {
                        continue
                    }
                    setMud(world, random, pos2)
                }
            }
        }
    }

    /**
     * Central step for a single flood cell, driven by its STATE. RESTORE puts back the covered
     * block. DESTROY and DEPLETING spread their phase and then turn into RESTORE. SCAN and ACTIVE
     * either recede when there is no rain, or spread and check for leaks while it rains. Calls
     * return immediately once depth exceeds 25.
     */
    fun tick(state: class_2680, world: class_3218, ori: class_2338, random: class_5819, depth: Int = 0) {
        if (depth > 25) return
        val floodState: FloodState = state.method_11654(STATE)
        if (floodState == FloodState.RESTORE) {
            restoreBlock(world, state, ori)
        } else if (floodState == FloodState.DESTROY || floodState == FloodState.DEPLETING) {
            // Passes this phase on to each neighbouring flood cell and schedules it 3 ticks ahead.
            // canReplace stops DESTROY from overwriting a neighbour that is already RESTORE, so
            // the wave cannot undo cells that are about to restore.
            for ((pos, _) in Dirs.loop(Dirs.HEIGHT, ori)) {
                val st = world.method_8320(pos)
                if (st.method_27852(state.method_26204())) {
                    if (floodState.canReplace(st.method_11654(STATE))) {
                        updateState(world, pos, state.method_11654(STATE))
                        world.method_14196().method_39363(class_6760(state.method_26204(), pos, 3L, class_1953.field_9314, 0L))
                    }
                }
            }
            // This cell is scheduled 5 ticks ahead, after its neighbours' 3, and set to RESTORE.
            // Its next tick therefore restores the covered block.
            world.method_14196().method_39363(class_6760(state.method_26204(), ori, 5L, class_1953.field_9314, 0L))
            updateState(world, ori, FloodState.RESTORE)
        } else {
            if (!isRainingAround(world, ori.method_10084())) {
                // The random comparison against 0.0 is never true, so only a DEPLETING state takes
                // the break branch.
                if (Random.nextFloat() < 0.0f || floodState == FloodState.DEPLETING) {
                    world.method_22352(ori, false)
                } else {
                    world.method_8501(ori, state.method_11657(STATE, FloodState.DEPLETING))
                }
                // restoreBlock overwrites the DEPLETING state that was just written. The cell is
                // replaced by its recorded block right away.
                restoreBlock(world, state, ori)
                // Only cells that covered air over tagged ground leave traces. There is a 10%
                // chance of placeMud. Otherwise there is an 8% chance of suspicious sand, placed
                // only when there is no rain 20 blocks above and no flood totem marker within the
                // 128 box.
                if (state.method_11654(REPLACE) == Replace.AIR && world.method_8320(ori.method_10074()).method_26164(class_3481.field_15466)) {
                    if (random.method_43057() < 0.10f) {
                        placeMud(world, ori.method_10074(), random)
                    } else if (random.method_43057() < 0.08f) {
                        if (!world.method_8520(ori.method_10086(20))) {
                            val flood =
                                world.method_8390(BlockMarkerEntity::class.java, UtilsDesert.boxOf(ori, 128.0)) { mob ->
                                    mob?.state?.method_27852(ModBlocks.FLOOD_TOTEM.block) ?: false
                                }
                            if (flood.none()) BlockBreaker.placeSuspiciousSand(
                                world,
                                ori.method_10074(),
                                Either.left(Desert.id("misc/suspicious_sand_flood")),
                                20000
                            )
                        }
                    }
                }
                // Receding spreads as a wave, because neighbours are compared against the
                // DEPLETING version of this state.
                tickNeighbours(state.method_11657(STATE, FloodState.DEPLETING), world, ori, random, depth)
            } else {
                // Raining branch: each neighbour is either flooded or checked for a leak.
                for ((pos, _) in Dirs.loop(Dirs.HEIGHT, ori)) {
                    val st = world.method_8320(pos)
                    // A neighbour that differs from this state, stands on a full cube, and has no
                    // plant above it is offered to saveState. If accepted, it becomes an ACTIVE
                    // flood cell and is scheduled 3 ticks ahead. Either way the leak check is
                    // skipped for it.
                    if (st != state && world.isFullCube(pos.method_10074()) &&
                        !world.method_8320(pos.method_10084()).method_27852(ModBlocks.WELWITSCHIA.block)
                    ) {
                        val newState = saveState(world, state, pos)
                        if (newState != null) {
                            if (world.method_8501(pos, newState.method_11657(STATE, FloodState.ACTIVE)))
                                world.method_14196().method_39363(class_6760(state.method_26204(), pos, 3L, class_1953.field_9314, 0L))
                        }
                        continue
                    }
                    // A neighbour with no full cube beneath is a possible leak.
                    if (!world.isFullCube(pos.method_10074())) {
                        if (world.method_8320(pos.method_10074()).method_45474()) {
                            // If the hole below is replaceable and all of its own neighbours are
                            // full cubes, it is a single-block pit. The pit is filled with
                            // transient sand and the tick ends early.
                            if (Dirs.loop(Dirs.HEIGHT, pos.method_10074()).all { (pos) -> world.isFullCube(pos) }) {
                                world.method_8501(pos.method_10074(), ModBlocks.TRANSIENT_SAND.defaultState)
                                return
                            }
                        }

                        // Any other gap turns this cell to DESTROY and schedules it 3 ticks ahead.
                        // That collapses the flood instead of letting it run down.
                        world.method_8501(ori, state.method_11657(STATE, FloodState.DESTROY))

                        world.method_14196().method_39363(class_6760(state.method_26204(), ori, 3L, class_1953.field_9314, 0L))
                    }
                }
            }
        }
    }

    /**
     * A RESTORE cell is restored here and then passed through tick, which also sees RESTORE and
     * runs restoreBlock a second time.
     */
    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        if (state.method_11654(STATE) == FloodState.RESTORE) {
            restoreBlock(world, state, pos)
        }
        this.tick(state, world, pos, random)
        super.method_9588(state, world, pos, random)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        this.tick(state, world, pos, random)
        super.method_9514(state, world, pos, random)
    }

    /**
     * Only ACTIVE cells use the block's normal render type; every other phase renders nothing.
     */
    override fun method_9604(state: class_2680): class_2464? {
        if (state.method_11654(STATE) == FloodState.ACTIVE) return super.method_9604(state)
        return class_2464.field_11455
    }

    /**
     * Runs whenever this cell is replaced, and decides whether the flood gives way to the new
     * block.
     */
    @Suppress("DEPRECATION")
    override fun method_9536(state: class_2680, world: class_1937, pos: class_2338, newState: class_2680, moved: Boolean) {
        super.method_9536(state, world, pos, newState, moved)

        // Flood-to-flood changes, such as a phase or REPLACE update, are ignored.
        if (newState.method_27852(ModBlocks.FLOOD.block)) return

        // Water flowing in during rain is reverted to the previous flood state, so the flood keeps
        // its cell.
        if (newState.method_27852(class_2246.field_10382)) {
            if (isRainingAround(world, pos.method_10084())) {
                world.method_8501(pos, state)
                return
            }
        }

        // Getting back exactly the recorded slab or water is the normal restore path, so nothing
        // more happens.
        if (state.method_11654(REPLACE) == Replace.SAND_SLAB && newState.method_27852(ModBlocks.SAND_SLAB.block) ||
            state.method_11654(REPLACE) == Replace.WATER && newState.method_27852(class_2246.field_10382)) return

        // If the full-cube query throws, the new block is treated as not full.
        val full = try {
            newState.method_26234(world, pos)
        } catch (e: Exception) {
            false
        }
        // Blocks that are replaceable, tagged or not full are broken with drops. Full solid blocks
        // are left in place.
        if (newState.method_45474() || newState.method_26164(ModTags.REPLACE_BLOCKS_FLOOD) || !full) world.method_22352(pos, true)

    }

    /**
     * Effects apply only while the cell is ACTIVE and only to living entities.
     */
    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        if (state.method_11654(STATE) == FloodState.ACTIVE) {
            if (entity is class_1309) {
                // Entities that are airborne and moving upward are slowed horizontally, and their
                // vertical speed is cut to 0.07 of its value.
                if (!entity.method_24828() && entity.method_18798().field_1351 > 0.0) {
                    entity.method_5844(state, class_243(1.0, 0.07, 1.0))
                }
                // A submerged entity gets a 20-tick effect. Undead entities also get a 35-second
                // effect whose particles are visible.
                if (entity.method_5869()) {
                    entity.method_6092(class_1293(class_1294.field_5919, 20, 0, false, false))
                    if (entity.isUndead())
                        entity.method_6092(
                            class_1293(
                                class_1294.field_5909,
                                35.secondsToTicks(),
                                0,
                                false,
                                true
                            )
                        )
                }
                // A grounded, still entity standing inside the flood sinks 0.06 blocks 20% of the
                // time. This happens only when the ground below the flood cell carries the block
                // tag.
                if (entity.method_24828() && entity.method_59922().method_43057() < 0.20f && entity.method_18798().field_1351 <= 0.0001f && world.method_8320(
                        entity.method_24515()
                    ).method_27852(state.method_26204())
                ) {
                    if (world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466)) {
                        entity.method_5859(entity.method_23317(), entity.method_23318() - 0.06, entity.method_23321())
                    }
                }
                // Airborne entities of this type are pulled down 0.03 blocks when the spot 0.3
                // below their eye position is air or replaceable.
                if (entity is class_1569 && (!entity.method_24828())) {
                    val blockPos = class_2338.method_49638(entity.method_33571().method_1031(0.0, -0.3, 0.0))
                    if (world.isAirOrReplace(blockPos)) {
                        entity.teleport(entity.method_23317(), entity.method_23318() - 0.03, entity.method_23321())
                    }
                }
            }
        }
        super.method_9548(state, world, pos, entity)
    }

    override fun method_33614(world: class_1937?, player: class_1657?, pos: class_2338?, state: class_2680?) {}
    /**
     * Gives a 0.7-high box only to a context holding the flood item and only for non-ACTIVE cells.
     * Everyone else gets an empty shape.
     */
    override fun method_9530(state: class_2680, world: class_1922?, pos: class_2338, context: class_3726): class_265 {
        return if (context.method_17785(ModBlocks.FLOOD.second) && state.method_11654(STATE) != FloodState.ACTIVE)
            class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
        else
            class_259.method_1073()
    }

    /**
     * Non-SCAN cells report water fluid at level 7. SCAN cells report no fluid.
     */
    override fun method_9545(state: class_2680): class_3610 {
        if (state.method_11654(STATE) != FloodState.SCAN)
            return class_3612.field_15909.method_15785().method_11657(class_3621.field_15900, 7)
        return class_3612.field_15906.method_15785()
    }

    /**
     * Registers STATE and REPLACE so both are part of every state of this block.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(STATE)
        builder.method_11667(REPLACE)
        super.method_9515(builder)
    }

    /**
     * Placement gate for the flood.
     */
    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // On the server, a closed basin starts the flood with an immediate random tick; otherwise
        // the block is removed again. On the client, a placing player is only shown the hint when
        // the area fails the check.
        if (world is class_3218) {
            if (checkLargeFloodArea(world, pos)) {
                val random = world.method_8409()
                method_9514(state, world, pos, random)
            } else {
                world.method_8501(pos, class_2246.field_10124.method_9564())
            }
        } else {
            if (!checkLargeFloodArea(world, pos) && placer is class_1657) {
                placer.method_7353(class_2561.method_43471("block.desert.flood.hint"), true)
            }
        }
    }

    /**
     * Phases of a flood cell, named by their ids in the state property.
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
         * Only DESTROY overwriting RESTORE is refused; every other pair is allowed.
         */
        fun canReplace(other: FloodState): Boolean {
            return !(this == DESTROY && other == RESTORE)
        }
    }

    /**
     * The block a flood cell covers, read back by restoreBlock.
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

    companion object {
        val STATE: class_2754<FloodState> = class_2754.method_11850("state", FloodState::class.java)
        val REPLACE: class_2754<Replace> = class_2754.method_11850("replace", Replace::class.java)

        /**
         * True if rain falls at pos or at any position Dirs.HEIGHT_SQUARE yields around it.
         */
        @CheckReturnValue
        fun isRainingAround(world: class_1937, pos: class_2338): Boolean {
            if (world.method_8520(pos)) return true
            return Dirs.loop(Dirs.HEIGHT_SQUARE, pos).any { (pos) -> world.method_8520(pos) }
        }

        /**
         * Flood-fills outward from pos through Dirs.HEIGHT neighbours, adding replaceable, slab
         * and tagged blocks. Each round works on a snapshot of the set, and the loop stops once a
         * round adds nothing. It returns true only if that happens before 64 rounds. For example,
         * a basin that has stopped growing by round 3 ends with i = 3 and passes, while an area
         * still growing at round 64 fails.
         */
        @CheckReturnValue
        fun checkLargeFloodArea(world: class_1936, pos: class_2338): Boolean {
            val checked = mutableSetOf(pos)
            var i = 0
            var pSize = 0
            val floodMaxSize = 64
            while (i < floodMaxSize && pSize != checked.size) {
                ++i
                pSize = checked.size
                for (pos2 in checked.toList()) {
                    for ((pos3, dir3) in Dirs.loop(Dirs.HEIGHT, pos2)) {
                        if (!checked.contains(pos3)) {
                            val state = world.method_8320(pos3)
                            val shape = state.method_26218(world, pos3)
                            if (state.method_45474() || state.method_27852(ModBlocks.SAND_SLAB.block) || state.method_26164(ModTags.REPLACE_BLOCKS_FLOOD)) {
                                checked.add(pos3)
                            } else if (state.method_26220(world, pos3).method_1110() ||
                                class_2248.method_9501(
                                    shape,
                                    class_2350.method_50026(dir3.method_10263(), dir3.method_10264(), dir3.method_10260())?.method_10153()
                                        ?: class_2350.field_11043
                                ).not()
                            ) {
                                return false
                            }
                            // A flood totem at a position for which method_49803 reports true
                            // stops the flood.
                            if (state.method_27852(ModBlocks.FLOOD_TOTEM.block) && world.method_49803(pos3)) {
                                return false
                            }
                            // Any cell in the search that lacks a full cube below, and whose lower
                            // neighbours are not all full cubes, would leak, so the area fails.
                            if (!world.isFullCube(pos3.method_10074()) && !Dirs.loop(Dirs.HEIGHT, pos3.method_10074())
                                    .all { (pos) -> world.isFullCube(pos) }
                            ) {
                                return false
                            }
                        }
                    }
                }
            }
            return i < floodMaxSize
        }

        /**
         * Sand is left out of the delayed BlockBreaker placement, which is scheduled with 3500
         * plus a random 0 to 500. The block is then set right away in every case.
         */
        private fun setMud(
            world: class_3218,
            random: class_5819,
            pos: class_2338
        ) {
            if (!DesertSand.isOf(world.method_8320(pos))) {
                val state = class_2246.field_37576.method_9564()
                BlockBreaker.place(world, pos, state, world.method_8320(pos), false, false, 3500 + random.method_39332(0, 500))
            }
            world.method_8501(pos, class_2246.field_37576.method_9564())
        }
    }
}
