/*
 * Decides whether and how desert drying spreads into blocks, and rewrites them into sand, dry
 * dirt, dead logs or tag-mapped blocks, planting desert vegetation on the new surface. canDry is
 * the gate that says whether a position may dry. dryBlock runs a long ordered chain of early exits
 * and conversions for one position, and placePlant is called after some of those conversions.
 * isOasis and dryGradient test the surroundings. The tag-to-block conversion table is a shared
 * object-level map, filled in the init block and read by getConverted.
 */
package net.elnomex.desert.desert

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import kotlin.random.Random

import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2482
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3612
import net.minecraft.class_6862
import net.minecraft.class_6908
import net.minecraft.class_7924
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.canSeeSkyOrWater
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

object DesertBlocksFns {

    /**
     * Returns the same backing map typed as read-only, so entries added later through
     * addConversion are visible to callers.
     */
    fun getConvertTable(): Map<class_6862<class_2248>, class_2248> = ConvertTable

    /**
     * Must stay declared above the init block: object properties and init blocks run in textual
     * order, so the map has to exist before addConversion writes into it. Keys are block tags and
     * values are the blocks to convert into. Insertion order is kept, which getConverted relies
     * on.
     */
    private val ConvertTable = mutableMapOf<class_6862<class_2248>, class_2248>()

    /**
     * Registers five tag-to-block targets. Their order sets which target wins when a state carries
     * several of these tags.
     */
    init {
        addConversion(class_2246.field_10460, "clay")
        addConversion(class_2246.field_10415, "terracotta")
        addConversion(class_2246.field_9979, "sandstone")
        addConversion(class_2246.field_10445, "cobblestone")
        addConversion(Desert.ModBlocks.DRY_DIRT.first, "dry_dirt")
    }

    /**
     * Yields SCULK_CRUMPLED_MASS's default state only when the given state is field_37568 and that
     * compatibility block is present. Everything else gives null, which callers treat as "no
     * gradient replacement".
     */
    fun getGradientBlock(blockState: class_2680): class_2680? = when {
        blockState.method_27852(class_2246.field_37568) && Compatibility.SCULK_CRUMPLED_MASS != null -> Compatibility.SCULK_CRUMPLED_MASS!!.method_9564()
        else -> null
    }

    /**
     * Builds a block tag in registry field_41254 named by Desert.id("to/" + id), for example
     * "to/clay" for id "clay", and maps it to the block. Calling it again with the same id
     * replaces the previous target block. The tag is returned so callers can keep it.
     */
    fun addConversion(block: class_2248, id: String): class_6862<class_2248> {
        val tag = class_6862.method_40092(class_7924.field_41254, Desert.id("to/$id"))
        ConvertTable[tag] = block
        return tag
    }

    /**
     * Scans the table in insertion order and converts on the first tag the state carries. A state
     * tagged both to/clay and to/sandstone therefore becomes the to/clay target. The result is
     * built from the target block via method_34725 with the current state. Null means no tag
     * matched. world and pos are not read.
     */
    fun getConverted(world: class_1936, pos: class_2338, state: class_2680): class_2680? {
        for (entry in ConvertTable) {
            if (state.method_26164(entry.key)) return entry.value.method_34725(state)
        }
        return null
    }

