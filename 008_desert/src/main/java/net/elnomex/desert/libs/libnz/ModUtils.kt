/*
 * Collects small helpers plus per-object stateful classes: preference and retry selectors loop
 * over candidates or repeated calls, seeded helpers filter lists and derive zone values, and
 * others pick entity groups, raycast and place blocks. The stateful classes are held by a caller
 * and driven once per tick. Counter and ChangeTracker keep a single value, PositionHistory keeps
 * the two positions last fed to update, BlockRandomTickerManager schedules its next tick against a
 * caller-supplied clock, and ChunkLoader re-adds a ticket whenever its countdown reaches zero.
 * LoadExtenderHelper scales a radius built from UtilsDesert.getSimulationDistance and checks
 * players against it.
 */
package net.elnomex.desert.libs.libnz

import java.util.concurrent.ThreadLocalRandom
import java.util.function.BiPredicate
import java.util.function.Predicate
import kotlin.jvm.JvmStatic
import kotlin.jvm.optionals.getOrNull
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random

import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1667
import net.minecraft.class_1675
import net.minecraft.class_1922
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2320
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_238
import net.minecraft.class_2394
import net.minecraft.class_243
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_2756
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3230
import net.minecraft.class_3966
import net.minecraft.class_5281
import net.minecraft.class_5321
import net.minecraft.class_6880
import net.minecraft.class_7871
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

import org.jetbrains.annotations.CheckReturnValue

object ModUtils {
    /**
     * Base delay, in units of the caller's clock, between runs of BlockRandomTickerManager; it is
     * scaled by 3 divided by the tick-speed value, so a speed of 3 leaves it at 1360.
     */
    const val MEAN_RANDOM_TICK_DELAY: Int = 1360

    @CheckReturnValue
    fun isOutOfRandomTickRange(world: class_1937, pos: class_2338): Boolean {
        // True when the query over UtilsDesert.boxOf(pos, 250.0, 400.0) finds no class_1657
        // instance passing method_36608.
        return world.method_8390(class_1657::class.java, UtilsDesert.boxOf(pos, 250.0, 400.0)) { it.method_36608() }.none()
    }

    /**
     * Tries each preference in order and takes the first element matching it; that match is
     * returned unless a random draw falls below randomSkipChance, in which case the next
     * preference is tried. With randomSkipChance 0.3 a match is kept 70% of the time. If every
     * match was skipped, the result is whatever the last preference found, which can be null even
     * when an earlier one matched.
     */
    @CheckReturnValue
    fun <T : Any> selectByPreference(list: Collection<T>, randomSkipChance: Float, vararg preferences: (T) -> Boolean): T? {
        var ret: T? = null

        for (pref in preferences) {
            ret = list.firstOrNull(pref)

            if (ret != null && Random.nextFloat() >= randomSkipChance) {
                return ret
            }
        }

        return ret
    }

    /**
     * Calls func up to maxCount times and returns the first result accepted by check; when none
     * passes, the last result comes back instead of null. A maxCount of zero or less makes require
     * throw IllegalArgumentException.
     */
    @CheckReturnValue
    fun <T : Any?> retryOrLast(maxCount: Int, check: (T) -> Boolean, func: () -> T): T {
        require(maxCount > 0)

        var retries = maxCount
        var ret: T

        // The pre-decrement in the loop condition means maxCount 3 runs func at most three times.
        do {
            ret = func()

            if (check(ret)) {
                return ret
            }
        } while(--retries > 0)

        return ret
    }

    /**
     * Same loop as retryOrLast, but gives null when nothing passes check, so for a nullable T a
     * null result and a failed search look alike.
     */
    @CheckReturnValue
    fun <T : Any?> retry(maxCount: Int, check: (T) -> Boolean, func: () -> T): T? {
        require(maxCount > 0)

        var retries = maxCount
        var ret: T?

        do {
            ret = func()

            if (check(ret)) {
                return ret
            }
        } while(--retries > 0)

        return null
    }

    /**
     * Maps values in iteration order through func and returns the first non-null result, or null
     * when every result is null or values is empty.
     */
    @CheckReturnValue
    fun <I : Any, O : Any?> retryValues(values: Collection<I>, _randAcceptChance: Float = 0F, func: (I) -> O?): O? {
        for (inp in values) {
            val result = func(inp)
            if (result != null) {
                return result
            }
        }

        return null
    }

