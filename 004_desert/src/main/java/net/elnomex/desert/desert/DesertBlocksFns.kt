/*
 * Turns blocks toward a desert state and decorates what it creates. canDry decides from tags,
 * fluids, biome tags and config whether a position may change at all. dryBlock then runs an
 * ordered chain of guards and conversions, placing sand or other blocks and returning whether the
 * step counted as a spread. Along the way it calls getConverted (tag-to-block lookups in
 * ConvertTable), placePlant (random plants, cacti or jujubier trees) and, for the chosen sand
 * block, recursive randomTickDepth calls. dryGradient is shared by both sides to detect positions
 * near gradient-blacklisted biomes.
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
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3612
import net.minecraft.class_6862
import net.minecraft.class_6908
import net.minecraft.class_7924
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.canSeeSkyOrWater
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

/**
 * Holds one process-wide conversion table, filled by init and by any caller of addConversion, so
 * entries added later by other code take part in every following getConverted call.
 */
object DesertBlocksFns {
    /**
     * Maps a block tag to the block that tagged states become; mutableMapOf keeps insertion order,
     * so when a state carries several of these tags the entry registered first wins.
     */
    val ConvertTable: MutableMap<class_6862<class_2248>, class_2248> = mutableMapOf()

    /**
     * Registers four built-in conversions when the object is first touched, before any
     * getConverted call can read the table.
     */
    init {
        addConversion(class_2246.field_10460, "clay")
        addConversion(class_2246.field_10415, "terracotta")
        addConversion(class_2246.field_9979, "sandstone")
        addConversion(class_2246.field_10445, "cobblestone")
    }

    /**
     * Builds the tag under the Desert namespace with path "to/" plus id (for example "to/clay"),
     * stores the target block under it and hands the tag back; registering the same id again
     * replaces its target.
     */
    fun addConversion(block: class_2248, id: String): class_6862<class_2248> {
        val tag = class_6862.method_40092(class_7924.field_41254, Desert.id("to/$id"))
        ConvertTable[tag] = block
        return tag
    }

    /**
     * Walks the entries in insertion order and converts with the first tag the state carries,
     * using method_34725 on the target block with the old state; null means no tag matched and
     * dryBlock moves on to its other rules.
     */
    fun getConverted(world: class_1936, pos: class_2338, state: class_2680): class_2680? {
        for ((key, value) in ConvertTable.entries) {
            if (state.method_26164(key)) {
                return value.method_34725(state)
            }
        }
        return null
    }

