/*
 * Keeps one tracker marker entity stepping a chunk at a time toward a chosen player, and
 * random-ticks the desert blocks in the chunks it occupies. A PlayerTracker is attached to a
 * TickerMarker: randomTick sometimes calls refresh, which may first retarget (pick a player and
 * marker pair and kill a competing tracker), then moves the marker 16 blocks in the direction
 * findNextDirection gives, onto stable desert sand. The chunks it stands in and heads toward are
 * force-loaded. The forced list is kept in the world's saved data, so setForceLoadedChunks can
 * release the previous set before forcing the new one. Only targetPos goes to NBT; direction is
 * recomputed on the next refresh.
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
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.tryGetPos
import net.elnomex.desert.utils.UtilsDesert
import net.minecraft.world.level.entity.EntityTypeTest

class PlayerTracker(val ticker: TickerMarker) {
    /**
     * Block position of the targeted player, copied when retarget ran; it does not follow the
     * player afterwards.
     */
    var targetPos: BlockPos? = null
    /**
     * Horizontal step direction found by findNextDirection; null until the first successful
     * refresh or when every candidate chunk is blacklisted.
     */
    var direction: Direction? = null

    /**
     * Only targetPos is written; createFromNbt reads the same key back, and direction stays null
     * until refresh sets it.
     */
    fun writeNbt(nbt: CompoundTag) {
        if (targetPos != null) {
            nbt.put("target_pos", NbtUtils.writeBlockPos(targetPos!!))
        }
    }

    fun disposeChunks() {
        if (ticker.level() is ServerLevel) setForceLoadedChunks(ticker.level() as ServerLevel, emptyList())
    }

    /**
     * Forces the marker's own chunk and the neighbouring chunk 16 blocks along direction,
     * replacing any earlier forced set; without a direction nothing changes.
     */
    fun updateForcedChunks() {
        val world = ticker.level()
        if (world is ServerLevel && direction != null) {
            var out = mutableListOf(ChunkPos(ticker.blockPosition()))
            out.add(ChunkPos(ticker.blockPosition().relative(direction!!, 16)))
            setForceLoadedChunks(world, out)
        }
    }
    fun refresh() {
        val world = ticker.level()
        if (world is ServerLevel) {
            //slow retarget
            if (world.random.nextFloat() < 0.5f) if (retarget(world)) return
            if (targetPos != null) {
                direction = findNextDirection(world, targetPos!!, ticker.blockPosition())
                if (direction != null) {
                    // Relative 16 blocks always lands in the adjacent chunk on that side, and the
                    // landing spot must be stable desert sand or the marker stays put.
                    val pos = getPosInNewChunk(world, ChunkPos(ticker.blockPosition().relative(direction!!, 16)))
                    if (pos != null) {
                        // Moves only when no player is within 100 blocks, so a player nearby never
                        // sees the marker jump.
                        if (world.getNearestPlayer(ticker, 100.0) == null) {
                            //only move if no player nearby
                            ticker.teleportTo(pos.x.toDouble(), pos.y.toDouble(), pos.z.toDouble())
                            Desert.LOGGER.debug("Tracker position = " + pos + " (prev =) ; target = " + targetPos + "; direction = " + direction)
                            updateForcedChunks()
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String = "PlayerTracker(ticker=$ticker, targetPos=$targetPos, direction=$direction)"

    fun randomTick(world: ServerLevel) {
        // Refreshes on 15% of ticks, or every tick while no target exists; if refresh still finds
        // none, no blocks are ticked.
        if(Random.nextFloat()<0.15f||targetPos==null) {
            refresh()
            if (targetPos==null) return
        }
        // Beyond 400 blocks from the target (distSqr over 160000) the sample count doubles from 17
        // to 34.
        val random_count = 17 + if(ticker.blockPosition().distSqr(targetPos!!) >400*400) 17 else 0
        randomTickInChunk(random_count,world,ChunkPos(ticker.blockPosition()))
        direction?.let { randomTickInChunk(random_count, world, ChunkPos(ticker.blockPosition().relative(it, 16))) }
    }

    private fun randomTickInChunk(random_count:Int,world:ServerLevel,cpos:ChunkPos) {
        // The range is inclusive, so random_count 17 gives 18 columns. Offsets run from -1 to 22,
        // so columns can lie in the next chunk over.
        for (i in 0..random_count) {
            var pos = world.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                cpos.worldPosition.offset(
                    ThreadLocalRandom.current().nextInt(24) - 1,
                    0,
                    ThreadLocalRandom.current().nextInt(24) - 1
                )
            )
            var state = world.getBlockState(pos)
            // A sand slab on top is skipped, so ticking starts on the full block below it.
            if (state.`is`(ModBlocks.SAND_SLAB.first)) {
                pos = pos.below()
                state = world.getBlockState(pos)
            }
            // Walks down at most 11 blocks. The 1/3 break is checked only from i=2, so at least
            // three blocks are tried before it can stop early.
            for (i in 0..10) {
                if(UtilsDesert.shouldRandomTick(state)) state.randomTick(world, pos, world.random)
                pos = pos.below() //go down
                state = world.getBlockState(pos)
                if (i>1&&ThreadLocalRandom.current().nextInt(3) == 0) break //break down with 1/3 probability
            }
        }
    }

    companion object {
        const val MIN_DISTANCE = 100
        const val RUBBER_BANDING_DISTANCE = 400
        //true if ticker has been removed either by commands or by some foolishness
        fun shouldInit(world: ServerLevel): Boolean {
            var data = UtilsDesert.getSavedData(world)
            if(data.tickerForcedChunks.isNotEmpty() && world.forcedChunks.isEmpty()) {
                data.tickerForcedChunks.clear()
                data.isDirty = true
                UtilsDesert.setSavedData(world, data)
                return true
            }
            return data.tickerForcedChunks.isEmpty()
        }

        fun createFromNbt(nbt: CompoundTag, ticker: TickerMarker): PlayerTracker {
            var out = PlayerTracker(ticker)
            out.targetPos = tryGetPos(nbt,"target_pos")
            return out
        }

        /**
         * The bias is added to a squared distance. A marker that is already a tracker gets
         * 100*4/25 = 16 taken off, a slight preference, and a creative player gets 9999 added, so
         * survival players win unless much farther away.
         */
        private fun findTargetDistanceModifier(player: Player, marker: TickerMarker): Double {
            var out = 0.0
            if (marker.isTracker()) out-=MIN_DISTANCE.toDouble()*4/25
            if (player.isCreative) out += 9999
            return out
        }

        fun inDesert(world: ServerLevel, player: Player): Boolean =
            world.getEntitiesOfClass(TickerMarker::class.java,AABB.ofSize(player.position(),100.0,256.0,100.0)) {true}.isNotEmpty()

        fun findTarget(world: ServerLevel): Pair<ServerPlayer, TickerMarker>? {
            var targets = mutableListOf<TickerMarker>()
            world.getEntities(EntityTypeTest.forClass(TickerMarker::class.java), {true}, targets)
            if (targets.isEmpty()) return null
            // Spectators and players already near a marker are skipped. Each remaining player is
            // paired with its best marker by biased distance, then the pair with the lowest score
            // wins. It returns null when there are no markers or no eligible players.
            return world.players()
                .filter { !it.isSpectator && !inDesert(world,it) }
                .mapNotNull {player-> //get closest spot where ticker can be a new tracker
                    targets.minByOrNull {
                    player.distanceToSqr(it) + findTargetDistanceModifier(player, it)
                    }?.let { Pair(player, it) }
                }.minByOrNull {
                    it.first.distanceToSqr(it.second) + findTargetDistanceModifier(it.first, it.second) //and check again for player min distance
                }
        }

        fun findNextDirection(world: ServerLevel, target: BlockPos, pos: BlockPos): Direction? {
            // vec points from target to pos. For pos (100,64,0) and target (0,64,0), dir is EAST,
            // the biome 16 blocks WEST is checked, and WEST is returned.
            var vec = pos.offset(target.multiply(-1))
            var dir = Direction.getNearest(vec.x.toFloat(), 0f, vec.z.toFloat())
            //check if the pos is valid (not void ocean)
            if (world.getBiome(pos.relative(dir.opposite, 16)).`is`(ModTags.Biomes.DESERT_BLACKLIST)) {
                //eh just some checks across the chunks whether they are better, if not okay then void whatever
                val dist1 = target.distSqr(pos.relative(dir.clockWise, 16))
                val dist2 = target.distSqr(pos.relative(dir.counterClockWise, 16))
                val valid1 = !world.getBiome(pos.relative(dir.clockWise, 16)).`is`(ModTags.Biomes.DESERT_BLACKLIST)
                val valid2 = !world.getBiome(pos.relative(dir.counterClockWise, 16)).`is`(ModTags.Biomes.DESERT_BLACKLIST)
                // Each branch returns, as dir.opposite, the sideways step whose biome was found
                // valid: the clockwise side when it is the farther one, otherwise
                // counter-clockwise if valid, else clockwise. When both are blacklisted, null
                // stops the move.
                if (dist1 > dist2 && valid1) dir = dir.counterClockWise
                else if (valid2) dir = dir.clockWise
                else if (valid1) dir = dir.counterClockWise
                else return null
            }
            return dir.opposite
        }

        fun getPosInNewChunk(world: ServerLevel, cPos: ChunkPos): BlockPos? {
            // Spans x and z from 2 to 13 inside the chunk and y from 0 to 2. The heightmap lookup
            // ignores y, so each column is tried three times.
            for (pos in BlockPos.betweenClosed(
                cPos.worldPosition.offset(2, 2, 2),
                cPos.worldPosition.offset(13, 0, 13)
            )) {
                // below() turns the heightmap position, the first free block, into the top solid
                // block.
                var p1 = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).below()
                var state = world.getBlockState(p1)
                if(state.`is`(ModBlocks.SAND_SLAB.first)) { //go down if under slab
                    p1 = p1.below()
                    state = world.getBlockState(p1)
                }
                // The first stable DesertSand found wins; unstable types are never used as a
                // landing spot.
                if(DesertSand.isOf(state)&& !(state.getValue(DesertSand.TYPE)as DesertSand.Type).unstable)
                    return p1
            }
            return null
        }

        /**
         * Force loads the chunks
         */
        fun setForceLoadedChunks(world: ServerLevel, chunks: List<ChunkPos>) {
            var state = UtilsDesert.getSavedData(world)
            // Only chunks listed in saved data are released, and only if still forced; then the
            // new list is forced and the data marked dirty.
            for(pos in state.tickerForcedChunks)
                if(world.forcedChunks.contains(pos.toLong())) world.setChunkForced(pos.x, pos.z, false)
            state.tickerForcedChunks = chunks.toMutableList()
            for(pos in state.tickerForcedChunks)
                if(!world.forcedChunks.contains(pos.toLong())) world.setChunkForced(pos.x, pos.z, true)
            state.isDirty = true
            UtilsDesert.setSavedData(world, state)
        }
        /**
         * @return true if killed another tracker
         */
        fun retarget(world: ServerLevel): Boolean {
            var killed = false
            val targ = findTarget(world)
            if (targ != null) {
                // tryGetTracker also kills every extra tracker, so at most one survives this call.
                val curr = tryGetTracker(world)
                if (curr != null && curr != targ.second) {
                    curr.playerTracker?.disposeChunks()
                    curr.kill()
                    killed = true
                }
                if (targ.second.playerTracker != null)
                    // An existing tracker just gets the new target; its chunks and position are
                    // left to its next refresh.
                    targ.second.playerTracker!!.targetPos = targ.first.blockPosition()
                else {
                    //recreate from scratch
                    val track = Desert.Entities.TICKER.create(world)!!
                    track.setPos(targ.second.position())
                    track.setTickerType(TickerMarker.TickerType.TRACKER)
                    track.playerTracker = PlayerTracker(track)
                    // Direction is still null on the new tracker, so the forced chunk set comes
                    // from the next call, the marker's own chunk.
                    track.playerTracker!!.updateForcedChunks()
                    setForceLoadedChunks(world, listOf(ChunkPos(targ.second.blockPosition())))
                    track.playerTracker!!.targetPos = targ.first.blockPosition()
                    Desert.LOGGER.info(
                        "Tracker recreated at : " +
                                targ.second.position() +
                                "  previous one at :" +
                                curr?.blockPosition() +
                                " & prev track data :" +
                                curr?.playerTracker.toString()
                    )
                    world.addFreshEntity(track)
                }
            }
            return killed
        }

        /**
         * Leaves exactly one tracker: the first one returned is kept and every other tracker
         * entity is killed.
         */
        fun tryGetTracker(world: ServerLevel): TickerMarker? {
            val toDelete = mutableListOf<TickerMarker>()
            world.getEntities(EntityTypeTest.forClass(TickerMarker::class.java), { it.isTracker() }, toDelete)
            if (toDelete.isEmpty()) return null
            val ticker = toDelete[0] //return first one as we assume it valid
            toDelete.removeAt(0)
            toDelete.forEach {
                it.kill()
            }
            return ticker
        }
    }
}
