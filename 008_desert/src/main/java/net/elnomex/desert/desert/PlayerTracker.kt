/*
 * Steers one tracker marker entity across the world toward a chosen player and keeps the chunks
 * around it force-loaded, random-ticking blocks there so desert sand can act far from other
 * markers. The companion functions pick a player and marker (findTarget), make sure a single
 * tracker exists for it (retarget, tryGetTracker), choose a heading (findNextDirection), find a
 * landing spot (getPosInNewChunk) and record forced chunks in the world's saved data
 * (setForceLoadedChunks). An instance belongs to one ticker: randomTick sometimes calls refresh,
 * which may retarget, then recomputes direction, moves the ticker into the next chunk and
 * re-forces chunks. The saved forced-chunk list is the state shared by shouldInit,
 * setForceLoadedChunks and every instance.
 */
package net.elnomex.desert.desert

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random
import net.minecraft.class_1657
import net.minecraft.class_1923
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5575
import net.minecraft.class_6908
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class PlayerTracker {
    companion object {
        /**
         * Horizontal size of the box inDesert searches around a player; players with a marker in
         * that box are not targeted.
         */
        const val MIN_DISTANCE = 100
        /**
         * Beyond this many blocks from its target, randomTick raises the tick count; the check
         * compares squared distance against 160000.
         */
        const val RUBBER_BANDING_DISTANCE = 400

        /**
         * Returns true when no forced chunks are recorded, or when records exist but the world
         * forces none, in which case the stale list is cleared, marked dirty and saved first.
         */
        fun shouldInit(world: class_3218) : Boolean {
            val data = UtilsDesert.getSavedData(world)
            // saved chunks are no longer force loaded by the world: reset them
            if(data.tickerForcedChunks.isNotEmpty() &&  world.method_17984().isEmpty()) {
                data.tickerForcedChunks.clear()
                data.method_78(true)
                UtilsDesert.setSavedData(world, data)
                return true
            }
            return data.tickerForcedChunks.isEmpty()
        }

        /**
         * True if any TickerMarker lies in a box sized by MIN_DISTANCE horizontally and 256
         * vertically, centred on the player.
         */
        fun inDesert(world: class_3218, player: class_1657) : Boolean {
            return !world.method_8390(
                TickerMarker::class.java,
                class_238.method_30048(player.method_19538(), MIN_DISTANCE.toDouble(), 256.0, MIN_DISTANCE.toDouble())
            ) { true }.isEmpty()
        }

        /**
         *  @return the closest player that is neither spectating nor near a marker,
         *  paired with the marker closest to them, or null
         * */
        fun findTarget(world: class_3218) : Pair<class_3222, TickerMarker>? {
            // Returns null when the world has no markers. Spectators and players already near a
            // marker are skipped; each remaining player is scored against its best marker and the
            // lowest score wins.
            val markers = mutableListOf<TickerMarker>()
            world.method_47538(class_5575.method_31795(TickerMarker::class.java), { true }, markers)
            if(markers.isEmpty()) return null
            return world.method_18456().asSequence().filter { player ->
                !player.method_7325() && !inDesert(world, player)
            }.mapNotNull { player ->
                markers.minByOrNull {
                    // Score is squared distance plus a modifier, so a player 50 blocks from a
                    // plain marker scores 2500, or 92500 if standing in a blacklisted biome.
                    player.method_5858(it) + distanceModifier(player, it)
                }?.let { player to it }
            }.minByOrNull { (player, marker) -> player.method_5858(marker) + distanceModifier(player, marker) }
        }

        /**
         * Lowers the score by 16 for tracker markers and adds large penalties for blacklisted
         * biomes at the player's position and for players where method_7337 is true, so those are
         * picked only when no better player exists.
         */
        private fun distanceModifier(player: class_1657, marker: TickerMarker): Double {
            var out = 0.0
            if (marker.isTracker) out -= 16.0
            val biome = player.method_37908().method_23753(player.method_24515())
            if(biome.method_40220( ModTags.Biomes.DESERT_BLACKLIST ) || biome.method_40220( ModTags.Biomes.DESERT_BLACKLIST_LEAVES ))
            out += 90000
            if(player.method_7337()) out += 99980001
            return out
        }

        /**
         * Returns the horizontal direction from pos toward target, or a sideways detour when the
         * point 16 blocks ahead lies in a blacklisted biome, or null when both sides are
         * blacklisted too.
         */
        fun findNextDirection(world: class_3218, target: class_2338, pos: class_2338) : class_2350? {
            // Computes pos minus target, so direction first points away from the target and is
            // reversed on return. Example: pos (0,64,0), target (100,64,10) gives (-100,0,-10),
            // WEST, returned as EAST.
            var goal = pos.method_10081( target.method_35830(-1) )
            var direction = class_2350.method_10147(goal.method_10263().toFloat(), 0.0f, goal.method_10260().toFloat())

            if(world.method_23753(pos.method_10079(direction.method_10153(), 16)).method_40220( ModTags.Biomes.DESERT_BLACKLIST ))
            {
                val rightDirection = direction.method_10170(); val leftDirection = direction.method_10160()
                val rightDistance   = target.method_10262( pos.method_10079(rightDirection, 16) )
                val leftDistance =  target.method_10262( pos.method_10079(leftDirection, 16) )
                val isRightValid = !world.method_23753(pos.method_10079(rightDirection, 16)).method_40220( ModTags.Biomes.DESERT_BLACKLIST )
                val isLeftValid = !world.method_23753(pos.method_10079(leftDirection, 16)).method_40220( ModTags.Biomes.DESERT_BLACKLIST )
                // The chosen side is reversed by the final return: a valid right side that is
                // farther from the target than the left is taken, otherwise the valid left side,
                // otherwise the valid right side.
                direction = if(rightDistance > leftDistance && isRightValid) leftDirection
                else if(isLeftValid) rightDirection
                else if(isRightValid) leftDirection else return null
            }
            return direction.method_10153()
        }

        /**
         * @return the position from which it is possible for sand to grow
         * */
        fun getPosInNewChunk(world: class_3218, cPos: class_1923) : class_2338? {
            // Scans the chunk's inner columns, two blocks in from each edge, and returns the first
            // surface block that is stable desert sand, stepping below a sand slab; null if none
            // qualifies.
            class_2338.method_10097(cPos.method_8323().method_10069(2, 2, 2), cPos.method_8323().method_10069(13, 0, 13))
                .forEach{
                    val top =
                        UtilsDesert.ignoreDimensionRoofsGetTop(world, world.method_8598(
                            class_2902.class_2903.field_13203, it
                        ).method_10074())
                    var state = world.method_8320(top)
                    var pos = top
                    if(state.method_27852(ModBlocks.SAND_SLAB.first)) {
                        pos = pos.method_10074()
                        state = world.method_8320(pos)
                    }
                    if(DesertSand.isOf(state!!) && !state.method_11654(DesertSand.TYPE).unstable) return pos
                }
            return null
        }

        /**
         * Unforces every previously recorded chunk still forced, replaces the list, forces each
         * new chunk not yet forced, then marks and saves the data. Passing an empty list releases
         * all of them.
         */
        fun setForceLoadedChunks(world: class_3218, chunks: List<class_1923> ) {
            val _persistentState = UtilsDesert.getSavedData(world)
            // Old chunks must be released before the list is overwritten, or they would stay
            // forced with no record of them.
            _persistentState.tickerForcedChunks.forEach {
                if (world.method_17984().contains(it.method_8324()))
                    world.method_17988(it.field_9181, it.field_9180, false)
            }
            _persistentState.tickerForcedChunks = chunks.toMutableList()
            _persistentState.tickerForcedChunks.forEach {
                if (!world.method_17984().contains(it.method_8324()))
                    world.method_17988(it.field_9181, it.field_9180, true)
            }
            _persistentState.method_78(true)
            //forced chunk changes
            UtilsDesert.setSavedData(world, _persistentState)
        }

        // Keeps the first tracker found and kills the others
        fun tryGetTracker(world: class_3218) : TickerMarker? {
            // Returns null when no tracker exists; otherwise keeps the first one the world lists
            // and kills any duplicates, so at most one tracker survives.
            val markers = mutableListOf<TickerMarker>()
            world.method_47538(class_5575.method_31795(TickerMarker::class.java), { it.isTracker }, markers)
            if(markers.isEmpty()) return null
            val originalMarker = markers[0]
            markers.removeAt(0)
            markers.forEach { marker -> marker.method_5768() }
            return originalMarker
        }
        /**
         * @return whether the previous tracker was killed
         * */
        fun retarget(world: class_3218) : Boolean {
            // Does nothing and returns false when no target is found. A current tracker on a
            // different marker releases its chunks before being killed.
            val targ = findTarget(world)
            var changed = false
            if(targ != null ) {  val curr = tryGetTracker(world)
                if(curr != null && curr != targ.second)
                {
                    curr.playerTracker?.disposeChunks()
                    curr.method_5768()
                    changed = true
                }

                // An existing tracker on the chosen marker just gets the new player position.
                if(targ.second.playerTracker != null)
                {
                    targ.second.playerTracker!!.targetPos = targ.first.method_24515()
                } else {
                    // Otherwise a fresh TICKER entity is spawned at the marker as a tracker, the
                    // marker's chunk is forced and it is aimed at the player.
                    val track = Desert.Entities.TICKER.method_5883(world)!!
                    track.method_33574(targ.second.method_19538())
                    track.tickerType = TickerMarker.TickerType.TRACKER
                    track.playerTracker = PlayerTracker(track)
                    track.playerTracker!!.updateForcedChunks()
                    setForceLoadedChunks(world, listOf(class_1923(targ.second.method_24515())))
                    track.playerTracker!!.targetPos = targ.first.method_24515()
                    Desert.LOGGER.info("Tracker recreated at : ${targ.second.method_19538()}  previous one at :${curr?.method_24515()} & prev track data :${curr?.playerTracker}")
                    world.method_8649(track) }
            }
            return changed
        }

        /**
         * Restores only the target position; direction stays null until refresh recomputes it.
         */
        fun createFromNbt(nbt: class_2487, ticker: TickerMarker) : PlayerTracker {
            val track = PlayerTracker(ticker)
            track.targetPos =  nbt.tryGetPos("target_pos")

            return track
        }
    }
    /**
     * The ticker is the entity this tracker moves and whose world supplies every lookup.
     */
    constructor(ticker : TickerMarker) {
        this.ticker = ticker
    }
    val ticker: TickerMarker

    /**
     * Player position
     * */
    var targetPos: class_2338? = null
    /**
     * Targeted direction
     * */
    var direction: class_2350? = null

    /**
     * Writes nothing when there is no target, so createFromNbt then leaves targetPos null.
     */
    fun writeNbt(nbt: class_2487) {
        if(targetPos != null) nbt.method_10566("target_pos", class_2512.method_10692(targetPos!!))
    }

    /**
     * Releases all recorded forced chunks; skipped off the server world.
     */
    fun disposeChunks()
    {
        if (ticker.method_37908() !is class_3218) return
        setForceLoadedChunks(ticker.method_37908() as class_3218, listOf())
    }

    /**
     * Forces the ticker's chunk and the one 16 blocks ahead; nothing happens while direction is
     * null.
     */
    fun updateForcedChunks() {
        if (ticker.method_37908() !is class_3218 || direction == null) return
        val chunks = mutableListOf(class_1923(ticker.method_24515()))
        chunks.add(class_1923(ticker.method_24515().method_10079(direction!!, 16)))
        setForceLoadedChunks(ticker.method_37908() as class_3218, chunks)
    }

    fun refresh() {
        // Half of the time tries to retarget; if that killed a tracker, this refresh stops.
        if( ticker.method_37908() is class_3218) { if((ticker.method_37908() as class_3218).field_9229.method_43057() < 0.5f && retarget( ticker.method_37908() as class_3218 ) ) return
            if(targetPos == null) return
            // Direction is recomputed each refresh from the current position, so a null result
            // keeps the ticker still.
            direction = findNextDirection(ticker.method_37908() as class_3218, targetPos!!, ticker.method_24515())

            if(direction == null) return
            val postS = getPosInNewChunk(ticker.method_37908() as class_3218, class_1923(ticker.method_24515().method_10079(direction!!, 16)))
            if(postS != null) {
                // Moves only when no player is within 100 blocks of the ticker, then re-forces
                // chunks around the new position.
                if((ticker.method_37908() as class_3218).method_18460(ticker, 100.0) == null) {
                    ticker.method_5859(postS.method_10263().toDouble(), postS.method_10264().toDouble(), postS.method_10260().toDouble())
                    Desert.LOGGER.debug("Tracker position = $postS (prev =) ; target = $targetPos; direction = $direction")
                    updateForcedChunks()
                }
            }
        }
    }

    /**
     * Sometimes refreshes the tracker, then random ticks blocks in the tracker's chunk
     * and in the next chunk towards the target
     * */
    fun randomTick(world: class_3218) {
        // Refresh runs on 15% of calls, or always while there is no target; without one after
        // refreshing, nothing is ticked.
        if (Random.nextFloat() < 0.15f || targetPos == null) {
            refresh()
            if(targetPos == null) return
        }
        // Base 18 ticks, plus 14 when the biome 16 blocks above is in field_36511 and plus 25 when
        // far from the target; with both, each chunk gets 58 attempts.
        var factor = 18
        if(world.method_23753(ticker.method_24515().method_10086(16)).method_40220(class_6908.field_36511)) factor += 14
        if(ticker.method_24515().method_10262(targetPos) > RUBBER_BANDING_DISTANCE * RUBBER_BANDING_DISTANCE) factor += 25
        randomTickInChunk(factor, world, class_1923(ticker.method_24515()))
        if (direction != null)
            randomTickInChunk(factor, world, class_1923(ticker.method_24515().method_10079(direction!!, 16)))
    }

    /**
     * Runs count + 1 attempts, each at a random column offset from -1 to 22 from the chunk origin,
     * so some land in neighbouring chunks.
     */
    private fun randomTickInChunk(count: Int, serverWorld: class_3218, cpos: class_1923) {
        repeat(count+1){
            val top =
                UtilsDesert.ignoreDimensionRoofsGetTop(serverWorld, serverWorld.method_8598(
                    class_2902.class_2903.field_13203, cpos.method_8323().method_10069(ThreadLocalRandom.current()
                        .nextInt(24) - 1, 0, ThreadLocalRandom.current().nextInt(24) - 1)
                ).method_10074()).method_10084()
            var state = serverWorld.method_8320(top)
            var pos = top
            if(state.method_27852(ModBlocks.SAND_SLAB.first)) {
                pos = pos.method_10074()
                state = serverWorld.method_8320(pos)
            }
            // Walks down from the surface, random-ticking blocks UtilsDesert accepts; at least
            // three blocks are visited, then each step has a one-in-three chance to stop, with
            // eleven at most.
            for (i in 0 until 11) {
                if(UtilsDesert.shouldRandomTick(state!!)) state.method_26199(serverWorld, pos, serverWorld.field_9229)
                pos = pos.method_10074()
                state = serverWorld.method_8320(pos)
                if(i > 1 && ThreadLocalRandom.current().nextInt(3) == 0 ) break // randomly stop going down after the third block
            }
        }
    }

    override fun toString(): String {
        return "PlayerTracker(ticker=$ticker, targetPos=$targetPos, direction=$direction)"
    }
}
