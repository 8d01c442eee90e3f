/*
 * Moves a tracker marker entity across desert sand one chunk at a time toward a chosen player,
 * keeps its own chunk and the chunk ahead force-loaded, and random-ticks blocks in both.
 * randomTick drives the work: with a 10% chance it calls refresh, which may retarget to another
 * player, then picks a direction with findNextDirection, finds a landing block with
 * getPosInNewChunk and teleports. Every forced-chunk change here goes through
 * setForceLoadedChunks, which records the chunks in the world's saved data so they can be released
 * later. Only targetPos is persisted, so direction stays null until the next refresh.
 */
package net.elnomex.desert.desert

import java.util.concurrent.ThreadLocalRandom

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
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.utils.UtilsDesert

class PlayerTracker(val ticker: TickerMarker) {

    /**
     * Block position of the chosen player, taken when retarget last ran; it is not updated as that
     * player moves.
     */
    var targetPos: class_2338? = null
    /**
     * Horizontal step toward targetPos. Null until refresh succeeds, and while null only the
     * tracker's own chunk is ticked and forced.
     */
    var direction: class_2350? = null

    /**
     * Writes only targetPos; when targetPos is null the tag is left untouched.
     */
    fun writeNbt(nbt: class_2487) {
        targetPos?.let {
            nbt.method_10566("target_pos", class_2512.method_10692(it))
        }
    }

    /**
     * Releases every chunk this tracker forced by replacing the recorded set with an empty list.
     */
    fun disposeChunks() {
        (ticker.method_37908() as? class_3218)?.let { setForceLoadedChunks(it, emptyList()) }
    }

    /**
     * Forces the tracker's chunk and the next chunk along direction, since an offset of 16 blocks
     * is one chunk width. Without a direction nothing changes, so the previous forced set stays in
     * place.
     */
    fun updateForcedChunks() {
        val world = ticker.method_37908() as? class_3218 ?: return
        val chunks = mutableListOf<class_1923>()
        direction ?: return

        chunks.add(class_1923(ticker.method_24515()))
        chunks.add(class_1923(ticker.method_24515().method_10079(direction!!, 16)))

        setForceLoadedChunks(world, chunks)
    }

    /**
     * Retargets at most once per call. If retarget removed a tracker, it returns at once because
     * this instance may be the one that was removed.
     */
    fun refresh() {
        val world = ticker.method_37908() as? class_3218 ?: return

        if (world.field_9229.method_43057() < 0.5f) {
            if (retarget(world))return
        }

        if(targetPos == null)return

        direction = findNextDirection(world, targetPos!!, ticker.method_24515())
        direction ?: return

        // The landing spot lies in the chunk ahead. The tracker only moves when no player is
        // within 100 blocks of it.
        val moveChunkPos = getPosInNewChunk(world, class_1923(ticker.method_24515().method_10079(direction!!, 16)))

        if(moveChunkPos != null && world.method_18460(ticker, 100.0) == null) {
            ticker.method_20620(moveChunkPos.method_10263().toDouble(), moveChunkPos.method_10264().toDouble(), moveChunkPos.method_10260().toDouble())
            Desert.LOGGER.info("Tracker position = $moveChunkPos (prev =)" + " ; target = $targetPos; direction = $direction")
            updateForcedChunks()
        }
    }

    fun randomTick(world: class_3218) {
        if (ThreadLocalRandom.current().nextFloat() < 0.1f) refresh()

        // Far targets get more work. A tracker more than 700 blocks away (squared distance over
        // 490000) samples 23 columns per chunk instead of 11, because repeat runs block_ups + 1
        // times.
        val block_ups = 10 + if(ticker.method_24515().method_10262(targetPos) > 700*700)12 else 0

        randomTickInChunk(block_ups, world, class_1923(ticker.method_24515()))
        if(direction != null)randomTickInChunk(block_ups, world, class_1923(ticker.method_24515().method_10079(direction!!, 16)))
    }

    override fun toString(): String {
        return "PlayerTracker(ticker=$ticker, targetPos=$targetPos, direction=$direction)"
    }

