/*
 * Decides whether blocks and water near spreading desert sand should dry out, and what replaces
 * them. The biome checks (getBiomeDryStatus, the nearby-chunk probes and dryGradient) feed canDry,
 * which filters a candidate position. dryBlockCheckCanDry then hands accepted positions to
 * dryBlock, which walks an ordered chain of cases, passes new states to method_8652 and reports
 * whether the position counted as dried. The shared state is ConvertTable, filled in init and read
 * by getConverted, and the lastPlayed timestamp of the wind sound. dryBlock calls itself through
 * dryBlockCheckCanDry, and calls DesertSand.randomTickDepth through applyDesertSpeed, with depth +
 * 1.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom

import java.time.Instant
import java.util.concurrent.atomic.AtomicLong
import java.util.function.BiPredicate
import java.util.function.Predicate

import kotlin.Lazy
import kotlin.Unit
import kotlin.math.pow
import kotlin.random.Random

import net.minecraft.class_1657
import net.minecraft.class_1922
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_1972
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2398
import net.minecraft.class_2404
import net.minecraft.class_2465
import net.minecraft.class_2482
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2902
import net.minecraft.class_310
import net.minecraft.class_3218
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3612
import net.minecraft.class_3621
import net.minecraft.class_4538
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_6908
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.DryDirtSlab
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.canSeeSkyOrWater
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getOptionalStr
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.countIsAtLeast
import net.elnomex.desert.libs.libnz.utils.countIsAtMost
import net.elnomex.desert.libs.libnz.utils.discardDirStateVec
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.BiomeCache
import net.elnomex.desert.utils.UtilsDesert

import org.jetbrains.annotations.CheckReturnValue

/**
 * Singleton: ConvertTable and lastPlayed are its only mutable fields, and every other function
 * works only on the world and state passed to it.
 */
object DesertBlocksFns {

    /**
     * getBiomeDryStatus returns one of these. canDry rejects DISABLED, and FILL_ONLY limits drying
     * to DRYABLE_EXTENDED blocks that are not desert sand. NO_LEAVES makes isBlockingTrees look
     * for leaves, and the two ENABLED values are the only results of getEnabledSubtype.
     */
    enum class BiomeDryStatus {
        DISABLED, FILL_ONLY, NO_LEAVES, ENABLED_SALT, ENABLED_NORMAL
    }

    const val MIN_SKY_LIGHT_WATER_DRYING = 13