    /**
     * Returns the entry for key from lookup, or null when the Optional from method_46746 is empty.
     */
    @CheckReturnValue
    fun <T: Any> getRegistryEntry(regKey: class_5321<out class_2378<T>>, lookup: class_7871<T>, key: class_5321<T>): class_6880.class_6883<T>? = lookup.method_46746(key).getOrNull()

    /**
     * Builds the key from regKey and id with class_5321.method_29179 before the same lookup.
     */
    @CheckReturnValue
    fun <T: Any> getRegistryEntry(regKey: class_5321<out class_2378<T>>, lookup: class_7871<T>, id: class_2960): class_6880.class_6883<T>? = lookup.method_46746(class_5321.method_29179(regKey, id)).getOrNull()

    /**
     * Spawns count particles, each offset from the point given by method_61125 by random doubles
     * below the box's method_17939, method_17940 and method_17941 values; every particle gets the
     * same velocity. Each of those three values must be positive, since Kotlin's
     * Random.nextDouble(until) rejects a zero or negative bound. A count of zero spawns nothing.
     */
    fun spawnParticlesClient(particle: class_2394, world: class_1937, box: class_238, count: Int, velocity: class_243 = class_243.field_1353, force: Boolean = false) {
        repeat(count) {
            val ppos = box.method_61125().method_1031(Random.nextDouble(box.method_17939()), Random.nextDouble(box.method_17940()), Random.nextDouble(box.method_17941()))
            world.method_8466(particle, force, ppos.field_1352, ppos.field_1351, ppos.field_1350, velocity.field_1352, velocity.field_1351, velocity.field_1350)
        }
    }

    @CheckReturnValue
    fun raycastEntity(world: class_1937, start: class_243, end: class_243, box: class_238, entity: class_1297?, predicate: Predicate<class_1297>, margin: Float): class_3966? {
        // Without a given entity, a temporary arrow stands in as the ray's owner
        val castEntity = entity ?: class_1667(class_1299.field_6122, world).apply {
            method_5875(true)
            method_5803(true)
            method_33574(start)
        }
        val ret = class_1675.method_37226(world, castEntity, start, end, box, predicate, margin)
        // Only the arrow created above is removed after the cast; a caller-supplied entity is left
        // as it was.
        if (entity == null) {
            castEntity.method_5650(class_1297.class_5529.field_26999)
        }
        return ret
    }

    /**
     * Writes state at pos with flag 3 and returns that first result only. When the block is a
     * class_2320 carrying field_10929 and the spot above passes isAirOrReplace, pos is rewritten
     * with field_12607 and the spot above with field_12609, so both halves are set together. If
     * the spot above is occupied, only the first write stays.
     */
    fun placeBlock(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        val ret = world.method_8652(pos, state, 3)
        if (ret && state.method_26204() is class_2320 && state.method_28498(class_2320.field_10929)) {
            val reader = world as class_1922
            val upPos = pos.method_10084()
            if (reader.isAirOrReplace(upPos)) {
                world.method_8652(pos, state.method_11657(class_2320.field_10929, class_2756.field_12607), 3)
                world.method_8652(pos.method_10084(), state.method_11657(class_2320.field_10929, class_2756.field_12609), 3)
            }
        }
        return ret
    }

    @CheckReturnValue
    fun canSkipNeightborUpdate(world: class_1936, pos: class_2338, newState: class_2680, oldState: class_2680? = null): Boolean {
        val oldState = oldState ?: world.method_8320(pos)

        TODO()
    }

    /**
     * Picks the damage source from attacker.method_48923() by type: method_48802 for class_1657,
     * method_48812 for other class_1309 instances, and method_48830 otherwise. The class_1657 test
     * runs first, so an object of both types takes that branch.
     */
    @CheckReturnValue
    fun directAttackSource(attacker: class_1297): class_1282 {
        return if (attacker is class_1657) {
            attacker.method_48923().method_48802(attacker)
        } else if (attacker is class_1309) {
            attacker.method_48923().method_48812(attacker)
        } else {
            attacker.method_48923().method_48830()
        }
    }