    /**
     * Returns null when none of the five sampled biomes (pos and the four offsets) is in
     * DESERT_BLACKLIST_GRADIENT. Otherwise it returns true or false from a roll seeded with seed
     * plus the packed position, so one seed and position always give the same answer. The block
     * argument is not read.
     */
    fun dryGradient(block: class_2680, pos: class_2338, world: class_1936, seed: Long): Boolean? {
        // Also check the biomes nine blocks away in each horizontal direction.
        val anyFalse = (world.method_23753(pos).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT)
                || world.method_23753(pos.method_10088(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT)
                || world.method_23753(pos.method_10089(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT)
                || world.method_23753(pos.method_10076(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT)
                || world.method_23753(pos.method_10077(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT))

        // anyFalse is true when at least one sampled biome is blacklisted, so the null return
        // covers the case where all five are clean.
        if (!anyFalse) return null

        // Random(seed + key).nextFloat() below 0.3 gives true, roughly 30% of positions.
        // placePlant passes seed 0 and only tests for non-null, so this roll does not affect plant
        // chance there.
        return if (Random(seed + pos.method_10063()).nextFloat() < 0.3f) true else false
    }

    /**
     * Decides whether pos may be dried, given the sand state doing the drying and the block state
     * to test. The first when returns on the first matching rule, so resist tags and existing
     * desert sand or field_9979 refuse before any water rule can allow. The later biome and tree
     * checks are reached only when no earlier rule returned.
     */
    fun canDry(world: class_1936, pos: class_2338, sandState: class_2680, block: class_2680): Boolean {
        when {
            block.method_26164(Desert.Tags.DESERT_RESIST) -> return false
            // A block that is already desert sand or field_9979 is never dried again.
            block.method_27852(Desert.ModBlocks.DESERT_SAND.first) || block.method_27852(class_2246.field_9979) -> return false
            (world.method_8316(pos).let { it.method_39360(class_3612.field_15909) && it.method_15761() < 8 }) -> return false
            // Water and waterlogged positions that UtilsDesert deems dryable are allowed before
            // any biome test, so blacklisted biomes do not stop them.
            UtilsDesert.isWaterDryable(pos, world) -> return true
            UtilsDesert.isWaterloggedBlockDryable(block, pos, world) -> return true
        }
        // Stable sand may fill an air position that sits on a full cube, as long as some
        // Dirs.HEIGHT neighbour is tagged field_15466. This also bypasses the biome rules below.
        if (!sandState.method_11654(DesertSand.TYPE).unstable
            && world.method_22347(pos)
            && isFullCube(world, pos.method_10074())
            && Dirs.loop(Dirs.HEIGHT, pos).any { world.method_8320(it.first()).method_26164(class_3481.field_15466) }
        ) return true

        // Everything from here on depends on the biome at pos itself; the neighbouring-biome
        // sampling exists only in dryGradient.
        val biome = world.method_23753(pos)
        // Refuses whenever the biome value's method_33599 holds at pos.
        if (biome.comp_349().method_33599(pos)) return false
        if (biome.method_40220(Desert.Tags.DESERT_BLACKLIST)) return false
        // Takes the topmost position from heightmap field_13197 and steps one below it. If that is
        // tree leaves, drying under a canopy is refused. This runs either when the config forces
        // it or when the biome is tagged DESERT_BLACKLIST_LEAVES.
        if (ConfigLoader.treesBlockDesertRegardlessOfBiome()
            || biome.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES)) {
            val treeBase = world.method_8598(class_2902.class_2903.field_13197, pos).method_10074()
            if (UtilsDesert.isTreeLeaves(treeBase, world)) return false
        }
        // Uses the state actually in the world, not the block argument, so an existing jujubier
        // log is never dried.
        if (world.method_8320(pos).method_27852(Desert.ModBlocks.JUJUBIER_LOG.first)) return false

        // The final decision depends on the biome. Fill-only biomes that also carry field_36509
        // never dry. Other fill-only biomes allow only DRYABLE_EXTENDED blocks that are not desert
        // sand. All remaining biomes test the world state at pos against the listed tags and
        // blocks.
        return when {
            // This case must come before the plain DESERT_FILL_ONLY case, or those biomes would
            // take the extended-dryable path instead.
            biome.method_40220(Desert.Tags.DESERT_FILL_ONLY) && biome.method_40220(class_6908.field_36509) -> false
            biome.method_40220(Desert.Tags.DESERT_FILL_ONLY) ->
                block.method_26164(Desert.Tags.DRYABLE_EXTENDED) && !block.method_27852(Desert.ModBlocks.DESERT_SAND.first)
            else -> {
                // Here the world state at pos is tested again rather than the block parameter, so
                // the two can disagree when callers pass a different state.
                world.method_8320(pos).let {
                    it.method_26164(Desert.Tags.DRYABLE) || it.method_26164(Desert.Tags.TO_DEAD_LOG)
                            || it.method_26164(Desert.Tags.TO_SANDSTONE) || it.method_26164(Desert.Tags.DESERT_REMOVE)
                            || it.method_26164(class_3481.field_15475)
                            || it.method_27852(class_2246.field_10460)
                            || (!biome.method_40220(Desert.Tags.DESERT_FILL_ONLY)
                            && it.method_27852(Desert.ModBlocks.SAND_SLAB.first)
                            && it.method_11654(class_2482.field_11502))
                }
            }
        }
    }

    /**
     * Rolls whether to grow vegetation on top of the block below the given pos. Most outcomes are
     * a single plant one block up. A small share becomes a jujubier tree with one grass beside it.
     * Compatibility.placeCactus handles cactus placement. origin is not read.
     */
    fun placePlant(origin: class_2338, state: class_2680, pos: class_2338, world: class_1936, modifier: Float = 0.94f) {
        // Shadows the parameter: from here on pos is the block one below the given pos, which is
        // where dryBlock's converted block sits.
        val pos = pos.method_10074()
        val biome = UtilsDesert.getBiomeDesert(world, pos)
        // The base chance is higher in lush biomes whose method_33599 is false, or wherever
        // dryGradient finds a gradient-blacklisted biome nearby. Worked example with modifier 0.94
        // and a plant config of 1: 0.0061 × 0.94 = 0.005734, otherwise 0.0033 × 0.94 = 0.003102.
        var chance = when {
            (!biome.comp_349().method_33599(pos) && biome.method_40220(Desert.Tags.DESERT_LUSH))
                    || dryGradient(state, pos, world, 0) != null -> 0.0061f * modifier * ConfigLoader.plantSpawnModifier()
            else -> 0.0033f * modifier * ConfigLoader.plantSpawnModifier()
        }
        // Any MORE_PLANTS-tagged block in the HEIGHT_SQUARE area above doubles the chance. For
        // example, 0.005734 becomes 0.011468.
        if (Dirs.count(Dirs.HEIGHT_SQUARE, pos.method_10084(), world, Either.left(
                Desert.Tags.MORE_PLANTS))
            > 0) chance *= 2f

        // Pollution divides the chance by 1.87 after any doubling, so 0.011468 becomes about
        // 0.006133.
        if (UtilsDesert.polluted(world, pos)) chance /= 1.87f

        // The chance roll is drawn first. Air one above and the light test are checked only when
        // the roll passes.
        if (world.method_8409().method_43057() < chance && world.method_22347(pos.method_10084())
            // Needs some sky light above.
            && world.method_8314(class_1944.field_9284, pos.method_10086(2)) > 2
        ) {
            // About 1.6% of successful rolls try for a tree, and two air blocks are needed above.
            // When leaves are found nearby, nothing at all is placed, because the ordinary plant
            // branch is the else of this if.
            if (world.method_8409().method_43057() < 0.016f && world.method_22347(pos.method_10086(2))) {
                // Searches a 19 × 17 × 19 box (6137 positions) for jujubier leaves, which keeps
                // trees spaced apart.
                if (class_2338.method_10097(pos.method_10069(-9, -8, -9), pos.method_10069(9, 8, 9)).none {
                        world.method_8320(it).method_27852(Desert.ModBlocks.JUJUBIER_LEAVES.first)
                    }) {
                    JujubierLog.placeTree(
                        world,
                        pos.method_10084(),
                        Desert.ModBlocks.JUJUBIER_LOG.first,
                        Desert.ModBlocks.JUJUBIER_LEAVES.first
                    )

                    // Picks one random direction from Dirs.DIRS next to the tree base. A grass
                    // plant is placed there only if that spot is air and the block under it is
                    // tagged field_15466.
                    pos.method_10084().method_10093(Dirs.DIRS.random()).let { ppos ->
                        if (world.method_22347(ppos) && world.method_8320(ppos.method_10074()).method_26164(class_3481.field_15466))
                            world.method_8652(
                                ppos,
                                arrayOf<DesertPlant>(
                                    Desert.ModBlocks.DESERT_GRASS.first,
                                    Desert.ModBlocks.LARGE_DESERT_GRASS.first
                                ).random().method_9564(), 3)
                    }
                }

            } else {

                // Checks a 7 × 7 × 7 box (343 positions) for any DesertPlant, BRANCHES-tagged
                // block or field_10029, so plants do not cluster.
                val nearPlant = class_2338.method_10097(pos.method_10069(-3, -3, -3), pos.method_10069(3, 3, 3)).any {
                    world.method_8320(it).let { s ->
                        s.method_26204() is DesertPlant || s.method_26164(Desert.Tags.BRANCHES) || s.method_27852(class_2246.field_10029)
                    }
                }

                when {
                    nearPlant -> Unit // A plant is already nearby.
                    // Takes the single-plant path with probability 1/2 when the biome's
                    // method_48163 holds, and 1/4 otherwise, because both nextInt(2) draws must be
                    // non-zero. A roll of 0 on nextInt(8) falls to the else branch and places
                    // field_10124.
                    world.method_8409().method_43048(2) != 0 && (biome.comp_349().method_48163() || world.method_8409().method_43048(2) != 0) ->
                        world.method_8652(pos.method_10084(), when (world.method_8409().method_43048(8)) {
                            1 -> Desert.ModBlocks.DESERT_GRASS.first.method_9564()
                            2 ->
                                when {
                                    biome.method_40220(Desert.Tags.DESERT_GRASSLAND) ->
                                        Desert.ModBlocks.DESERT_GRASS_DENSE.first.method_9564()
                                    else -> Desert.ModBlocks.SMALL_CACTI.first.method_9564()
                                }
                            // Guertoufa is chosen directly on roll 3. Roll 7 can also choose it.
                            3 -> Desert.ModBlocks.GUERTOUFA.first.method_9564()
                            4 -> Desert.ModBlocks.LARGE_DESERT_GRASS.first.method_9564()
                            5 ->
                                when {
                                    biome.method_40220(Desert.Tags.DESERT_GRASSLAND) ->
                                        Desert.ModBlocks.DESERT_GRASS.first.method_9564()
                                    else -> Desert.ModBlocks.FISHHOOK_CACTUS.first.method_9564()
                                }
                            6 ->
                                when {
                                    // This uses the world random, so creosote here needs roll 6, a
                                    // lush biome and a float above 0.6. That is 40% of roll-6
                                    // cases in lush biomes.
                                    world.method_8409().method_43057() > 0.6f && biome.method_40220(Desert.Tags.DESERT_LUSH)
                                    -> Desert.ModBlocks.CREOSOTE.first.method_9564()
                                    else -> Desert.ModBlocks.DESERT_GRASS.first.method_9564()
                                }
                            7 ->
                                when {
                                    // Biomes where method_48163 holds, outside grassland, always
                                    // get guertoufa on roll 7. Other biomes draw from
                                    // ThreadLocalRandom instead of the world random, so this
                                    // choice does not follow the world's random sequence.
                                    biome.comp_349().method_48163()
                                            && !biome.method_40220(Desert.Tags.DESERT_GRASSLAND) ->
                                        Desert.ModBlocks.GUERTOUFA.first.method_9564()
                                    // 30% chance
                                    ThreadLocalRandom.current().nextFloat() < 0.3f ->
                                        Desert.ModBlocks.DESERT_LILY.first.method_9564()
                                    else -> Desert.ModBlocks.GUERTOUFA.first.method_9564()
                                }
                            else -> class_2246.field_10124.method_9564()
                        }, 3)
                    // Reached only when the single-plant condition failed. Another nextInt(2) of 0
                    // hands placement to Compatibility.placeCactus with the mod's desert sand
                    // block.
                    world.method_8409().method_43048(2) == 0 ->
                        Compatibility.placeCactus(Desert.ModBlocks.DESERT_SAND.first as DesertSand, state, pos, world)
                    else -> world.method_8652(pos.method_10084(),
                        when (world.method_8409().method_43048(1)) {
                            // nextInt(1) always returns 0, so this branch is the one taken. In
                            // grassland biomes it places creosote 60% of the time, otherwise
                            // field_10428.
                            0 ->
                                if (biome.method_40220(Desert.Tags.DESERT_GRASSLAND)
                                    && Random.nextFloat() < 0.6
                                ) Desert.ModBlocks.CREOSOTE.first.method_9564()
                                else class_2246.field_10428.method_9564()
                            else -> class_2246.field_10124.method_9564()
                        }, 3)
                }
            }
        }
    }

    /**
     * Reports whether pos is next to an oasis-like water column. pos itself is tested first, then
     * every Dirs.HEIGHT neighbour, and the loop returns as soon as any column qualifies. topWater
     * is not read.
     */
    fun isOasis(world: class_1936, pos: class_2338, topWater: Boolean = false): Boolean {
        // A column qualifies when its lowest water (at most three down) sits on field_10460, with
        // field_10460 or a field_36265-tagged block one further down. Some Dirs.HEIGHT neighbour
        // of the starting position must also be water, and one of the two positions two and three
        // above posWater must not hold fluid field_15910.
        fun oasisColumn(posWaterOri: class_2338): Boolean {
            // Sink through up to three water blocks below.
            var posWater = when {
                // Example: water one and two below but not three below gives posWater two below
                // posWaterOri.
                world.method_22351(posWaterOri.method_10074()) -> when {
                    world.method_22351(posWaterOri.method_10074().method_10074()) -> when {
                        world.method_22351(posWaterOri.method_10074().method_10074().method_10074()) ->
                            posWaterOri.method_10074().method_10074().method_10074()
                        else -> posWaterOri.method_10074().method_10074()
                    }
                    else -> posWaterOri.method_10074()
                }
                else -> posWaterOri
            }

            return when {
                world.method_22351(posWater) && world.method_8320(posWater.method_10074()).method_27852(class_2246.field_10460) ->
                    world.method_8320(posWater.method_10087(2)).let { cstate ->
                        when {
                            !(cstate.method_27852(class_2246.field_10460) || cstate.method_26164(class_3481.field_36265)) -> false
                            Dirs.loop(Dirs.HEIGHT, posWaterOri)
                                .any { world.method_22351(it.pos()) }
                                    && (!world.method_8316(posWater.method_10086(2)).method_39360(class_3612.field_15910)
                                    || !world.method_8316(posWater.method_10086(3)).method_39360(class_3612.field_15910))
                                -> true
                            else -> false
                        }
                    }
                else -> false
            }
        }
        var found = when {
            // When pos already holds a fluid tagged field_15517, its own column is tested.
            // Otherwise the test starts one above pos.
            world.method_8320(pos).method_26227().method_15767(class_3486.field_15517) -> oasisColumn(pos)
            else -> oasisColumn(pos.method_10084())
        }
        for (dir in Dirs.loop(Dirs.HEIGHT, pos)) {
            world.method_8320(dir.pos()).let {
                when {
                    it.method_26227().method_15767(class_3486.field_15517) -> found = found || oasisColumn(dir.pos())
                    // A neighbour that is the field_10460 block is treated as a column floor, so
                    // the column test starts one above it.
                    it.method_27852(class_2246.field_10460) -> found = found || oasisColumn(dir.pos().method_10084())
                }
                if (found) return@isOasis true
            }
        }
        return found
    }

    /**
     * Dries one position, where origin is the drying source and sandblockstate is the desert sand
     * state used for replacements. The checks are ordered and the first one that acts returns. The
     * Boolean is not simply "changed": unstable-sand, waterlogged, tag-table and dead-log
     * conversions return true, while dry dirt, removals, slabs and plain dryable-to-sand return
     * false. depth bounds the speed-driven chain of extra ticks.
     */
    fun dryBlock(origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, depth: Int = 0): Boolean {
        val state = world.method_8320(pos)
        // Lazy, so the biome lookup happens only when a salt-desert check actually needs it.
        val biomeUp = lazy {
            UtilsDesert.getBiomeDesert(world, pos)
        }

        if (state.method_26164(Desert.Tags.DESERT_RESIST)) return false
        // Worlds that are not a class_1937 are treated as day.
        val day = if (world is class_1937) world.method_8530() else true
        // With infection disabled in config, only field_15466-tagged states continue to dry.
        if (!state.method_26164(class_3481.field_15466) && ConfigLoader.disableInfection()) return false
        if (world.method_8316(pos).method_39360(class_3612.field_15909)) return false
        val biome = world.method_23753(pos)
        if (world.method_8316(pos).method_39360(class_3612.field_15910)
            && biome.method_40220(Desert.Tags.DESERT_FILL_ONLY)
        ) return false
        // field_10477 states dry only during the day.
        if (state.method_27852(class_2246.field_10477) && !day) return false
        if (isOasis(world, pos)) return false
        if (ConfigLoader.dontDryWater()
            && state.method_27852(class_2246.field_10382)
        ) return false
        // Draining a waterlogged block only flips property field_12508 to false. It returns before
        // the biome change below, so this path never adds the desert biome.
        if (UtilsDesert.isWaterloggedBlockDryable(state, pos, world)) {
            world.method_8652(pos, state.method_11657(class_2741.field_12508, false), 3)
            return true
        }
        // Runs for every path past the early exits, whether or not a later step changes anything.
        if (world is class_3218 && ConfigLoader.changeBiome()) {
            DesertBiome.tryAddBiome(world, pos)
        }
        // Water squeezed between solid blocks turns into unstable sand.
        if ((origin.method_10264() - pos.method_10264() == 1) && world.method_22351(pos)
            && !(isFullCube(world, pos.method_10086(2)) || world.method_22351(pos.method_10086(2)))
            && isFullCube(world, pos.method_10084())
            && isFullCube(world, pos.method_10087(2))
        ) {
            world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(
                DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
            return true
        }
        // Water on a full cube with no water anywhere in the CUBE_ONLY_UP positions becomes
        // unstable sand.
        if (world.method_8316(pos).method_39360(class_3612.field_15910)
            && isFullCube(world, pos.method_10074())
            && Dirs.loop(Dirs.CUBE_ONLY_UP, pos).none { world.method_22351(it.first()) }
        ) {
            world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(
                DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
            return true
        }
        // Fills water when sand surrounds both the spot above it (more than one matching
        // Dirs.HEIGHT neighbour) and the water six blocks up.
        if (world.method_8316(pos).method_39360(class_3612.field_15910) && isFullCube(world, pos.method_10074())) {
            if (Dirs.loop(Dirs.HEIGHT, pos.method_10084())
                    .filter { f -> world.method_8320(f.first()).method_27852(sandblockstate.method_26204()) }.count() > 1
                && world.method_22351(pos.method_10086(6))
                && Dirs.loop(Dirs.HEIGHT, pos.method_10086(6))
                    .filter { f -> world.method_8320(f.first()).method_27852(sandblockstate.method_26204()) }.count() > 1
            ) {
                // Unlike the other fills, this keeps sandblockstate's own property values apart
                // from TYPE instead of starting from the default state.
                world.method_8652(pos, sandblockstate.method_11657(
                    DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return true
            }
        }
        // Only unstable sand spreads sideways. For each direction, n is origin + dir and n_ is the
        // opposite side. At least one of them must have a full cube beneath, or that direction is
        // skipped.
        if (sandblockstate.method_11654(DesertSand.TYPE).unstable) {
            for (dir in Dirs.DIRS) {
                val n = origin.method_10093(dir)
                val n_ = origin.method_10093(dir.method_10153())
                if (!isFullCube(world, n_.method_10074()) && !isFullCube(world, n.method_10074())) continue
                // n must be water and n_ must fail method_26234. Two above n must be water, and
                // two above n_ must be air that canSeeSkyOrWater accepts. The first direction in
                // Dirs.DIRS that matches wins.
                if (world.method_22351(n) && !world.method_8320(n_).method_26234(world, n_)
                    && world.method_22351(n.method_10086(2)) && world.method_22347(n_.method_10086(2))
                    && canSeeSkyOrWater(world, n_.method_10086(2))
                ) {
                    world.method_8652(n, sandblockstate.method_26204().method_9564().method_11657(
                        DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                    // The salt chance is saltBlockProb − 0.08, clamped at zero. A config of 0.2
                    // gives 0.12, and 0.05 gives 0, meaning salt never appears.
                    if (biomeUp.value.method_40220(Desert.Tags.SALT_DESERT)
                        && ThreadLocalRandom.current().nextFloat() < (ConfigLoader.saltBlockProb() - 0.08f).coerceAtLeast(0f)
                        && world.method_8320(n.method_10074()).method_26164(Desert.Tags.SALT_REPLACE)) SaltBlock.tryPlace(world, n.method_10074())
                    return true
                }
            }
        }
        // Water below pos plus matching sand above pos and in more than one Dirs.HEIGHT neighbour
        // turns pos into unstable sand.
        if (world.method_22351(pos.method_10074())
            && world.method_8320(pos.method_10084()).method_27852(sandblockstate.method_26204())
            && Dirs.loop(Dirs.HEIGHT, pos)
                .filter { va -> world.method_8320(va.first()).method_27852(sandblockstate.method_26204()) }.count() > 1
        ) {
            world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(
                DesertSand.TYPE, DesertSand.Type.UNSTABLE
            ),
                3
            )
            return true
        }
        // Refuses when fewer than three Dirs.HEIGHT neighbours are full cubes and both pos and the
        // block below are field_10382. This holds only while the fluid below is not field_15909.
        if (
            Dirs.loop(Dirs.HEIGHT, pos).filter { f -> isFullCube(world, f.first()) }.count() < 3
            && state.method_27852(class_2246.field_10382)
            && world.method_8320(pos.method_10074()).method_27852(class_2246.field_10382)
            && !world.method_8316(pos.method_10074()).method_39360(class_3612.field_15909)) return false
        // Water at pos dries only if two above can see sky or water, or if desert sand sits
        // directly above the source.
        if (world.method_8316(pos).method_39360(class_3612.field_15910)) {
            val oasis = canSeeSkyOrWater(world, pos.method_10086(2))
                    || world.method_8320(origin.method_10084()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
            if (!oasis) return false
        }
        // Tag-table conversions come before the dead-log and dirt rules. A block carrying a
        // "to/..." tag is therefore converted by the table, even when it also has tags handled
        // further down.
        getConverted(world, pos, state)?.let {
            world.method_8652(pos, it, 3)
            return true
        }
        // Dead-log conversion happens only when pos is directly above the source (origin.y − pos.y
        // == −1).
        if (state.method_26164(Desert.Tags.TO_DEAD_LOG)
            && (origin.method_10264() - pos.method_10264() == -1)) {
            if (state.method_26164(Desert.Tags.BRANCHES)) {
                // Convert the column of branches above into dead logs.
                var pos = pos
                // The sets collapse duplicate positions when neighbouring scans overlap.
                val poses = mutableSetOf<class_2338>()
                val branches = mutableSetOf<class_2338>()
                // Walks upward while the block is BRANCHES-tagged. After each step, the
                // Dirs.HEIGHT neighbours of the new, higher position are scanned. This includes
                // the first non-branch position above the top of the column.
                while (world.method_8320(pos).method_26164(Desert.Tags.BRANCHES)) {
                    poses += pos
                    pos = pos.method_10084()
                    for (br in Dirs.loop(Dirs.HEIGHT, pos)) {
                        if (world.method_8320(br.first()).method_26164(Desert.Tags.BRANCHES)
                            // Add a touch of randomness.
                            && Random.nextFloat() < 0.4) branches += br.first()
                    }
                }
                // The column is rewritten only after the walk, so the walk sees the original
                // branches rather than new dead logs.
                for (pos in poses) {
                    world.method_8652(pos, Desert.ModBlocks.DEAD_LOG.first.method_9564(), 3)
                }
                for (pos in branches) DeadBranch.place(world, pos)
            } else if (!state.method_26164(class_3481.field_15475)
                || DeadLog.isTree(pos, world))
            world.method_8652(pos, Desert.ModBlocks.DEAD_LOG.first.method_9564(), 3)

            return true
        }
        // field_29822-tagged blocks (except field_10253) take two passes. They first become dry
        // dirt. A later pass then finds dry dirt with DIST 0 and turns it into sand with a plant
        // roll.
        if (state.method_26164(class_3481.field_29822) && !state.method_27852(class_2246.field_10253)) {
            if (world.method_8320(pos).method_27852(Desert.ModBlocks.DRY_DIRT.first)
                && world.method_8320(pos).method_11654(DryDirt.DIST) == 0) {
                // A NO_DROPS block on top is broken without drops before the sand is placed.
                if (world.method_8320(pos.method_10084()).method_26164(Desert.Tags.NO_DROPS)) world.method_22352(pos.method_10084(), false)
                world.method_8652(pos, sandblockstate.method_26204().method_9564(), 3)
                placePlant(origin, state, pos.method_10084(), world)
                return true
            }
            world.method_8652(pos, Desert.ModBlocks.DRY_DIRT.first.method_9564(), 3)
            if (world is class_3218) {
                // On a server world, the new dry dirt gets an immediate random tick using the
                // world's random.
                Desert.ModBlocks.DRY_DIRT.first.method_9564().method_26199(world, pos, world.field_9229)
            }
            // Clears a field_10479 block above the new dry dirt.
            if (world.method_8320(pos.method_10084()).method_27852(class_2246.field_10479)) {
                world.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), 3)
            }
            return false
        }

        when {
            state.method_27852(class_2246.field_37576) -> {
                world.method_8652(pos, class_2246.field_37556.method_9564(), 3)
                return true
            }
            // Turns the block registered for to/clay into the one registered for to/terracotta.
            state.method_27852(class_2246.field_10460) -> {
                world.method_8652(pos, class_2246.field_10415.method_9564(), 3)
                return true
            }
            state.method_26164(Desert.Tags.DESERT_REMOVE) -> {
                // A removable block standing in water is replaced by field_10382. Otherwise it is
                // broken without drops. Either way the result is false.
                if (world.method_22351(pos)) world.method_8652(pos, class_2246.field_10382.method_9564(), 3)
                else world.method_22352(pos, false)
                return false
            }
            // Only slabs whose field_11502 property is true become unstable sand.
            state.method_27852(Desert.ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502) -> {
                world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(
                    DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return false
            }
            state.method_26164(Desert.Tags.DRYABLE) -> {
                // DRYABLE_UNSTABLE blocks become unstable sand, with the same clamped salt chance
                // as the sideways spread, and return before the plant roll.
                if (state.method_26164(Desert.Tags.DRYABLE_UNSTABLE)) {
                    if (world.method_8320(pos.method_10084()).method_26164(Desert.Tags.NO_DROPS)) world.method_22352(pos.method_10084(), false)
                    world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(
                        DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                    if (biomeUp.value.method_40220(Desert.Tags.SALT_DESERT)
                        && ThreadLocalRandom.current().nextFloat() < (ConfigLoader.saltBlockProb() - 0.08f).coerceAtLeast(0f)
                        && world.method_8320(pos.method_10074()).method_26164(Desert.Tags.SALT_REPLACE)) SaltBlock.tryPlace(world, pos.method_10074())
                    return true
                } else {
                    // A field_37568 or sculk-crumpled block spreads to its Dirs.HEIGHT neighbours:
                    // each field_37568 neighbour that canDry accepts is replaced with the crumpled
                    // mass.
                    if (state.method_27852(class_2246.field_37568)
                        || state.method_26204() == Compatibility.SCULK_CRUMPLED_MASS)
                        for (d in Dirs.loop(Dirs.HEIGHT, pos)) {
                            getGradientBlock(world.method_8320(d.pos()))?.let { st ->
                                if (canDry(world, d.pos(), sandblockstate, st))
                                    world.method_8652(d.pos(), st, 3)
                            }
                        }
                }
                // Stable dryable blocks become default desert sand.
                world.method_8652(pos, sandblockstate.method_26204().method_9564(), 3)
                // A speed above 1 gives a chance of speed − 1 to tick again at once. For example,
                // speed 1.5 gives 50% per step. depth stops the chain after six extra ticks.
                if (world is class_3218 && depth < 6 && ConfigLoader.speed() > 1f
                    && Random.nextFloat() < ConfigLoader.speed() - 1f) {
                    (sandblockstate.method_26204() as DesertSand).randomTickDepth(
                        sandblockstate.method_26204().method_9564(), world, pos, world.field_9229, depth + 1)
                }
                // The plant roll passes the pre-conversion state to placePlant, which hands it to
                // dryGradient, where it is not read.
                placePlant(origin, state, pos.method_10084(), world)
                return false
            }
            else -> return false
        }
    }
}