    // Null when no nearby biome is blacklisted for the gradient, otherwise a seeded random roll
    fun dryGradient(block: class_2680, pos: class_2338, world: class_1936, seed: Long): Boolean? {
        // Samples the biome at pos and at four positions offset by 9 from it; one blacklisted hit
        // is enough to take the seeded roll.
        if (world.method_23753(pos).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
            world.method_23753(pos.method_10088(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
            world.method_23753(pos.method_10089(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
            world.method_23753(pos.method_10076(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
            world.method_23753(pos.method_10077(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT)) {
            // Seeding with seed plus a value from the position makes the roll repeat for the same
            // seed and position, landing true about 30% of the time.
            return Random(seed + pos.method_10063()).nextFloat() < 0.3f
        }
        return null
    }

    /**
     * Answers whether pos may dry: block is the candidate state and state must carry
     * DesertSand.TYPE, since it is read with method_11654 further down.
     */
    fun canDry(world: class_1936, pos: class_2338, state: class_2680, block: class_2680): Boolean {
        // Blocks in DESERT_RESIST never dry, before any fluid or biome check is made.
        if (block.method_26164(Desert.Tags.DESERT_RESIST)) {
            return false
        }
        val fluid = world.method_8316(pos)
        // Fluid at pos in tag field_15909 with a method_15761 value below 8 stops drying here.
        if (fluid.method_39360(class_3612.field_15909) && fluid.method_15761() < 8) {
            return false
        }
        // For a sand state that is not unstable, over an empty spot with a full cube below, any
        // block tagged field_15466 in the Dirs.HEIGHT ring allows drying even before the biome
        // checks.
        if (!state.method_11654(DesertSand.TYPE).unstable && world.method_22347(pos)) {
            val pos2 = pos.method_10074()
            if (isFullCube(world, pos2)) {
                if (Dirs.loop(Dirs.HEIGHT, pos).any { it: Dirs.VecPos ->
                        world.method_8320(it.first()).method_26164(class_3481.field_15466)
                    }) return true
            }
        }
        val biome = world.method_23753(pos)
        // A biome whose value answers method_33599 true for pos always refuses, whatever its tags.
        if (biome.comp_349().method_33599(pos)) {
            return false
        }
        // Only biomes outside DESERT_BLACKLIST can dry; blacklisted ones fall through to the final
        // false.
        if (!biome.method_40220(Desert.Tags.DESERT_BLACKLIST)) {
            if (ConfigLoader.treesBlockDesertRegardlessOfBiome() || biome
                    .method_40220(
                        Desert.Tags.DESERT_BLACKLIST_LEAVES
                    )
            ) {
                // The leaves test looks at the heightmap column top from field_13197, one step
                // down, so tree cover over pos shields it.
                if (UtilsDesert.isTreeLeaves(world.method_8598(class_2902.class_2903.field_13197, pos).method_10074(), world)) return false
            }
            // A jujubier log at pos skips every rule below and ends in false.
            if (!world.method_8320(pos).method_27852(Desert.ModBlocks.JUJUBIER_LOG.first)) {
                // Fill-only biomes that also carry field_36509 never dry.
                if (biome.method_40220(Desert.Tags.DESERT_FILL_ONLY) && biome.method_40220(class_6908.field_36509)
                ) return false
                // In other fill-only biomes only DRYABLE_EXTENDED blocks may dry, and desert sand
                // itself is excluded so it is not converted again.
                if (biome.method_40220(Desert.Tags.DESERT_FILL_ONLY)) {
                    return (block.method_26164(Desert.Tags.DRYABLE_EXTENDED)
                            && !block.method_27852(Desert.ModBlocks.DESERT_SAND.first))
                }
                // Everywhere else any of these tags or blocks at pos qualifies, a sand slab only
                // when its field_11502 property is true.
                return world.method_8320(pos).method_26164(Desert.Tags.DRYABLE) ||
                        world.method_8320(pos).method_26164(Desert.Tags.TO_DEAD_LOG) ||
                        world.method_8320(pos).method_26164(Desert.Tags.TO_SANDSTONE) ||
                        world.method_8320(pos).method_26164(Desert.Tags.DESERT_REMOVE) ||
                        world.method_8320(pos).method_26164(class_3481.field_15475) ||
                        world.method_8320(pos).method_27852(class_2246.field_10460) ||
                        (!world.method_23753(pos).method_40220(Desert.Tags.DESERT_FILL_ONLY) &&
                                world.method_8320(pos).method_27852(Desert.ModBlocks.SAND_SLAB.first) &&
                                world.method_8320(pos).method_11654(class_2482.field_11502))
            }
        }
        return false
    }

    /**
     * Rolls for decoration at pos.method_10074() (pos2); origin is not read, and modifier scales
     * the base chance, 0.94 unless given.
     */
    fun placePlant(
        origin: class_2338,
        state: class_2680,
        pos: class_2338,
        world: class_1936,
        modifier: Float = 0.94f
    ) {
        val pos2 = pos.method_10074()
        val biome = UtilsDesert.getBiomeDesert(world, pos2)
        // Reads as (not method_33599 and DESERT_LUSH) or a gradient hit; dryGradient is seeded
        // with 0 and only its non-null result matters here, so its roll never changes prob.
        var prob =
            if (!biome.comp_349().method_33599(pos2) && biome
                    .method_40220(Desert.Tags.DESERT_LUSH) || dryGradient(state, pos2, world, 0) != null
            ) {
                // Lush or gradient positions get the higher base: with modifier 0.94 and config
                // factor 1, 0.0061 × 0.94 ≈ 0.0057 per call.
                0.0061f * modifier * ConfigLoader.plantSpawnModifier()
            } else {
                // Other positions use 0.0033 × 0.94 ≈ 0.0031 under the same factors.
                0.0033f * modifier * ConfigLoader.plantSpawnModifier()
            }
        val posUp = pos2.method_10084()
        // Any MORE_PLANTS block in the HEIGHT_SQUARE set around the spot above pos2 doubles the
        // chance, e.g. 0.0057 becomes about 0.0115.
        if (Dirs.count(
                Dirs.HEIGHT_SQUARE,
                posUp,
                world,
                Either.left(Desert.Tags.MORE_PLANTS)
            ) > 0
        ) {
            prob *= 2f
        }

        // Pollution compatibility only applies when enabled in config and both pollution states
        // are known; a sulfur or carbon block at pos2.method_33096(191) cuts prob by 1.87.
        if (ConfigLoader.pollutionCompat() && Compatibility.POLLUTION_SULFUR != null && Compatibility.POLLUTION_CARBON != null) {
            val pollution = world.method_8320(pos2.method_33096(191))
            if (pollution.isAnyOf(
                    Either.left(Compatibility.POLLUTION_SULFUR!!.method_26204()),
                    Either.left(Compatibility.POLLUTION_CARBON!!.method_26204())
                )
            ) prob /= 1.87f
        }

        // Three gates must all pass: the roll under prob, method_22347 true just above pos2, and
        // the field_9284 light value two above pos2 greater than 2.
        if (world.method_8409().method_43057() < prob &&
            world.method_22347(pos2.method_10084()) &&
            world.method_8314(class_1944.field_9284, pos2.method_10086(2)) > 2
        ) {
            // About 1.6% of passing rolls try a tree instead, needing method_22347 two above pos2
            // as well.
            if (world.method_8409().method_43057() < 0.016f && world.method_22347(pos2.method_10086(2))) {
                // The tree is skipped when any jujubier leaves already sit in the 11 × 11 × 11 box
                // centred on pos2, which keeps trees apart.
                if (class_2338.method_10097(pos2.method_10069(-5, -5, -5), pos2.method_10069(5, 5, 5)).none { world.method_8320(it).method_27852(Desert.ModBlocks.JUJUBIER_LEAVES.first) }) JujubierLog.placeTree(
                    world,
                    pos2.method_10084(),
                    Desert.ModBlocks.JUJUBIER_LOG.first,
                    Desert.ModBlocks.JUJUBIER_LEAVES.first
                )
            } else {
                // Any desert plant, branch-tagged block or field_10029 in the 7 × 7 × 7 box around
                // pos2 cancels this call, spacing plants out.
                if (class_2338.method_10097(pos2.method_10069(-3, -3, -3), pos2.method_10069(3, 3, 3)).any { posi ->
                        world.method_8320(posi).method_26204() is DesertPlant ||
                                world.method_8320(posi).method_26164(Desert.Tags.BRANCHES) ||
                                world.method_8320(posi).method_27852(class_2246.field_10029)
                    }) return
                // A first coin flip must pass, and then either the biome value answers
                // method_48163 true or a second coin flip passes; without that flag this path is
                // taken about one time in four.
                if (world.method_8409().method_43048(2) != 0 && (biome.comp_349()
                        .method_48163() || world.method_8409().method_43048(2) != 0)
                ) world.method_8652(
                    pos2.method_10084(),
                    when (world.method_8409().method_43048(8)) {
                        1 -> Desert.ModBlocks.DESERT_GRASS.first.method_9564()
                        // Grassland biomes swap the small cacti of other biomes for dense grass.
                        2 -> if (biome.method_40220(Desert.Tags.DESERT_GRASSLAND)) Desert.ModBlocks.DESERT_GRASS_DENSE.first.method_9564() else Desert.ModBlocks.SMALL_CACTI.first.method_9564()

                        3 -> Desert.ModBlocks.GUERTOUFA.first.method_9564()
                        4 -> Desert.ModBlocks.LARGE_DESERT_GRASS.first.method_9564()
                        5 -> if (biome.method_40220(Desert.Tags.DESERT_GRASSLAND)) Desert.ModBlocks.DESERT_GRASS.first.method_9564() else Desert.ModBlocks.FISHHOOK_CACTUS.first.method_9564()

                        // Creosote needs a lush biome and a roll above 0.6, otherwise plain desert
                        // grass.
                        6 -> if (world.method_8409().method_43057() > 0.6f && biome
                                .method_40220(Desert.Tags.DESERT_LUSH)
                        ) Desert.ModBlocks.CREOSOTE.first.method_9564() else Desert.ModBlocks.DESERT_GRASS.first.method_9564()

                        7 -> {
                            // Desert lily appears only when the method_48163 with non-grassland
                            // rule does not hold and the separate thread-local roll falls below
                            // 0.3; every other outcome is guertoufa.
                            if (
                                biome.comp_349()
                                    .method_48163()
                                    && !biome
                                    .method_40220(
                                        Desert.Tags.DESERT_GRASSLAND
                                    )
                                    || ThreadLocalRandom.current()
                                    .nextFloat()
                                    >= 0.3f
                            ) {
                                Desert.ModBlocks.GUERTOUFA.first.method_9564()
                            } else Desert.ModBlocks.DESERT_LILY.first.method_9564()
                        }

                        else -> class_2246.field_10124.method_9564()
                    },
                    3
                )
                else if (world.method_8409().method_43048(2) == 0) Compatibility.placeCactus(
                    Desert.ModBlocks.DESERT_SAND.first as DesertSand,
                    state,
                    pos2, world
                )
                else world.method_8652(
                    pos2.method_10084(),
                    if (world.method_8409().method_43048(1) == 0) {
                        // Grassland biomes place creosote 60% of the time here; otherwise
                        // field_10428.
                        if (biome.method_40220(Desert.Tags.DESERT_GRASSLAND) && Random.nextFloat() < 0.6) Desert.ModBlocks.CREOSOTE.first.method_9564() else class_2246.field_10428.method_9564()
                    } else class_2246.field_10124.method_9564(),
                    3
                )
            }
        }
    }

    /**
     * Runs one drying step at pos, spreading from origin with sandblockstate as the sand to place;
     * true marks the step as a spread, while some branches change blocks yet return false. The
     * guards run in order, so moving one changes which blocks are allowed through.
     */
    fun dryBlock(
        origin: class_2338,
        sandblockstate: class_2680,
        world: class_1936,
        pos: class_2338,
        depth: Int = 0
    ): Boolean {
        val state = world.method_8320(pos)
        val biome = world.method_23753(pos)
        val biomeUp = UtilsDesert.getBiomeDesert(world, pos)
        // Worlds that are not class_1937 never update day, so the night check below never fires
        // for them.
        var day = true
        if (state.method_26164(Desert.Tags.DESERT_RESIST)) {
            return false
        }
        if (world is class_1937) day = world.method_8530()
        // With infection disabled in config, only blocks tagged field_15466 continue.
        if (!state.method_26164(class_3481.field_15466) && ConfigLoader.disableInfection()) {
            return false
        }
        if (world.method_8316(pos).method_39360(class_3612.field_15909)) {
            return false
        }
        // Config can keep field_10382 blocks from drying at all.
        if (ConfigLoader.dontDryWater() && state.method_27852(class_2246.field_10382)) {
            return false
        }
        // In fill-only biomes a position holding field_15910 fluid is left alone.
        if (world.method_8316(pos).method_39360(class_3612.field_15910) && biome.method_40220(Desert.Tags.DESERT_FILL_ONLY)) {
            return false
        }
        // field_10477 only dries while day is true.
        if (state.method_27852(class_2246.field_10477) && !day) {
            return false
        }
        // Biome change is tried only on class_3218 worlds with the config flag set, and before any
        // block here is replaced.
        if (world is class_3218 && ConfigLoader.changeBiome()) {
            DesertBiome.tryAddBiome(world, pos)
        }
        // Applies only when origin sits exactly one above pos (origin y 64, pos y 63); with no
        // full cube and no method_22351 two above, and full cubes one above and two below, pos
        // becomes unstable sand.
        if (origin.method_10264() - pos.method_10264() == 1 && world.method_22351(pos)) {
            if (!isFullCube(world, pos.method_10086(2)) && !world.method_22351(pos.method_10086(2))) {
                if (isFullCube(world, pos.method_10084())) {
                    if (isFullCube(world, pos.method_10087(2))) {
                        world.method_8652(
                            pos,
                            sandblockstate.method_26204().method_9564().method_11657(
                                DesertSand.TYPE,
                                DesertSand.Type.UNSTABLE
                            ),
                            3
                        )
                        return true
                    }
                }
            }
        }
        // Fluid at pos over a full cube turns into unstable sand only when no CUBE_ONLY_UP
        // neighbour answers method_22351.
        if (world.method_8316(pos).method_39360(class_3612.field_15910)) {
            if (isFullCube(world, pos.method_10074())) {
                if (Dirs.loop(Dirs.CUBE_ONLY_UP, pos)
                        .none { hm: Dirs.VecPos ->
                            world.method_22351(
                                hm.first()
                            )
                        }) {
                    world.method_8652(
                        pos,
                        sandblockstate.method_26204().method_9564().method_11657(
                            DesertSand.TYPE,
                            DesertSand.Type.UNSTABLE
                        ),
                        3
                    )
                    return true
                }
            }
        }
        // A second fluid case: more than one sand block in the HEIGHT ring one above pos,
        // method_22351 at six above, and more than one sand block in the ring there too.
        if (world.method_8316(pos).method_39360(class_3612.field_15910)) {
            if (isFullCube(world, pos.method_10074())) {
                if (Dirs.loop(Dirs.HEIGHT, pos.method_10084())
                        .filter { posi: Dirs.VecPos ->
                            world.method_8320(
                                posi.first()
                            )
                                .method_27852(
                                    sandblockstate.method_26204()
                                )
                        }.count() > 1 &&
                    world.method_22351(pos.method_10086(6)) &&
                    Dirs.loop(Dirs.HEIGHT, pos.method_10086(6))
                        .filter { posi: Dirs.VecPos ->
                            world.method_8320(
                                posi.first()
                            )
                                .method_27852(
                                    sandblockstate.method_26204()
                                )
                        }.count() > 1
                ) {
                    // Unlike the other placements this keeps the other properties of
                    // sandblockstate, changing only TYPE.
                    world.method_8652(
                        pos,
                        sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                        3
                    )
                    return true
                }
            }
        }
        // Unstable sand tries to slide sideways around origin, not pos, pairing the neighbour at
        // dir (dmgPos) with the one at dir.method_10153() (otherPos).
        if (sandblockstate.method_11654(DesertSand.TYPE).unstable) {
            for (dir in Dirs.DIRS) {
                val dmgPos = origin.method_10093(dir)
                val otherPos = origin.method_10093(dir.method_10153())
                // Skips the pair unless at least one of the two has a full cube beneath it.
                if (!isFullCube(world, otherPos.method_10074()) && !isFullCube(world, dmgPos.method_10074())) {
                    continue
                }
                if (world.method_22351(dmgPos) && !world.method_8320(otherPos).method_26234(
                        world,
                        otherPos
                    ) && world.method_22351(dmgPos.method_10086(2)) && world.method_22347(
                        otherPos.method_10086(2)
                    )
                ) {
                    // The first direction whose conditions and sky-or-water check pass gets
                    // unstable sand at dmgPos and ends the call with true; later directions are
                    // not tried.
                    if (canSeeSkyOrWater(world, otherPos.method_10086(2))) {
                        world.method_8652(
                            dmgPos,
                            sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                            3
                        )
                        // In salt deserts, with a roll under the config salt chance, a
                        // SALT_REPLACE block under the new sand may become salt.
                        if (biomeUp.method_40220(Desert.Tags.SALT_DESERT) && ThreadLocalRandom.current().nextFloat() < ConfigLoader.saltBlockProb() && world.method_8320(
                                dmgPos.method_10074()
                            ).method_26164(Desert.Tags.SALT_REPLACE)
                        ) SaltBlock.tryPlace(world, dmgPos.method_10074())
                        return true
                    }
                }
            }
        }
        // Stops when any HEIGHT position holds field_15910 fluid over field_10460 and
        // DesertSand.getFill finds nothing for it there.
        if (Dirs.loop(Dirs.HEIGHT, pos)
                .any { posi: Dirs.VecPos ->
                    (world.method_8316(posi.first())
                        .method_39360(class_3612.field_15910) &&
                            world.method_8320(posi.first().method_10074())
                                .method_27852(class_2246.field_10460)) &&
                            DesertSand.getFill(
                                origin,
                                sandblockstate,
                                posi.first(),
                                world
                            ) == null
                }
        ) return false
        // With method_22351 below, the same sand block above and more than one of it in the HEIGHT
        // ring, pos becomes unstable sand.
        if (world.method_22351(pos.method_10074()) && world.method_8320(pos.method_10084())
                .method_27852(sandblockstate.method_26204()) && Dirs.loop(Dirs.HEIGHT, pos)
                .filter { posi: Dirs.VecPos ->
                    world.method_8320(
                        posi.first()
                    )
                        .method_27852(
                            sandblockstate.method_26204()
                        )
                }.count() > 1
        ) {
            world.method_8652(
                pos,
                sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                3
            )
            return true
        }
        // Fewer than 3 full cubes in the HEIGHT ring protects a field_10382 stacked on another
        // whose fluid is not field_15909.
        if (Dirs.loop(Dirs.HEIGHT, pos)
                .filter { posi: Dirs.VecPos -> isFullCube(world, posi.first()) }
                .count() < 3) {
            if (state.method_27852(class_2246.field_10382) &&
                world.method_8320(pos.method_10074()).method_27852(class_2246.field_10382) &&
                !world.method_8316(pos.method_10074()).method_39360(class_3612.field_15909)
            ) return false
        }
        // Fluid at pos dries only if two above can see sky or water, or desert sand already sits
        // on top of origin.
        if (world.method_8316(pos).method_39360(class_3612.field_15910)) {
            if (!canSeeSkyOrWater(world, pos.method_10086(2)) &&
                !world.method_8320(origin.method_10084()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
            ) return false
        }
        // field_15910 fluid over field_10460 is kept when the block two below is field_10460 or
        // tagged field_36265.
        if (world.method_8316(pos).method_39360(class_3612.field_15910) &&
            world.method_8320(pos.method_10074()).method_27852(class_2246.field_10460) &&
            (world.method_8320(pos.method_10087(2)).method_27852(class_2246.field_10460) ||
                    world.method_8320(pos.method_10087(2)).method_26164(class_3481.field_36265))
        ) {
            return false
        } else if (world.method_8316(pos.method_10084())
                .method_39360(class_3612.field_15910) &&
            state.method_27852(class_2246.field_10460) &&
            (world.method_8320(pos.method_10074()).method_27852(class_2246.field_10460) ||
                    world.method_8320(pos.method_10074()).method_26164(class_3481.field_36265))
        ) {
            return false
        }
        val conv =
            getConverted(
                world,
                pos,
                state
            )
        // Table conversions take priority over every specific block rule below.
        if (conv != null) {
            world.method_8652(pos, conv, 3)
            return true
        }

        // Log handling runs only when origin is exactly one below pos, and always returns true,
        // even if nothing was replaced.
        if (state.method_26164(Desert.Tags.TO_DEAD_LOG) && origin.method_10264() - pos.method_10264() == -1) {
            if (state.method_26164(Desert.Tags.BRANCHES)) {
                val poses = mutableSetOf<class_2338>()
                val branches = mutableSetOf<class_2338>()
                // Climbs the branch-tagged column from pos; positions are collected first and
                // written after the loop, so the climb still sees the original blocks.
                var newpos = pos
                while (world.method_8320(newpos)
                        .method_26164(Desert.Tags.BRANCHES)
                ) {
                    poses.add(newpos)
                    newpos = newpos.method_10084()
                    for (branch in Dirs.loop(Dirs.HEIGHT, newpos)) {
                        if (world.method_8320(
                                branch.first()
                            ).method_26164(Desert.Tags.BRANCHES)
                        ) {
                            // Each branch-tagged block found in the HEIGHT ring above a column
                            // step is kept with 40% chance; the sets drop repeats.
                            if (Random.nextFloat() < 0.4) {
                                branches.add(branch.first())
                            }
                        }
                    }
                }
                for (posi in poses) {
                    world.method_8652(posi, Desert.ModBlocks.DEAD_LOG.first.method_9564(), 3)
                }
                for (posi in branches) {
                    DeadBranch.place(world, posi)
                }
            } else if (!state.method_26164(class_3481.field_15475) || DeadLog.isTree(pos, world)) {
                world.method_8652(pos, Desert.ModBlocks.DEAD_LOG.first.method_9564(), 3)
            }
            return true
        }
        // field_29822-tagged blocks other than field_10253 dry in two stages: first to dry dirt,
        // then, once its DIST is 0, to sand.
        if (state.method_26164(class_3481.field_29822) && !state.method_27852(
                class_2246.field_10253
            )
        ) {
            if (world.method_8320(pos).method_27852(Desert.ModBlocks.DRY_DIRT.first)) {
                val dist = world.method_8320(pos).method_11654(DryDirt.DIST)
                // Only the second stage returns true and spawns a plant; the first stage returns
                // false so it does not count as a spread.
                if (dist != null && dist == 0) {
                    if (world.method_8320(pos.method_10084()).method_27852(class_2246.field_10479)) {
                        world.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), 3)
                    }
                    world.method_8652(pos, sandblockstate.method_26204().method_9564(), 3)
                    placePlant(origin, state, pos.method_10084(), world)
                    return true
                }
            }
            world.method_8652(pos, Desert.ModBlocks.DRY_DIRT.first.method_9564(), 3)
            // On class_3218 worlds method_26199 is run on the fresh dry-dirt state at once, with
            // the world's field_9229 random.
            if (world is class_3218) Desert.ModBlocks.DRY_DIRT.first.method_9564().method_26199(
                world,
                pos,
                world.field_9229
            )
            // Any field_10479 above the new dry dirt is cleared as well.
            if (world.method_8320(pos.method_10084()).method_27852(class_2246.field_10479)) {
                world.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), 3)
            }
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
        // Removable blocks become field_10382 where method_22351 holds, otherwise field_10124;
        // either way this returns false.
        if (state.method_26164(Desert.Tags.DESERT_REMOVE)) {
            if (world.method_22351(pos)) {
                world.method_8652(pos, class_2246.field_10382.method_9564(), 3)
            } else {
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
            }
            return false
        }
        // Sand slabs only fill to a full block when their field_11502 property is true.
        if (state.method_27852(Desert.ModBlocks.SAND_SLAB.first) && state.method_11654(
                class_2482.field_11502
            )
        ) {
            world.method_8652(
                pos,
                sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                3
            )
            return false
        }
        if (state.method_26164(Desert.Tags.DRYABLE)) {
            // DRYABLE_UNSTABLE blocks become unstable sand with the same salt roll as the sideways
            // slide, and count as a spread.
            if (state.method_26164(Desert.Tags.DRYABLE_UNSTABLE)) {
                world.method_8652(
                    pos,
                    sandblockstate.method_26204().method_9564().method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                    3
                )
                if (biomeUp.method_40220(Desert.Tags.SALT_DESERT) && ThreadLocalRandom.current().nextFloat() < ConfigLoader.saltBlockProb() && world.method_8320(
                        pos.method_10074()
                    ).method_26164(Desert.Tags.SALT_REPLACE)
                ) SaltBlock.tryPlace(world, pos.method_10074())
                return true
            }
            world.method_8652(pos, sandblockstate.method_26204().method_9564(), 3)
            // Speeds above 1 chain extra ticks at pos: speed 1.4 gives a 40% chance per call, and
            // depth stops the chain once it reaches 6.
            if (world is class_3218) if (depth < 6) if (ConfigLoader.speed() > 1.0f && Random.nextFloat() < ConfigLoader.speed() - 1.0f) (sandblockstate.method_26204() as DesertSand).randomTickDepth(
                sandblockstate.method_26204().method_9564(),
                world,
                pos,
                world.field_9229,
                depth + 1
            )
            // Reached only for DRYABLE blocks that were not unstable; the new sand gets a plant
            // roll but the step still returns false.
            placePlant(origin, state, pos.method_10084(), world)
        }
        return false
    }
}
