/*
 * Shared helpers for the desert features. They find the local surface beneath roofed dimensions,
 * and classify sand, sandstone, leaves and water for drying and random ticks. They also pick mob
 * spawn spots, send sounds and particles, refill biomes, and load or save the desert data file.
 * Surface lookups go through getLocalSurface or hasBlockAroundSurface, which pass heightmap
 * results through ignoreDimensionRoofsGetTop. getSavedData and setSavedData share the single-entry
 * LastServer cache: a load fills it and a successful save clears it, so the next load rereads the
 * file. getSpeedMultiplierRandomTick keeps rTickCache fresh with a per-second stamp, and the Color
 * bimaps feed getSandColor and getNearbyColorOrNull.
 */
package net.elnomex.desert.utils

import com.google.common.cache.CacheBuilder
import com.google.common.collect.EnumHashBiMap
import java.lang.ref.WeakReference
import java.nio.file.LinkOption
import java.time.Instant
import java.util.concurrent.ThreadLocalRandom
import java.util.function.BiPredicate
import java.util.function.Predicate
import kotlin.io.path.isRegularFile
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.min
import kotlin.random.Random
import kotlin.reflect.jvm.kotlinFunction

import net.minecraft.class_124
import net.minecraft.class_1267
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1922
import net.minecraft.class_1924
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2394
import net.minecraft.class_2397
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_265
import net.minecraft.class_2675
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2791
import net.minecraft.class_2806
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3341
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3610
import net.minecraft.class_3726
import net.minecraft.class_4076
import net.minecraft.class_437
import net.minecraft.class_4538
import net.minecraft.class_5218
import net.minecraft.class_5321
import net.minecraft.class_5423
import net.minecraft.class_5742
import net.minecraft.class_6025
import net.minecraft.class_6780
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_7871
import net.minecraft.class_7924
import net.minecraft.class_8046
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.compatibility.CompatPlants
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertSavedData
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.isIndirect
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks

import org.apache.commons.lang3.mutable.MutableInt
import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

/**
 * Holds the process-wide state behind these helpers: the saved-data cache, the rule cache with its
 * second stamp, and the probe list for color lookups.
 */
@Suppress("MaxLineLength")
object UtilsDesert {
    /**
     * Single-entry cache. The world is held weakly, and the entry only hits when its referent is
     * the very world instance passed to getSavedData. setSavedData resets it to null.
     */
    private var LastServer : Pair<WeakReference<class_3218>, DesertSavedData>? = null
    /**
     * Resolved as a sibling of the directory from method_27050(class_5218.field_24188) in both
     * getSavedData and setSavedData, so reads and writes use the same path.
     */
    private const val DESERT_DATA_FILE = "desertification.nbt"

    /**
     * Probe order for getNearbyColorOrNull: the position itself, two below, then Dirs.CUBE, then
     * Dirs.BHEIGHT, and last the Dirs.HEIGHT offsets moved to y -5. Earlier entries win, so this
     * order decides which color is reported when neighbors differ.
     */
    private val getNearbyColorDirs = listOf(class_2382(0, 0, 0), class_2382(0, -2, 0)) + Dirs.CUBE + Dirs.BHEIGHT + Dirs.HEIGHT.map{ class_2382(it.method_10263(), -5, it.method_10260()) }

    /**
     * The full list is added only when class_437.method_25442() is true or the list fits within
     * maxLines; otherwise one translated hint line replaces it. With the default maxLines 0 any
     * non-empty list collapses, and an empty list adds nothing. With maxLines 2, a two-line list
     * is shown directly.
     */
    fun holdShiftForTooltip(tooltip: MutableList<class_2561>, context: class_1792.class_9635, tooltips: List<class_2561>, maxLines : Int = 0){
        if(!class_437.method_25442() && tooltips.size > maxLines){
            tooltip.add(class_2561.method_43471("item.desert.tooltip_hold_shift").method_27692(class_124.field_1080))
        } else tooltip.addAll(tooltips)
    }

    /**
     * Anything that is not a class_1657 gives false. For players, any one of the three checks
     * suffices, and the third is the negation of method_36608().
     */
    fun isInvulnerablePlayer(entity: class_1297?) : Boolean {
        if(entity !is class_1657) return false
        return entity.method_5655() || entity.method_7337() || !entity.method_36608()
    }

    /**
     * Same as holdShiftForTooltip but takes translation keys, formatting each with
     * class_124.field_1080 like the hint line.
     */
    fun holdShiftForTooltipK(tooltip: MutableList<class_2561>, context: class_1792.class_9635, tooltipsKeys: List<String>, maxLines : Int = 0)
        = holdShiftForTooltip(tooltip, context, tooltipsKeys.map { class_2561.method_43471(it).method_27692(class_124.field_1080) }, maxLines)

    /**
     * Samples one column per Dirs.HEIGHT_SQUARE offset scaled by dist: the heightmap top minus
     * one, passed through ignoreDimensionRoofsGetTop. With fixedY, the same offsets at that Y are
     * appended after them. The sequence is lazy and any() stops at the first position where pred
     * holds, so later positions are never read.
     */
    @CheckReturnValue
    fun hasBlockAroundSurface(world: class_1937, centerPos: class_2338, dist : Int, pred : BiPredicate<class_2680, class_2338>, fixedY : Int? = null, heightmap : class_2902.class_2903 = class_2902.class_2903.field_13203) : Boolean {
        var map = Dirs.HEIGHT_SQUARE.asSequence().map { ignoreDimensionRoofsGetTop(world, world.method_8598(heightmap, centerPos.method_10081(it.method_35862(dist))).method_10074()) }
        if(fixedY != null) map += Dirs.HEIGHT_SQUARE.asSequence().map { centerPos.method_33096(fixedY).method_10081(it.method_35862(dist)) }
        return map.any{ pred.test(world.method_8320(it), it) }
    }

    /**
     * The candidate list is rebuilt on each call and only the block is compared, so every state of
     * the six blocks matches.
     */
    fun isRawSandstone(state: class_2680): Boolean{
        val blocks = listOf(
                class_2246.field_9979,
                class_2246.field_10344,
                ModBlocks.ORANGE_SANDSTONE.block,
                ModBlocks.CRACKED_SANDSTONE.block,
                ModBlocks.ORANGE_CRACKED_SANDSTONE.block,
                ModBlocks.RED_CRACKED_SANDSTONE.block
        )
        return state.method_26204() in blocks
    }

    /**
     * Deterministic per entity. At difficulty ordinal field_5807 or above, every entity qualifies.
     * From field_5802 up to it, only entities whose method_5667() hash is divisible by 3 qualify:
     * hash 9 passes, hash 10 and hash -10 do not. Below field_5802 none qualify.
     */
    @CheckReturnValue
    fun canBeSmarter(entity : class_1309) : Boolean {
        val diff = entity.method_37908().method_8407().ordinal
        if (diff >= class_1267.field_5802.ordinal && (diff >= class_1267.field_5807.ordinal || entity.method_5667().hashCode()%3 == 0)) return true
        return false
    }

