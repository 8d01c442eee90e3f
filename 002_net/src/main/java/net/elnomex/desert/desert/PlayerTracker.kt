/*
 * Walks one tracker marker entity across the world toward a chosen player, keeping the chunks
 * around it force-loaded and random-ticking desert blocks near it. refresh sometimes calls
 * retarget to pick a player and marker pair. It then hops the tracker one chunk along the
 * direction from findNextDirection, onto a stable desert sand column found by getPosInNewChunk.
 * randomTick calls refresh and then ticks blocks in the current chunk and the chunk ahead. The
 * list of forced chunks is kept in the level's saved data, and in this code setChunkForced is only
 * called from setForceLoadedChunks, which unforces the saved chunks before forcing the new ones.
 */
package net.elnomex.desert.desert

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.BiomeTags
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.entity.EntityTypeTest
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.tryGetPos
import net.elnomex.desert.utils.UtilsDesert

/**
 * Holds the moving state of one tracker marker; the marker owns it through its playerTracker
 * field.
 */
class PlayerTracker(val ticker: TickerMarker) {
    /**
     * Block position the chosen player stood at when retarget last ran; it is persisted through
     * writeNbt and createFromNbt.
     */
    var targetPos: BlockPos? = null
    /**
     * Horizontal step for the next hop, recomputed on each refresh and not saved; while it is
     * null, updateForcedChunks does nothing and randomTick ticks only the current chunk.
     */
    var direction: Direction? = null

    /**
     * Only the target is written; direction comes back as null and is rebuilt by the next refresh.
     */
    fun writeNbt(nbt: CompoundTag) {
        if (targetPos != null) {
            nbt.put("target_pos", NbtUtils.writeBlockPos(targetPos!!))
        }
    }

    /**
     * An empty list unforces every chunk recorded in the level's saved data, which is shared by
     * the whole level rather than held per tracker.
     */
    fun disposeChunks() {
        if (ticker.level() is ServerLevel) {
            setForceLoadedChunks(ticker.level() as ServerLevel, emptyList())
        }
    }

    fun updateForcedChunks() {
        if (ticker.level() is ServerLevel && direction != null) {
            val chunk = ChunkPos(ticker.blockPosition())
            // Moving 16 blocks along a horizontal direction always lands in the neighbouring chunk
            // on that side.
            val chunkNext = ChunkPos(ticker.blockPosition().relative(direction!!, 16))
            setForceLoadedChunks(ticker.level() as ServerLevel, listOf(chunk, chunkNext))
        }
    }

    fun refresh() {
        val world = ticker.level()

        if (world is ServerLevel) {
            if (world.random.nextFloat() < 0.5f) {
                // Runs on about half the calls; if retarget killed the current tracker, refresh
                // stops so that a killed entity is not moved.
                val killed = retarget(world)
                if (killed) return
            }

            if (this.targetPos != null) {
                val pos = this.targetPos!!

                // The direction is taken from where the tracker stands now, so each hop steers
                // again toward the target.
                direction = findNextDirection(world, pos, ticker.blockPosition())

                if (direction != null) {

                    val nextChunkPos = ChunkPos(ticker.blockPosition().relative(direction!!, 16))
                    val nextPos = getPosInNewChunk(world, nextChunkPos)

                    // The tracker stays put when no sand column is found or when any player is
                    // within 100 blocks of it.
                    if (nextPos != null && world.getNearestPlayer(ticker, 100.0) == null) {
                        ticker.teleportTo(nextPos.x.toDouble(), nextPos.y.toDouble(), nextPos.z.toDouble())

                        Desert.LOGGER.debug("Tracker position = $nextPos (prev =) ; target = $targetPos; direction = $direction")

                        // Forced chunks are moved only after the teleport, so they follow the new
                        // position.
                        updateForcedChunks()
                    }
                }
            }

        }
    }