    /**
     * Scores each element passing centerPredicate by how many entities have a method_5858 value
     * within distance squared of it, then returns the highest scorer. Non-centers keep weight 0,
     * and maxByOrNull keeps the first of tied maxima. So when no center outscores index 0 and that
     * element fails the predicate, the final check yields null; empty input also yields null. The
     * cost grows with the square of the collection size.
     */
    @CheckReturnValue
    fun <T : class_1297> findDensestGroup(entities: Collection<T>, distance: Double, centerPredicate: Predicate<T>): T? {
        val distanceSq = distance.pow(2)
        val weights = MutableList(entities.size) { 0 }

        for (elem in entities.withIndex()) {
            if (centerPredicate.test(elem.value)) {
                weights[elem.index] = entities.count { it.method_5858(elem.value) <= distanceSq }
            }
        }

        val ret = entities.withIndex().maxByOrNull { weights[it.index] }

        if (ret != null && centerPredicate.test(ret.value)) {
            return ret.value
        }

        return null
    }

    /**
     * Shuffles with a Random seeded by seed, so equal seed and input order give equal output. The
     * first countRange.first shuffled elements are kept unconditionally, then each later one with
     * probability chance until countRange.last are kept. Without chance, the chance is drawn from
     * the same seeded Random. Example: range 2..4 with chance 0.5 on ten items keeps two, then
     * each further item at 50% until four are kept.
     */
    @CheckReturnValue
    fun <T : Any> randomListFilter(list: Collection<T>, seed: Int, chance: Float? = null, countRange: IntRange = IntRange(1, Int.MAX_VALUE)): List<T> {
        val random = Random(seed)
        val chance = chance ?: random.nextFloat()
        var count = 0

        return list.shuffled(random).filter {
            if (count < countRange.first) {
                count++
                return@filter true
            }

            if (count < countRange.last && random.nextFloat() <= chance) {
                count++
                return@filter true
            }

            return@filter false
        }
    }

    /**
     * Snaps the chunk of pos to a modulo-wide grid cell, shifts it by per-world offsets, and
     * returns that chunk position's hashCode plus method_8412 truncated to Int, 459185 and salt.
     * Every position in one cell shares the value. Kotlin integer division truncates toward zero:
     * with modulo 3, chunk x 7 maps to 6, while chunk x -1 and 1 both map to 0.
     */
    @CheckReturnValue
    fun getChunkZoneRandomValue(world: class_5281, pos: class_2338, modulo: Int = 3, salt: Int = 0, offsetX: Int? = null, offsetZ: Int? = 0): Int {
        val cpos = class_1923(pos)
        val rand = Random(world.method_8412().toInt() + 49 + salt)
        // offsetX is drawn before offsetZ from a Random seeded by method_8412 and salt, so equal
        // inputs repeat the same offsets. offsetZ defaults to 0 and is drawn only when null is
        // passed explicitly.
        val offsetX = offsetX ?: rand.nextInt(modulo)
        val offsetZ = offsetZ ?: rand.nextInt(modulo)
        val cpos2 = class_1923((cpos.field_9181 / modulo) * modulo + offsetX, (cpos.field_9180 / modulo) * modulo + offsetZ)
        var hash = cpos2.hashCode()
        hash += (world.method_8412().toInt()) + 459185 + salt
        return hash
    }

    /**
     * The loading radius is getSimulationDistance times 16 times distanceModifier(context), plus
     * 4; with a simulation distance of 10 and a modifier of 1.5 that gives 244.
     */
    class LoadExtenderHelper<C : Any?>(val distanceModifier: (C) -> Double, val force: BiPredicate<C, class_3218>? = null) {

        @CheckReturnValue
        fun getCurrentLoadingDist(context: C, world: class_3218): Double {
            return UtilsDesert.getSimulationDistance(world) * 16 * distanceModifier(context) + (4)
        }

        /**
         * True when no player is within the unscaled radius, getSimulationDistance times 16 plus
         * 4, but some player is within the scaled one; with a modifier of 1 both radii match, so
         * the result is false.
         */
        @CheckReturnValue
        fun isProbablyForceLoading(context: C, pos: class_243, world: class_3218): Boolean {
            return !hasPlayersWithin(world, pos, UtilsDesert.getSimulationDistance(world) * 16 + 4.0) &&
                hasPlayersWithin(world, pos, getCurrentLoadingDist(context, world))
        }

        /**
         * pos first goes through method_38499 with field_11052 and 0.0. A true force predicate
         * wins outright; otherwise the result depends only on whether a player is within the
         * scaled radius.
         */
        @CheckReturnValue
        fun shouldForceLoad(context: C, pos: class_243, world: class_3218): Boolean {
            val pos = pos.method_38499(class_2350.class_2351.field_11052, 0.0)

            if (force?.test(context,world) == true) {
                return true
            }

            if (!hasPlayersWithin(world, pos, getCurrentLoadingDist(context, world))) {
                return false
            }

            return true
        }