    /**
     * Among living entities in box that pass method_36608, fail method_31747 and satisfy the
     * optional pred, picks the one with the least method_5858 distance to entity. Returns null
     * when none match.
     */
    fun tryFindLastAttacker(entity: class_1309, box : class_238, pred : Predicate<class_1309>? = null) : class_1309? {
        val world = entity.method_37908()
        return world.method_8390(class_1309::class.java, box) { it.method_36608() && !it.method_31747() && (pred?.test(it) ?: true)}.minByOrNull { entity.method_5858(it) }
    }

    /**
     * Acts only when the block at topPosIn is in DIMENSION_ROOF. It first walks down while the
     * collision shape is non-empty, to get through the roof. It then keeps walking down over air,
     * method_45474 blocks, field_10499, empty shapes and field_15503-tagged blocks, returning the
     * first block that is none of these. If that walk passes below method_31607, topPosIn is
     * returned unchanged. All reads go through one CachedChunk built at topPosIn.
     */
    @CheckReturnValue
    fun ignoreDimensionRoofsGetTop(world : class_4538, topPosIn : class_2338) : class_2338{
        val cache = CachedChunk(world, topPosIn)
        val dState = cache.method_8320(topPosIn)
        if(dState in ModTags.Blocks.DIMENSION_ROOF){
            var pos = topPosIn
            while(!cache.method_8320(pos).method_26220(world, pos).method_1110()){ pos = pos.method_10074() }
            do{
                val state = cache.method_8320(pos)
                if(state.method_26215() || state.method_45474() || state.method_27852(class_2246.field_10499) || state.method_26220(world, pos).method_1110() || state in class_3481.field_15503) pos = pos.method_10074()
                else return pos
            } while(pos.method_10264() >= world.method_31607())
            return topPosIn
        }
        else return topPosIn
    }

    /**
     * Both must hold: method_22339 at most 7 and the field_9282 light layer exactly 0.
     */
    @CheckReturnValue
    fun lightAllowHostileMobSpawn(world: class_1937, pos: class_2338) : Boolean{
        return world.method_22339(pos) <= 7 && world.method_8314(class_1944.field_9282, pos) == 0
    }

    /**
     * Returns null at once when the field_19390 rule is off. A random point is drawn in box, with
     * upper bounds exclusive as in nextInt. Its heightmap column is followed down to a floor where
     * sPred holds. The spot above is then checked again for crowding, for height or sky exposure,
     * for nearby method_18459 matches, and for darkness when required.
     */
    @CheckReturnValue
    fun randSpawnLocationForMob(world: class_3218, sandPos : class_2338, mobClass : Class<out class_1297>, box : class_238, darkRequired : Boolean = false, maxCount : Int = 2, ignorePred : BiPredicate<class_2680, class_2338>? = null, mobPredicate : Predicate<class_1297>? = null) : class_2338?{
        if(!world.method_8450().method_20746(class_1928.field_19390).method_20753()) return null
        val rand = class_2338( ThreadLocalRandom.current().nextInt(box.field_1323.toInt(), box.field_1320.toInt()), ThreadLocalRandom.current().nextInt(box.field_1322.toInt(), box.field_1325.toInt()), ThreadLocalRandom.current().nextInt(box.field_1321.toInt(), box.field_1324.toInt()) )
        // sPred accepts a floor block whose shape has a full top face per method_9501, or the sand
        // slab. It also needs darkness only if darkRequired, two empty-shape blocks above for the
        // hitbox, and ignorePred when given.
        val sPred = { state: class_2680, pos: class_2338 ->
            (class_2248.method_9501(state.method_26220(world, pos), class_2350.field_11036) || state.method_27852(ModBlocks.SAND_SLAB.block)) && (!darkRequired || lightAllowHostileMobSpawn(world, pos))
                    && world.method_8320(pos.method_10084()).method_26220(world, pos).method_1110() && world.method_8320(pos.method_10086(2)).method_26220(world, pos).method_1110() // hitbox area is empty
                    && (ignorePred == null || ignorePred.test(state, pos))
        }
        // Passing the negation of sPred as ignorePred makes getLocalSurface step over every block
        // the mob could not stand on, so the descent stops on a candidate floor. method_10084 then
        // moves to the standing position.
        val spawnAt = getLocalSurface(world, world.method_8598(class_2902.class_2903.field_13203, rand).method_10074(), true, ignorePred = BiPredicate { s, p -> !sPred(s, p) }).method_10084()
        // The search can end without a match, for example after running below the world's bottom,
        // so the floor under spawnAt is tested again.
        if(sPred(world.method_8320(spawnAt.method_10074()), spawnAt.method_10074())){
            // The crowding box has the same sizes as box (method_17939/40/41) but is centered on
            // spawnAt. Living matches must also pass method_36608. More than maxCount matches
            // rejects the spot, so the default 2 lets two entities already be there.
            val spawnBox = class_238.method_30048(spawnAt.method_46558(), box.method_17939(), box.method_17940(), box.method_17941())
            if(world.method_8390(mobClass, spawnBox){ (it !is class_1309 || it.method_36608()) && (mobPredicate == null || mobPredicate.test(it)) }.size > maxCount) return null
            // Accepted only when the Y is within 34 of method_8615(), or when the block above
            // spawnAt is sky-visible per isSkyVisibleOrSkylight.
            if(spawnAt.method_10264() >= world.method_8615() - 34 || world.isSkyVisibleOrSkylight(spawnAt.method_10084())){
                // Any non-null method_18459 result within 16 of spawnAt rejects the spot.
                if(world.method_18459(spawnAt.method_10263().toDouble(), spawnAt.method_10264().toDouble(), spawnAt.method_10260().toDouble(), 16.0, true) != null) return null
                // Darkness is checked again at spawnAt itself, since sPred only tested the floor
                // block.
                if((!lightAllowHostileMobSpawn(world, spawnAt)) && darkRequired) return null
                return spawnAt
            }
            else return null
        }
        else return null
    }

    /**
     * Unwraps the holder with comp_349() and delegates to the overload below.
     */
    fun playSound(world: class_3218, pos: class_243, event: class_6880.class_6883<class_3414>, category: class_3419, volume: Float = 1f, pitch: Float = 1f) = playSound(world, pos, event.comp_349(), category, volume, pitch)

    /**
     * Passes null as the first argument and a fresh random long as the seed on each call.
     */
    fun playSound(world: class_3218, pos: class_243, event: class_3414, category: class_3419, volume: Float = 1f, pitch: Float = 1f){
        world.method_47967(null, pos.field_1352, pos.field_1351, pos.field_1350, event, category, volume, pitch, ThreadLocalRandom.current().nextLong())
    }

    @CheckReturnValue
    fun isSand(state : class_2680) : Boolean{
        return state.method_26164(class_3481.field_15466) || state.method_27852(ModBlocks.SAND_SLAB.block) || state.method_26204() == Compatibility.SAND_PILE?.method_26204() || state.method_26204() == Compatibility.RED_SAND_PILE?.method_26204()
    }