    /**
     * Picks random surface columns and random-ticks a short run of blocks downward from each
     * column's top.
     */
    private fun randomTickInChunk(block_ups:Int, world: class_3218, cpos: class_1923) {
        repeat( block_ups+1) {
            var randPos = world.method_8598(
                class_2902.class_2903.field_13203,
                cpos.method_8323().method_10069(
                    ThreadLocalRandom.current().nextInt(18) - 1,
                    0,
                    ThreadLocalRandom.current().nextInt(18) - 1
                )
            )
            var state = world.method_8320(randPos)

            // A sand slab on top is skipped so that the block below it is ticked.
            if (state.method_27852(Desert.ModBlocks.SAND_SLAB.first)) {
                randPos = randPos.method_10074()
                state = world.method_8320(randPos)
            }

            // Walks down at most 11 blocks. From the third block on, each step has a 1 in 3 chance
            // to stop, so at least three blocks are visited before the walk can end.
            for (i in 0 until 11) {
                if (UtilsDesert.shouldRandomTick(state)) state.method_26199(
                    world,
                    randPos,
                    world.field_9229
                )

                state = world.method_8320(randPos.method_10074().also { randPos = it })

                if (i > 1 && ThreadLocalRandom.current().nextInt(3) == 0) break
            }
        }
    }