        companion object {
            /**
             * Tests each player from method_18456 with method_55230 against pos, passing dist and
             * 99999.0; an empty list gives false.
             */
            @CheckReturnValue
            @JvmStatic
            fun hasPlayersWithin(world: class_3218, pos: class_243, dist: Double): Boolean {
                val distSq = dist.pow(2)
                val list = world.method_18456()

                return list.any {
                    it.method_19538().method_55230(pos, dist, 99999.0)
                }
            }

        }

    }

    /**
     * Remembers the last two positions given to update, with prev the newer; prev moves into prev2
     * before being overwritten, which keeps the pair ordered.
     */
    class PositionHistory {
        @get:JvmName("prev")
        var prev: class_243? = null
            private set
        @get:JvmName("prev2")
        var prev2: class_243? = null
            private set

        fun update(pos: class_243) {
            prev2 = prev
            prev = pos
        }

        /**
         * Takes the largest method_1025 value among the pairs curr–prev, prev–prev2 and curr–prev2
         * whose members are both non-null, so it is null only when fewer than two of the three
         * positions exist.
         */
        @CheckReturnValue
        fun maxMovedDistanceSquared(curr: class_243?): Double? {
            var dist: Double? = null
            val prev = this.prev
            val prev2 = this.prev2

            if (curr != null && prev != null) {
                dist = max(curr.method_1025(prev), 0.0)
            }

            if (prev != null && prev2 != null) {
                dist = max(prev.method_1025(prev2), dist ?: 0.0)
            }

            if (curr != null && prev2 != null) {
                dist = max(curr.method_1025(prev2), dist ?: 0.0)
            }

            return dist
        }

        /**
         * Compares against distance squared: with distance 2 and a largest value of 3.5 the result
         * is false. A history with fewer than two known positions counts as moved.
         */
        @CheckReturnValue
        fun hasMovedAtLeast(distance: Double, curr: class_243?): Boolean {
            val d = maxMovedDistanceSquared(curr)

            if (d != null) {
                return d >= distance * distance
            }

            return true
        }
    }

    /**
     * isMax holds once value reaches or passes max; tickUp keeps incrementing past max until
     * reset.
     */
    class Counter(val max: Int) {
        var value = 0

        @CheckReturnValue
        fun isMax(): Boolean = value >= max

        fun tickUp(): Boolean {
            ++value
            return isMax()
        }

        /**
         * Resets on the tick that reaches max, so with max 3 it returns false, false, true, then
         * starts over.
         */
        @CheckReturnValue
        fun tickUpLoop(): Boolean {
            val ret = tickUp()

            if (ret) {
                reset()
            }

            return ret
        }

        fun reset() {
            value = 0
        }

        fun rem(mod: Int) = value % mod

        companion object {
            /**
             * Starts value uniformly in 0 until max, which spreads out when counters created
             * together reach max. max must be positive, since ThreadLocalRandom.nextInt(bound)
             * throws otherwise.
             */
            @CheckReturnValue
            fun randomStart(max: Int): Counter {
                val counter = Counter(max)
                counter.value = ThreadLocalRandom.current().nextInt(max)
                return counter
            }
        }
    }

    /**
     * blockPos and block are read from blockEntity once, at construction; the first run is due
     * MEAN_RANDOM_TICK_DELAY clock units after that.
     */
    class BlockRandomTickerManager(blockEntity: class_2586, val tickClockGetter: () -> Int) {
        val blockPos: class_2338 = blockEntity.method_11016()
        val block: class_2248 = blockEntity.method_11010().method_26204()
        private var nextTick: Int = tickClockGetter() + MEAN_RANDOM_TICK_DELAY