    /**
     * NaN marks an offset left unset, so offsetX, deltaY and offsetZ each fall back to multi. For
     * example, amount 5 with multi 0.3 uses 0.3 for all three, while passing deltaY = 0.0 sets
     * only the middle one to 0. Without force, the world call's result is returned. With force,
     * one packet is built and sent through method_14191 with true to each player in method_18456,
     * and the count of sends that reported true is returned.
     */
    fun <T : class_2394> spawnParticles(world: class_3218, particle: T, pos: class_243, amount: Int, multi : Double, deltaY: Double = Double.NaN, speed: Double = 0.0, offsetX: Double = Double.NaN, offsetZ: Double = Double.NaN, force: Boolean = false, smooth: Boolean = false) : Int {
        fun Double.notNan(or : Double) : Double{ return if(this.isNaN()) or else this }
        if(!force){
            return world.method_14199(particle, pos.field_1352, pos.field_1351, pos.field_1350, amount, offsetX.notNan(multi), deltaY.notNan(multi), offsetZ.notNan(multi), speed)
        }
        else {
            val particleS2CPacket = class_2675(particle, false, pos.field_1352, pos.field_1351, pos.field_1350, offsetX.notNan(multi).toFloat(), deltaY.notNan(multi).toFloat(), offsetZ.notNan(multi).toFloat(), speed.toFloat(), amount)
            var sent = 0
            for (i in world.method_18456()) if (world.method_14191(i, true, pos.field_1352, pos.field_1351, pos.field_1350, particleS2CPacket)) sent++
            return sent
        }
    }

    /**
     * True when at least one entity of clazz inside box passes predicate.
     */
    fun <E : class_1297> isEntityNearby(world: class_1924, box : class_238, clazz : Class<E>, predicate : Predicate<E>) : Boolean{
        return world.method_8390(clazz, box, predicate).isNotEmpty()
    }

    /**
     * The heightmap type is chosen by solidPred first, then ignoreLeaves. The heightmap result is
     * used when pos is at most tolerance above it. Example with heightmap Y 58 and tolerance 4:
     * pos Y 60 gives 62 ≥ 60 and uses the heightmap, while pos Y 70 gives 62 < 70 and searches
     * from pos. On the heightmap path without ignorePred, the block below the heightmap is
     * returned; with ignorePred, the search starts one above it.
     */
    @CheckReturnValue
    fun getLocalSurface(world: class_5423, pos : class_2338, ignoreLeaves : Boolean, tolerance : Int = 4, ignorePred : BiPredicate<class_2680, class_2338>? = null, alwaysUp : Boolean = true, solidPred : BiPredicate<class_2680, class_2338>? = null) : class_2338{
        // moves up out of solid blocks, or down through air-like blocks, until the surface is reached
        fun getSurface(pos : class_2338) : class_2338{
            var pos1 = pos
            var state = world.method_8320(pos1)
            // A block counts as air-like if it is air, method_45474, leaves when ignoreLeaves,
            // accepted by ignorePred, or has an empty collision shape. solidPred returning true
            // overrides all of these.
            val isAirLike = { checkPos: class_2338, checkState: class_2680 ->
                (checkState.method_26215() || checkState.method_45474() || ignoreLeaves && checkState.method_26164(class_3481.field_15503) || ignorePred != null && ignorePred.test(checkState, checkPos) || checkState.method_26220(world, checkPos).method_1110())
                        && solidPred?.test(checkState, checkPos) != true
            }
            // Starting in a non-air-like block that is not field_10499, the search climbs until
            // the block above is air-like and returns the last non-air-like one. Once past
            // method_31600, the current position is returned as is.
            if(!isAirLike(pos1, state) && !state.method_27852(class_2246.field_10499)){
                state = world.method_8320(pos1.method_10084())
                do{
                    if(isAirLike(pos1.method_10084(), state)) return pos1
                    pos1 = pos1.method_10084()
                    state = world.method_8320(pos1.method_10084())
                } while(pos1.method_10264() <= world.method_31600())
                return pos1
            }
            // Otherwise it descends through air-like blocks and field_10499 to the first block
            // that is neither. If the descent drops below method_31607, that lower position is
            // returned.
            do{
                if(!isAirLike(pos1, state) && !state.method_27852(class_2246.field_10499)) break
                pos1 = pos1.method_10074()
                state = world.method_8320(pos1)
            } while(pos1.method_10264() >= world.method_31607())
            return pos1
        }

        val heightmapType = if(solidPred != null) class_2902.class_2903.field_13202 else if(ignoreLeaves) class_2902.class_2903.field_13203 else class_2902.class_2903.field_13197
        // The heightmap top minus one goes through ignoreDimensionRoofsGetTop so a roof block is
        // not taken as surface. It is then raised by one again, so heightmap names the spot above
        // the found block, like the raw method_8598 result.
        val heightmap = ignoreDimensionRoofsGetTop(world, world.method_8598(heightmapType, pos).method_10074()).method_10084()
        if(!alwaysUp) TODO()
        return if(heightmap.method_10264() + tolerance >= pos.method_10264()) {
            if (ignorePred != null) getSurface(heightmap.method_10084()) else heightmap.method_10074()
        }
        else getSurface(pos)
    }

    /**
     * True if airPos itself, or any Dirs.HEIGHT neighbor that is air, has a cavern roof per
     * isCavernRoof. Non-air neighbors are skipped.
     */
    @CheckReturnValue
    fun isCavernRoofAround(world : class_1922, airPos : class_2338) : Boolean{
        if(isCavernRoof(world, airPos)) return true
        Dirs.loop(Dirs.HEIGHT, airPos).forEach { if(world.method_8320(it.pos).method_26215() && isCavernRoof(world, it.pos)) return true }
        return false
    }

    /**
     * Needs a non-empty shape whose extent along field_11052 starts within 0.0001 of 0 and ends
     * within 0.0001 of 1, so it covers the full unit. An empty shape gives false.
     */
    @CheckReturnValue
    fun isBlockCollisionsTall(world : class_1922, pos : class_2338, state : class_2680) : Boolean{
        val shape = state.method_26220(world, pos)
        if(!shape.method_1110()) return (shape.method_1091(class_2350.class_2351.field_11052) <= 0.0001 && shape.method_1105(class_2350.class_2351.field_11052) >= 0.9999)
        return false
    }

    /**
     * Turned off entirely by ConfigLoader.tryMitigateCavernClogging(). Otherwise only the block
     * above airPos is checked: raw sandstone, the field_25806 tag, or the compat IM_SANDY_STONE
     * block.
     */
    @CheckReturnValue
    fun isCavernRoof(world : class_1922, airPos : class_2338) : Boolean{
        if(!ConfigLoader.tryMitigateCavernClogging()) return false
        val upState = world.method_8320(airPos.method_10084())
        if(isRawSandstone(upState) || upState.method_26164(class_3481.field_25806) || upState.method_26204() == Compatibility.IM_SANDY_STONE) return true
        return false
    }

    // true if an entity that prevents gust block breaking is within 40 blocks of pos
    @CheckReturnValue
    fun protectiveGustBreakingEntityNearby(world : class_1937, pos: class_2338) : Boolean{
        return world.method_8390(class_1309::class.java, boxOf(pos, 40.0)){ it.method_5864().method_20210(ModTags.Entities.PREVENTS_GUST_BREAKING_BLOCKS) }.isNotEmpty()
    }

