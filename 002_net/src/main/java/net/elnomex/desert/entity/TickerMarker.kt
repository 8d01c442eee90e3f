/*
 * Runs a server-side marker entity that adds extra random ticks over desert sand near itself and
 * adapts how often it does so. The companion spawns markers on a 32-block grid or as temporary
 * ones, and refuses when nearby markers already crowd the spot. Each game tick m_8119_ advances
 * counter. When counter passes a threshold built from the random-tick speed, config and tickCount,
 * tick picks a column near the marker, random-ticks blocks there and reports OK, NONE or IGNORE,
 * which raises or lowers tickCount. TRACKER markers hand periodic work to a PlayerTracker instead,
 * and tickerType, tickCount and tracker data persist through NBT.
 */
package net.elnomex.desert.entity

import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import java.util.concurrent.ThreadLocalRandom

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.StringRepresentable
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Marker
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.dimension.BuiltinDimensionTypes
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.getBlockStateCached
import net.elnomex.desert.isFullCube
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetString
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.PlayerTracker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

import org.apache.commons.lang3.EnumUtils

class TickerMarker(entityType: EntityType<out Marker>, world: Level) : Marker(entityType, world) {

    /**
     * Starts between -299 and 0, taken from a field's hash code, so markers created together reach
     * the tick threshold at staggered times.
     */
    private var counter = -Math.abs(f_19820_.hashCode()) % 300
    var playerTracker: PlayerTracker? = null
    /**
     * Adaptive activity score kept in 0..255: each successful tick adds TICK_COUNT_ADD and each
     * fruitless one subtracts 1, and values up to 128 shorten the wait between ticks. New markers
     * start at 32; loaded ones without the key start at 0.
     */
    var tickCount = 32
    /**
     * Set at most once, by tryUpdateDirtState.
     */
    var dirtState: BlockState? = null
    var tickerType = TickerType.NORMAl
    /**
     * Position of the last block that ticked and passed the m_60823_ check; tick probes its
     * neighbors first and clears it when that probe fails.
     */
    var lastSucess: BlockPos? = null

    /**
     * Tick speed from the level's random-tick multiplier plus the config speed offset; -1 means it
     * has not been computed yet.
     */
    private var tickSpeedCache = -1f

    companion object {
        const val TICK_COUNT_ADD = 6
        /**
         * Results of tick: OK raises tickCount, NONE lowers it, IGNORE leaves it unchanged.
         */
        const val TICK_RES_OK = 1
        const val TICK_RES_NONE = 2
        const val TICK_RES_IGNORE = 3

        fun trySpawn(world: Level, pos: BlockPos): Boolean {
            // Only positions whose x and z are multiples of 32 qualify, and Kotlin's remainder is
            // 0 for negative multiples too, e.g. -64. A marker is added only if none exists in a
            // 16 by 48 by 16 box around the block center.
            if (pos.m_123341_() % 32 == 0 && pos.m_123343_() % 32 == 0) {
                val lookupAABB = AABB.m_165882_(pos.m_252807_(), 16.0, 48.0, 16.0)
                val tickerList = world.m_6443_(TickerMarker::class.java, lookupAABB) { true }

                if (tickerList.isEmpty()) {
                    val ticker = Desert.Entities.TICKER.m_20615_(world)
                    ticker!!.m_146884_(pos.m_252807_())
                    world.m_7967_(ticker)
                    return true
                }
            }

            return false
        }

        /**
         * Returns true when the area is crowded: at least 3 markers in the 256 box or at least 2
         * in the 16 box. trySpawnTemporary uses it to refuse spawning, and tick uses it to remove
         * a TEMPORARY marker, where the marker itself may be among those counted.
         */
        fun temporaryTickerRemove(world: ServerLevel, pos: BlockPos): Boolean {
            val lookupAABB = UtilsDesert.boxOf(pos, 256.0)
            val tickerList = world.m_6443_(TickerMarker::class.java, lookupAABB) { true }

            if (tickerList.size >= 3) {
                return true
            }

            val lookupAABB2 = UtilsDesert.boxOf(pos, 16.0)
            val tickerList2 = world.m_6443_(TickerMarker::class.java, lookupAABB2) { true }

            return if (tickerList2.size <= 1) false else true
        }

        /**
         * Returns false without spawning when the area is crowded; otherwise returns the result of
         * adding a TEMPORARY marker at the block center.
         */
        fun trySpawnTemporary(world: ServerLevel, blockPos: BlockPos): Boolean {
            if (temporaryTickerRemove(world, blockPos)) {
                return false
            }

            val ticker = Desert.Entities.TICKER.m_20615_(world)
            ticker!!.tickerType = TickerType.TEMPORARY
            ticker.m_146884_(blockPos.m_252807_())
            return world.m_7967_(ticker)
        }
    }

