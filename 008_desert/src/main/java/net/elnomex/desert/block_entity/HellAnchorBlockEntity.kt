/*
 * Runs a block entity whose behaviour is scheduled by its own age counter: area effects,
 * particles, digging, shield building, spawning via trySummonBlaze and random hazard placement
 * around its position. The static tick entry point splits on the NATURAL property and on whether
 * the world is a class_3218. Only the class_3218 branches change blocks or entities; other worlds
 * just spawn particles. Most actions depend on a linked OVERCHARGED_SAND_ROSE block entity, which
 * creatorPos and creatorDim locate, NBT persists and getCreator resolves. onBreak undoes that
 * link: it clears a shaft under the rose, removes GLAZED_SAND and OVERCHARGED_CRYSTALS_BLOCK
 * blocks near the anchor, and resets the rose's state.
 */
package net.elnomex.desert.block_entity

import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import kotlin.random.nextInt

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1545
import net.minecraft.class_1590
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3612
import net.minecraft.class_3730
import net.minecraft.class_4836
import net.minecraft.class_6880
import net.minecraft.class_7225
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.HellAnchor
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.hasCollisions
import net.elnomex.desert.libs.libnz.ext.hasNoCollisions
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.put
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.ext.tryGetIdentifier
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockEntityCompat

import org.jetbrains.annotations.CheckReturnValue