    /**
     * Keeps only the dominant axis of to minus from, with Y zeroed when ignoreY, and returns the
     * signed distance on it. Example: offset (5, 2, -7) picks Z with dist -7 and to1 (0, 0, -7).
     * Ties fall to the last branch, so (3, 0, 3) picks Z. The direction comes from method_50026 on
     * that vector, and a null from it gives null.
     */
    @CheckReturnValue
    fun findNextDir(from : class_2338, to : class_2338, ignoreY : Boolean) : Pair<class_2350, Int>?{
        var to1 = class_2338(to.method_10263() - from.method_10263(), if(ignoreY) 0 else to.method_10264() - from.method_10264(), to.method_10260() - from.method_10260())
        val dist : Int
        if(abs(to1.method_10263()) > abs(to1.method_10260()) && abs(to1.method_10263()) > abs(to1.method_10264())){
            dist = to1.method_10263()
            to1 = class_2338(dist, 0, 0)
        }
        else if(abs(to1.method_10264()) > abs(to1.method_10263()) && abs(to1.method_10264()) > abs(to1.method_10260())){
            dist = to1.method_10264()
            to1 = class_2338(0, dist, 0)
        }
        else {
            dist = to1.method_10260()
            to1 = class_2338(0, 0, dist)
        }
        val dir = class_2350.method_50026(to1.method_10263(), to1.method_10264(), to1.method_10260())
        return if(dir != null) Pair(dir, dist) else null
    }

    /**
     * Tests pos.method_10087(i) for i from 0 through max inclusive, so pos itself comes first and
     * max + 1 positions are tried. Returns the first match or null.
     */
    @CheckReturnValue
    fun findNextDown(pos : class_2338, pred : (class_2338) -> Boolean, max : Int = 16) : class_2338?{
        for(i in 0..max) if(pred(pos.method_10087(i))) return pos.method_10087(i)
        return null
    }

    /**
     * Rejects air, states whose field_12508 property is missing or not true, DESERT_RESIST, and
     * the sand slab. Then every state from Dirs.loopState over Dirs.CUBE must lack field_29822 and
     * field_10460, and must be either not DRYABLE or also DRYABLE_UNSTABLE. One failing neighbor
     * blocks drying.
     */
    @CheckReturnValue
    fun isWaterloggedBlockDryable(state : class_2680, pos : class_2338, world : class_4538) : Boolean{
        if(state.method_26215() || state.getOrNull(class_2741.field_12508) != true || state.method_26164(ModTags.DESERT_RESIST)) return false
        if(state.method_27852(ModBlocks.SAND_SLAB.first)) return false
        return Dirs.loopState(Dirs.CUBE, pos, world).all { (state) -> !state.method_26164(class_3481.field_29822)
		&& !state.method_27852(class_2246.field_10460)
		&& (!state.method_26164(ModTags.DRYABLE) || state.method_26164(ModTags.DRYABLE_UNSTABLE)) }
    }

    /**
     * Resistance wins: a state in both DESERT_RESIST and tag is not infectable.
     */
    @CheckReturnValue
    @Contract(pure = true)
    fun isInfectable(
        state: class_2680,
        tag: class_6862<class_2248> = ModTags.DRYABLE,
    ): Boolean = !state.method_26164(ModTags.DESERT_RESIST) && state.method_26164(tag)

    /**
     * Same as isInfectable, but air, any desert sand, field_9979, field_10344 and the orange
     * sandstone are excluded whatever their tags.
     */
    @CheckReturnValue
    @Contract(pure = true)
    fun isInfectableNoAirOrDSand(
        state: class_2680,
        tag: class_6862<class_2248> = ModTags.DRYABLE,
    ): Boolean = !state.method_26215() && !DesertSand.isOf(state) && !state.method_27852(class_2246.field_9979) && !state.method_27852(class_2246.field_10344) && !state.method_27852(ModBlocks.ORANGE_SANDSTONE.block) && !state.method_26164(ModTags.DESERT_RESIST) && state.method_26164(tag)

    /**
     * Matches either the compat plant set or the RELOCATABLE_PLANTS tag.
     */
    @CheckReturnValue
    fun isRelocatablePlant(state : class_2680) : Boolean{
        return state.method_26204() in CompatPlants.plants.value || state.method_26164(ModTags.RELOCATABLE_PLANTS)
    }

    /**
     * Holds the rule object per world, weakly on both keys and values and for at most 8 worlds, so
     * an entry may vanish and be looked up again at any time. getSpeedMultiplierRandomTick empties
     * it whenever the epoch second changes.
     */
    val rTickCache = CacheBuilder.newBuilder()
        .weakKeys()
        .weakValues()
        .maximumSize(8)
        .build<class_3218, class_1928.class_4312>()

    var rTickInstantEpochS = Instant.now().toEpochMilli()/1000 // s = ms/1000

    /**
     * Only the lookup of the rule object is cached; method_20763 reads its value on every call.
     * The result is v / 3, or 3 / v when invert: v 3 gives 1.0 either way, and v 6 gives 2.0 or
     * 0.5. v 0 returns 0 in both modes, which keeps the inverted form from dividing by zero.
     */
    @CheckReturnValue
    fun getSpeedMultiplierRandomTick(world: class_3218, invert: Boolean) : Float {
        if(Instant.now().toEpochMilli()/1000 != rTickInstantEpochS){
            rTickCache.invalidateAll()
            rTickInstantEpochS = Instant.now().toEpochMilli()/1000
        }
        val v = rTickCache.get(world) {
            world.method_8450().method_20746(class_1928.field_19399)
        }.method_20763()

        return if(v == 0) 0.0F else if(invert)1.0F/(v/3.0F) else v/3.0F
    }

    /**
     * The fluid must be a source first. Then the block must be air, method_45474, field_10382
     * itself, or DRYABLE_UNSTABLE. Passing state skips the world read.
     */
    @CheckReturnValue
    fun isWaterDryable(pos : class_2338, world : class_1922, state : class_2680? = null) : Boolean{
        val block = state ?: world.method_8320(pos)
        if(!block.method_26227().isWaterSource()) return false
        return block.method_26215() || block.method_45474() || block.method_27852(class_2246.field_10382) || block.method_26164(ModTags.DRYABLE_UNSTABLE)
    }

    /**
     * entity must implement GetLastDamage, or the cast throws ClassCastException. The hit is the
     * last recorded damage plus add: last 4 and add 2 deal 6 through method_5643.
     */
    fun dealAdditionalDamage(source : class_1282, add : Float, entity : class_1309){
        val last = (entity as GetLastDamage).desert_getLastDamageTaken()
        entity.method_5643(source, last + add)
    }