    fun randomTick(world: ServerLevel) {
        // Refresh runs on about 15% of calls, and on every call while there is no target yet.
        if (Random.nextFloat() < 0.15f || this.targetPos == null) refresh()

        if (this.targetPos == null) return

        // 0..rand is inclusive, so the number of passes is rand + 1: 19 normally, 33 when the
        // biome 16 blocks above is a river, and 44 when the target is farther away.
        var rand = 18

        //more random ticks in rivers, otherwise more random ticks if player is far from tracker target
        if (world.getBiome(ticker.blockPosition().above(16)).`is`(BiomeTags.IS_RIVER))
            rand += 14
        else if (ticker.blockPosition().distSqr(targetPos!!) > RUBBER_BANDING_DISTANCE * RUBBER_BANDING_DISTANCE)
            rand += 25

        randomTickInChunk(rand, world, ChunkPos(ticker.blockPosition()))
        if (direction != null) randomTickInChunk(rand, world, ChunkPos(ticker.blockPosition().relative(direction!!, 16)))
    }

    /**
     * For each pass it picks a column at offset nextInt(24) - 1, which gives -1..22 from the
     * chunk's minimum corner. Columns can therefore spill into the chunks on either side of the
     * 16-block chunk. It then ticks downward from the surface.
     */
    private fun randomTickInChunk(rand: Int, world: ServerLevel, cpos: ChunkPos) {
        for (i in 0..rand) {

            var testPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,  cpos.minBlockPos.offset(
                ThreadLocalRandom.current().nextInt(24) - 1,
                0,
                ThreadLocalRandom.current().nextInt(24) - 1)).below()

            // Steps past any dimension roof and then one block up, so the slab check below looks
            // at the block above the surface.
            testPos = UtilsDesert.ignoreDimensionRoofsGetTop(world, testPos).above()
            var frontTest = world.getBlockState(testPos)

            // A sand slab on top is skipped so that the full block beneath it is treated as the
            // surface.
            if (frontTest.`is`(ModBlocks.SAND_SLAB.first)) {
                testPos = testPos.below()
                frontTest = world.getBlockState(testPos)
            }

            //check from the top

            for (ii in 0 .. 10) {

                if (UtilsDesert.shouldRandomTick(frontTest)) {
                    frontTest.randomTick(world, testPos, world.random)
                }

                testPos = testPos.below()
                frontTest = world.getBlockState(testPos)

                // The check comes after stepping down, so the blocks at ii = 0, 1 and 2 are always
                // tested. From then on, each step ends the walk with a 1 in 3 chance, up to 11
                // blocks at most.
                if (ii > 1  && ThreadLocalRandom.current().nextInt(3) == 0) break
            }
        }
    }

    override fun toString(): String {
        return "PlayerTracker(ticker=$ticker, targetPos=$targetPos, direction=$direction)"
    }

    companion object {
        const val MIN_DISTANCE: Int = 100
        const val RUBBER_BANDING_DISTANCE: Int = 400 //if player is further than that, add bonus ticks

        /**
         * Returns true when the saved list of forced chunks is empty. If the list has entries but
         * the level has no forced chunks at all, the stale list is cleared and saved, and the
         * method also returns true.
         */
        fun shouldInit(world: ServerLevel): Boolean {
            val state = UtilsDesert.getSavedData(world)

            if (state.tickerForcedChunks.isNotEmpty() && world.forcedChunks.isEmpty()) {
                state.tickerForcedChunks.clear()
                state.setDirty(true)
                UtilsDesert.setSavedData(world, state)
                return true
            }

            return state.tickerForcedChunks.isEmpty()
        }

        /**
         * The result is added to a squared distance. Within one player's choice of marker, only
         * the -16 for tracker markers changes the outcome, so an existing tracker wins a near tie.
         * The biome and creative terms are the same for all of that player's markers and only
         * count in the final choice between players. For example, 9999*9999 = 99980001 pushes
         * creative players behind almost everyone else.
         */
        private fun findTargetDistanceModifier(player: Player, marker: TickerMarker) : Double {
            var out = 0.0

            if (marker.isTracker()) {
                out -= 16
            }

            val biomeTmp = player.level().getBiome(player.blockPosition())

            if (biomeTmp.`is`(ModTags.Biomes.DESERT_BLACKLIST) || biomeTmp.`is`(ModTags.Biomes.DESERT_BLACKLIST_LEAVES))
                out += 90_000

            if (player.isCreative)
                out += 9999*9999

            return out
        }

        fun inDesert(world: ServerLevel, player: Player): Boolean {
            // The box is centred on the player, so this means a marker within 50 blocks
            // horizontally and 128 blocks vertically.
            val tmp = world.getEntitiesOfClass(TickerMarker::class.java, AABB.ofSize(player.position(), 100.0, 256.0, 100.0)) { true }

            return tmp.isNotEmpty()

        }

        /**
         * Each non-spectator player with no marker nearby is paired with their lowest-scoring
         * marker, and the pair with the lowest score overall is returned. The result is null when
         * there are no markers or when every player is filtered out.
         */
        fun findTarget(world: ServerLevel): Pair<ServerPlayer, TickerMarker>? {
            val genMarkers = mutableListOf<TickerMarker>()

            world.getEntities(
                EntityTypeTest.forClass(TickerMarker::class.java),
                { true },
                genMarkers
            )

            if (genMarkers.isEmpty()) return null

            return world.players()
                .asSequence()
                .filter { !it.isSpectator && !inDesert(world, it) } //filter out specs & who are virtually in desert
                .mapNotNull { player ->
                    val targetTicker = genMarkers.minByOrNull {
                        player.distanceToSqr(it) + findTargetDistanceModifier(player, it)
                    }
                    targetTicker?.let { player to it }
                }
                .minByOrNull {
                    it.first.distanceToSqr(it.second) + findTargetDistanceModifier(it.first, it.second)
                }
        }

        fun findNextDirection(world: ServerLevel, target: BlockPos, pos: BlockPos) : Direction? {

            // vec is pos minus target, so dir points away from the target. For example, a tracker
            // at x=100 with the target at the origin gives EAST, then checks the biome at x=84 and
            // returns WEST.
            val vec = pos.offset(target.multiply(-1))
            var dir = Direction.getNearest(vec.x.toFloat(), 0f, vec.z.toFloat())

            // Only when the step toward the target is blacklisted is a sideways direction chosen.
            // Since the result is reversed at the end, picking dir.counterClockWise here returns
            // dir.clockWise. It returns null only when both sides are blacklisted.
            if (world.getBiome(pos.relative(dir.opposite, 16)).`is`(ModTags.Biomes.DESERT_BLACKLIST)) {
                val diffPlus = target.distSqr(pos.relative(dir.clockWise, 16))
                val diffMinus = target.distSqr(pos.relative(dir.counterClockWise, 16))
                val validPlus = !world.getBiome(pos.relative(dir.clockWise, 16)).`is`(ModTags.Biomes.DESERT_BLACKLIST)
                val validMinus = !world.getBiome(pos.relative(dir.counterClockWise, 16)).`is`(ModTags.Biomes.DESERT_BLACKLIST)

                if (diffPlus > diffMinus && validPlus) {
                    dir = dir.counterClockWise
                } else if (validMinus) {
                    dir = dir.clockWise
                } else {
                    if (!validPlus) return null
                    dir = dir.counterClockWise
                }
            }

            return dir.opposite
        }

        fun getPosInNewChunk(
            world: ServerLevel,
            cPos: ChunkPos
        ): BlockPos? {

            // Scans only the inner 12x12 columns, 2 blocks in from each chunk edge. The corners
            // differ by 2 in y, and getHeightmapPos uses only x and z, so each column is checked
            // three times with the same result. The first column whose top is stable desert sand
            // wins.
            for (pos in BlockPos.betweenClosed(cPos.minBlockPos.offset(2, 2, 2), cPos.minBlockPos.offset(13, 0, 13))) {
                var testPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,  pos).below()
                testPos = UtilsDesert.ignoreDimensionRoofsGetTop(world, testPos)

                var frontTest = world.getBlockState(testPos)
                if (frontTest.`is`(ModBlocks.SAND_SLAB.first)) {
                    testPos = testPos.below()
                    frontTest = world.getBlockState(testPos)
                }

                if (DesertSand.isOf(frontTest) && !frontTest.getValue(DesertSand.TYPE).unstable) return testPos
            }


            return null
        }

        /**
         * Every previously recorded chunk is unforced first, including ones that are also in the
         * new list, and then any chunk in the new list that is not forced is forced again.
         */
        fun setForceLoadedChunks(world: ServerLevel, chunks: List<ChunkPos>) {
            val state = UtilsDesert.getSavedData(world)

            //remove ALL reference to forcedLoad
            state.tickerForcedChunks.forEach { p ->
                if (world.forcedChunks.contains(p.toLong())) {
                    world.setChunkForced(p.x, p.z, false)
                }
            }

            //set reference
            state.tickerForcedChunks = chunks.toMutableList()

            //set chunks forced, if they are not


            state.tickerForcedChunks.forEach { p ->
                if (!world.forcedChunks.contains(p.toLong())) {
                    world.setChunkForced(p.x, p.z, true)
                }
            }


            state.setDirty(true)
            UtilsDesert.setSavedData(world, state)
        }

        /**
         * Keeps the first tracker returned by getEntities and kills every other one, so afterwards
         * at most one tracker remains.
         */
        fun tryGetTracker(world: ServerLevel): TickerMarker? {
            val states = mutableListOf<TickerMarker>()

            world.getEntities(
                EntityTypeTest.forClass(TickerMarker::class.java),
                { it.isTracker() },
                states
            )

            if (states.isEmpty()) return null

            val first = states[0]

            states.removeAt(0)
            if (states.isNotEmpty()) {
                states.forEach { it.kill() }
            }

            return first
        }

        /**
         * Returns true only when a tracker other than the chosen marker was disposed and killed.
         */
        fun retarget(world: ServerLevel): Boolean {
            val targ = findTarget(world)
            var killed = false

            if (targ != null) {
                val curr = tryGetTracker(world)

                if (curr != null && curr != targ.second) {
                    curr.playerTracker?.disposeChunks()
                    curr.kill()
                    killed = true
                }

                // A marker that already tracks just gets the player's current position as its new
                // target.
                if (targ.second.playerTracker != null) {
                    targ.second.playerTracker!!.targetPos = targ.first.blockPosition()
                } else {
                    // The !! throws if the entity type cannot be created in this level.
                    val track = Desert.Entities.TICKER.create(world)!!
                    track.setPos(targ.second.position())
                    track.tickerType = TickerMarker.TickerType.TRACKER
                    track.playerTracker = PlayerTracker(track)
                    // The new tracker's direction is still null here, so this call forces nothing;
                    // the next line forces the marker's own chunk.
                    track.playerTracker!!.updateForcedChunks()
                    setForceLoadedChunks(world, listOf(ChunkPos(targ.second.blockPosition())))
                    track.playerTracker!!.targetPos = targ.first.blockPosition()

                    Desert.LOGGER.info("Tracker recreated at : ${targ.second.position()}  previous one at :${curr?.blockPosition()} & prev track data :${curr?.playerTracker}")

                    world.addFreshEntity(track)
                }
            }

            return killed
        }

        /**
         * The direction is left null until the next refresh computes it.
         */
        fun createFromNbt(nbt: CompoundTag, ticker: TickerMarker): PlayerTracker {
            val track = PlayerTracker(ticker)

            track.targetPos = tryGetPos(nbt, "target_pos")

            return track
        }
    }
}