    companion object {

        const val MIN_DISTANCE = 100
        /**
         * Equals 700, the same distance randomTick compares against as 700*700.
         */
        const val RUBBER_BANDING_DISTANCE = MIN_DISTANCE * 7

        /**
         * Returns true when no tracker chunks are recorded. If chunks are recorded but the world
         * has no forced chunks at all, the record is treated as stale: it is cleared and saved,
         * and the method returns true.
         */
        fun shouldInit(world: class_3218): Boolean {

            val data = UtilsDesert.getSavedData(world)

            if (data.tickerForcedChunks.isNotEmpty() && world.method_17984().isEmpty()) {
                data.tickerForcedChunks.clear()
                data.method_78(true)
                UtilsDesert.setSavedData(world, data)
                return true
            }

            return data.tickerForcedChunks.isEmpty()
        }

        fun inDesert(world: class_3218, player: class_1657): Boolean {
            // The box is centred on the player and measures 100 by 256 by 100. Any marker inside
            // it counts, whether or not it is a tracker.
            val box = class_238.method_30048(player.method_19538(), MIN_DISTANCE.toDouble(), 256.0, MIN_DISTANCE.toDouble())
            val list = world.method_8390(TickerMarker::class.java, box) { true }
            return list.isNotEmpty()
        }

        fun findTarget(world: class_3218): Pair<class_3222, TickerMarker>? {

            val marks = ArrayList<TickerMarker>()
            val filter = class_5575.method_31795(TickerMarker::class.java)
            world.method_47538(filter, { true }, marks)

            if (marks.isEmpty()) return null


            // Skips spectators and players already near a marker. Each remaining player is paired
            // with their closest marker, and the pair with the smallest adjusted squared distance
            // is chosen.
            val targ = world.method_18456().asSequence().filter   {!it.method_7325() &&  !inDesert(world, it) }
            .mapNotNull { player ->
                marks.minByOrNull { player.method_5858(it) + distanceModifier(player, it) }?.let { player to it }
            }

            return targ.minByOrNull { (player, marker) -> player.method_5858(marker) + distanceModifier(player, marker) }
        }

        /**
         * This value is added to a squared distance. Trackers get a small bonus of 16. Creative
         * players get 9999 added, so a creative player 50 blocks away (2500 + 9999) loses to a
         * survival player 100 blocks away (10000).
         */
        private fun distanceModifier(player: class_1657, marker: TickerMarker):Double{
            var out = 0.0
            if(marker.isTracker)out -= 16.0
            if(player.method_7337())out += 9999.0
            return out
        }

        fun findNextDirection(world: class_3218, target: class_2338, pos: class_2338): class_2350? {

            // vec points from the target to pos. For example, pos 100 blocks east gives EAST, the
            // chunk checked is 16 blocks west, and the method returns WEST.
            val vec = pos.method_10081(target.method_35830(-1))
            var dir = class_2350.method_10147(vec.method_10263().toFloat() , 0.0f, vec.method_10260().toFloat())

            // Sidestep when the chunk ahead lies in a blacklisted biome
            if (world.method_23753(pos.method_10079(dir.method_10153(), 16)).method_40220(Desert.Tags.DESERT_BLACKLIST)) {


                // Squared distances from the target to the two chunks beside pos, one on each side
                // perpendicular to dir.
                val distP: Double = target.method_10262(pos.method_10079(dir.method_10170(), 16))
                val distM: Double = target.method_10262(pos.method_10079(dir.method_10160(), 16))

                val distPBiome = !world.method_23753(pos.method_10079(dir.method_10170(), 16)).method_40220(Desert.Tags.DESERT_BLACKLIST)
                val distMBiome = !world.method_23753(pos.method_10079(dir.method_10160(), 16)).method_40220(Desert.Tags.DESERT_BLACKLIST)

                // The sidestep turns to whichever side has an allowed biome. When both sides are
                // blacklisted, no direction is returned and the tracker stays put.
                dir = if (distP > distM && distPBiome){
                    dir.method_10160()
                } else if (distMBiome){
                    dir.method_10170()
                } else if (distPBiome){
                    dir.method_10160()
                } else{
                    return null
                }

            }

            // dir points away from the target, so its opposite is the step taken.
            return dir.method_10153()
        }

        fun getPosInNewChunk(world: class_3218, cPos: class_1923): class_2338? {
            // Visits columns at offsets 2 to 13 in x and z, keeping a two-block margin from the
            // chunk edge. The first top block of desert sand whose type is not unstable is
            // returned, looking under a slab when one is on top.
            for (p in class_2338.method_10097(cPos.method_8323().method_10069(2, 2, 2), cPos.method_8323().method_10069(13, 0, 13))) {
                var p1 = world.method_8598(class_2902.class_2903.field_13203, p).method_10074()
                var s1 = world.method_8320(p1)

                if (s1.method_27852(Desert.ModBlocks.SAND_SLAB.first)) {
                    p1 = p1.method_10074()
                    s1 = world.method_8320(p1)
                }

                if (s1.method_27852(Desert.ModBlocks.DESERT_SAND.first) && s1.method_11654(DesertSand.TYPE).unstable != true)return p1
            }
            return null
        }

        fun setForceLoadedChunks(world: class_3218, chunks: List<class_1923>) {

            val state = UtilsDesert.getSavedData(world)

            // Unforces every previously recorded chunk that is still forced, then forces each new
            // chunk that is not already forced. The saved data is marked dirty and saved.
            for (pos in state.tickerForcedChunks) {
                if(world.method_17984().contains(pos.method_8324()))world.method_17988(pos.field_9181, pos.field_9180, false)
            }

            state.tickerForcedChunks = chunks.toMutableList()

            for (pos in state.tickerForcedChunks) {
                if(!world.method_17984().contains(pos.method_8324()))world.method_17988(pos.field_9181, pos.field_9180, true)
            }

            state.method_78(true)
            UtilsDesert.setSavedData(world, state)
        }

        /**
         * Keeps the first tracker found and kills every other one, so at most one tracker remains.
         */
        fun tryGetTracker(world: class_3218): TickerMarker? {
            val marks = ArrayList<TickerMarker>()
            val filter = class_5575.method_31795(TickerMarker::class.java)

            world.method_47538(filter, { it.isTracker }, marks)
            if (marks.isEmpty()) return null

            val mark = marks[0]
            marks.removeAt(0)
            for(m in marks){
                m.method_5768()
            }

            return mark
        }

        /**
         * Returns true only when an existing tracker other than the target marker was killed. If
         * the target marker already tracks, only its targetPos changes. Otherwise a new tracker is
         * spawned at the target marker's position, and its chunk is forced directly, because
         * updateForcedChunks does nothing while direction is null.
         */
        fun retarget(world: class_3218):Boolean {

            val targ = findTarget(world)
            var removed = false

            if (targ != null) {

                val curr = tryGetTracker(world)

                if (curr != null && curr != targ.second) {
                    curr.playerTracker?.disposeChunks()
                    curr.method_5768()
                    removed = true
                }

                if (targ.second.playerTracker != null) {
                    targ.second.playerTracker!!.targetPos =  targ.first.method_24515()
                }else{
                    val track: TickerMarker = Desert.Entities.TICKER.method_5883(world)!! as TickerMarker

                    track.method_33574(targ.second.method_19538())
                    track.isTracker = true
                    track.playerTracker = PlayerTracker(track);
                    track.playerTracker!!.updateForcedChunks()
                    setForceLoadedChunks(world, listOf(class_1923(targ.second.method_24515())))

                    track.playerTracker!!.targetPos = targ.first.method_24515()
                    Desert.LOGGER.info("Tracker recreated at : ${targ.second.method_19538()}  previous one at :${curr?.method_24515()}" + " & prev track data :" + "${curr?.playerTracker}")
                    world.method_8649(track)
                }
            }
            return removed
        }

        /**
         * Restores targetPos only. If reading it throws, the error is printed and targetPos stays
         * null.
         */
        fun createFromNbt(nbt: class_2487, ticker: TickerMarker): PlayerTracker {
            val track = PlayerTracker(ticker)
            try {
                track.targetPos = class_2512.method_10691(nbt.method_10562("target_pos"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return track
        }


    }


}