    /**
     * The returned stack is a field_8598 item with count 1. The enchantment at level is applied
     * through method_7978 only when lookup is given, resolved from the field_41265 registry by the
     * enchant id.
     */
    fun enchantedBookItem(enchant : class_2960, level : Short, lookup : class_7871.class_7872? = null) : class_1799{
        val c = class_2487()
        val lst = class_2499()
        val item = class_2487()
        item.method_10575("lvl", level)
        item.method_10582("id", enchant.toString())
        lst.add(item)
        c.method_10566("StoredEnchantments", lst)

        Desert.ModEnchants.enchantsDescription[enchant]?.let{
            if(!Compatibility.isEnchantDescriptionsLoaded.value){
                val display = class_2487()
                val lore = class_2499()
                lore.add(class_2519.method_23256("""{"translate":"$it","color":"dark_gray","italic":false}"""))
                display.method_10566("Lore", lore)
                c.method_10566("display", display)
            }
        }

        return class_1799(class_1802.field_8598.method_40131()).apply {
            method_7939(1)
            if(lookup != null) method_7978(
                lookup.method_46751(class_7924.field_41265).method_46747(
                    class_5321.method_29179(class_7924.field_41265, enchant)
                ), level.toInt()
            )
        }
    }

    // finds one single-count item entity near pos for each given item, or null if any is missing
    fun goodOldDatapackCrafting(world : class_1936, pos: class_2338, vararg items: class_1792): List<class_1542>? {
        // Searches a 1.5 box around pos.method_46558(). Each requested item takes the first entity
        // holding that item with count exactly 1. The non-local return null ends the whole call as
        // soon as one item has no match. Passing the same item twice can return the same entity
        // twice.
        return world.method_8390(class_1542::class.java, class_238.method_30048(pos.method_46558(), 1.5, 1.5, 1.5)){ true }.let{ itemsE -> items.map { itemsE.firstOrNull { e -> e.method_6983().method_7909() == it && e.method_6983().method_7947() == 1 } ?: return null } }
    }

    /**
     * Deterministic, with null counted as hash 0. Example: hash 10, salt 2, rarity 4 gives 12 % 4
     * = 0, true; salt 3 gives 13 % 4 = 1, false. rarity 0 throws ArithmeticException.
     */
    @CheckReturnValue
    fun <T> hashCodeChance(hashable : T?, rarity: Int, salt : Int) = (((hashable?.hashCode() ?: 0) + salt).absoluteValue % rarity) == 0

    /**
     * Same as above but also adds world.method_8412() truncated to Int, so the outcome differs
     * between worlds with different values.
     */
    @CheckReturnValue
    fun <T> hashCodeChance(hashable : T?, rarity: Int, salt : Int, world: class_3218) = (((hashable?.hashCode() ?: 0) + world.method_8412().toInt() + salt).absoluteValue % rarity) == 0
    /**
     * True for the tag, or for desert sand whose TYPE value is unstable; && binds tighter than ||.
     */
    @CheckReturnValue
    @Contract(pure = true)
    fun isNoSandAcc(
                    state: class_2680,
                    noSandAccTag: class_6862<class_2248>
    ): Boolean
            = state.method_26164(noSandAccTag) || DesertSand.isOf(state) && state.method_11654(DesertSand.TYPE).unstable

    /**
     * Checks in order: any desert sand first, then the listed blocks or the compat IM_LEAF_PILES
     * tag, then leaf states. The array is rebuilt on each call.
     */
    @CheckReturnValue
    @Contract(pure = true)
    fun shouldRandomTick(state : class_2680) : Boolean{
        if(DesertSand.isOf(state)) return true
        val blocks = arrayOf<class_2248>(
                ModBlocks.GLAZED_SAND.first,
                ModBlocks.OVERCHARGED_SAND_ROSE.first,
                ModBlocks.ENCHANTED_SAND_ROSE,
                ModBlocks.DRY_DIRT.first,
                ModBlocks.VITALIZER.first,
                ModBlocks.WEATHERED_SANDSTONE.first,
                ModBlocks.DEAD_LOG.first,
                ModBlocks.DESERT_FLOWER.first,
                ModBlocks.FLOOD.first
        )
        if(state.method_26204() in blocks || state.method_26164(Compatibility.IM_LEAF_PILES)) return true
        // decaying leaves only
        return state.isInExclude(class_3481.field_15503, NoBlockTagMode.NoAirOrReplace) && state.getOrNull(class_2397.field_11200) == false && state.getOrNull(class_2397.field_11199) == 7
    }

    /**
     * If the block above is a class_2261, a 25% roll returns false first. Then LOWER_DESERT_SPEED
     * passes 40% and GREATLY_LOWER_DESERT_SPEED 15%, checked in that order, so a state in both
     * uses 40%. Example: a plant above plus the LOWER tag passes with 0.75 × 0.4 = 0.3.
     */
    @CheckReturnValue
    fun drySpeedChance(world : class_1936, pos : class_2338, state : class_2680) : Boolean{
        if(world.method_8320(pos.method_10084()).method_26204() is class_2261 && Random.nextFloat() < 0.25F) return false
        return when{
            state.method_26164(ModTags.LOWER_DESERT_SPEED) -> Random.nextFloat() < 0.4F
            state.method_26164(ModTags.GREATLY_LOWER_DESERT_SPEED) -> Random.nextFloat() < 0.15F
            else -> true
        }
    }

    /**
     * A missing field_11200 property counts as not true, so leaves without it qualify.
     */
    @CheckReturnValue
    fun isTreeLeaves(pos: class_2338, world: class_4538): Boolean{
        val state = world.method_8320(pos)
        return state.method_26164(class_3481.field_15503) && state.getOrNull(class_2397.field_11200) != true
    }

    /**
     * Maps a coordinate through method_33100 and back through method_33101. fillBiome applies it
     * to both corners before building its box.
     */
    private fun convertCoordinate(coordinate : Int) : Int = class_5742.method_33101(class_5742.method_33100(coordinate))

    private fun convertPos(pos : class_2338) : class_2338 = class_2338(convertCoordinate(pos.method_10263()), convertCoordinate(pos.method_10264()), convertCoordinate(pos.method_10260()))

    /**
     * Returns a supplier that swaps in biome only where the cell, converted with method_33101,
     * lies inside box and filter accepts the current entry. Each swap increments counter, which is
     * shared by all chunks of one fillBiome call.
     */
    private fun createBiomeSupplier(counter : MutableInt, chunk : class_2791, box : class_3341, biome : class_6880<class_1959>, filter : Predicate<class_6880<class_1959>>?) : class_6780{
        return class_6780 { x, y, z, noise ->
            val i = class_5742.method_33101(x)
            val j = class_5742.method_33101(y)
            val k = class_5742.method_33101(z)
            val registryEntry2 = chunk.method_16359(x, y, z)
            if(box.method_47593(i, j, k) && (filter == null || filter.test(registryEntry2))){
                counter.increment()
                biome
            }
            else registryEntry2
        }
    }