    // table to convert blocks to another blocks
    val ConvertTable: MutableMap<class_6862<class_2248>, class_2248> = mutableMapOf()
    // tag to indicate blocks that should be converted to said block
    fun addConversion(block: class_2248, tTagId: String): class_6862<class_2248> {
        // The key is a block tag named "to/<tTagId>" under the mod id. Registering the same id
        // twice replaces the target block, because tag keys compare by id.
        val tag: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, Desert.id("to/$tTagId"))
        // The returned tag can be used by callers, but the conversion itself only needs this map
        // entry.
        ConvertTable[tag] = block
        return tag
    }
    init {
        // These five registrations run once, when the object is first used, so ConvertTable is
        // filled before any getConverted call. A state carrying several of these tags converts by
        // the earliest line here.
        addConversion(class_2246.field_10460, "clay")
        addConversion(class_2246.field_10415, "terracotta")
        addConversion(class_2246.field_9979, "sandstone")
        addConversion(class_2246.field_10445, "cobblestone")
        addConversion(ModBlocks.DRY_DIRT.first, "dry_dirt")
    }

    /**
     * Removes a giant mushroom, if it is dark enough and a cap was found
     */
    fun removeGiantMushroom(world: class_1936, baseSteamPos: class_2338) {
        // Both flags are written from inside the predicate while Dirs.fillIteration walks the
        // blocks, so they are only final once the walk has been consumed.
        var failedLight = false
        var foundCap = false
        // toList() forces the whole walk before the flags are read. Removal therefore happens only
        // after every connected cap and stem has been checked, never on a partial structure.
        val poses = Dirs.fillIteration(world, baseSteamPos.method_10084(), { p, state ->
            if (world.method_8314(class_1944.field_9282, p.method_10084()) > 8) failedLight = true
            // A visited state matching either cap block sets foundCap. The walk itself follows the
            // stem block and both cap blocks.
            if (state.value.isAnyOf(class_2246.field_10240.asRule(), class_2246.field_10580.asRule())) foundCap = true
            // The predicate's return value decides whether the walk continues through this state;
            // the flag updates above run for every state it tests.
            return@fillIteration state.value.isAnyOf(class_2246.field_10556.asRule(), class_2246.field_10240.asRule(), class_2246.field_10580.asRule())
        }, 18, Dirs.CUBE + Dirs.UHEIGHT + Dirs.BHEIGHT).toList()
        // One visited position whose block above reads more than 8 for class_1944.field_9282
        // cancels the whole removal. A structure made only of stem blocks also stays, because
        // foundCap stays false.
        if (failedLight || !foundCap) return
        // Each collected position is passed to method_22352 with true; nothing outside the walked
        // set is touched.
        for (p in poses) world.method_22352(p, true)
    }

    /**
     * The check loops the 3x3x3 box from pos-1 to pos+1. A single class_2246.field_10460 anywhere
     * in that box leaves the water and spawns no particles.
     */
    fun evaporateDynamicWater(world: class_1936, pos: class_2338) {
        // if clay nearby stop
        if (Dirs.loopState(world, pos.method_10069(1, 1, 1), pos.method_10069(-1, -1, -1)).none { e -> e.state().method_27852(class_2246.field_10460) }) {
            // lower the water to its lowest level
            val newState = world.method_8320(pos).run {
                // Example: fluid with method_15761 of 1 or 0 becomes the default state of
                // class_2246.field_10124. Otherwise both fluid properties are set to 1 and
                // method_15759 turns the fluid back into a block state.
                if (method_26227().method_15761() <= 1) class_2246.field_10124.method_9564()
                else method_26227().method_47968(class_2404.field_11278, 1).method_47968(class_3621.field_15900, 1).method_15759()
            }
            // Goes through replaceWaterBlock so that the dynamic-fluid clearing is applied here
            // too.
            replaceWaterBlock(world, pos, newState)
            if (world is class_3218)
                // Particles are sent only on the class_3218 side; five are spawned at the block
                // centre.
                UtilsDesert.spawnParticles(world, class_2398.field_11204, pos.method_46558(), 5, 0.5, 0.02)
        }
    }

    /**
     * Utility to place a block over dryable water.
     * With dynamic fluids the block is cleared first.
     */
    fun replaceWaterBlock(world: class_1936, pos: class_2338, with: class_2680): Boolean {
        // With dynamic fluids, pos first receives field_10124 with flag 0, so the following write
        // starts from an empty position.
        if (Compatibility.areFluidsDynamic) world.method_8652(pos, class_2246.field_10124.method_9564(), 0)
        // The Boolean result comes only from this second call; the result of the clearing call is
        // dropped.
        return world.method_8652(pos, with, 3)
    }

    /**
     * Checks if the water nearby would fill the position again
     */
    @CheckReturnValue
    fun willWaterFill(world: class_4538, pos: class_2338, cache: CachedChunk? = null): Boolean {
        // Callers that already hold a CachedChunk (as dryBlock does) pass it in to reuse its
        // reads; otherwise a fresh one is built around pos.
        val chunk = cache ?: CachedChunk(world, pos)
        // Counts neighbours in Dirs.HEIGHT whose fluid matches class_3612.field_15910 and that are
        // not full cubes. Two such neighbours are enough: one gives false, two or more give true.
        return Dirs.loopState(Dirs.HEIGHT, pos, chunk).discardDirStateVec().countIsAtLeast(2) { (pos, state) ->
            return@countIsAtLeast state.method_26227().method_39360(class_3612.field_15910) && !world.isFullCube(pos)
        }
    }

    /**
     * Tests if the block can be unmossed: no water around it.
     */
    @CheckReturnValue
    fun canUnmoss(world: class_4538, pos: class_2338, newState: class_2680): Boolean {
        // Only positions are tested: any position in Dirs.CUBE around pos that passes method_22351
        // makes the result false. newState does not take part.
        return Dirs.loop(Dirs.CUBE, pos).none { p -> world.method_22351(p.pos()) }
    }

    /**
     * Gradient replacement of a block, if any (sculk related)
     */
    fun getGradientBlock(blockState: class_2680): class_2680? {
        // The first branch wins. A state matching field_37568 maps to the crumpled mass only when
        // Compatibility supplied that block; otherwise the phayrossen tag is tried next.
        return if (blockState.method_27852(class_2246.field_37568) && Compatibility.SCULK_CRUMPLED_MASS != null)
            Compatibility.SCULK_CRUMPLED_MASS!!.method_9564()
        else if (blockState.method_26164(Compatibility.GRADIENT_PHAYRIOSIS_PHAYROSSEN) && Compatibility.PHAYRIOSIS_PHAYROSSEN != null)
            // Returns null when neither branch applies, which dryBlock reads as "no gradient
            // replacement".
            Compatibility.PHAYRIOSIS_PHAYROSSEN!!.method_9564()
        else null
    }

    /**
     * Converted state, if the block is tagged for a conversion
     */
    @CheckReturnValue
    fun getConverted(world: class_1936, pos: class_2338, state: class_2680): class_2680? {
        // Stops at the first tag the state carries, in ConvertTable order.
        var r: Pair<class_6862<class_2248>, class_2248>? = null
        for ((k, v) in ConvertTable.entries) {
            if (state.method_26164(k)) {
                r = (k to v)
                break
            }
        }
        if (r != null) {
            // The tag found above is used to look the block up again, so r.second is not read.
            // method_34725 receives the original state.
            return ConvertTable[r.first]!!.method_34725(state)

        }
        return null
    }

    /**
     * Check if this block is fully covered in every direction.
     */
    @CheckReturnValue
    fun isBlockFullyCovered(world: class_4538, pos: class_2338): Boolean {
        // Every position in Dirs.CUBE must pass isFullCube; one gap gives false.
        return Dirs.loop(Dirs.CUBE, pos).all { (p) -> world.isFullCube(p) }
    }

    /**
     * Wind sound, played at most every 8 seconds
     */
    private var lastPlayed: AtomicLong = AtomicLong(0)
    /**
     * lastPlayed is shared across calls and threads through AtomicLong, and holds whole epoch
     * seconds. It is only advanced when the local player is within 42 blocks, so a sound played
     * farther away does not hold back the next one.
     */
    fun playWindSoundClient(world: class_1937, pos: class_2338) {
        // The chance is 3 divided by the integer game rule field_19399, floored at 1. Example: a
        // rule value of 6 gives 0.5, and a value of 0 or 1 gives 3, which passes every roll.
        var chance: Float = (3f / world.method_8450().method_20746(class_1928.field_19399).method_20763().coerceAtLeast(1))
        if (world.method_8520(pos.method_10084())) {
            // When method_8520 is true for the block above pos, the chance is divided by 2.5; for
            // example 0.5 becomes 0.2.
            chance /= 2.5f
        }
        val unit = chance
        if (Random.nextFloat() < unit) {
            val time = Instant.now().epochSecond
            val ltime = lastPlayed.get()
            // The gap must be more than 8 seconds. Example: lastPlayed 100 allows playing from
            // second 109 on.
            if ((time - ltime) > 8) {
                // The sound plays one block above pos, at volume 0.48 and a pitch between 1.2 and
                // 1.35.
                world.method_45446(pos.method_10086(1), Desert.Sounds.WIND_BLOWING_SAND, class_3419.field_15256,
                    0.48f,
                    1.2f + Random.nextFloat() * 0.15f,
                    true)
                // Only on the client world is the local player read from class_310; on other
                // worlds the timestamp never moves.
                if (world.method_8608()) {
                    val player = class_310.method_1551().field_1724
                    // 42.0.pow(2) is 1764, compared against the squared distance from method_5707.
                    // A missing player counts as distance 0, so the timestamp is still updated.
                    if ((player?.method_5707(pos.method_46558()) ?: 0.0) < 42.0.pow(2)) {
                        lastPlayed.set(time)
                    }
                }
            }
        }
    }

    @CheckReturnValue
    fun getBiomeDryStatus(biome: class_6880<class_1959>, seaLevel: Int): BiomeDryStatus {
        // lazyLocal postpones the DESERT_FILL_ONLY tag lookup until a bypass case or the later
        // check actually needs it.
        val isBiomeFillOnly = lazyLocal { biome.method_40220(ModTags.Biomes.DESERT_FILL_ONLY) }
        val bypass = ConfigLoader.bypassMode()
        // The bypass modes skip every protection below. BYPASS_EVERYTHING always skips them;
        // BYPASS_OCEAN_PROTECTION only for fill-only biomes; BYPASS_EVERYTHING_BUT_OCEANS only for
        // biomes that are not fill-only.
        if (bypass == MiscJUtils.BypassMode.BYPASS_EVERYTHING || (bypass == MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION && isBiomeFillOnly.value) || (bypass == MiscJUtils.BypassMode.BYPASS_EVERYTHING_BUT_OCEANS && !isBiomeFillOnly.value)) return getEnabledSubtype(biome)

        // The biome's method_33599 is tested at x=0, z=0 and the sea-level height. A true result
        // disables drying before any tag is checked.
        if (biome.comp_349().method_33599(class_2338(0, seaLevel, 0))) return BiomeDryStatus.DISABLED
        if (biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST)) return BiomeDryStatus.DISABLED
        // Fill-only biomes that also carry class_6908.field_36509 are disabled outright; the rest
        // become FILL_ONLY and never reach the leaves or salt checks.
        if (isBiomeFillOnly.value) return if (biome.method_40220(class_6908.field_36509)) BiomeDryStatus.DISABLED else BiomeDryStatus.FILL_ONLY
        if (biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST_LEAVES)) {
            // BYPASS_TREES_PROTECTION drops the NO_LEAVES result and falls through to the enabled
            // subtype.
            if (bypass != MiscJUtils.BypassMode.BYPASS_TREES_PROTECTION) return BiomeDryStatus.NO_LEAVES
        }
        return getEnabledSubtype(biome)
    }

    /**
     * SALT_DESERT is the only tag that selects ENABLED_SALT; every other biome gets
     * ENABLED_NORMAL.
     */
    private fun getEnabledSubtype(biome: class_6880<class_1959>): BiomeDryStatus {
        if (biome.method_40220(ModTags.Biomes.SALT_DESERT)) return BiomeDryStatus.ENABLED_SALT
        return BiomeDryStatus.ENABLED_NORMAL
    }

    // biome dependant check of the chunks around
    @CheckReturnValue
    fun disabledOrNoFillBiomeNearby(world: class_1936, pos: class_2338): Boolean {
        // Probes four positions shifted 17 blocks along method_10088, method_10089, method_10076
        // and method_10077. The first position whose surface chunk biome carries
        // DESERT_BLACKLIST_GRADIENT returns true.
        val DIST = 17
        if (BiomeCache.getSurfaceChunkBiome(world, pos.method_10088(DIST)).method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) return true
        if (BiomeCache.getSurfaceChunkBiome(world, pos.method_10089(DIST)).method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) return true
        if (BiomeCache.getSurfaceChunkBiome(world, pos.method_10076(DIST)).method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) return true
        if (BiomeCache.getSurfaceChunkBiome(world, pos.method_10077(DIST)).method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) return true
        return false
    }

    /**
     * Weaker gradient drying near blacklisted biomes
     */
    fun dryGradient(block: class_2680, pos: class_2338, world: class_1936, seed: Long, biome: Lazy<class_6880<class_1959>>? = null,
        onSnowy: (() -> Unit)? = null): Boolean? {
        // 50 is the probe distance passed to checkNearbyChunksForSurfaceBiome. The actual offset
        // is 49, 50 or 51, depending on that function's parity term.
        val DIST = 50
        // A supplied Lazy biome is used first, so callers that already resolved the biome avoid
        // another lookup.
        val biome = biome?.value ?: UtilsDesert.getBiomeDesert(world, pos)
        // snow
        var anySnowy = biome.comp_349().method_33599(pos)
        // The || short-circuits. When the biome at pos is itself in the gradient blacklist, the
        // nearby chunks are not probed, and anySnowy then reflects only this biome.
        val anyFalse = biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) || checkNearbyChunksForSurfaceBiome(world, pos, DIST) { e ->
            if (e.method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) {
                // anySnowy also turns true when a blacklisted neighbour's method_33599 is true at
                // pos. Neighbours outside the blacklist never change it.
                anySnowy = anySnowy or e.comp_349().method_33599(pos)
                true
            } else false
        }
        // States whose fluid matches class_3486.field_15517 skip the gradient and get null, the
        // same as positions with no blacklisted biome nearby.
        if (anyFalse && !block.method_26227().method_15767(class_3486.field_15517)) {
            // Three outcomes: 0.26 when only a neighbour is blacklisted and nothing is snowy, 0.81
            // when anything is snowy, and 0.4 when this biome is blacklisted and not snowy.
            val prob = if (!biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) && !anySnowy) 0.26f
            else if (anySnowy) 0.81f
            else 0.4f
            // onSnowy runs before the roll, whatever the roll's outcome.
            if (anySnowy && onSnowy != null) onSnowy.invoke()
            // Seeding with seed + packed position makes the answer repeatable for one position and
            // seed. true means the roll passed; null means no gradient applies.
            return Random(seed + pos.method_10063()).nextFloat() < prob
        }
        return null
    }

    @CheckReturnValue
    fun checkNearbyChunksForSurfaceBiome(worldView: class_4538, center: class_2338, dist: Int, pred: Predicate<class_6880<class_1959>>): Boolean {
        // hashCode() can be negative, so mod is -1, 0 or 1. With dist 32 the probe distance is 31,
        // 32 or 33, which varies the ring per centre position.
        val mod = center.hashCode() % 2
        // Stops at the first probed chunk whose surface biome satisfies pred. Each later direction
        // in Dirs.HEIGHT_SQUARE is then skipped.
        for (dir in Dirs.HEIGHT_SQUARE) {
            BiomeCache.getSurfaceChunkBiome(worldView, center.method_10081(dir.method_35862(dist + mod))).let {
                if (pred.test(it)) return true
            }
        }
        return false
    }

    @CheckReturnValue
    fun skipWaterDrying(worldView: class_4538, pos: class_2338): Boolean {
        // A DESERT_FILL_ONLY_EXTEND biome within about 32 blocks blocks water drying, unless the
        // bypass mode is BYPASS_OCEAN_PROTECTION or BYPASS_EVERYTHING.
        if (checkNearbyChunksForSurfaceBiome(worldView, pos, 32) { it.method_40220(ModTags.Biomes.DESERT_FILL_ONLY_EXTEND) }) {
            if ((ConfigLoader.bypassMode() == MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION || ConfigLoader.bypassMode() == MiscJUtils.BypassMode.BYPASS_EVERYTHING)) {
                // continue anyway
            } else return true
        }
        return false
    }

    /**
     * True when no fill only biome is nearby
     */
    @CheckReturnValue
    fun ignoreWeakFillOnly(worldView: class_4538, pos: class_2338): Boolean {
        // Uses the wider ring of about 50 blocks. canDry downgrades DESERT_FILL_ONLY_CONDITIONAL
        // biomes to FILL_ONLY when this returns false.
        if (checkNearbyChunksForSurfaceBiome(worldView, pos, 50) { it.method_40220(ModTags.Biomes.DESERT_FILL_ONLY) }) {
            return false
        }
        return true
    }

    @CheckReturnValue
    fun shouldIgnoreFillOnly(worldView: class_4538, pos: class_2338, biomeAtPos: class_6880<class_1959>): Boolean {
        // Applies only to fill-only biomes without the extend tag. The result is true when no
        // blacklisted biome lies on the ring of about 32 blocks.
        if (biomeAtPos.method_40220(ModTags.Biomes.DESERT_FILL_ONLY) && !biomeAtPos.method_40220(ModTags.Biomes.DESERT_FILL_ONLY_EXTEND)) {
            return !checkNearbyChunksForSurfaceBiome(worldView, pos, 32) { it.method_40220(ModTags.Biomes.DESERT_BLACKLIST) }
        }
        return false
    }

    fun trySurf(player: class_1657): Boolean {
        return false
    }


    @CheckReturnValue
    fun isFlowerBarrier(world: class_1936, pos: class_2338, ignoreOvercharged: Boolean = false): Boolean {
        // The DISABLED config mode turns off every barrier check before any world read.
        val config = ConfigLoader.flowersBarrier()
        if (config == MiscJUtils.FlowersBarrierMode.DISABLED) return false
        // ground and groundLeaves are taken from two heightmaps, each moved one block down. When
        // their heights match, nothing rises above the first heightmap's top, and no barrier is
        // reported.
        var ground = world.method_8598(class_2902.class_2903.field_13203, pos).method_10074()
        val groundLeaves = world.method_8598(class_2902.class_2903.field_13197, pos).method_10074()
        if (groundLeaves.method_10264() == ground.method_10264()) return false

        if (world.method_8320(ground).method_26164(class_3481.field_15475)) {
            // When the ground block carries class_3481.field_15475, getLocalSurface searches
            // again, using that same tag as its filter.
            ground = UtilsDesert.getLocalSurface(world, ground, true, 0, BiPredicate<class_2680, class_2338> { e, _ -> e.method_26164(class_3481.field_15475) })
        }

        // Only positions whose groundLeaves block passes isTreeLeaves can be barriers. Every other
        // case falls through to false.
        if (UtilsDesert.isTreeLeaves(groundLeaves, world)) {
            val upState = world.method_8320(ground.method_10084())
            // The block above ground must be DESERT_FLOWER. In ANY_FLOWERS mode, a state tagged
            // class_3481.field_20339 also counts.
            if (!upState.method_27852(ModBlocks.DESERT_FLOWER.block) &&
                !(config == MiscJUtils.FlowersBarrierMode.ANY_FLOWERS && upState.method_26164(class_3481.field_20339))) return false
            // natural overcharged sand rose nearby, enclosed in glazed sand
            return ignoreOvercharged || !UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(pos, 150.0), BlockMarkerEntity::class.java)
            { e ->
                if (e.state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) == true && e.state?.method_11654(OverchargedSandRoseBlock.NATURAL) == true) {
                    // A marker only cancels the barrier if it holds a natural overcharged sand
                    // rose, every Dirs.HEIGHT neighbour is a full cube or glazed sand, and the
                    // block directly above is glazed sand. With ignoreOvercharged set, the marker
                    // search is skipped and the barrier stands.
                    if (Dirs.loop(Dirs.HEIGHT, e.method_24515()).all { (p) -> world.isFullCube(p) || world.method_8320(p).method_27852(ModBlocks.GLAZED_SAND.block) } &&
                       world.method_8320(e.method_24515().method_10084()).method_27852(ModBlocks.GLAZED_SAND.block)) {
                        true
                    }
                    else false
                } else false
            }
        }
        return false
    }

    @CheckReturnValue
    fun isBlockingTrees(world: class_4538, pos: class_2338, dryStatus: BiomeDryStatus): Boolean {
        // Leaves only block drying in NO_LEAVES biomes, or everywhere when the config option is
        // on. The leaves position is one block under the field_13197 heightmap top.
        if (dryStatus == BiomeDryStatus.NO_LEAVES || ConfigLoader.treesBlockDesertRegardlessOfBiome()) {
            val below = world.method_8598(class_2902.class_2903.field_13197, pos).method_10074()
            if (UtilsDesert.isTreeLeaves(below, world)) {
                return true
            }
        }
        return false
    }

    /**
     * Check if sand or water can dry accounting every factor.
     */
    @CheckReturnValue
    fun canDry(world: class_4538, pos: class_2338, sandState: class_2680, block: class_2680, biome: Lazy<class_6880<class_1959>>? = null, fastIgnoreBiome: Boolean = false): Boolean {
        // Desert sand, the salt block, both sandstones and class_2246.field_10344 are rejected
        // before any world read.
        if (DesertSand.isOf(block) || block.method_27852(ModBlocks.SALT_BLOCK.first) || block.method_27852(class_2246.field_9979) || block.method_27852(ModBlocks.ORANGE_SANDSTONE.block) || block.method_27852(class_2246.field_10344)) return false
        // The air test comes first, so the DESERT_RESIST tag is only looked up on non-air states.
        if (!block.method_26215() && block.method_26164(ModTags.DESERT_RESIST)) return false
        val fluid = block.method_26227()
        // A class_3612.field_15909 fluid with method_15761 below 8 is never dried.
        if (fluid.method_39360(class_3612.field_15909) && fluid.method_15761() < 8) return false

        // desert sand fill flag
        val worldC = CachedChunk(world, pos)
        // Air above a full cube is fillable when the sand's fill flag is set and a Dirs.HEIGHT
        // neighbour matches field_15466 under the NoAirOrReplace exclusion. This returns true
        // without any biome check.
        if (DesertSand.desertSandCanFill.check(sandState) && block.method_26215()) {
            if (worldC.isFullCube(pos.method_10074()) && Dirs.loopState(Dirs.HEIGHT, pos, world).any { (s) -> s.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace) }) {
                return true
            }
        }
        
        // Dryable water or a dryable waterlogged block leaves this branch empty and reaches the
        // final return true, skipping every biome and tag check in the else branch.
        if (UtilsDesert.isWaterDryable(pos, worldC, block) || UtilsDesert.isWaterloggedBlockDryable(block, pos, world)) {

        }
        else {
            // The neighbour states are read at most once, and only by the sand slab and colour
            // checks that need them.
            val nearStates = lazyLocal { Dirs.loopState(Dirs.HEIGHT, pos, worldC).map { it.component1() }.toList() }

            // waterlogged sand slabs
            if (block.method_27852(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged().check(block)) {
                // A waterlogged sand slab dries when no neighbour is a water source other than
                // another sand slab. It also dries when any neighbour holds a
                // class_3612.field_15909 fluid.
                if (nearStates.value.none { it.method_26227().isWaterSource() && !it.method_27852(ModBlocks.SAND_SLAB.block) }) {
                    return true
                }
                // only check proximity to water otherwise
                if (nearStates.value.any { it.method_26227().method_39360(class_3612.field_15909) }) {
                    return true
                }
            }


            // With fastIgnoreBiome, the biome is only used for tag tests, and the registry entry
            // class_1972.field_9451 takes its place. get() expects that entry to exist.
            val biomeAt = biome?.value ?: if (!fastIgnoreBiome) UtilsDesert.getBiomeDesert(world, pos) else world.method_30349().method_30530(class_7924.field_41236).method_40264(
                class_1972.field_9451).get()
            // fastIgnoreBiome forces ENABLED_NORMAL, so the bypass, blacklist and sea-level rules
            // of getBiomeDryStatus are skipped.
            var dryStatus = if (!fastIgnoreBiome) getBiomeDryStatus(biomeAt, world.method_8615()) else BiomeDryStatus.ENABLED_NORMAL

            // prevent weak gradient from spreading
            if (dryStatus != BiomeDryStatus.DISABLED && !fastIgnoreBiome) {
                // A conditional fill-only biome is downgraded to FILL_ONLY when a DESERT_FILL_ONLY
                // biome lies on the ring of about 50 blocks.
                if (biomeAt.method_40220(ModTags.Biomes.DESERT_FILL_ONLY_CONDITIONAL) && !ignoreWeakFillOnly(world, pos)) {
                    dryStatus = BiomeDryStatus.FILL_ONLY
                }
            }

            if (dryStatus == BiomeDryStatus.DISABLED) return false
            if (isBlockingTrees(world, pos, dryStatus)) return false
            // FILL_ONLY answers here: only blocks tagged DRYABLE_EXTENDED that are not desert sand
            // pass.
            if (dryStatus == BiomeDryStatus.FILL_ONLY) {
                return !DesertSand.isOf(block) && block.method_26164(ModTags.DRYABLE_EXTENDED)
            }

            // Any sand slab that got this far dries only if class_2482.field_11502 is true, and
            // never in a DESERT_FILL_ONLY biome.
            if (block.method_27852(ModBlocks.SAND_SLAB.block)) {
                if (biomeAt.method_40220(ModTags.Biomes.DESERT_FILL_ONLY)) return false
                return block.method_11654(class_2482.field_11502)
            }

            // matching color
            if (UtilsDesert.Color.colorSandMap.values.contains(block)) {
                // Only the two MATCHING_ONLY modes filter by colour; other modes fall through to
                // the tag checks below.
                val it = ConfigLoader.infectMatchingSandOnly()
                if (it == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT || it == MiscJUtils.InfectSandColors.MATCHING_ONLY_REPLACE_SPARSE) {
                    // strict: explicit rejection
                    if (ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT) {
                        // Strict mode: the block dries only when its colour key, found by inverse
                        // lookup in colorSandMap, equals the spreading sand's colour.
                        return DesertSand.getColor(sandState) == UtilsDesert.Color.colorSandMap.inverse()[block]
                    }
                    else {
                        // soft rejection: a different color only dries if fewer than 2 neighbors share the block's color
                        if (DesertSand.getColor(sandState) != UtilsDesert.Color.colorSandMap.inverse()[block]) {
                            // Example: red sand next to yellow desert sand, with two red
                            // neighbours, returns false; with one red neighbour it returns true.
                            // The value in front of the comparison is the colour key of block
                            // itself, so the count is taken over the neighbours.
                            if (nearStates.value.count { UtilsDesert.Color.colorSandMap.inverse()[block] == UtilsDesert.Color.colorSandMap.inverse()[it] } >= 2) {
                                return false
                            }
                        }
                        // In sparse mode every colour-map block that passed the neighbour count is
                        // accepted here, before the tag checks below.
                        return true
                    }
                }
            }

            // tagged blocks are not dried while waterlogged
            if (block.isInExclude(ModTags.Blocks.DRY_IF_WATERLOGGED, NoBlockTagMode.NoAirDesertSandOrSandstone) && block.getOrNull(class_2741.field_12508) == true) return false
            // if has been added with a tag, override
            if (block.method_26164(ModTags.DRYABLE_STONES_EXTENDED)) {
                // DRYABLE_STONES_EXTENDED blocks pass when OverchargedSandRoseBlock.isAnyNearby
                // finds one with the arguments 100 and 175; otherwise they still go through the
                // final tag test.
                if (world is class_1936 && OverchargedSandRoseBlock.isAnyNearby(world, pos, 100, 175)) {
                    return true
                }
            }
            // The last gate: the block must carry INTERNAL_COUNT_FOR_CAN_DRY_END.
            return block.method_26164(ModTags.Blocks.INTERNAL_COUNT_FOR_CAN_DRY_END)
        }
        // Only the dryable water and waterlogged cases from above reach this line.
        return true
    }

    fun tryRemoveNoDropsPlants(world: class_1936, plantPos: class_2338): Boolean {
        // Two stacked NO_DROPS blocks: the lower one gets air with flag 34, then the upper one is
        // broken without drops. A single one is broken without drops. A position without the tag
        // is left alone and returns false.
        if (world.method_8320(plantPos).method_26164(ModTags.NO_DROPS)) {
            if (world.method_8320(plantPos.method_10084()).method_26164(ModTags.NO_DROPS)) {
                world.method_8652(plantPos, class_2246.field_10124.method_9564(), 34)
                world.method_22352(plantPos.method_10084(), false)
            } else {
                world.method_22352(plantPos, false)
            }
            return true
        }
        return false
    }

    @CheckReturnValue
    fun isOasis(world: class_1922, pos: class_2338, topWater: Boolean = false): Boolean {
        // When pos holds field_15517 fluid its own column is tested; otherwise the column starting
        // one block above.
        val posstate = world.method_8320(pos)
        var o: Boolean = if (posstate.method_26227().method_15767(class_3486.field_15517)) oasisColumn(world, pos) else oasisColumn(world, pos.method_10084())
        // The loop stops at the first neighbour that makes o true. A field_10460 neighbour tests
        // the column above it, while a water neighbour tests its own column.
        for (dir in Dirs.loop(Dirs.HEIGHT, pos)) {
            val state = world.method_8320(dir.pos())
            if (state.method_26227().method_15767(class_3486.field_15517)) o = o || oasisColumn(world, dir.pos())
            else if (state.method_27852(class_2246.field_10460)) o = if (!o) oasisColumn(world, dir.pos().method_10084()) else true
            if (o) break
        }
        return o
    }

    fun applyDesertSpeed(origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, depth: Int) {
        val defaultSandState = world.method_8320(pos)
        // Only server worlds and calls at depth 0 continue, so a tick triggered from here cannot
        // trigger another one.
        if (world !is class_3218 || depth >= 1) return
        // The extra tick needs the block at pos to be desert sand passing method_26229, and speed
        // above 1. Example: speed 2.5 gives (2.5-1)/6 = 0.25 for the first extra tick.
        if (DesertSand.isOf(defaultSandState) && defaultSandState.method_26229()) if (ConfigLoader.speed() > 1.0f && Random.nextFloat() < ((ConfigLoader.speed() - 1.0f) / 6f)) {
            val sand = sandblockstate.method_26204() as DesertSand
            // The cast expects sandblockstate to belong to a DesertSand block.
            sand.randomTickDepth(defaultSandState, world, pos, world.field_9229, depth + 1)
            // A second tick is only possible inside the first branch. With speed 2.5 its chance is
            // (2.5-2)/4.5, about 0.11.
            if (ConfigLoader.speed() > 2.0f && Random.nextFloat() < ((ConfigLoader.speed() - 2.0f) / 4.5f)) sand.randomTickDepth(defaultSandState, world, pos, world.field_9229, depth + 1)
        }
    }

    fun dryBlockCheckCanDry(origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, stateAtPos: class_2680?, depth: Int = 0, biome: class_6880<class_1959>? = null, fastIgnoreBiome: Boolean = false): Boolean {
        // A supplied stateAtPos spares one world read; null means read it now.
        val state = stateAtPos ?: world.method_8320(pos)
        // A plain biome is wrapped in lazyLocal to fit canDry's Lazy parameter. dryBlock then
        // receives the same biome, but it only passes it on to recursive calls.
        if (canDry(world, pos, sandblockstate, state, biome?.let { lazyLocal { it } }, fastIgnoreBiome)) {
            return dryBlock(origin, sandblockstate, world, pos, depth, biome)
        }
        return false
    }

    /**
     * This function contains basic functionality for drying water and blocks, it also accounts a lot of variables.
     */
    fun dryBlock(origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, depth: Int = 0,
        biome: class_6880<class_1959>? = null): Boolean {
        // dryBlock re-reads the state and checks the resist and desert-sand rules again, so it is
        // safe to call without canDry.
        val state = world.method_8320(pos)
        // The biome at pos is resolved lazily and only used at getBiomeDryStatus below; the biome
        // parameter is not consulted for it.
        val biomeUp = lazyLocal { UtilsDesert.getBiomeDesert(world, pos) }
        // account desert resist, required for the infection from desert sand to work
        if (state.method_26164(ModTags.DESERT_RESIST))
            return false
        if (DesertSand.isOf(state))
            return false
        val worldC = CachedChunk(world, pos)
        // Worlds that are not class_1937 count as day, so the daylight and salt rules below treat
        // them as day.
        val day = if (world is class_1937) world.method_8530() else true

        val infectionMode = ConfigLoader.infectionMode()

        // The infection mode is checked before any neighbour reads. ONLY_SAND keeps only
        // field_15466 states; ONLY_SAND_AND_INFECTED_BLOCKS also allows DRYABLE_EXTENDED.
        if (infectionMode == MiscJUtils.InfectionMode.FULLY_DISABLED) return false
        if (infectionMode == MiscJUtils.InfectionMode.ONLY_SAND_AND_INFECTED_BLOCKS) {
            if (!class_3481.field_15466.contains(state) && !ModTags.DRYABLE_EXTENDED.contains(state)) return false
        }
        if (infectionMode == MiscJUtils.InfectionMode.ONLY_SAND) {
            if (!class_3481.field_15466.contains(state)) return false
        }

        // States holding a class_3612.field_15909 fluid are never changed.
        if (state.method_26227().method_39360(class_3612.field_15909)) return false

        // lazyLocal so the neighbour states are read only when a waterlogged sand slab needs them.
        val nearStates = lazyLocal { Dirs.loopState(Dirs.HEIGHT, pos, worldC).map { it.component1() }.toList() }

        // A waterlogged sand slab becomes unstable sand if no neighbour is an unwaterlogged water
        // source, or if any neighbour holds a field_15909 fluid.
        if (state.method_27852(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged().check(state)) {
            if (nearStates.value.none { it.method_26227().isWaterSource() && !SandSlab.isWaterlogged().check(it) }) {
                replaceWaterBlock(world, pos, sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                return true
            }
            // only check proximity to water otherwise
            if (nearStates.value.any { it.method_26227().method_39360(class_3612.field_15909) }) {
                replaceWaterBlock(world, pos, sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                return true
            }
        }

        // The dry status is computed from the biome at pos, not from the biome parameter.
        val bState = getBiomeDryStatus(biomeUp.value, world.method_8615())

        // The replacement sand is the sand block's default state with the colour of
        // sandblockstate, so other properties of sandblockstate do not spread.
        val defaultSandState = DesertSand.withColor(sandblockstate.method_26204().method_9564(), DesertSand.getColor(sandblockstate))
        // water sources are kept in fill only or disabled biomes
        val fluid = state.method_26227()
        // Water sources in FILL_ONLY or DISABLED biomes are kept; non-source states in those
        // biomes continue.
        if (fluid.isWaterSource() && (bState == BiomeDryStatus.FILL_ONLY || bState == BiomeDryStatus.DISABLED)) return false


        // DRYABLE_DAYLIGHT_ONLY states need day. Fluid-free ones are also skipped when water lies
        // among the Dirs.HEIGHT neighbours of the block below.
        if (state.method_26164(ModTags.DRYABLE_DAYLIGHT_ONLY)) {
            if (!day) return false
            // skip when there is water around below
            if (Dirs.loop(Dirs.HEIGHT, pos.method_10074()).any { (fb) -> worldC.isWater(fb) } && state.method_26227().method_15769()) return false
        }

        // oasis test
        if (isOasis(worldC, pos)) return false

        // filters
        if (ConfigLoader.dontDryWater() && state.method_27852(class_2246.field_10382)) return false
        // covered dry dirt
        if (state.method_27852(ModBlocks.DRY_DIRT.block) && worldC.isAirOrReplace(pos.method_10084()) &&
        world.method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260())
        != world.method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260())) {
            // A covered dry dirt block with field_9284 light above 1 skips drying with chance
            // 0.15. Seeding with the packed position plus 3958 gives the same answer for one
            // position every time.
            if (world.method_8314(class_1944.field_9284, pos.method_10084()) > 1 && Random(pos.method_10063() + 3958).nextFloat() < 0.15f) return false
        }
        // natural salt desert growth
        if (state.method_27852(class_2246.field_10562) && day) {
            // The block class_2246.field_10562 becomes field_10258 only by day; at night it goes
            // on to the checks below.
            world.method_8652(pos, class_2246.field_10258.method_9564(), 3)
            if (world is class_3218) {
                SaltBlock.poof(world, pos)
            }
            return true
        }

        // dry waterlogged blocks
        if (UtilsDesert.isWaterloggedBlockDryable(state, pos, world) && !willWaterFill(world, pos, worldC)) {
            // Only waterlogged blocks that willWaterFill says would not fill again lose
            // class_2741.field_12508; all other properties are kept.
            world.method_8652(pos, state.method_11657(class_2741.field_12508, false), 3)
            return true
        }

        // Entered when the position is not dryable water or waterlogged, or when isBlockingTrees
        // is false; otherwise dryBlock returns false.
        if (!(UtilsDesert.isWaterDryable(pos, world) || UtilsDesert.isWaterloggedBlockDryable(state, pos, world)) || !isBlockingTrees(world, pos, bState)) {

            // changes biome
            if (world is class_3218 && ConfigLoader.changeBiome()) {
                // The biome change is tried before the flower barrier check, so it happens even
                // when the barrier then stops drying.
                DesertBiome.tryAddBiome(world, pos)
            }

            // test surface flowers
            if (isFlowerBarrier(world, pos))
                // Flower barriers are checked with ignoreOvercharged false, so a natural, enclosed
                // overcharged sand rose nearby cancels them.
                return false

            // special water detectors
            if (origin.method_10264() - pos.method_10264() == 1) {
                // Case where origin is one block above pos: water with a full cube above, a full
                // cube two below and a free, fluid-free position two above becomes unstable sand.
                if (worldC.isWater(pos)) {
                    if (!world.isFullCube(pos.method_10086(2)) && !world.method_22351(pos.method_10086(2))) {
                        if (world.isFullCube(pos.method_10084())) {
                            if (world.isFullCube(pos.method_10087(2))) {
                                // put sand to fall instantly
                                replaceWaterBlock(world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                                return true
                            }
                        }
                    }
                }
            }

            // The ring probe of skipWaterDrying runs at most once, and only if a water-source or
            // spill check needs it.
            val skipWaterDry = lazyLocal { skipWaterDrying(world, pos) }
            // water sources
            if (world.method_8316(pos).isWaterSource()) {
                // Once skipWaterDrying holds, a water source gets no further checks and the
                // function returns false.
                if (skipWaterDry.value) return false
                // specific case, simple floor block
                if (world.isFullCube(pos.method_10074()) && Dirs.loop(Dirs.CUBE_ONLY_UP, pos).none { l -> worldC.isWater(l.first()) }) {
                    // A source on a full cube with no water in Dirs.CUBE_ONLY_UP around it becomes
                    // unstable sand.
                    replaceWaterBlock(world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                    return true
                }
                // water volume
                if (world.isFullCube(pos.method_10074())) {
                    // Inside this initializer sandblockstate still names the parameter, because a
                    // Kotlin local is not in scope in its own initializer. Both the ring around
                    // pos+1 and the ring around the water at pos+6 need two or more blocks of the
                    // sand's type.
                    val sandblockstate: class_2680? =
                    if (Dirs.loopState(Dirs.HEIGHT, pos.method_10084(), worldC).countIsAtLeast(2) { (s) -> s.method_27852(sandblockstate.method_26204()) }) {
                        if (worldC.isWater(pos.method_10086(6)) && Dirs.loopState(Dirs.HEIGHT, pos.method_10086(6), world).countIsAtLeast(2) { (s) -> s.method_27852(sandblockstate.method_26204()) }) sandblockstate
                            .method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE) else null
                    } else null
                    // null means the volume test failed, and the source moves on to the spill
                    // check.
                    if (sandblockstate != null) {
                        replaceWaterBlock(world, pos, sandblockstate)
                        return true
                    }
                }
            }
            // unstable sand spilling over edges
            if (!skipWaterDry.value && sandblockstate.method_11654(DesertSand.TYPE).unstable) {
                // Only unstable sand spreads sideways. Each direction in Dirs.DIRS is tried around
                // origin, and the first placement returns.
                for (dir in Dirs.DIRS) {
                    // staircase cases next to full blocks are checked
                    val n = origin.method_10093(dir)
                    val nOp = origin.method_10093(dir.method_10153())
                    // Skips directions where neither the block under n nor the block under its
                    // opposite nOp is a full cube.
                    if (!(world.isFullCube(nOp.method_10074()) || world.isFullCube(n.method_10074()))) continue
                    // n and n+2 must pass method_22351, nOp must fail method_26234, and nOp+2 must
                    // pass method_22347.
                    if (world.method_22351(n) && !world.method_8320(nOp).method_26234(world, nOp) && world.method_22351(n.method_10086(2)) && world.method_22347(nOp.method_10086(2))) {
                        // Also needs sky or water visibility at nOp+2, or field_9284 light of at
                        // least 13 at pos+2. Note that the light is read at pos, not at nOp.
                        if (!((world.canSeeSkyOrWater(nOp.method_10086(2)) || (world.method_8314(class_1944.field_9284, pos.method_10086(2)) >= 13)))) {
                            continue
                        } else {
                            // The sand goes to n, next to origin, not to pos. The salt attempt
                            // then targets the block under n.
                            replaceWaterBlock(world, n, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                            if (world is class_3218) { DesertSand.tryPlaceSaltIfValid(sandblockstate, world, n.method_10074(), world.field_9229) }
                            applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                            return true
                        }
                    }
                }
            }

            if (worldC.isWater(pos.method_10074())) {
                // Water under pos, the sand's block above pos and at least two of its Dirs.HEIGHT
                // neighbours turn pos into unstable sand.
                if (worldC.method_8320(pos.method_10084()).method_27852(sandblockstate.method_26204()) && Dirs.loopState(Dirs.HEIGHT, pos, worldC).countIsAtLeast(2) { (s) -> s.method_27852(sandblockstate.method_26204()) }) {
                    replaceWaterBlock(world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                    applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                    return true
                }
            }

            // steam
            if (Dirs.loop(Dirs.HEIGHT, pos).countIsAtMost(2) { f -> world.isFullCube(f.first()) } && state.method_27852(class_2246.field_10382)) {
                // With at most two full-cube neighbours, a field_10382 state stops here when the
                // block below is also field_10382 without a field_15909 fluid.
                if (worldC.method_8320(pos.method_10074()).method_27852(class_2246.field_10382) && !worldC.method_8316(pos.method_10074()).method_39360(class_3612.field_15909)) return false
            }
            // water sources need to be exposed
            if (worldC.method_8316(pos).isWaterSource() && !world.canSeeSkyOrWater(pos.method_10086(2), 13) && !(origin.method_10084()).let { it ->
                DesertSand.isOf(worldC.method_8320(it)) })
                // A water source also needs sky or water visibility at pos+2 (threshold 13),
                // unless desert sand sits directly above origin.
                return false

            // conversion
            val conv = getConverted(world, pos, state)
            // A conversion always returns true. The sandstone follow-ups below can write pos
            // again, so the last write wins.
            if (conv != null) {
                world.method_8652(pos, conv, 3)
                // further conversion
                if (conv.method_27852(class_2246.field_9979)) {
                    // Sandstone is first replaced by the colour-matched sandstone. The map lookup
                    // must hold an entry for the sand's colour.
                    val sandstone: class_2680 = UtilsDesert.Color.colorSandstoneMap[DesertSand.getColor(sandblockstate)]!!
                    world.method_8652(pos, sandstone, 3)
                    // A DRYABLE_STONES_EXTENDED source near an overcharged rose, or an
                    // ALLOW_SANDSTONE_SPREAD source, becomes desert sand of type SANDSTONE
                    // instead.
                    if (state.method_26164(ModTags.DRYABLE_STONES_EXTENDED) && OverchargedSandRoseBlock.isAnyNearby(world, pos, 100, 175)) {
                        world.method_8652(
                            pos,
                            defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE),
                            3)
                    }
                    else if (state.method_26164(ModTags.ALLOW_SANDSTONE_SPREAD)) {
                        world.method_8652(
                            pos,
                            defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE),
                            3)
                    } else
                        if (pos.method_10084().let { op -> worldC.isAirOrReplace(op) } && Random.nextFloat() < 0.25f) {
                            // Otherwise, with replaceable space above, there is a 0.25 chance of
                            // cracked sandstone of the same colour.
                            val sandtretiarystate: class_2680 =
                                UtilsDesert.Color.colorCrackedSandstoneMap[DesertSand.getColor(sandblockstate)]!!
                            world.method_8652(pos, sandtretiarystate, 3)
                        } else {
                            // Otherwise, up to two blocks below can turn into sandstone: the first
                            // with chance 0.65, the second with 0.75 and only after the first. So
                            // the chance of both is about 0.49.
                            val a = pos.method_10074()
                            if (UtilsDesert.isInfectableNoAirOrDSand(worldC.method_8320(a), ModTags.TO_SANDSTONE) &&
                                ThreadLocalRandom.current().nextFloat() < 0.65f) {
                                world.method_8652(pos.method_10074(), sandstone, 3)
                                val b = pos.method_10087(2)
                                if (UtilsDesert.isInfectableNoAirOrDSand(worldC.method_8320(b), ModTags.TO_SANDSTONE) && ThreadLocalRandom.current().nextFloat() < 0.75f) {
                                    world.method_8652(pos.method_10087(2), sandstone, 3)
                                }
                            }
                        }
                    // convert the block above too
                    val a = pos.method_10084()
                    // The block above is read once. Its conversion is looked up lazily, and only
                    // when pos+2 is replaceable and the block above is infectable and not
                    // TO_DEAD_LOG.
                    val upState = worldC.method_8320(a)
                    val upConv = lazyLocal { getConverted(world, pos.method_10084(), upState) }
                    // A convertible block above that does not become dry dirt is left for a later
                    // pass, and the function returns at once.
                    if (world.isAirOrReplace(pos.method_10086(2)) && UtilsDesert.isInfectable(upState) && !upState.method_26164(ModTags.TO_DEAD_LOG)) {
                        // exception for dry dirt
                        if (upConv.value != null && upConv.value?.method_26204() != ModBlocks.DRY_DIRT.block) {
                            applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                            return true
                        }
                        else {
                            // Otherwise, when a Dirs.HEIGHT neighbour of the block above is
                            // replaceable, that block becomes desert sand, of type SANDSTONE for
                            // the three stone tags.
                            if (Dirs.loop(Dirs.HEIGHT, pos.method_10084()).any { (pos) -> world.isAirOrReplace(pos) }) {
                                var nState = defaultSandState
                                if (upState.method_26164(ModTags.ALLOW_SANDSTONE_SPREAD) || upState.method_26164(ModTags.DRYABLE_STONES_EXTENDED) || upState.method_26164(ModTags.TO_SANDSTONE)) {
                                    nState = nState.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
                                }
                                world.method_8652(pos.method_10084(), nState, 3)
                            }
                        }
                    }
                }
                // Speed ticks run here for every conversion that did not return early above.
                applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                return true
            }
            // The dead log and mushroom cases apply only when pos is one block above origin.
            if (origin.method_10264() - pos.method_10264() == -1) {

                // deadlog
                if (state.method_26164(ModTags.TO_DEAD_LOG)) {
                    if (state.method_26164(ModTags.BRANCHES)) {
                        // trunkM and borderBranches are LinkedHashSets, so duplicate positions are
                        // kept once and write order follows discovery.
                        val trunkM = LinkedHashSet<class_2338>()
                        // thin branches at the border
                        val borderBranches = LinkedHashSet<class_2338>()
                        // walk up the trunk
                        var lpos = pos
                        // Climbs while the block is tagged BRANCHES. At each step it collects the
                        // thin branches (radius below 4) around the next position up; a missing
                        // radius counts as 99, so it is not thin.
                        while (worldC.method_8320(lpos).method_26164(ModTags.BRANCHES)) {
                            trunkM += lpos
                            lpos = lpos.method_10084()
                            for (br in Dirs.loop(Dirs.HEIGHT, lpos)) {
                                val cs = worldC.method_8320(br.first())
                                // getOptionalStr reads the "radius" property; the default differs
                                // on purpose per check, 99 here and 0 in the large-branch fill.
                                if (ModTags.BRANCHES.contains(cs) && (cs.getOptionalStr<Int>("radius") ?: 99) < 4) {
                                    borderBranches += br.first()
                                }
                            }
                        }
                        // large branches connected to the trunk
                        val largeBranches = Dirs.fillIteration(world, pos, { _, s ->
                            return@fillIteration if (s.value.method_27852(state.method_26204())) {
                                (s.value.getOptionalStr<Int>("radius") ?: 0) >= 4
                            } else false
                        })
                            .filter { !trunkM.contains(it) }.toList()
                        // thin branches around the large ones
                        for (p in largeBranches) for ((p2, s2) in Dirs.loopState(Dirs.HEIGHT, p, worldC).discardDirStateVec()) if (ModTags.BRANCHES.contains(s2)) {
                            // Thin branches touching a large branch join the border set. A
                            // position can be both here and in trunkM.
                            if ((s2.getOptionalStr<Int>("radius") ?: 99) < 4) borderBranches += p2
                        }
                        // apply trunks
                        for (lpos in trunkM) { world.method_8652(lpos, ModBlocks.DEAD_LOG.defaultState, 3) }
                        // Trunk positions become default dead logs. Large branches get an axis
                        // from their horizontal offset to pos.
                        for (lpos in largeBranches) { 
                            // method_50026 returns null unless the offset is one unit along a
                            // single axis. Example: offset (3, 0, 0) gives null, and the fallback
                            // axis field_11052 is used.
                            val dir = class_2350.method_50026(lpos.method_10263() - pos.method_10263(), 0, lpos.method_10260() - pos.method_10260())
                            world.method_8652(lpos, ModBlocks.DEAD_LOG.defaultState.method_11657(class_2465.field_11459, dir?.method_10166() ?: class_2350.class_2351.field_11052), 3)
                        }
                        // Each border branch is placed with chance 0.4, independently.
                        for (lpos in borderBranches) { if (Random.nextFloat() < 0.4f) DeadBranch.place(world, lpos) }
                    } else
                        if (!state.method_26164(class_3481.field_15475) || DeadLog.isTree(pos, world)) {
                            // Other dead-log states convert unless they carry field_15475 and
                            // DeadLog.isTree rejects the position; the case still returns true.
                            world.method_8652(pos, ModBlocks.DEAD_LOG.defaultState, 3)
                        }
                    return true
                } // mushroom dying of heat
                // The heat path tries to remove the whole mushroom but always reports false.
                if (state.method_27852(class_2246.field_10556)) {
                    removeGiantMushroom(world, pos)
                    return false
                }
            }
            // dirt block
            if (state.method_26164(class_3481.field_29822)) {
                // Only dry dirt with DIST 0 becomes sand with a plant; the plant above is cleared
                // first so placePlant has room.
                if (worldC.method_8320(pos).method_27852(ModBlocks.DRY_DIRT.first) && worldC.method_8320(pos).method_11654(DryDirt.DIST) == 0) {
                    tryRemoveNoDropsPlants(world, pos.method_10084())
                    // dry dirt turns into sand and gets a plant
                    world.method_8652(pos, defaultSandState, 3)
                    DesertPlantsFns.placePlant(origin, defaultSandState, pos.method_10084(), world)
                    applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                    return true
                }
                // finally if everything fails it's just dry dirt
                world.method_8652(pos, ModBlocks.DRY_DIRT.defaultState, 3)
                if (world is class_3218) {
                    ModBlocks.DRY_DIRT.defaultState.method_26199(world, pos, world.field_9229)
                }
                tryRemoveNoDropsPlants(world, pos.method_10084())
                // Other dirt becomes dry dirt with a random tick on server worlds. It returns
                // false, so it does not count as dried.
                return false
            }
            // Two direct swaps follow: field_37576 to field_37556, and field_10460 to field_10415.
            if (state.method_27852(class_2246.field_37576)) {
                world.method_8652(pos, class_2246.field_37556.method_9564(), 3)
                return true
            }
            if (state.method_27852(class_2246.field_10460)) {
                world.method_8652(pos, class_2246.field_10415.method_9564(), 3)
                return true
            }
            if (state.method_26164(ModTags.DESERT_REMOVE)) {
                // special cases
                if (world.method_22351(pos)) {
                    // DESERT_REMOVE states that pass method_22351 become field_10382; others are
                    // broken without drops.
                    world.method_8652(pos, class_2246.field_10382.method_9564(), 3)
                }
                else world.method_22352(pos, false)
                // spread to the block above
                if (Random.nextFloat() < 0.33f) {
                    // With chance 0.33 the block above is dried too, but only when it carries both
                    // DRYABLE_EXTENDED and DESERT_REMOVE.
                    val aboveState = world.method_8320(pos.method_10084())
                    if (ModTags.DRYABLE_EXTENDED.contains(aboveState) && ModTags.DESERT_REMOVE.contains(aboveState)) dryBlockCheckCanDry(origin, sandblockstate, world, pos.method_10084(), null, depth + 1, biome)
                }
                if (Random.nextFloat() < 0.43f) {
                    // With chance 0.43 one random horizontal neighbour of pos+1 is picked. If it
                    // lacks DESERT_REMOVE, a single second pick replaces it, and that pick is
                    // still rechecked below.
                    var randp = pos.method_10084().method_10093(class_2350.method_10162(world.method_8409()))
                    if (!ModTags.DESERT_REMOVE.contains(worldC.method_8320(randp))) {
                        // retry another direction
                        randp = pos.method_10084().method_10093(class_2350.method_10162(world.method_8409()))
                    }
                    // The recursive calls pass depth + 1 and go through canDry, so each spread is
                    // filtered like a fresh position.
                    if (ModTags.DRYABLE_EXTENDED.contains(world.method_8320(randp)) && ModTags.DESERT_REMOVE.contains(world.method_8320(randp))) dryBlockCheckCanDry(origin, sandblockstate, world, randp, null, depth + 1, biome)
                }
                return false
            }
            if (state.method_26164(ModTags.TO_DRY_DIRT_SLAB)) {
                // method_34725 of the dry dirt slab block receives the original slab state.
                world.method_8652(pos, (ModBlocks.DRY_DIRT_SLAB.block as DryDirtSlab).method_34725(state), 3)
                return true
            }

            if (state.method_27852(ModBlocks.DRY_DIRT_SLAB.block)) {
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
                // The slab position is cleared first, then SandSlab.tryPlace decides the result
                // and gives the return value.
                val random = world.method_8409()
                return SandSlab.tryPlace(random, world, pos, DesertSand.getColor(defaultSandState))
            }

            // A sand slab with class_2482.field_11502 true becomes unstable desert sand but
            // returns false.
            if (state.method_27852(ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502)) {
                world.method_8652(pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return false
            }

            if (state.method_26164(ModTags.DRYABLE_AUTO)) {
                var sstate: class_2680 = defaultSandState
                // States failing method_26234 become unstable sand. Full ones are refined by tag:
                // field_33715 gives sandstone, field_33713 gives unstable sand, and field_33716
                // keeps plain sand.
                if (!state.method_26234(world, pos)) {
                    sstate = sstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
                } else {
                    if (!state.method_26164(class_3481.field_33716)) {
                        if (state.method_26164(class_3481.field_33715)) {
                            // allow spread normally
                            if (state.method_26164(ModTags.ALLOW_SANDSTONE_SPREAD)) {
                                sstate = sstate.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
                            }
                            else {
                                // sandstone normally
                                sstate = UtilsDesert.Color.colorSandstoneMap[sandblockstate.method_11654(DesertSand.COLOR)]!!
                            }
                        } else if (state.method_26164(class_3481.field_33713)) {
                            sstate = sstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
                        }
                    }
                }
                // A NO_DROPS block above is broken first, so it does not drop items when its
                // support changes.
                if (worldC.method_8320(pos.method_10084()).method_26164(ModTags.NO_DROPS)) {
                    // break such plants without drops
                    world.method_22352(pos.method_10084(), false)
                }
                replaceWaterBlock(world, pos, sstate)
                applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                return true
            }
            if (state.method_26164(ModTags.DRYABLE)) {
                // DRYABLE_UNSTABLE states become unstable sand. DEAD_LOG_DESERT_BRIDGE ones also
                // convert matching blocks in the Dirs.HEIGHT_SQUARE rings around pos-1 and pos+1.
                if (state.method_26164(ModTags.DRYABLE_UNSTABLE)) {
                    if (worldC.method_8320(pos.method_10084()).method_26164(ModTags.NO_DROPS)) world.method_22352(pos.method_10084(), false)
                    replaceWaterBlock(world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
                    if (state.method_26164(ModTags.DEAD_LOG_DESERT_BRIDGE)) {
                        val down = pos.method_10074()
                        val up = pos.method_10084()
                        
                        for (pos2 in Dirs.loop(Dirs.HEIGHT_SQUARE, down) + Dirs.loop(Dirs.HEIGHT_SQUARE, up)) {
                            val state2 = worldC.method_8320(pos2.pos())
                            if (state2.method_26164(ModTags.DRYABLE_UNSTABLE) && state2.method_26164(ModTags.DEAD_LOG_DESERT_BRIDGE)) {
                                world.method_8652(pos2.pos(), defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                            }
                        }
                    }
                    // The salt attempt targets the block under pos and runs only on server worlds.
                    if (world is class_3218) { DesertSand.tryPlaceSaltIfValid(sandblockstate, world, pos.method_10074(), world.field_9229) }
                    applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                    return true
                }
                // gradient blocks around
                if (state.method_26164(ModTags.GRADIENT_ANY)) {
                    // Gradient neighbours are converted only when canDry accepts their replacement
                    // state at that neighbour position.
                    for (d in Dirs.loop(Dirs.HEIGHT, pos)) {
                        val st = getGradientBlock(worldC.method_8320(d.pos()))
                        if (st != null && canDry(world, d.pos(), sandblockstate, st, biome?.let { lazyLocal { it } })) {
                            world.method_8652(d.pos(), st, 3)
                        }
                    }
                }
                // Sand of another colour: strict mode keeps it. CONVERT_SAME_COLOR and sparse
                // replace it with sandblockstate as given; other modes recolour desert sand or use
                // the default sand state.
                if (state.method_26164(class_3481.field_15466) && UtilsDesert.Color.colorSandMap.values.contains(state.method_26204().method_9564())) {
                    val col = UtilsDesert.Color.colorSandMap.inverse()[state.method_26204().method_9564()]
                    if (col != DesertSand.getColor(defaultSandState)  && ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT) return false
                    else {
                        // replace a sand of another color
                        if (col != DesertSand.getColor(defaultSandState)) {
                            val newSandState = if (ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.CONVERT_SAME_COLOR || ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY_REPLACE_SPARSE) sandblockstate
                            else {
                                if (DesertSand.isOf(state)) DesertSand.withColor(state, DesertSand.getColor(defaultSandState))
                                else defaultSandState
                            }
                            // The colour swap returns the method_8652 result and skips plant
                            // removal, speed ticks and plant placement.
                            return world.method_8652(pos, newSandState, 3)
                        }
                    }
                }
                // remove any fragile plant above
                tryRemoveNoDropsPlants(world, pos.method_10084())
                // The default path clears NO_DROPS plants, places sand, runs the speed ticks and
                // adds a plant, but still falls through to return false.
                world.method_8652(pos, defaultSandState, 3)
                applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                DesertPlantsFns.placePlant(origin, defaultSandState, pos.method_10084(), world)
            }
            return false
        }
        return false
    }

    /**
     * True if an oasis water column over clay is present
     */
    @CheckReturnValue
    private fun oasisColumn(world: class_1922, posWaterOri: class_2338): Boolean {
        // Descends at most three blocks while the block below is water, then requires water at the
        // final position and field_10460 under it. Example: water at y=63 down to 60 below a start
        // at 64 stops at 61, and 60 is water, so the column fails.
        var posWater = posWaterOri
        // Water here means a non-empty fluid that matches class_3486.field_15517, so flowing water
        // counts as well as sources.
        fun oasisColumnIsWater(world: class_1922, pos: class_2338): Boolean {
            val state = world.method_8316(pos)
            return !state.method_15769() && state.method_15767(class_3486.field_15517)
        }
        // descend the water column
        if (oasisColumnIsWater(world, posWater.method_10074())) {
            posWater = posWater.method_10074()
            if (oasisColumnIsWater(world, posWater.method_10074())) {
                posWater = posWater.method_10074()
                if (oasisColumnIsWater(world, posWater.method_10074())) {
                    posWater = posWater.method_10074()
                }
            }
        }
        // clay below the water, not too deep
        return oasisColumnIsWater(world, posWater) && world.method_8320(posWater.method_10074()).method_27852(class_2246.field_10460) && (
                (world.method_8320(posWater.method_10087(2)).let { it.method_27852(class_2246.field_10460) || it.method_26164(class_3481.field_36265) }
                && Dirs.loop(Dirs.HEIGHT, posWaterOri).any { ps -> oasisColumnIsWater(world, ps.pos()) })
                && !(world.method_8316(posWater.method_10086(2)).isWaterSource() && world.method_8316(posWater.method_10086(3)).isWaterSource()))
    }
}