    fun isTracker(): Boolean {
        return tickerType == TickerType.TRACKER
    }

    /**
     * Records only the first qualifying block, and never for trackers: the state must be in the
     * BlockTags.f_144274_ tag, outside ModTags.PURIFY_DIRT, and a full cube at pos.
     */
    fun tryUpdateDirtState(pos: BlockPos, state: BlockState): Boolean {
        if (!isTracker() && dirtState == null) {
            if (state.m_204336_(BlockTags.f_144274_) && !state.m_204336_(ModTags.PURIFY_DIRT) && isFullCube(m_9236_(), pos)) {
                dirtState = state
                return true
            }
        }

        return false
    }

    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        tickCount = tryGetInt(nbt, "tick_count") ?: 0
        // The ticker_type string is matched case-insensitively against the enum constant names.
        // When it is missing or matches none, the is_tracker flag picks TRACKER, and otherwise
        // NORMAl is used.
        tickerType = EnumUtils.getEnumIgnoreCase(TickerType::class.java,
            tryGetString(nbt, "ticker_type").orEmpty(),
            if (tryGetBool(nbt, "is_tracker") == true) TickerType.TRACKER else TickerType.NORMAl
        )

        // A PlayerTracker is rebuilt from the same tag only for TRACKER markers.
        if (isTracker()) {
            playerTracker = PlayerTracker.createFromNbt(nbt, this)
        }
    }

    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val out = super.m_20240_(nbt)
        out.m_128405_("tick_count", tickCount)
        // is_tracker is written alongside ticker_type, so the loader's fallback also has a value
        // to read.
        out.m_128379_("is_tracker", isTracker())
        out.m_128359_("ticker_type", tickerType.m_7912_())

        if (tickerType == TickerType.TRACKER) {
            playerTracker?.writeNbt(nbt)
        }

        return out
    }

    override fun m_8119_() {
        super.m_8119_()

        // All logic runs only on a server level; other levels just run the base entity tick.
        if (m_9236_() !is ServerLevel) {
            return
        }

        counter++

        if (!isTracker()) {
            // The speed is recomputed when counter is a multiple of 16, including 0 right after a
            // reset, or when the cache is still -1.
            if (counter % 16 == 0 || tickSpeedCache < 0f) {
                tickSpeedCache = UtilsDesert.getSpeedMultiplierRandomTick(m_9236_() as ServerLevel, true) + (ConfigLoader.speed() - 1f)
            }

            val tickSpeed = tickSpeedCache
            // Worked example with modifier 1 and tickSpeed 1: tickCount 0 gives a factor of 1 and
            // a threshold of 30, and tickCount 64 gives 0.5 and 15. tickCount 128 or more is
            // clamped to 0.25 and 7.5. A modifier of 2 halves each value, and modifiers below 0.1
            // count as 0.1.
            val difficultyOffset = (1f - (tickCount.coerceIn(0, 128) / 128f)).coerceIn(0.25f, 1f) * (1f / ConfigLoader.tickerSpeedModifier().coerceAtLeast(0.1f))

            // A tick speed at or near zero stops ticking, and the floor of 0.9 means counter must
            // reach at least 1. counter is reset after a run whatever its result.
            if (tickSpeed > 0.000001f && counter > (30 * tickSpeed * difficultyOffset).coerceAtLeast(0.9f)) {
                val out = tick(m_9236_() as ServerLevel)
                if (out == TICK_RES_OK) {
                    tickCount += TICK_COUNT_ADD
                    tickCount = tickCount.coerceAtMost(255)
                } else if (out == TICK_RES_NONE && tickCount > 0) {
                    tickCount--
                    tickCount = tickCount.coerceAtLeast(0)
                }

                // With the player tracker enabled, about 1 in 100 runs in a level whose dimension
                // type key is BuiltinDimensionTypes.f_223542_ retargets the PlayerTracker, when
                // shouldInit allows it.
                if (ConfigLoader.playerTracker() && Random.nextFloat() < 0.01f && m_9236_().m_204156_()?.m_203543_()?.getOrNull()?.m_135782_() == BuiltinDimensionTypes.f_223542_) {
                    if (PlayerTracker.shouldInit(m_9236_() as ServerLevel)) {
                        PlayerTracker.retarget(m_9236_() as ServerLevel)
                    }
                }

                counter = 0
            }
        } else {
            // TRACKER markers act once counter exceeds 120. They call the tracker's randomTick
            // only when m_45930_ with range 100 returns null, then re-check their position, and
            // they are removed when the player tracker is off in config.
            if (counter > 20 * 6) {
                if (m_9236_() is ServerLevel) {
                    if (m_9236_().m_45930_(this, 100.0) == null) {
                        playerTracker?.randomTick(m_9236_() as ServerLevel)
                    }

                    counter = 0
                    adjustPosOrKill()

                    if (!ConfigLoader.playerTracker()) {
                        m_6074_()
                    }
                }
            }
        }
    }

    /**
     * A spot is valid on desert sand with no desert sand above, or on a salt block with neither
     * salt nor desert sand above.
     */
    fun validPos(pos: BlockPos): Boolean {
        val state = m_9236_().m_8055_(pos)
        val stateUp = m_9236_().m_8055_(pos.m_7494_())
        if (DesertSand.isOf(state)) {
            if (!DesertSand.isOf(stateUp)) {
                return true
            }
        }

        if (state.m_60713_(ModBlocks.SALT_BLOCK.first) && !stateUp.m_60713_(ModBlocks.SALT_BLOCK.first)) {
            if (!DesertSand.isOf(stateUp)) {
                return true
            }
        }

        return false
    }

    /**
     * Releases the tracker's chunks before the base call runs.
     */
    override fun m_6074_() {
        playerTracker?.disposeChunks()
        super.m_6074_()
    }

    /**
     * Returns false when the current block is valid. Otherwise it searches 1 to 4 blocks down
     * first, then 1 to 4 up, and moves to the corner coordinates of the first valid block; with no
     * match the marker is removed. Either way it returns true, which tick treats as IGNORE for
     * this run.
     */
    fun adjustPosOrKill(): Boolean {
        val pos = m_20183_()
        if (!validPos(pos)) {
            for (i in 1..4) {
                val p = m_20183_().m_6625_(i)
                if (validPos(p)) {
                    m_6034_(p.m_123341_().toDouble(), p.m_123342_().toDouble(), p.m_123343_().toDouble())
                    return true
                }
            }

            for (i in 1..4) {
                val p = m_20183_().m_6630_(i)
                if (validPos(p)) {
                    m_6034_(p.m_123341_().toDouble(), p.m_123342_().toDouble(), p.m_123343_().toDouble())
                    return true
                }
            }

            m_6074_()
            return true
        }

        return false
    }

    fun tick(world: ServerLevel): Int {
        if (!ConfigLoader.tickerEnabled()) {
            m_6074_()
            return TICK_RES_IGNORE
        }

        // NORMAl markers are moved or removed by position. TEMPORARY ones are removed when crowded
        // or not on desert sand but still finish this run. PERSISTENT markers skip both checks.
        if (tickerType == TickerType.NORMAl) {
            if (adjustPosOrKill()) {
                return TICK_RES_IGNORE
            }
        } else if (tickerType == TickerType.TEMPORARY) {
            val pos = m_20183_()
            // If no tickers check block state and kill -> makes sure any temp ticker despawns
            if (!temporaryTickerRemove(world, pos)) {
                if (!DesertSand.isOf(world.m_8055_(m_20183_()))) {
                    m_6074_()
                }
            } else {
                m_6074_()
            }
        }

        // Do map random ticks, skip vanilla random tick if that is off
        var ret = TICK_RES_NONE

        // A random tick speed game rule of 0 turns the marker's ticks off too.
        if (world.m_46469_().m_46170_(GameRules.f_46143_).m_46288_() == 0) {
            return TICK_RES_IGNORE
        }

        // Find the top block at a random offset
        var rpos = m_20183_().m_7918_(f_19796_.m_216332_(-36, 36), 0, f_19796_.m_216332_(-36, 36))
        // Do a random offset (chunk sized) for finding roofs for the overworld
        if (f_19796_.m_188501_() < 0.01f) {
            // Integer division truncates toward zero, so an x of -37 becomes -32 and an x of 37
            // becomes 32.
            rpos = BlockPos(rpos.m_123341_() / 16 * 16, rpos.m_123342_(), rpos.m_123343_() / 16 * 16)
        }
        // The heightmap result lies one above the surface, so the code steps down one block before
        // roofs are skipped.
        val pos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rpos).m_7495_()
        var checkPos = UtilsDesert.ignoreDimensionRoofsGetTop(world, pos)

        // Skip if any player is within 109 blocks horizontally
        val pos0 = Vec3(m_20185_(), 0.0, m_20189_())
        val players = world.m_6907_().filter { it.m_142065_() }
        // 11881 is 109 squared and is compared with the squared horizontal distance; only players
        // passing m_142065_ count.
        if (players.any { pos0.m_82557_(Vec3(it.m_20185_(), 0.0, it.m_20189_())) < 11881.0 }) {
            return TICK_RES_IGNORE
        }

        // one down sand is being replaced by slabs?
        val checkState = world.m_8055_(checkPos)
        if (checkState.m_60713_(ModBlocks.SAND_SLAB.first)) {
            checkPos = checkPos.m_7495_()
        }

        // Nothing is ticked unless m_143319_ accepts the chunk containing checkPos.
        if (world.m_143319_(ChunkPos(checkPos).m_45588_())) {
            if (lastSucess != null) {
                var pos1 = lastSucess!!.m_121945_(Dirs.DIRS.random())
                var state = world.m_8055_(pos1)
                // If the first random neighbor would not tick, one more random direction is tried.
                if (!UtilsDesert.shouldRandomTick(state) || !state.m_60823_()) {
                    pos1 = lastSucess!!.m_121945_(Dirs.DIRS.random())
                    state = world.m_8055_(pos1)
                }
                if (randomTickAt(world, pos1, state)) {
                    ret = TICK_RES_OK

                    // A block that ticked gets one extra m_222972_ call and becomes the new
                    // lastSucess.
                    if (state.m_60823_()) {
                        state.m_222972_(world, pos1, world.f_46441_)
                        lastSucess = pos1
                    }
                } else {
                    lastSucess = null
                }
            }

            // Up to 7 blocks down
            for (i in 0 until 7) {
                // The loop stops with a 1 in 3 chance after each step, so it reaches the seventh
                // block with probability (2/3)^6, about 9 percent.
                val state = world.m_8055_(checkPos.m_6625_(i))
                if (randomTickAt(world, checkPos.m_6625_(i), state)) {
                    ret = TICK_RES_OK

                    val state2 = world.m_8055_(checkPos.m_6625_(i))
                    if (state2.m_60823_()) {
                        state2.m_222972_(world, checkPos.m_6625_(i), world.f_46441_)
                        lastSucess = checkPos.m_6625_(i)
                    }
                }

                // Stop at random (1 in 3), or right away if the top block is dryable
                if (ThreadLocalRandom.current().nextInt(3) == 0 || (i == 0 && state.m_204336_(ModTags.DRYABLE))) {
                    break
                }
            }

            // Occasionally tick the block at the marker itself
            if (Random.nextFloat() < 0.06f) {
                val sand = world.m_8055_(m_20183_())
                if (sand.m_60823_()) {
                    sand.m_222972_(world, m_20183_(), world.f_46441_)
                    ret = TICK_RES_OK
                }
            }

            // Tick the blocks around the check position once something ticked
            if (ret == TICK_RES_OK) {
                // Runs with no preset state, so randomTickAt reads each position itself.
                for (ps in Dirs.loop(Dirs.HEIGHT, checkPos)) {
                    randomTickAt(world, ps.pos, null)
                }
            }

            // Also issue same random tick action to the sides and up to be similar to vanilla nature behaviour
            for (ps in Dirs.loop(Dirs.HEIGHT + Dirs.BHEIGHT, checkPos.m_7494_())) {
                // Each position above and to the sides is tried with a 50 percent chance.
                if (!ThreadLocalRandom.current().nextBoolean()) {
                    if (randomTickAt(world, ps.pos, null)) {
                        ret = TICK_RES_OK
                    }
                }
            }
        }

        return ret
    }

    /**
     * Desert sand under a position that m_46758_ accepts gets the sand block's m_141997_ with
     * Precipitation.RAIN 40 percent of the time. topTick allows one level of recursion to the
     * block above sand. Returns true if this block ticked, or if the block above ticked while the
     * sand fails m_60823_.
     */
    private fun randomTickAt(world: ServerLevel, pos: BlockPos, state: BlockState?, topTick: Boolean = true): Boolean {
        val state1 = world.getBlockStateCached(pos, state)
        if (DesertSand.isOf(state1) && world.m_46758_(pos.m_7494_()) && f_19796_.m_188501_() < 0.4f) {
            (ModBlocks.DESERT_SAND.block as DesertSand).m_141997_(state1, world, pos, Biome.Precipitation.RAIN)
        }

        // On sand, also tick the block above it
        if (topTick && DesertSand.isOf(state1)) {
            val upState = world.m_8055_(pos.m_7494_())
            if (!upState.m_60795_()) {
                if (randomTickAt(world, pos.m_7494_(), upState, false) && !state1.m_60823_()) {
                    return true
                }
            }
        }
        if (state1.m_60823_() && UtilsDesert.shouldRandomTick(state1)) {
            state1.m_222972_(world, pos, f_19796_)
            return true
        }
        return false
    }

    /**
     * id is the serialized name written to ticker_type.
     */
    enum class TickerType(val id: String) : StringRepresentable {
        NORMAl("normal"),
        TRACKER("tracker"),
        TEMPORARY("temporary"),
        PERSISTENT("persistent");

        override fun m_7912_(): String {
            return id
        }
    }
}