    // replaces the biome inside the box between from and to, returns the count of replaced biome cells
    fun fillBiome(world : class_3218, from : class_2338, to : class_2338, biome : class_6880<class_1959>, filter : Predicate<class_6880<class_1959>>?) : Int?{
        val blockPos = convertPos(from)
        val blockPos2 = convertPos(to)
        val blockBox = class_3341.method_34390(blockPos, blockPos2)
        val list = ArrayList<class_2791>()
        // Walks the range method_18675 derives from the box edges. Chunks for which method_8402
        // returns null are skipped, so their cells are neither changed nor counted.
        for(k in class_4076.method_18675(blockBox.method_35417())..class_4076.method_18675(blockBox.method_35420())){
            for(l in class_4076.method_18675(blockBox.method_35415())..class_4076.method_18675(blockBox.method_35418())){
                val chunk = world.method_8402(l, k, class_2806.field_12803, false)
                if(chunk != null) list.add(chunk)
            }
        }
        val mutableInt = MutableInt(0)
        for(chunk in list){
            // Each chunk is rewritten through the supplier with the sampler from method_42371 and
            // then flagged with method_12008(true).
            chunk.method_38257(createBiomeSupplier(mutableInt, chunk, blockBox, biome, filter), world.method_14178().method_41248().method_42371())
            chunk.method_12008(true)
        }
        // After every chunk is rewritten, the whole list is passed once to method_49421.
        world.method_14178().field_17254.method_49421(list)
        // The total of swapped cells across all chunks.
        return mutableInt.value
    }

    /**
     * Logs at warn level every declared constructor with its parameter types and Kotlin function
     * view. It then logs each entry of clas.methods, which under Java reflection covers public
     * methods, inherited ones included.
     */
    fun dumpClass(clas : Class<*>){
        for(i in clas.declaredConstructors){
            Desert.LOGGER.warn("dump (constructor) : $i")
            Desert.LOGGER.warn(" ^ parameters: ${i.parameterTypes.toString().replace('\n', ' ')}")
            Desert.LOGGER.warn(" ^ kfunc? : ${i.kotlinFunction.toString().replace('\n', ' ')}")
        }
        for (i in clas.methods){
            Desert.LOGGER.warn("dump : $i")
        }
    }

    /**
     * For each Dirs.DIRS direction, looks one block over and one down; directions whose side block
     * at topPos level has a non-empty shape are skipped. A below block with an empty shape returns
     * that direction at once, so Dirs.DIRS order breaks ties. Otherwise a below block failing
     * method_26234 is remembered, the last one winning, and returned when no empty one is found.
     */
    @CheckReturnValue
    fun getDirectionToBellow(world : class_4538, topPos : class_2338) : class_2350?{
        var secondary : class_2350? = null
        for(dir in Dirs.DIRS){
            val pos = topPos.method_10093(dir).method_10074()
            if(!world.method_8320(pos.method_10084()).method_26220(world, pos.method_10084()).method_1110()) continue
            val state = world.method_8320(pos)
            if(state.method_26220(world, pos).method_1110()) return dir
            if(!state.method_26234(world, pos)) secondary = dir
        }
        return secondary
    }