        /**
         * Once the clock reaches nextTick, method_26199 runs only if isOutOfRandomTickRange holds,
         * the current state still has the captured block, method_26229 is true and the game rule
         * value is positive. Rescheduling happens whether or not it ran.
         */
        fun tick(world: class_3218) {
            if (tickClockGetter() >= nextTick) {
                // Both the check and the delay below read this value; lazy fetches it at most once
                // per call.
                val tickSpeed = lazy { world.method_8450().method_20746(class_1928.field_19399).method_20763() }
                if (isOutOfRandomTickRange(world, blockPos)) {
                    val state = world.method_8320(blockPos)
                    if (state.method_27852(block) && state.method_26229() && tickSpeed.value > 0) {
                        state.method_26199(world, blockPos, world.field_9229)
                    }
                }
                // The delay is 1360 × 3 / max(speed, 1), shifted randomly by up to 15 seconds in
                // ticks either way and floored at 6 seconds in ticks. A speed of 0 is treated as
                // 1, giving 4080 plus the shift.
                val add = (
                    MEAN_RANDOM_TICK_DELAY * (3.0F / tickSpeed.value.coerceAtLeast(1).toFloat()) +
                    Random.nextInt(-15.secondsToTicks(), 15.secondsToTicks())
                ).coerceAtLeast(6.secondsToTicks().toFloat())
                nextTick = tickClockGetter() + add.roundToInt()
            }
        }
    }

    /**
     * Compares each new value with lastValue using ==; only a differing value is stored and
     * reported as true.
     */
    class ChangeTracker<T : Any?>(var lastValue: T) {

        fun update(value: T): Boolean {
            if (value != lastValue) {
                lastValue = value
                return true
            }

            return false
        }

        /**
         * The old value is captured before update overwrites it, so onChange receives both;
         * onChange runs only on a change.
         */
        fun onUpdate(value: T, onChange: (oldValue: T, newValue: T) -> Unit): Boolean {
            val oldValue = lastValue
            if (update(value)) {
                onChange(oldValue, value)
                return true
            }
            return false
        }
    }

    /**
     * Gives ChunkLoader.withHolder the refresh decision and the chunk position read at each ticket
     * add.
     */
    interface ChunkLoaderHolder {

        @CheckReturnValue
        fun shouldRefreshTicket(world: class_3218): Boolean
        val currentChunkPos: class_1923

    }

    /**
     * Renews a ticket each time the expiry time of [ticketType] runs out.
     *
     * Use [shouldRefresh] to make sure that the ticket isn't kept alive forever.
     */
    class ChunkLoader<C: Any?>(
        val ticketType: class_3230<class_1923>,
        val shouldRefresh: Predicate<class_3218>,
        val currentChunkPos: () -> class_1923,
        val loadRadius: Int = 1
    ) {
        /**
         * tick sizes its countdown from method_20629, so a non-positive value is rejected here.
         */
        init {
            require(ticketType.method_20629() > 0)
        }
        private var _hasTicket: Boolean = false
        /**
         * Calls left before the next refresh decision; it starts at 0, so the first tick after
         * addTicket decides at once.
         */
        private var delay = 0L
        var hasTicket: Boolean
            get() = _hasTicket
            private set(value) { _hasTicket = value }

        /**
         * Skips the call while a ticket is marked held unless force is set, which tick uses for
         * renewal. The chunk position is read on each add, so a moving holder gets its ticket at
         * its current chunk.
         */
        fun addTicket(world: class_3218, force: Boolean = false) {
            if (!hasTicket || force) {
                val cPos = currentChunkPos()
                world.method_14178().method_17297(ticketType, cPos, loadRadius, cPos)
                hasTicket = true
            }
        }

        /**
         * Only clears the flag: nothing here removes the ticket, so tick stops renewing it and it
         * runs out on its own expiry.
         */
        fun discardTicket() {
            hasTicket = false
        }

        /**
         * At zero delay, shouldRefresh either re-adds the ticket or drops the flag; delay is then
         * set to method_20629 − 1 and decremented. With 20, delay becomes 18 after this call, and
         * the next decision comes 19 calls later.
         */
        fun tick(world: class_1937) {
            if (world is class_3218 && hasTicket) {
                if (delay <= 0L) {
                    if (shouldRefresh.test(world)) {
                        addTicket(world, true)
                    }
                    else {
                        hasTicket = false
                    }

                    delay = ticketType.method_20629() - 1L
                }
                --delay
            }
        }

        companion object {
            /**
             * Wraps the holder's members in lambdas, so each refresh and add reads the holder's
             * current state instead of a snapshot.
             */
            @CheckReturnValue
            fun <C : ChunkLoaderHolder> withHolder(ticketType: class_3230<class_1923>, holder: C, loadRadius: Int = 1): ChunkLoader<C> {
                return ChunkLoader(ticketType, { w -> holder.shouldRefreshTicket(w) }, { holder.currentChunkPos }, loadRadius)
            }

        }

    }
}
