/*
 * Spreads a desert-sand block into one neighbouring position. getBiomeDryStatus sorts a biome by
 * the config bypass mode and its tags. canDry gates a candidate position, and dryBlock changes it:
 * it reinforces sand columns, applies the ConvertTable tag conversions and turns logs, dirt, clay
 * and DRYABLE blocks into sand or other blocks. dryBlock can call placePlant to seed vegetation
 * and can recurse through DesertSand.randomTickDepth. isOasis and oasisColumn veto drying near
 * water columns with field_10460 below them, and ConvertTable is filled once in the object's init.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom

import kotlin.random.Random

import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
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
import net.minecraft.class_6880
import net.minecraft.class_6908
import net.minecraft.class_7924
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.Tags.BRANCHES
import net.elnomex.desert.Desert.Tags.DEAD_LOG_DESERT_BRIDGE
import net.elnomex.desert.Desert.Tags.DESERT_BLACKLIST
import net.elnomex.desert.Desert.Tags.DESERT_BLACKLIST_GRADIENT
import net.elnomex.desert.Desert.Tags.DESERT_BLACKLIST_LEAVES
import net.elnomex.desert.Desert.Tags.DESERT_FILL_ONLY
import net.elnomex.desert.Desert.Tags.DESERT_GRASSLAND
import net.elnomex.desert.Desert.Tags.DESERT_LUSH
import net.elnomex.desert.Desert.Tags.DESERT_REMOVE
import net.elnomex.desert.Desert.Tags.DESERT_RESIST
import net.elnomex.desert.Desert.Tags.DRYABLE
import net.elnomex.desert.Desert.Tags.DRYABLE_EXTENDED
import net.elnomex.desert.Desert.Tags.DRYABLE_UNSTABLE
import net.elnomex.desert.Desert.Tags.GRADIENT_ANY
import net.elnomex.desert.Desert.Tags.MORE_PLANTS
import net.elnomex.desert.Desert.Tags.NO_DROPS
import net.elnomex.desert.Desert.Tags.SALT_DESERT
import net.elnomex.desert.Desert.Tags.SALT_REPLACE
import net.elnomex.desert.Desert.Tags.TO_DEAD_LOG
import net.elnomex.desert.Desert.Tags.TO_SANDSTONE
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.canSeeSkyOrWater
import net.elnomex.desert.isFullCube
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule

object DesertBlocksFns {

    /**
     * Maps a block tag to the block that a state carrying it becomes. mutableMapOf keeps insertion
     * order, so when a state has several of these tags, getConverted uses the one registered
     * first.
     */
    val ConvertTable = mutableMapOf<class_6862<class_2248>, class_2248>()

    /**
     * Tries the SCULK_CRUMPLED_MASS replacement first and tries the PHAYRIOSIS_PHAYROSSEN one only
     * if that yields null. Each branch applies only when its Compatibility block is non-null, and
     * the result is null when neither matches.
     */
    fun getGradientBlock(blockState: class_2680) = (Compatibility.SCULK_CRUMPLED_MASS?.let { if(blockState.method_27852(class_2246.field_37568) ) it.method_9564() else null } ?: Compatibility.PHAYRIOSIS_PHAYROSSEN?.let { if(blockState.method_26164(Compatibility.GRADIENT_PHAYRIOSIS_PHAYROSSEN) ) it.method_9564() else null } )

    /**
     * The tag id is Desert.id("to/<id>"). Registering the same id again produces an equal key, so
     * the newer block overwrites the older one.
     */
    fun addConversion(block: class_2248, id: String): class_6862<class_2248> {
        val tag = class_6862.method_40092(class_7924.field_41254, Desert.id("to/$id"))
        ConvertTable[tag] = block
        return tag
    }

    /**
     * These five defaults are registered in this order, and getConverted follows that order when
     * tags overlap.
     */
    init {
        addConversion(class_2246.field_10460, "clay")
        addConversion(class_2246.field_10415, "terracotta")
        addConversion(class_2246.field_9979, "sandstone")
        addConversion(class_2246.field_10445, "cobblestone")
        addConversion(ModBlocks.DRY_DIRT.first, "dry_dirt")
    }

    /**
     * Walks ConvertTable in insertion order and returns v.method_34725(state) for the first tag
     * the state carries, or null if it carries none.
     */
    fun getConverted(world: class_1936, pos: class_2338, state: class_2680) = ConvertTable.firstNotNullOfOrNull { (k, v) -> if(state.method_26164(k)) v.method_34725(state) else null }

    /**
     * canDry rejects on DISABLED, limits FILL_ONLY to DRYABLE_EXTENDED blocks and runs the leaf
     * check for NO_LEAVES. Both ENABLED values are handled alike by the code here.
     */
    enum class BiomeDryStatus {
        DISABLED, FILL_ONLY, NO_LEAVES, ENABLED_SALT, ENABLED_NORMAL
    }

    /**
     * The checks run in a fixed order and the first match returns: bypass, then the sea-level
     * test, the blacklist, fill-only and finally the leaves blacklist.
     */
    fun getBiomeDryStatus(biome: class_6880<class_1959>, seaLevel: Int): BiomeDryStatus {
        val bypass = ConfigLoader.bypassMode()

        // BYPASS_EVERYTHING enables every biome. BYPASS_OCEAN_PROTECTION enables only
        // DESERT_FILL_ONLY biomes, and BYPASS_EVERYTHING_BUT_OCEANS enables only the others. All
        // three skip the sea-level and blacklist checks.
        if(bypass == MiscJUtils.BypassMode.BYPASS_EVERYTHING || (bypass == MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION && biome.method_40220(DESERT_FILL_ONLY)) || (bypass == MiscJUtils.BypassMode.BYPASS_EVERYTHING_BUT_OCEANS && !biome.method_40220(DESERT_FILL_ONLY))) {
            return getEnabledSubtype(biome)
        }

        // Probes the biome value at x 0, z 0 and the world's sea-level height; this runs before
        // any tag test.
        if (biome.comp_349().method_33599(class_2338(0, seaLevel, 0))) {
            return BiomeDryStatus.DISABLED
        }

        if (biome.method_40220(DESERT_BLACKLIST)) {
            return BiomeDryStatus.DISABLED
        }

        // A fill-only biome that also carries class_6908.field_36509 is disabled outright.
        if (biome.method_40220(DESERT_FILL_ONLY)) {
            return if (biome.method_40220(class_6908.field_36509)) BiomeDryStatus.DISABLED else BiomeDryStatus.FILL_ONLY
        }

        // BYPASS_TREES_PROTECTION lets a leaves-blacklisted biome fall through to the enabled
        // subtype.
        if (biome.method_40220(DESERT_BLACKLIST_LEAVES) && bypass != MiscJUtils.BypassMode.BYPASS_TREES_PROTECTION) {
            return BiomeDryStatus.NO_LEAVES
        }

        return  getEnabledSubtype(biome)
    }

    /**
     * Returns null unless the biome at pos, or at any of the four positions offset by 9 through
     * method_10088, method_10089, method_10076 and method_10077, has DESERT_BLACKLIST_GRADIENT.
     */
    fun dryGradient(block: class_2680, pos: class_2338, world: class_1936, seed: Long): Boolean? {
        if((world.method_23753(pos).method_40220(DESERT_BLACKLIST_GRADIENT) ||
                    world.method_23753(pos.method_10088(9)).method_40220(DESERT_BLACKLIST_GRADIENT) ||
                    world.method_23753(pos.method_10089(9)).method_40220(DESERT_BLACKLIST_GRADIENT) ||
                    world.method_23753(pos.method_10076(9)).method_40220(DESERT_BLACKLIST_GRADIENT) ||
                    world.method_23753(pos.method_10077(9)).method_40220(DESERT_BLACKLIST_GRADIENT))) {
            // Seeded by seed plus the packed position, so the same seed and pos always give the
            // same answer, true about 30% of the time. placePlant passes seed 0, so there the
            // result depends only on position.
            return Random(seed+pos.method_10063()).nextFloat() < 0.3f
        }
        else {
            return null
        }
    }

    /**
     * Tests run in order and the first decisive one wins. The water-dryable and stable-sand rules
     * return true before the biome status is read.
     */
    fun canDry(world: class_1936, pos: class_2338, sandState: class_2680, block: class_2680): Boolean {
        if(block.method_26164(DESERT_RESIST)) {
            return false
        }

        // Blocks that are already DESERT_SAND, or field_9979, are never chosen again.
        if(block.method_27852(ModBlocks.DESERT_SAND.first) || block.method_27852(class_2246.field_9979)) {
            return false
        }

        val fluid = world.method_8316(pos)
        // A field_15909 fluid with method_15761 below 8 blocks drying.
        if(fluid.method_39360(class_3612.field_15909) && fluid.method_15761() < 8) {
            return false
        }

        // These UtilsDesert checks run before the biome status, so a blacklisted biome does not
        // stop them.
        if(UtilsDesert.isWaterDryable(pos, world) || UtilsDesert.isWaterloggedBlockDryable(block, pos, world)) {
            return true
        }

        // Only applies when the source sand's TYPE is not unstable. The target must pass
        // method_22347 and have a full cube below it, and at least one HEIGHT neighbour must be
        // tagged field_15466.
        if(!sandState.method_11654(DesertSand.TYPE).unstable && world.method_22347(pos) && world.isFullCube(pos.method_10074()) && Dirs.loop(Dirs.HEIGHT, pos).any{ world.method_8320(it.first()).method_26164(class_3481.field_15466) }) {
            return true
        }

        val biome = world.method_23753(pos)
        val bState = getBiomeDryStatus(biome, world.method_8615())

        if (bState == BiomeDryStatus.DISABLED) {
            return false
        }

        // treesBlockDesertRegardlessOfBiome extends the leaf veto to every non-disabled biome. The
        // leaf test looks at the block one method_10074 step from the heightmap top of the column.
        if (bState == BiomeDryStatus.NO_LEAVES || ConfigLoader.treesBlockDesertRegardlessOfBiome()) {
            val downPos = world.method_8598(class_2902.class_2903.field_13197, pos).method_10074()
            if (UtilsDesert.isTreeLeaves(downPos, world)) {
                return false
            }
        }

        // Fill-only biomes accept only DRYABLE_EXTENDED blocks.
        if (bState == DesertBlocksFns.BiomeDryStatus.FILL_ONLY) {
            return block.method_26164(DRYABLE_EXTENDED) && !block.method_27852(ModBlocks.DESERT_SAND.first)
        }

        // The final tests use the state read from the world at pos, not the block argument used
        // above.
        val state = world.method_8320(pos)

        // A SAND_SLAB counts only when its field_11502 property is true and the biome is not
        // DESERT_FILL_ONLY.
        return state.method_26164(DRYABLE) || state.method_26164(TO_DEAD_LOG) || state.method_26164(TO_SANDSTONE) || state.method_26164(DESERT_REMOVE) || state.method_26164(class_3481.field_15475) || state.method_27852(class_2246.field_10460) || (!biome.method_40220(DESERT_FILL_ONLY) && state.method_27852(ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502))
    }

    /**
     * Rolls a chance and may place a jujubier tree, a plant, a cactus or another block above
     * pos.method_10074() of the argument.
     */
    fun placePlant(origin: class_2338, state: class_2680, pos: class_2338, world: class_1936, modifier: Float = 0.94f) {
        // Shadows the parameter: every position below is relative to pos.method_10074() of the
        // argument.
        val pos = pos.method_10074()
        val biome = UtilsDesert.getBiomeDesert(world, pos)
        // Lush biomes and gradient-border positions get the higher base. With the default modifier
        // 0.94 and a plant modifier of 1, the base is 0.0061 × 0.94 ≈ 0.00573 or 0.0033 × 0.94 ≈
        // 0.00310.
        var chance = if((!biome.comp_349().method_33599(pos) && biome.method_40220(DESERT_LUSH)) || dryGradient(state, pos, world, 0) != null) {
            0.0061f * modifier * ConfigLoader.plantSpawnModifier()
        }
        else {
            0.0033f * modifier * ConfigLoader.plantSpawnModifier()
        }
        // MORE_PLANTS blocks nearby double the chance, and pollution then divides it. For example
        // 0.00310 × 2 = 0.00620, and 0.00620 / 1.87 ≈ 0.00332.
        if(Dirs.count(Dirs.HEIGHT_SQUARE, pos.method_10084(), world, MORE_PLANTS.asRule()) > 0) {
            chance *= 2
        }
        if(UtilsDesert.polluted(world, pos)) {
            chance /= 1.87f
        }
        // The roll must pass, method_22347 must hold above, and the field_9284 light two above
        // must exceed 2.
        if(world.method_8409().method_43057() < chance && world.method_22347(pos.method_10084()) && world.method_8314(class_1944.field_9284, pos.method_10086(2)) > 2) {
            // About 1.6% of passing rolls try a tree. If the leaves check below then fails,
            // nothing at all is placed, because the else branch is skipped.
            if(world.method_8409().method_43057() < 0.016f && world.method_22347(pos.method_10086(2))) {
                // Scans a 19 × 17 × 19 box of 6137 positions for existing JUJUBIER_LEAVES.
                if((class_2338.method_10097(pos.method_10069(-9,-8,-9), pos.method_10069(9,8,9)).none{ world.method_8320(it).method_27852(ModBlocks.JUJUBIER_LEAVES.first) } ) ) {
                    JujubierLog.placeTree(world, pos.method_10084(), ModBlocks.JUJUBIER_LOG.first, ModBlocks.JUJUBIER_LEAVES.first)
                    // After the tree, one random DIRS neighbour may get grass if it passes
                    // method_22347 and the block under it has field_15466.
                    val ppos = pos.method_10084().method_10093(Dirs.DIRS.random())
                    if(world.method_22347(ppos) && world.method_8320(ppos.method_10074()).method_26164(class_3481.field_15466)) {
                        world.method_8652(ppos, arrayOf(ModBlocks.DESERT_GRASS.first, ModBlocks.LARGE_DESERT_GRASS.first).random().method_9564(), 3)
                    }
                }
            }
            else {
                // Spacing rule: the call gives up if any DesertPlant, BRANCHES block or
                // field_10029 lies in the 7 × 7 × 7 box.
                if((class_2338.method_10097(pos.method_10069(-3,-3,-3), pos.method_10069(3,3,3)).any{ val state = world.method_8320(it); state.method_26204() is DesertPlant || state.method_26164(BRANCHES) || state.method_27852(class_2246.field_10029)})) {
                    return
                }
                // When method_48163 is false this branch is taken with probability 1/2 × 1/2 =
                // 1/4, the cactus branch with 3/4 × 1/2 = 3/8 and the last branch with 3/8. When
                // it is true the split is 1/2, 1/4 and 1/4.
                if(world.method_8409().method_43048(2) != 0 && (biome.comp_349().method_48163() || world.method_8409().method_43048(2) != 0)) {
                    world.method_8652(pos.method_10084(),
                        when(world.method_8409().method_43048(8)) {
                            1 -> ModBlocks.DESERT_GRASS.defaultState
                            2 -> if(biome.method_40220(DESERT_GRASSLAND)) ModBlocks.DESERT_GRASS_DENSE.defaultState else ModBlocks.SMALL_CACTI.defaultState
                            3 -> ModBlocks.GUERTOUFA.defaultState
                            4 -> ModBlocks.LARGE_DESERT_GRASS.defaultState
                            // Grassland biomes always get DESERT_GRASS; elsewhere it is 25% grass
                            // and 75% FISHHOOK_CACTUS.
                            5 -> if (biome.method_40220(DESERT_GRASSLAND) || ThreadLocalRandom.current().nextFloat() < 0.25f) ModBlocks.DESERT_GRASS.defaultState else ModBlocks.FISHHOOK_CACTUS.defaultState
                            6 -> if(world.method_8409().method_43057() > 0.6f && biome.method_40220(DESERT_LUSH)) ModBlocks.CREOSOTE.defaultState else ModBlocks.DESERT_GRASS.defaultState
                            // && binds tighter than ||, so this reads (method_48163 and not
                            // grassland) or roll ≥ 0.3. Otherwise DESERT_LILY is placed.
                            7 -> if(biome.comp_349().method_48163() && !biome.method_40220(DESERT_GRASSLAND) || ThreadLocalRandom.current().nextFloat() >= 0.3f) ModBlocks.GUERTOUFA.defaultState else ModBlocks.DESERT_LILY.defaultState
                            else -> class_2246.field_10124.method_9564()
                        }, 3)
                }
                else if(world.method_8409().method_43048(2) == 0) {
                    // Requires ModBlocks.DESERT_SAND.first to be a DesertSand, or the cast throws.
                    Compatibility.placeCactus(ModBlocks.DESERT_SAND.first as DesertSand, state, pos, world)
                }
                else {
                    world.method_8652(pos.method_10084(),
                        if(world.method_8409().method_43048(1) == 0) {
                            // In grassland, 60% of these rolls place CREOSOTE; in other cases
                            // field_10428 is placed.
                            if (biome.method_40220(DESERT_GRASSLAND) && Random.nextFloat() < 0.6) {
                                ModBlocks.CREOSOTE.defaultState
                            } else {
                                class_2246.field_10428.method_9564()
                            }
                        } else {
                            class_2246.field_10124.method_9564()
                        }, 3)
                }
            }
        }
        return
    }

    /**
     * Returns true and clears the plant only when plantPos is tagged NO_DROPS. When the block
     * above is also NO_DROPS, the lower block is set with flag 34, unlike the 3 used elsewhere,
     * and then the upper one is removed.
     */
    fun tryRemoveNoDropsPlants(world: class_1936, plantPos: class_2338): Boolean {
        if(world.method_8320(plantPos).method_26164(NO_DROPS)) {
            if(world.method_8320(plantPos.method_10084()).method_26164(NO_DROPS)) {
                world.method_8652(plantPos, class_2246.field_10124.method_9564(), 34)
                world.method_22352(plantPos.method_10084(), false)
            }
            else {
                world.method_22352(plantPos, false)
            }
            return true
        }
        else {
            return false
        }
    }


    /**
     * Returns true for a water column over field_10460 next to more water, after sinking through
     * up to three water blocks.
     */
    private fun oasisColumn(world: class_1936, posWaterOri: class_2338): Boolean {
        var posWater = posWaterOri

        // Sink to the bottom of up to three water blocks
        if(world.method_22351(posWater.method_10074()) && world.method_22351(posWater.method_10087(2)) && world.method_22351(posWater.method_10087(3))) {
            posWater = posWater.method_10087(3)
        }
        else if(world.method_22351(posWater.method_10074()) && world.method_22351(posWater.method_10087(2))) {
            posWater = posWater.method_10087(2)
        }
        else if(world.method_22351(posWater.method_10074())){
            posWater = posWater.method_10074()
        }

        // The sunken position must be water with field_10460 directly below and, two below, either
        // field_10460 or a field_36265-tagged block.
        if(world.method_22351(posWater) && world.method_8320(posWater.method_10074()).method_27852(class_2246.field_10460)) {
            val cstate = world.method_8320(posWater.method_10087(2))
            if(cstate.method_27852(class_2246.field_10460) || cstate.method_26164(class_3481.field_36265)) {
                // A HEIGHT neighbour of the unsunk position must also be water.
                if(Dirs.loop(Dirs.HEIGHT, posWaterOri).any{ world.method_22351(it.pos()) }) {
                    // Passes when either the second or the third position above the sunken point
                    // lacks a field_15910 fluid.
                    if(!world.method_8316(posWater.method_10086(2)).method_39360(class_3612.field_15910) || (!world.method_8316(posWater.method_10086(3)).method_39360(class_3612.field_15910))) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Checks the column at pos if pos holds water-tagged fluid, otherwise at pos.method_10084().
     * It then checks each HEIGHT neighbour the same way, with field_10460 neighbours tested one
     * step up, and stops at the first hit.
     */
    fun isOasis(world: class_1936, pos: class_2338, topWater: Boolean = false): Boolean {
        val posstate = world.method_8320(pos)

        var o = if(posstate.method_26227().method_15767(class_3486.field_15517)) {
            oasisColumn(world, pos)
        }
        else {
            oasisColumn(world, pos.method_10084())
        }

        for(dir in Dirs.loop(Dirs.HEIGHT, pos)) {
            val state = world.method_8320(dir.pos())
            if(state.method_26227().method_15767(class_3486.field_15517)) {
                o = o || oasisColumn(world, dir.pos())
            }
            else if(state.method_27852(class_2246.field_10460)) {
                o = o || oasisColumn(world, dir.pos().method_10084())
            }
            if(o) break
        }

        return o
    }

    /**
     * Applies one drying step to pos. It returns true after column reinforcement, conversions,
     * dead logs and unstable-sand replacement, but false after dry dirt, DESERT_REMOVE, sand slabs
     * and plain DRYABLE drying, even though those also change the world.
     */
    fun dryBlock(origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, depth: Int = 0): Boolean {
        val state = world.method_8320(pos)

        // Lazy, so the biome is looked up only when a salt check is reached.
        val biomeUp by lazy { UtilsDesert.getBiomeDesert(world, pos) }

        if(state.method_26164(DESERT_RESIST)) {
            return false
        }

        // Worlds that are not a class_1937 count as day.
        val day = if(world is class_1937) {
            world.method_8530()
        } else {
                true
            }
        // With infection disabled, only field_15466-tagged states continue.
        if(!state.method_26164(class_3481.field_15466) && ConfigLoader.disableInfection()) {
            return false
        }

        if(world.method_8316(pos).method_39360(class_3612.field_15909)) {
            return false
        }

        val biome = world.method_23753(pos)
        val bState = getBiomeDryStatus(biome, world.method_8615())

        // Water-like field_15910 fluid is left alone in fill-only biomes.
        if(world.method_8316(pos).method_39360(class_3612.field_15910) && bState == DesertBlocksFns.BiomeDryStatus.FILL_ONLY) {
            return false
        }

        if(state.method_27852(class_2246.field_10477) && !day) {
            return false
        }

        // The oasis veto runs before any world change, so a position near an oasis is never
        // touched.
        if(isOasis(world, pos)
        ) {
            return false
        }

        if(ConfigLoader.dontDryWater() && state.method_27852(class_2246.field_10382)) {
            return false
        }

        // field_10562 turns into field_10258 only during the day, and the SaltBlock.poof effect
        // runs only on a class_3218.
        if(state.method_27852(class_2246.field_10562) && day) {
            world.method_8652(pos, class_2246.field_10258.method_9564(), 3)
            if (world is class_3218) { SaltBlock.poof(world, pos) }
            return true
        }

        // Only the field_12508 property is cleared; the block itself stays.
        if(UtilsDesert.isWaterloggedBlockDryable(state, pos, world)) {
            world.method_8652(pos, state.method_11657(class_2741.field_12508, false), 3)
            return true
        }

        // Runs for every call that gets this far, even when a later step returns false.
        if (ConfigLoader.changeBiome() && world is class_3218) {
            DesertBiome.tryAddBiome(world, pos)
        }

        //Create or reinforce column
        if(origin.method_10264() - pos.method_10264() == 1 && world.method_22351(pos) && !world.isFullCube(pos.method_10086(2)) && !world.method_22351( pos.method_10086(2))) {
            if(world.isFullCube(pos.method_10084()) && world.isFullCube(pos.method_10087(2))) {
                world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return true
            }
        }

        // lower reinforce
        if(world.method_8316(pos).method_39360(class_3612.field_15910)) {
            // Fills pos when it sits on a full cube and no CUBE_ONLY_UP neighbour is water.
            if(world.isFullCube(pos.method_10074()) && Dirs.loop(Dirs.CUBE_ONLY_UP, pos).none { world.method_22351(it.first()) }) {
                world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return true
            }
        }

        // higher reinforce
        if(world.method_8316(pos).method_39360(class_3612.field_15910)) {
            // Needs more than one matching sand among the HEIGHT neighbours of pos+1, water six
            // up, and more than one match around pos+6. It places sandblockstate itself with TYPE
            // changed, keeping its other properties.
            if(world.isFullCube(pos.method_10074()) && Dirs.loop(Dirs.HEIGHT, pos.method_10084()).count { world.method_8320(it.first()).method_27852(sandblockstate.method_26204()) } > 1 && world.method_22351(pos.method_10086(6))) {
                if(Dirs.loop(Dirs.HEIGHT, pos.method_10086(6)).count { world.method_8320(it.first()).method_27852(sandblockstate.method_26204()) } > 1) {
                    world.method_8652(pos,sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),3)
                    return true
                }
            }
        }

        // side reinforce
        if(sandblockstate.method_11654(DesertSand.TYPE).unstable) {

            for(dir in Dirs.DIRS) {
                val n = origin.method_10093(dir)
                val nOpp = origin.method_10093(dir.method_10153())
                if((world.isFullCube(nOpp.method_10074()) || (world.isFullCube(n.method_10074())))) {
                    if(world.method_22351(n) && !world.method_8320(nOpp).method_26234(world, nOpp)) {
                        if(world.method_22351(n.method_10086(2)) && world.method_22347(nOpp.method_10086(2))) {
                            if(world.canSeeSkyOrWater(nOpp.method_10086(2))) {
                                world.method_8652(
                                    n,
                                    sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                                    3
                                )
                                // The salt chance is saltBlockProb − 0.08, clamped at 0. For
                                // example 0.2 gives 0.12, and 0.05 gives 0, so salt is never
                                // placed.
                                if (
                                    biomeUp.method_40220(SALT_DESERT) && ThreadLocalRandom.current().nextFloat() < (ConfigLoader.saltBlockProb() - 0.08f).coerceAtLeast(
                                                0f
                                            ) &&
                                        world.method_8320(n.method_10074()).method_26164(SALT_REPLACE)
                                ) {
                                    SaltBlock.tryPlace(world, n.method_10074())
                                }
                                return true
                            }

                        }
                    }
                }
            }
        }

        //Reinforce dry sand
        if(world.method_22351(pos.method_10074()) && world.method_8320(pos.method_10084()).method_27852(sandblockstate.method_26204()) && Dirs.loop(Dirs.HEIGHT, pos).count { world.method_8320(it.first()).method_27852(sandblockstate.method_26204()) } > 1) {
            world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
            return true
        }

        // Leave water alone when few full cubes surround it
        if( Dirs.loop(Dirs.HEIGHT, pos).count { world.isFullCube(it.first()) } < 3 &&
            state.method_27852(class_2246.field_10382) && world.method_8320(pos.method_10074()).method_27852(class_2246.field_10382) && !world.method_8316(pos.method_10074()).method_39360(class_3612.field_15909)
        ) {
            return false
        }

        // Submerged blocks need an opening above unless sand sits over the origin
        if(world.method_8316(pos).method_39360(class_3612.field_15910)) {
            if(!world.canSeeSkyOrWater(pos.method_10086(2)) && !world.method_8320(origin.method_10084()).method_27852(ModBlocks.DESERT_SAND.first)) {
                return false
            }
        }

        // Tag-based conversions
        val conv = getConverted(world, pos, state)
        if (conv != null) {
            world.method_8652(pos, conv, 3)
            return true
        }

        // Turn logs into dead logs
        if (state.method_26164(TO_DEAD_LOG) && origin.method_10264() - pos.method_10264() == -1) {
            if(state.method_26164(BRANCHES)) {
                val poses = mutableSetOf<class_2338>()
                val branches = mutableSetOf<class_2338>()
                var lpos = pos

                // Climbs while blocks are BRANCHES. At each new level, each BRANCHES neighbour has
                // a 40% chance to be marked, and the sets drop duplicates.
                while (world.method_8320(lpos).method_26164(BRANCHES)) {
                    poses.add(lpos)
                    lpos = lpos.method_10084()

                    for (br in Dirs.loop(Dirs.HEIGHT, lpos)) {
                        if (world.method_8320(br.first()).method_26164(BRANCHES) && Random.nextFloat() < 0.4) {
                            branches.add(br.first())
                        }
                    }
                }

                for (lpos in poses) {
                    world.method_8652(lpos, ModBlocks.DEAD_LOG.defaultState, 3)
                }

                // Branches are placed after the logs, so a position in both sets ends up handled
                // by DeadBranch.place.
                for (lpos in branches) {
                    DeadBranch.place(world, lpos)
                }
            } else if(state.method_26164(class_3481.field_15475) && !DeadLog.isTree(pos, world)) {
                return true
            } else
            {
                world.method_8652(pos, ModBlocks.DEAD_LOG.defaultState, 3)
            }
            return true
        }

        // field_29822 blocks other than field_10253 become DRY_DIRT with its default DIST. Only
        // DRY_DIRT whose DIST is already 0 turns into sand and may grow a plant.
        if (state.method_26164(class_3481.field_29822) && !state.method_27852(class_2246.field_10253)) {
            if(world.method_8320(pos).method_27852(ModBlocks.DRY_DIRT.first)) {
                val integer = world.method_8320(pos).method_11654(DryDirt.DIST) as Int?
                if(integer != null && integer == 0) {
                    val up = pos.method_10084()
                    // Clears a NO_DROPS plant above before the ground changes.
                    tryRemoveNoDropsPlants(world, up)
                    world.method_8652(
                        pos, sandblockstate.method_26204().method_9564(),
                        3
                    )
                    DesertBlocksFns.placePlant(origin, state, up, world)
                    return true
                }
            }
            world.method_8652(pos, ModBlocks.DRY_DIRT.defaultState, 3)
            if(world is class_3218) {
                // Gives the new dry dirt an immediate random tick on a class_3218.
                ModBlocks.DRY_DIRT.defaultState.method_26199(world, pos, world.field_9229)
            }
            tryRemoveNoDropsPlants(world, pos.method_10084())
            return false
        }

        if (state.method_27852(class_2246.field_37576)) {
            world.method_8652(pos, class_2246.field_37556.method_9564(), 3)
            return true
        }

        if (state.method_27852(class_2246.field_10460)) {
            world.method_8652(pos, class_2246.field_10415.method_9564(), 3)
            return true
        }

        // Water positions keep field_10382's default state, and anything else is removed with
        // method_22352(pos, false).
        if (state.method_26164(DESERT_REMOVE)) {
            if(world.method_22351(pos)) {
                world.method_8652(pos, class_2246.field_10382.method_9564(), 3)
            }
            else {
                world.method_22352(pos, false)
            }
            return false
        }

        if(state.method_27852(ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502)) {
            world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                3)
            return false
        }

        if (state.method_26164(DRYABLE)) {

            // DRYABLE_UNSTABLE blocks become unstable sand, and the call returns true without
            // growing plants.
            if(state.method_26164(DRYABLE_UNSTABLE)) {
                if(world.method_8320(pos.method_10084()).method_26164(NO_DROPS)) {
                    world.method_22352(pos.method_10084(), false)
                }

                world.method_8652(pos, sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                    3)

                // Spreads to HEIGHT_SQUARE neighbours below and above that carry both tags.
                // Overlapping positions are just set twice.
                if(state.method_26164(DEAD_LOG_DESERT_BRIDGE)) {
                    val p1 = Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10074())
                    val p2 = Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10084())

                    for(pos2 in p1+p2) {
                        val state2 = world.method_8320(pos2.pos())

                        if(state2.method_26164(DRYABLE_UNSTABLE) && state2.method_26164(DEAD_LOG_DESERT_BRIDGE)){
                            world.method_8652(pos2.pos(),
                                sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                                3)
                        }
                    }
                }

                if (
                    biomeUp.method_40220(SALT_DESERT) && ThreadLocalRandom.current().nextFloat() < (ConfigLoader.saltBlockProb() - 0.08f).coerceAtLeast(
                                0f
                            ) &&
                    world.method_8320(pos.method_10074()).method_26164(SALT_REPLACE)
                ) {
                    SaltBlock.tryPlace(world, pos.method_10074())
                }
                return true
            }

            // canDry receives the replacement st as its block argument, so its tag tests on block
            // look at st while its last tests re-read the world.
            if(state.method_26164(GRADIENT_ANY)) {
                for(d in Dirs.loop(Dirs.HEIGHT, pos)) {
                    val blockState = world.method_8320(d.pos())
                    val st = getGradientBlock(blockState)
                    if(st != null && canDry(world, d.pos(), sandblockstate, st)) {
                        world.method_8652(d.pos(), st, 3)
                    }
                }
            }

            tryRemoveNoDropsPlants(world, pos.method_10084())

            world.method_8652(pos,
                sandblockstate.method_26204().method_9564(),
                3)

            if(world is class_3218) {
                // Recursion stops once depth reaches 6. The chance is speed − 1: speed 1.5 gives
                // 50%, and speed 2 or more always recurses because nextFloat stays below 1.
                if(depth < 6) {
                    if (ConfigLoader.speed() > 1 && Random.nextFloat() < ConfigLoader.speed() - 1) {
                        (sandblockstate.method_26204() as DesertSand).randomTickDepth(sandblockstate.method_26204().method_9564(),
                            world, pos, world.field_9229, depth + 1)
                    }
                }
            }

            // Plain DRYABLE blocks end by trying a plant above the new sand.
            placePlant(origin, state, pos.method_10084(), world)
            return false
        }

        return false
    }


    /**
     * SALT_DESERT biomes get ENABLED_SALT, and every other biome gets ENABLED_NORMAL.
     */
    private fun getEnabledSubtype(biome: class_6880<class_1959>): BiomeDryStatus {
        if (biome.method_40220(SALT_DESERT)) {
            return BiomeDryStatus.ENABLED_SALT
        }

        return BiomeDryStatus.ENABLED_NORMAL
    }

}