    /**
     * Steps in the direction found, dropping one more block when the block under the new position
     * has an empty shape. Stops when no direction is found or after 64 queries, so at most 64
     * steps are taken.
     */
    @CheckReturnValue
    fun iterateToBellow(world : class_4538, topPos: class_2338) : class_2338{
        var pos = topPos
        var count = 0
        var dir : class_2350? = null
        do{
            dir = getDirectionToBellow(world, pos)
            count++
            if(dir != null) {
                pos = pos.method_10093(dir)
                if(world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()).method_1110()) pos = pos.method_10074()
            }
        } while(dir != null && count < 64)
        return pos
    }

    /**
     * Returns the biome at pos unless it is in DESERT_BIOMES. Otherwise it samples higher at 42 +
     * min(32, method_31607() + method_31605()), then at 42 + min(64, the same sum), and returns
     * that last sample whatever it is. Example: a sum of 320 gives offsets 74 then 106, and a sum
     * of 10 gives 52 both times.
     */
    @CheckReturnValue
    fun getBiomeDesert(world : class_4538, pos : class_2338) : class_6880<class_1959>{
        var biome = world.method_23753(pos)
        if(!biome.method_40220(ModTags.Biomes.DESERT_BIOMES)) return biome
        biome = world.method_23753(pos.method_10086(42 + min(32, world.method_31607() + world.method_31605())))
        if(!biome.method_40220(ModTags.Biomes.DESERT_BIOMES)) return biome
        biome = world.method_23753(pos.method_10086(42 + min(64, world.method_31607() + world.method_31605())))
        return biome
    }

    /**
     * Only class_1308 entities count. Their method_5968() must be the player or an ally per
     * isAlly, and a null there gives false.
     */
    @CheckReturnValue
    @Contract("null, _ -> false")
    fun isTargeted(player: class_1657?, other: class_1297): Boolean{
        return when{
            player == null -> false
            other is class_1308 -> (other.method_5968() ?: return false).let{ it == player || isAlly(player, it) }
            else -> false
        }
    }

    /**
     * Writes state with flags 0b11, then folds method_26191 over every class_2350 entry using each
     * neighbor's current state, so each step sees the previous step's output. The result is
     * written again with the same flags and returned.
     */
    fun setBlockAndUpdateState(world: class_1936, pos: class_2338, state : class_2680) : class_2680{
        world.method_8652(pos, state, 0b11)
        val newState = class_2350.entries.fold(state) { s, dir -> s.method_26191(dir, world.method_8320(
            pos.method_10093(dir)
        ), world, pos, pos.method_10093(dir)) }
        world.method_8652(pos, newState, 0b11)
        return newState
    }

    /**
     * Logs only when debugDamages is on and the entity's method_5797 text starts with "debug" in
     * any letter case, such as "Debug Zombie".
     */
    fun debugEntityDamage(entity: class_1314, damageSource: class_1282, amount: Float) {
        if(ConfigLoader.debugDamages()){
            if(entity.method_5797()?.string?.lowercase()?.startsWith("debug") == true) {
                Desert.LOGGER.info(
                    """[Debug damage]
                From : $entity
                
                Damage source : $damageSource
                Attacker : ${damageSource.method_5529()}
                Source : ${damageSource.method_5526()}
                Amount : $amount
                other : isDirect=${!damageSource.isIndirect()}, scaled_difficult=${damageSource.method_5514()} stored_position={${damageSource.method_5510()}}
            """.trimIndent()
                )
            }
        }
    }

    /**
     * Null gives false. An entity tagged INFECTED passes unless onlyExceptions is set. Otherwise,
     * and in every case when onlyExceptions is true, the result rests only on the method_5781()
     * name matching the literal team name.
     */
    @CheckReturnValue
    fun isInfected(entity: class_1309?, onlyExceptions: Boolean = false) : Boolean{
        if(entity == null) return false
        if(!entity.method_5864().method_20210(ModTags.Entities.INFECTED) || onlyExceptions){
            if(entity.method_5781()?.method_1197() != "Crimson_Invaders") return false
        }
        return true
    }

    /**
     * For every Dirs.DIRS direction, takes the roof-corrected surface dist blocks out; a
     * SAND_REMAINS block defers to the block under it. One direction whose surface is outside the
     * listed blocks returns false.
     */
    @CheckReturnValue
    fun isDesertAround(world: class_1936, pos: class_2338, dist: Int): Boolean {
        for(d in Dirs.DIRS){
            val pos2 = ignoreDimensionRoofsGetTop(world, world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(d, dist)).method_10074())
            val state = world.method_8320(pos2).let{ 
                if(it.method_27852(ModBlocks.SAND_REMAINS.block)) world.method_8320(pos2.method_10074()) else it
            }
            if(!state.isAnyOf(
                    DesertSand.desertSandBlocks.value.asRule(),
                    ModBlocks.SALT_BLOCK.first.asRule(),
                    ModBlocks.SAND_SLAB.first.asRule(),
                    ModBlocks.GLAZED_SAND.first.asRule(),
                    ModBlocks.WEATHERED_SANDSTONE.first.asRule(),
                    ModBlocks.GLASS_SHARDS.first.asRule(),
                    ModBlocks.FISHHOOK_CACTUS.first.asRule(),
            )) return false
        }
        return true
    }

    /**
     * False unless the config flag is on and all three compat states are non-null. It is then true
     * if the block at method_8615() - 1 in this column is the pollution water block. It is also
     * true if any of four fixed samples is sulfur or carbon: Y 191 and 190 in this column and in
     * the method_10095() neighbor. The lazy sequence stops at the first hit.
     */
    @CheckReturnValue
    fun polluted(world: class_1936, pos: class_2338): Boolean{
        return if(ConfigLoader.pollutionCompat() && Compatibility.POLLUTION_SULFUR != null && Compatibility.POLLUTION_CARBON != null && Compatibility.POLLUTION_WATER != null){
            val states = listOf(
                pos.method_33096(191), pos.method_33096(190), pos.method_10095().method_33096(191), pos.method_10095().method_33096(190)
            ).asSequence().map { world.method_8320(it) }
            world.method_8320(pos.method_33096(world.method_8615() - 1)).method_27852(Compatibility.POLLUTION_WATER!!.method_26204()) || states.any { it.isAnyOf(
                Compatibility.POLLUTION_SULFUR!!.method_26204().asRule(),
                Compatibility.POLLUTION_CARBON!!.method_26204().asRule()
            ) }
        }
        else false
    }

    /**
     * Scales base by the global multiplier, read from ConfigLoader on each call.
     */
    @CheckReturnValue
    fun applyDamageMultiplication(base: Double) = base * ConfigLoader.globalDamageMultiplier()
    @CheckReturnValue
    fun applyDamageMultiplication(base: Float) = base * ConfigLoader.globalDamageMultiplier()

    /**
     * Same as applyDamageMultiplication, but with the weapon multiplier.
     */
    @CheckReturnValue
    fun applyWeaponDamageMultiplication(base: Double) = base * ConfigLoader.globalWeaponDamageMultiplier()
    @CheckReturnValue
    fun applyWeaponDamageMultiplication(base: Float) = base * ConfigLoader.globalWeaponDamageMultiplier()

    /**
     * bonusEquipmentProb defaults to 0 and is overridden only by LARGE (0.1) and VERY_LARGE
     * (0.25). SMALL sets both modifiers to 0.
     */
    enum class DesertSize{
        SMALL{
            override val equipmentProbModifier = 0f
            override val sandstormProbModifier = 0f
        },
        MEDIUM{
            override val equipmentProbModifier = 1f
            override val sandstormProbModifier = 1f
        },
        LARGE{
            override val equipmentProbModifier = 1f
            override val sandstormProbModifier = 1.1f
            override val bonusEquipmentProb = 0.1f
        },
        VERY_LARGE{
            override val equipmentProbModifier = 1f
            override val sandstormProbModifier = 1.1f
            override val bonusEquipmentProb = 0.25f
        };

        abstract val equipmentProbModifier: Float
        open val bonusEquipmentProb = 0f
        abstract val sandstormProbModifier: Float

        companion object{
            /**
             * Tests radius 88, then 60, then 32, and returns the first size whose ring passes
             * isDesertAround. A SMALL result costs all three checks.
             */
            fun getSize(world: class_1936, from: class_2338): DesertSize {
                return if(isDesertAround(world, from, 88)) VERY_LARGE
                else if(isDesertAround(world, from, 60)) LARGE
                else if(isDesertAround(world, from, 32)) MEDIUM
                else SMALL
            }
        }
    }

    /**
     * Gives fixed answers for class_3726: method_16193 reports descending, method_16192 returns
     * the given default unchanged, and the other two queries return false.
     */
    class DummyShapeContext(val descending: Boolean = false) : class_3726{
        override fun method_16193(): Boolean = descending
        override fun method_16192(shape: class_265, pos: class_2338, defaultValue: Boolean) = defaultValue
        override fun method_17785(item: class_1792?): Boolean = false
        override fun method_27866(stateAbove: class_3610?, state: class_3610?): Boolean = false
    }

    /**
     * Serves the cached data when LastServer holds this same world instance. Otherwise it reads
     * the file, but only if it is a regular file checked without following links. A successful
     * load replaces the cache. A missing file, a null read or an exception (printed) returns a
     * new, uncached DesertSavedData, so each such call hands out a different object.
     */
    @CheckReturnValue
    fun getSavedData(world : class_3218) : DesertSavedData{
        val last = LastServer
        if(last != null && last.first.get() == world) return last.second
        val filep = world.method_8503().method_27050(class_5218.field_24188).resolveSibling(DESERT_DATA_FILE)
        try{
            if(filep.isRegularFile(LinkOption.NOFOLLOW_LINKS)){
                val file = filep.toFile()
                val nbt = SightUtils.readNbtFile(file)
                nbt?.let{
                    val data = DesertSavedData.load(it, world.method_30349())
                    LastServer = Pair(WeakReference(world), data)
                    return data
                }
            }
        }
        catch(e: Exception){ e.printStackTrace() }
        return DesertSavedData()
    }

    /**
     * Writes only when data.method_79() is true. On success it calls method_78(false) and clears
     * LastServer, so the next getSavedData reloads from the file. On an exception the flag stays
     * unchanged and false is returned.
     */
    fun setSavedData(world : class_3218, data : DesertSavedData) : Boolean{
        if(data.method_79()){
            val filep = world.method_8503().method_27050(class_5218.field_24188).resolveSibling(DESERT_DATA_FILE)
            try{
                val nbt = class_2487()
                data.method_75(nbt, world.method_30349())
                SightUtils.writeNbtFile(filep.toFile(), nbt)
                data.method_78(false)
                LastServer = null
                return true
            }
            catch(e: Exception){ e.printStackTrace() }
            return false
        }
        else return false
    }

    /**
     * Does nothing when method_7337() is true. Otherwise it asks method_29280 to remove
     * items.method_7947() items matching the stack's item. It then calls method_7623 on field_7512
     * and method_7609 on field_7498 with the inventory.
     */
    fun tryRemoveItems(items: class_1799, player: class_1657){
        if(!player.method_7337()) {
            player.method_31548().method_29280({ it.method_31574(items.method_7909()) }, items.method_7947(), player.field_7498.method_29281())
            player.field_7512.method_7623()
            player.field_7498.method_7609(player.method_31548())
        }
    }

    /**
     * Reads field_34887 of field_17252 directly.
     */
    @CheckReturnValue
    fun getSimulationDistance(world : class_3218) : Int{
        return world.method_14178().field_17252.field_34887
    }

    @CheckReturnValue
    @Contract(pure = true)
    fun isStateGrassBlock(state : class_2680) = state.method_27852(class_2246.field_10219) || state.method_26164(ModTags.GRASS_BLOCKS)

    /**
     * Each bimap pairs a color with one state. As BiMaps they reject duplicate values, and
     * getSandColor looks states up through inverse(), so a state must stay unique within its map.
     */
    object Color {
        val colorSandMap: EnumHashBiMap<DesertSand.Color, class_2680> = EnumHashBiMap.create(mutableMapOf(
            DesertSand.Color.WHITE to class_2246.field_10102.method_9564(),
            DesertSand.Color.ORANGE to ModBlocks.ORANGE_SAND.defaultState,
            DesertSand.Color.RED to class_2246.field_10534.method_9564()
        ))
        val colorSuspiciousSandMap: EnumHashBiMap<DesertSand.Color, class_2680> = EnumHashBiMap.create(mutableMapOf(
            DesertSand.Color.WHITE to class_2246.field_42728.method_9564(),
            DesertSand.Color.ORANGE to ModBlocks.ORANGE_SUSPICIOUS_SAND.defaultState,
            DesertSand.Color.RED to ModBlocks.RED_SUSPICIOUS_SAND.defaultState
        ))
        val colorSandstoneMap: EnumHashBiMap<DesertSand.Color, class_2680> = EnumHashBiMap.create(mutableMapOf(
            DesertSand.Color.WHITE to class_2246.field_9979.method_9564(),
            DesertSand.Color.ORANGE to ModBlocks.ORANGE_SANDSTONE.defaultState,
            DesertSand.Color.RED to class_2246.field_10344.method_9564()
        ))
        val colorCrackedSandstoneMap: EnumHashBiMap<DesertSand.Color, class_2680> = EnumHashBiMap.create(mutableMapOf(
            DesertSand.Color.WHITE to ModBlocks.CRACKED_SANDSTONE.defaultState,
            DesertSand.Color.ORANGE to ModBlocks.ORANGE_CRACKED_SANDSTONE.defaultState,
            DesertSand.Color.RED to ModBlocks.RED_CRACKED_SANDSTONE.defaultState
        ))
    }

    /**
     * Falls back to default, which is WHITE unless given, when no nearby block yields a color.
     */
    @CheckReturnValue
    fun getNearbyColor(world: class_4538, pos : class_2338, default: DesertSand.Color = DesertSand.Color.WHITE) : DesertSand.Color = getNearbyColorOrNull(world, pos) ?: default

    /**
     * Walks getNearbyColorDirs in order, skipping air and blocks without a color, and returns the
     * first color found.
     */
    @CheckReturnValue
    fun getNearbyColorOrNull(world: class_4538, pos : class_2338) : DesertSand.Color?{
        for((dPos, dState) in Dirs.loopState(getNearbyColorDirs, pos, world).discardDir()){
            if(dState.method_26215()) continue
            return getSandColor(world, dPos, dState) ?: continue
        }
        return null
    }

    /**
     * Precedence: desert sand first, then any state with the COLOR property. Next comes the
     * block's default state in the sand map and then in the sandstone map; the suspicious and
     * cracked maps are not consulted. Last, COLOR_ANY blocks are resolved in the order colorless
     * (WHITE), orange, red. A COLOR_ANY block in none of the three sub-tags gives null.
     */
    @CheckReturnValue
    fun getSandColor(world: class_4538, pos: class_2338, state : class_2680) : DesertSand.Color?{
        if(state.method_26215()) return null
        return when{
            DesertSand.isOf(state) -> DesertSand.getColor(state)
            state.method_28498(DesertSand.COLOR) -> state.method_11654(DesertSand.COLOR)
            else -> {
                val dstate = state.method_26204().method_9564()
                Color.colorSandMap.inverse()[dstate] ?: Color.colorSandstoneMap.inverse()[dstate] ?: when {
                    state in ModTags.Blocks.COLOR_ANY ->{
                        when{
                            state in ModTags.Blocks.COLOR_COLORLESS -> DesertSand.Color.WHITE
                            state in ModTags.Blocks.COLOR_ORANGE -> DesertSand.Color.ORANGE
                            state in ModTags.Blocks.COLOR_RED -> DesertSand.Color.RED
                            else -> null
                        }
                    }
                    else -> null
                }
            }
        }
    }


    /**
     * A lazy grid at startMin's Y, with x outer and z inner. Example: start (10, 64, 20), step 16
     * and counts 2 and 2 yield (10,64,20), (10,64,36), (26,64,20), (26,64,36). A zero count yields
     * nothing.
     */
    @CheckReturnValue
    fun iterateBlocksGridXZ(startMin : class_2338, step: Int, xCount: Int, zCount: Int) : Sequence<class_2338> = sequence{ for(x in 0 until xCount) for(z in 0 until zCount) yield(class_2338(startMin.method_10263() + x * step, startMin.method_10264(), startMin.method_10260() + z * step)) }

    /**
     * When the progress is not yet done (method_740), grants every criterion from method_731 and
     * returns true; a missing advancement or finished progress gives false. Only NoSuchMethodError
     * triggers the fallback, which parses and runs an advancement grant command from the player's
     * command source. That path returns false even when the command runs.
     */
    fun grantAdvancement(player : class_3222, advancement : class_2960) : Boolean{
        try{
            val server = player.method_37908().method_8503()
            val adv = server?.method_3851()?.method_12896(advancement)
            if(adv != null){
                val prog = player.method_14236().method_12882(adv)
                if(!prog.method_740()){
                    for(cr in prog.method_731()) player.method_14236().method_12878(adv, cr)
                    return true
                }
            }
        }
        catch(_: NoSuchMethodError){
            try{
                val cmd = "advancement grant @s only $advancement"
                val serverWorld = player.method_51469()
                val results = player.method_51469().method_8503().method_3734().method_9235().parse(cmd, player.method_5671().method_9217())
                SightUtils.runCommand(serverWorld, results, cmd)
            }
            catch(t: Throwable){t.printStackTrace()}
        }
        return false
    }

    /**
     * The boxOf overloads pass their sizes straight to method_30048. For block positions the box
     * is centered on center.method_46558().
     */
    @CheckReturnValue
    fun boxOf(center : class_2338, size : Double) = class_238.method_30048(center.method_46558(), size, size, size)

    @CheckReturnValue
    fun boxOf(center : class_2338, size : Double, ySize : Double) = class_238.method_30048(center.method_46558(), size, ySize, size)

    @CheckReturnValue
    fun boxOf(center : class_243, size : Double) = class_238.method_30048(center, size, size, size)

    /**
     * Allies are the same object, a class_6025 whose method_35057 is the player, or a class_8046
     * whose method_24921 is the player. Two class_3222 players also count when they share a team
     * with method_1205 false. With no team the ?. call yields null rather than false, so the
     * result is false.
     */
    @CheckReturnValue
    @Contract("null, _ -> false")
    fun isAlly(player: class_1657?, other: class_1297) : Boolean{
        if(player == null) return false
        if(player == other) return true
        if(other is class_6025){
            if(player == other.method_35057()) return true
        }
        else if(other is class_8046 && player == other.method_24921()) return true
        if(player is class_3222 && other is class_3222){
            // same team with friendly fire disabled
            if(player.method_5781() == other.method_5781() && player.method_5781()?.method_1205() == false) return true
            return false
        }
        return false
    }
}