class HellAnchorBlockEntity(pos: class_2338, state: class_2680) :
    BlockEntityCompat(ModBlocksEntities.HELL_ANCHOR, pos, state) {
    companion object {
        /**
         * Path for anchors whose NATURAL is false. Only while POWERED and in a class_3218, on
         * every 40th age value, each class_1309 in the 64-unit box that passes method_36608 gets
         * PERSITENT_FIRE for 20 seconds. Nothing else happens on this path.
         */
        fun tickNonNatural(world: class_1937, pos: class_2338, state: class_2680, blockEntity: HellAnchorBlockEntity) {
            if (state.method_11654(HellAnchor.POWERED) && world is class_3218) {
                if (blockEntity.age % 40 == 0) {
                    val box = UtilsDesert.boxOf(pos, 64.0)
                    for (e in world.method_8390(class_1309::class.java, box) { it.method_36608() }) {
                        e.method_6092(class_1293(Desert.ModEffects.PERSITENT_FIRE.entryCompat, 20.secondsToTicks()))
                    }
                }
            }
        }

        /**
         * Advances age once per call and uses age modulo fixed periods to stagger the work. Within
         * each 600-tick cycle, the validity check, dig and trySummonBlaze roll run at remainder 0,
         * the shield at 2 and hazards at 5 and 6.
         */
        fun tick(world: class_1937, pos: class_2338, state: class_2680, blockEntity: HellAnchorBlockEntity) {
            blockEntity.age += 1
            // getOrNull yields null when the state lacks NATURAL, and null is not false, so such
            // states fall through to the natural behaviour below.
            if (state.getOrNull(HellAnchor.NATURAL) == false) {
                return tickNonNatural(world, pos, state, blockEntity)
            }
            if (world is class_3218) {
                // initTicks counts down once per tick while positive, and a hazard attempt follows
                // each decrement that lands on a multiple of 10. Starting from INIT_TICKS_MAX, 61,
                // attempts come at 60, 50, 40, 30, 20, 10 and 0, seven in all, after which the
                // counter stays at 0.
                if (blockEntity.initTicks > 0) {
                    blockEntity.initTicks -= 1
                    if (blockEntity.initTicks % 10 == 0)
                        blockEntity.tryPlaceHazards(world)
                }
                if (blockEntity.age % 10 == 0) {
                    UtilsDesert.spawnParticles(world, Desert.ModParticles.FLAME_FAR,
                        pos.method_10087(6).method_46558(), 30,
                        6.0, 0.1, 0.0, 32.0, 0.0, true)
                }
                if (blockEntity.age % 40 == 0) {
                    UtilsDesert.spawnParticles(world, class_2398.field_11223,
                        pos.method_10087(16).method_46558(), 80,
                        0.5, 0.0, 0.0, 96.0, 0.0)
                }

                // Every 80 ticks, each class_1309 in the tall box that passes both filters gets
                // PERSITENT_FIRE for 120 seconds. class_1590 and class_4836 also receive one extra
                // effect each; other types get only the fire.
                if (blockEntity.age % 80 == 0) {
                    val box = UtilsDesert.boxOf(pos, 104.0,128.0).method_35575(world.method_31607().toDouble())
                    for (e in world.method_8390(class_1309::class.java, box) { it.method_36608() && it.method_5805() }) {
                        e.method_6092(class_1293(Desert.ModEffects.PERSITENT_FIRE.entryCompat, 120.secondsToTicks()))
                        when (e) {
                            is class_1590 -> {
                                e.method_6092(class_1293(class_1294.field_5907, 120.secondsToTicks()))
                            }

                            is class_4836 -> {
                                e.method_6092(class_1293(class_1294.field_5911, 20.secondsToTicks()))
                            }
                        }
                    }
                }

                // An anchor whose creator no longer points back at it is removed with
                // method_22352. A valid one digs, then has a 12% chance to call trySummonBlaze.
                if (blockEntity.age % 600 == 0) {
                    if (!blockEntity.isValidAnchor(world)) {
                        world.method_22352(pos, false)
                    } else {
                        blockEntity.tryDig(world)
                        if (Random.nextFloat() < 0.12f) {
                            blockEntity.trySummonBlaze(world)
                        }
                    }
                }
                if (blockEntity.age % 600 == 2) {
                    // With chance 0.08, each shell position is set with probability 0.12 and each
                    // ring position with 0.08.
                    blockEntity.tryBuildShield(world, 0.08f)
                }
                // Two hazard calls per 600-tick cycle, each placing at most one hazard.
                if (blockEntity.age % 600 == 5 || blockEntity.age % 600 == 6) {
                    blockEntity.tryPlaceHazards(world)
                }
                // The period is 720 seconds as converted by secondsToTicks. Each time it is
                // reached, one HELL_EMBERS stack drops at pos.method_10087(2).
                if (blockEntity.age % 720.secondsToTicks() == 0) {
                    class_2248.method_9577(world, pos.method_10087(2), ModItems.HELL_EMBERS.method_7854())
                }
            } else {
                // Every second tick, seven FLAME_FAR particles are spawned (i runs 0..6
                // inclusive). Each starts at a random offset and moves back toward the block
                // centre.
                if (blockEntity.age % 2 == 0) {
                    val pos2 = pos.method_46558()
                    for (i in 0..6) {
                        // The first and third components span ±3 and the second runs 0 to -16.
                        // Velocity is the negated offset divided by 18, so an offset of (1.5, -9,
                        // 0) gives a velocity of about (-0.083, 0.5, 0).
                        val offs = class_243(
                            (Random.nextDouble() - 0.5) * 6,
                            -Random.nextDouble() * 16,
                            (Random.nextDouble() - 0.5) * 6
                        )
                        world.method_8494(
                            Desert.ModParticles.FLAME_FAR,
                            pos2.field_1352 + offs.field_1352, pos2.field_1351 + offs.field_1351, pos2.field_1350 + offs.field_1350,
                            -offs.field_1352 / 18, -offs.field_1351 / 18, -offs.field_1350 / 18,
                        )
                    }
                }
            }
        }

        /**
         * Twelve ring offsets for tryBuildShield: flatMap puts each of the six listed offsets next
         * to its method_35862(-1) counterpart.
         */
        val HEIGHT_CRYST =
            listOf(
                class_2382(3, 0, 0), class_2382(0, 0, 3),
                class_2382(2, 0, 1), class_2382(1, 0, 2), class_2382(-2, 0, 1), class_2382(-1, 0, 2)
            ).flatMap {
                listOf(it, it.method_35862(-1))
            }

        const val INIT_TICKS_MAX = 61
        /**
         * Each tryPlaceHazards attempt picks both horizontal offsets from -54 to 53, because
         * Random.nextInt excludes its upper bound.
         */
        const val HAZARDS_DIST = 54
    }

    /**
     * writeNbtCompat never writes age or broken, so both restart at 0 and false whenever the block
     * entity is loaded, and the age schedules restart with them.
     */
    var age: Int = 0
    var initTicks: Int = 0
    /**
     * Set only when onBreak completes; after that, every later onBreak returns at once.
     */
    var broken: Boolean = false

    /**
     * getCreator needs both link fields non-null. They round-trip through NBT as creator_pos and
     * creator_dim.
     */
    var creatorPos: class_2338? = null
    var creatorDim: class_6880.class_6883<class_1937>? = null

    /**
     * Returns the linked rose and its world, or null when either link field is null, method_3847
     * finds no world for the key, or no OVERCHARGED_SAND_ROSE block entity sits at creatorPos.
     * With null, isValidAnchor and isProtected yield false and onBreak does nothing.
     */
    @CheckReturnValue
    fun getCreator(world: class_3218): Pair<OverchargedSandRoseBlockEntity, class_3218>? {
        val creatorPos = creatorPos ?: return null
        val creatorDim = creatorDim ?: return null
        val creatorWorld = world.method_8503().method_3847(creatorDim.method_40237())
        val sandRose =
            creatorWorld?.method_35230(creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE)?.getOrNull()
                ?: return null
        creatorWorld.method_22350(creatorPos)
        return sandRose to creatorWorld
    }

    /**
     * If getCreator returns null, broken stays false and a later call can retry.
     */
    fun onBreak(world: class_3218) {
        if (broken) return
        val (sandRose, creatorWorld) = getCreator(world) ?: return
        creatorWorld.method_22350(creatorPos)

        // Clear the column below the sand rose down to the bottom of the world
        for (y in (sandRose.method_11016().method_10264() - 2) downTo creatorWorld.method_31607()) {
            // Each layer from two below the rose down to method_31607 is handled on its own;
            // downTo includes that bottom value.
            val pos2 = sandRose.method_11016().method_33096(y).method_10062()
            // Positive y fills with field_10445; y of 0 or below fills with field_29031.
            val replacer = if (y > 0) class_2246.field_10445.method_9564() else class_2246.field_29031.method_9564()
            // A layer is filled only when more than four of the Dirs.HEIGHT_SQUARE offsets, scaled
            // by 8 from pos2, are full cubes in the creator world.
            val shouldFill = Dirs.HEIGHT_SQUARE
                .map { pos2.method_10081(it.method_35862(8)) }
                .count {
                    creatorWorld.isFullCube(it)
                } > 4

            // Sets field_10124 at pos2 offset by each Dirs.HEIGHT entry and by
            // class_2382.field_11176. This happens in every layer, whatever shouldFill says.
            for (pos3 in Dirs.loop(Dirs.HEIGHT + listOf(class_2382.field_11176), pos2).discardDir()) {
                creatorWorld.setBlockStateNoUnbreakable(pos3, class_2246.field_10124.method_9564())
            }

            if (shouldFill) {
                // The fill spans from (5, 0, 5) to (-5, -2, -5) around pos2, so a filled layer
                // also writes the two layers below it.
                val center = pos2.method_10069(5, 0, 5)
                val corner = pos2.method_10069(-5, -2, -5)

                for ((pos3, state3) in Dirs.loopState(creatorWorld, center, corner)) {
                    // Replacement skips states for which method_26234 or method_31709 is true, and
                    // any state tagged PROTECTED_BLOCKS.
                    if (!state3.method_26234(creatorWorld, pos3.method_10062()) &&
                        !state3.method_31709() &&
                        state3 !in ModTags.Blocks.PROTECTED_BLOCKS
                    ) {
                        creatorWorld.setBlockStateNoUnbreakable(pos3, replacer)
                    }
                }
            }
        }

        // Scans the anchor's own world, not the creator world, for the two block types
        // tryBuildShield places. Any found are removed with method_22352.
        for (pos2 in class_2338.method_10097(field_11867.method_10069(4, 5, 4), field_11867.method_10069(-4, -8, -4))) {
            val state = world.method_8320(pos2)
            if (state.method_27852(ModBlocks.GLAZED_SAND.block) || state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)) {
                world.method_22352(pos2, false)
            }
        }

        // Unlinks the rose, then writes HYPERCHARGE 4 into its current block state.
        sandRose.setHellbound(creatorWorld, false)

        creatorWorld.method_8501(
            sandRose.method_11016(),
            creatorWorld.method_8320(sandRose.method_11016())
                .method_11657(OverchargedSandRoseBlock.HYPERCHARGE, 4)
        )

        broken = true
    }

    fun isValidAnchor(world: class_3218): Boolean {
        // True only when the creator resolves and its hellAnchorPos equals field_11867. Any null
        // from getCreator makes the anchor invalid, so tick removes it at the next 600-tick check.
        return getCreator(world)?.first?.hellAnchorPos == field_11867
    }

    override fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.readNbtCompat(nbt, registryLookup)
        creatorPos = nbt.tryGetPos("creator_pos")
        // A missing init_tick keeps the current value. creatorPos and creatorDim, by contrast,
        // take whatever the lookups return.
        initTicks = nbt.tryGetInt("init_tick") ?: initTicks
        // Turns the stored identifier back into a class_7924.field_41223 entry, reading the string
        // that writeNbtCompat builds from method_40237().method_29177().
        creatorDim = nbt.tryGetIdentifier("creator_dim")
            ?.let {
                ModUtils.getRegistryEntry(
                    class_7924.field_41223,
                    getRegistryLookup(class_7924.field_41223, registryLookup), it
                )
            }
    }

    override fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.writeNbtCompat(nbt, registryLookup)
        nbt.method_10569("init_tick", initTicks)
        // The creator keys are written only when set, so an unlinked anchor stores just init_tick.
        creatorPos?.let { nbt.put("creator_pos", it) }
        creatorDim?.let { nbt.method_10582("creator_dim", it.method_40237().method_29177().toString()) }
    }

    /**
     * Spawns at most one class_1545 per call. This needs two things: no living, filter-passing
     * class_1545 in the 90 by 168 box, and no class_1657 with method_7337 false within the 16-unit
     * box.
     */
    fun trySummonBlaze(world: class_3218) {
        val box = boxOf(field_11867, 90.0, 168.0)
        val blazes = world.method_8390(
            class_1545::class.java,
            box
        ) { it.method_36608() && it.method_5805() }
        if (blazes.none()) {
            val nearbyPlayers = world.method_8390(
                class_1657::class.java,
                boxOf(field_11867, 16.0)
            ) { it.method_36608() && it.method_5805() && !it.method_7337() }
            if (nearbyPlayers.none()) {
                // Candidates are Dirs.HEIGHT_SQUARE offsets in random order, each scaled by 6 and
                // tried 8 and then 14 below. The first spot with no collisions at it and above it
                // wins; if none qualifies, nothing spawns.
                val spawnP =
                    Dirs.HEIGHT_SQUARE.shuffled()
                        .flatMap {
                            listOf(
                                field_11867.method_10081(it.method_35862(6)).method_10087(8),
                                field_11867.method_10081(it.method_35862(6)).method_10087(14)
                            )
                        }
                        .firstOrNull {
                            world.hasNoCollisions(it) &&
                                    world.hasNoCollisions(it.method_10084())
                        } ?: return
                // A null from method_47821 ends the attempt, so poof and the effect run only for a
                // spawned entity.
                val blaze = (class_1299.field_6099.method_47821(world, spawnP, class_3730.field_16469)
                    ?: return)
                SaltBlock.poof(world, spawnP)
                blaze.method_6092(class_1293(class_1294.field_5898, -1))
                // Writes the entity's data to a fresh compound, adds DeathLootTable, then loads
                // the compound back through method_5651.
                blaze.method_5647(class_2487())
                    .let { nbt ->
                        nbt.method_10582("DeathLootTable", "desert:entity/blaze_hell_anchor")
                        nbt
                    }
                    .let(blaze::method_5651)
            }
        }
    }

    /**
     * When chance is at least 0.99, the solid-neighbour test is skipped, and chance times 1.5
     * exceeds any nextFloat, so every shell position is set.
     */
    fun tryBuildShield(world: class_3218, chance: Float) {
        // Below 0.99, a position only gets GLAZED_SAND if something at its CUBE, UHEIGHT or
        // BHEIGHT offsets has collisions.
        fun hasSolidsNearby(pos: class_2338): Boolean {
            return Dirs.loop(Dirs.CUBE + Dirs.UHEIGHT + Dirs.BHEIGHT, pos).any { world.hasCollisions(it.pos) }
        }

        val modify = Dirs.CUBE + Dirs.HEIGHT_SQUARE_AND_2_DIST.map { it.method_30931() }
        for (pos2 in Dirs.loop(modify, field_11867).discardDir()) {
            if (Random.nextFloat() < chance * 1.5f && (chance >= 0.99f || hasSolidsNearby(pos2))) {
                world.setBlockStateNoUnbreakable(pos2, ModBlocks.GLAZED_SAND.defaultState)
            }
        }
        // For heights method_10086(2) through (5), ring blocks go in at plain chance. The column
        // point itself always becomes OVERCHARGED_CRYSTALS_BLOCK.
        for (y in 2..5) {
            for (pos2 in Dirs.loop(HEIGHT_CRYST, field_11867.method_10086(y)).discardDir()) {
                if (Random.nextFloat() < chance && (chance >= 0.99f || hasSolidsNearby(pos2))) {
                    world.setBlockStateNoUnbreakable(pos2, ModBlocks.GLAZED_SAND.defaultState)
                }
            }
            world.setBlockStateNoUnbreakable(field_11867.method_10086(y), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
        }
        // The crystal column is rewritten on every call, whatever chance is.
        world.setBlockStateNoUnbreakable(field_11867.method_10084(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
    }

    fun isProtected(world: class_3218): Boolean {
        // A null creator gives false.
        return getCreator(world)?.first?.let { it.nearbyProtectiveCrystals >= 5 } ?: false
    }

    /**
     * Reaching method_31607 without finding a block with collisions returns with no change.
     */
    fun tryDig(world: class_3218) {
        // Walk down from below the anchor until a solid block is hit
        var curr = field_11867.method_10087(6)
        while (true) {
            curr = when {
                world.hasCollisions(curr) -> break
                curr.method_10264() > world.method_31607() -> curr.method_10074()
                else -> return
            }
        }

        val currD = curr.method_46558()
        // Skipped when the fluid above curr matches class_3612.field_15908. Otherwise method_8537
        // runs at curr's centre and curr becomes field_10124.
        if (!world.method_8316(curr.method_10084()).method_39360(class_3612.field_15908)) {
            world.method_8537(
                null, currD.field_1352, currD.field_1351, currD.field_1350,
                0.5f, true, class_1937.class_7867.field_40889
            )
            world.setBlockStateNoUnbreakable(curr, class_2246.field_10124.method_9564())
            // Each Dirs.HEIGHT neighbour is cleared with 75% chance. Separately, the blocks around
            // each neighbour are scanned for conversion.
            for (curr2 in Dirs.loop(Dirs.HEIGHT, curr).discardDir()) {
                if (Random.nextFloat() < 0.75f) {
                    world.setBlockStateNoUnbreakable(curr2, class_2246.field_10124.method_9564())
                }
                for (curr3 in Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST + listOf(class_2338.field_10980), curr2).discardDir()) {
                    val blockState = world.method_8320(curr3)
                    // Matching blocks convert with 80% chance, split evenly between
                    // SMOOTH_NETHERRACK and field_10092.
                    if ((blockState.method_27852(class_2246.field_10515) || blockState in class_3481.field_21953) &&
                        Random.nextFloat() < 0.8f
                    ) {
                        world.setBlockStateNoUnbreakable(
                            curr3,
                            if (Random.nextBoolean()) ModBlocks.SMOOTH_NETHERRACK.defaultState else class_2246.field_10092.method_9564()
                        )
                    }
                }
            }
        }
    }

    /**
     * Makes up to 29 random attempts and returns after the first placement, so a call adds at most
     * one hazard and may add none.
     */
    fun tryPlaceHazards(world: class_3218) {
        // Requires fewer than 3 BlockBreaker entities in the 16-unit box and fewer than 40 in the
        // 64-unit box.
        fun isNotCrowded(pos: class_2338): Boolean {
            val nearByBlockBreakers =
                world.method_8390(BlockBreaker::class.java, boxOf(pos, 16.0)) { true }
            if (nearByBlockBreakers.size < 3) {
                val nearByBlockBreakers =
                    world.method_8390(BlockBreaker::class.java, boxOf(pos, 64.0)) { true }
                if (nearByBlockBreakers.size < 40) {
                    return true
                }
            }

            return false
        }

        val anchorPos = field_11867
        repeat(29) {
            // Height runs from method_31607 plus 16 up to the anchor's y, with the lower end
            // capped at that y. With a bottom of -64 and an anchor at y 100, the range is [-48,
            // 100]; an anchor at y -60 gives only -60.
            var rPos = anchorPos.method_10069(
                Random.nextInt(-HAZARDS_DIST, HAZARDS_DIST),
                Random.nextInt((world.method_31607() + 16).coerceAtMost(anchorPos.method_10264()), anchorPos.method_10264() + 1),
                Random.nextInt(-HAZARDS_DIST, HAZARDS_DIST)
            )

            // Step down to reach the "floor"
            while (world.isAirOrReplace(rPos) && rPos.method_10264() > world.method_31607()) {
                // Stops at the first position that is not isAirOrReplace, or at method_31607,
                // which is then tested as is.
                rPos = rPos.method_10074()
            }

            val anchorHazardsReplaceable = ModTags.Blocks.ANCHOR_HAZARDS_REPLACEABLE

            when {
                // A floor outside the tag moves on to the next attempt. The nine rolls split 2/9
                // for the field_10092 patch, 3/9 for a single field_10036 and 4/9 for field_10164.
                world.method_8320(rPos) in anchorHazardsReplaceable -> {
                    when (Random.nextInt(0..8)) {
                        0, 1 -> {
                            if (world.method_22347(rPos.method_10084()) && isNotCrowded(rPos)) {
                                BlockBreaker.setBlockAndReplace(
                                    world,
                                    rPos,
                                    class_2246.field_10092.method_9564(),
                                    false,
                                    false,
                                    20000
                                )
                                BlockBreaker.setBlockAndReplace(
                                    world,
                                    rPos.method_10084(),
                                    class_2246.field_10036.method_9564(),
                                    false,
                                    false,
                                    20000
                                )

                                // Tagged neighbours become SMOOTH_NETHERRACK or field_10092 at
                                // even odds. Half of those now reading as field_10092, with
                                // method_22347 above, also get field_10036.
                                for ((pos2, state2) in Dirs.loopState(Dirs.HEIGHT_SQUARE_AND_2_DIST, rPos, world).discardDir()) {
                                    if (state2 in ModTags.Blocks.ANCHOR_HAZARDS_REPLACEABLE) {
                                        BlockBreaker.setBlockAndReplace(
                                            world,
                                            pos2,
                                            if (Random.nextBoolean()) ModBlocks.SMOOTH_NETHERRACK.defaultState else class_2246.field_10092.method_9564(),
                                            false,
                                            false,
                                            20000
                                        )
                                        if (Random.nextBoolean() &&
                                            world.method_8320(pos2).method_27852(class_2246.field_10092) &&
                                            world.method_22347(pos2.method_10084())
                                        ) {
                                            BlockBreaker.setBlockAndReplace(
                                                world,
                                                pos2.method_10084(),
                                                class_2246.field_10036.method_9564(),
                                                false,
                                                false,
                                                20000
                                            )
                                        }
                                    }
                                }
                                return
                            }
                        }

                        2, 3, 4 -> {
                            if (world.method_22347(rPos.method_10084()) && isNotCrowded(rPos)) {
                                // Skipped if any Dirs.HEIGHT_SQUARE spot around the position above
                                // already holds field_10036, which keeps these placements apart.
                                if (Dirs.loopState(Dirs.HEIGHT_SQUARE, rPos.method_10084(), world).none { it.state.method_27852(class_2246.field_10036) }) {
                                    BlockBreaker.setBlockAndPlace(
                                        world,
                                        rPos.method_10084(),
                                        class_2246.field_10036.method_9564(),
                                        class_2246.field_10124.method_9564(),
                                        false,
                                        false,
                                        20000
                                    )
                                    return
                                }
                            }
                        }

                        5, 6, 7, 8 -> {
                            if (isNotCrowded(rPos)) {
                                // field_10164 is placed only if some Dirs.HEIGHT neighbour passes
                                // isAirReplaceOrSandSlab or the block below passes isAirOrReplace.
                                // It also needs no class_3486.field_15518 fluid within two blocks
                                // on each axis.
                                val hasAirNeighbor =
                                    Dirs.loopState(Dirs.HEIGHT, rPos, world).any { it.state.isAirReplaceOrSandSlab() }
                                val canPlace = hasAirNeighbor || world.isAirOrReplace(rPos.method_10074())
                                val noLava =
                                    Dirs.loopState(world, rPos.method_10069(2, 2, 2), rPos.method_10069(-2, -2, -2))
                                        .none { it.state.method_26227().method_15767(class_3486.field_15518) }
                                if (canPlace && noLava) {
                                    BlockBreaker.setBlockAndReplace(
                                        world,
                                        rPos,
                                        class_2246.field_10164.method_9564(),
                                        false,
                                        false,
                                        25000
                                    )
                                    // A failed check in any branch falls through, and the repeat
                                    // tries another position.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
