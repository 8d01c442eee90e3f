/*
 * A server-side marker entity that runs extra random-tick calls (m_222972_) on blocks within 36
 * blocks of itself and on the blocks it last ticked successfully. m_8119_ paces calls to tick()
 * using counter, the cached speed factor and tickCount. tick() returns one of the TICK_RES
 * constants, and that result raises or lowers tickCount, so busy tickers run more often. TRACKER
 * tickers skip this path and drive a PlayerTracker instead. TEMPORARY tickers check the ticker
 * count around them on each run, and the companion spawns tickers on a 32-block grid.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.jvm.optionals.getOrNull
import kotlin.math.abs
import kotlin.random.Random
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
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.PlayerTracker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.getBlockStateCached
import net.elnomex.desert.isFullCube
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetString
import org.apache.commons.lang3.EnumUtils

class TickerMarker(entityType: EntityType<out Marker>, world: Level) : Marker(entityType, world) {

    /**
     * Unary minus binds before %, so the start value lies in -299..0; for example, a hash of 1234
     * gives -1234 % 300 = -34. Instances therefore reach their thresholds at different times.
     */
    private var counter = -abs(f_19820_.hashCode()) % 300
    var playerTracker: PlayerTracker? = null

    /**
     * m_8119_ keeps this within 0..255. Only a new entity starts at 32; m_20258_ sets it to 0 when
     * the key is absent.
     */
    var tickCount = 32
    var dirtState: BlockState? = null
    var tickerType = TickerType.NORMAl
    /**
     * A negative value means not computed yet, which forces a refresh on the next non-tracker call
     * to m_8119_.
     */
    private var tickSpeedCache = -1f
    /**
     * Holds the block whose tick last succeeded; tick() tries a random neighbour of it first and
     * sets it to null when that neighbour fails.
     */
    var lastSucess: BlockPos? = null

    /**
     * The id is what m_20240_ writes under "ticker_type" and what m_20258_ matches
     * case-insensitively.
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

    val isTracker: Boolean
        get() {
            return tickerType == TickerType.TRACKER
        }

    /**
     * The state is recorded at most once, and only for non-tracker tickers whose state is in
     * BlockTags.f_144274_, not in PURIFY_DIRT, and a full cube. Returns true only when it was
     * recorded by this call.
     */
    fun tryUpdateDirtState(pos: BlockPos, state: BlockState): Boolean {
        if (!isTracker && dirtState == null && state.m_204336_(BlockTags.f_144274_) && !state.m_204336_(ModTags.PURIFY_DIRT)) {
            if (isFullCube(this.m_9236_(), pos)) {
                dirtState = state
                return true
            }
        }
        return false
    }

    /**
     * If "ticker_type" is missing or unknown, the type falls back to the boolean "is_tracker" key.
     * For example, "Temporary" gives TEMPORARY, while a missing key with is_tracker true gives
     * TRACKER.
     */
    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        tickCount = tryGetInt(nbt, "tick_count") ?: 0
        tickerType = EnumUtils.getEnumIgnoreCase(
            TickerType::class.java, tryGetString(nbt, "ticker_type") ?: "",
            if (tryGetBool(nbt, "is_tracker") == true) TickerType.TRACKER else TickerType.NORMAl
        )
        if (this.isTracker)
            playerTracker = PlayerTracker.createFromNbt(nbt, this)
    }

    /**
     * Both "is_tracker" and "ticker_type" are written, so m_20258_ can use either one.
     */
    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val out = super.m_20240_(nbt)
        out.m_128405_("tick_count", tickCount)
        out.m_128379_("is_tracker", isTracker)
        out.m_128359_("ticker_type", tickerType.m_7912_())
        if (tickerType == TickerType.TRACKER) {
            playerTracker?.writeNbt(nbt)
        }
        return out
    }

    override fun m_8119_() {
        super.m_8119_()
        val world = this.m_9236_()
        if (world is ServerLevel) {
            counter++

            if (!isTracker) {
                // The speed factor is refreshed only every 16 calls, because
                // getSpeedMultiplierRandomTick is consulted rarely.
                if (counter % 16 == 0 || tickSpeedCache < 0f) {
                    tickSpeedCache = UtilsDesert.getSpeedMultiplierRandomTick(world, true) + (ConfigLoader.speed() - 1f)
                }
                val speedMult = tickSpeedCache
                // Example: tickCount 32 gives 1 - 0.25 = 0.75, and a modifier of 1 keeps 0.75. Any
                // tickCount of 96 or more floors at 0.25. The modifier is clamped to at least 0.1,
                // so it can multiply this by at most 10.
                val speedMult2 = (1f - tickCount.coerceIn(0..128) / 128f)
                    .coerceIn(0.25f, 1.0f) * (1f / ConfigLoader.tickerSpeedModifier().coerceAtLeast(0.1f))

                // With speedMult 1 and speedMult2 0.75, tick() runs once counter exceeds 22.5. The
                // 0.9 floor lets it run on every call. When speedMult is 1E-6 or less, nothing
                // runs and counter is not reset.
                if (speedMult > 1E-6f && counter > (30 * speedMult * speedMult2).coerceAtLeast(0.9f)) {
                    val tickResult = tick(world)

                    // OK adds 6, capped at 255. NONE subtracts 1, floored at 0. IGNORE leaves
                    // tickCount unchanged.
                    if (tickResult == 1) {
                        tickCount += TICK_COUNT_ADD
                        tickCount = tickCount.coerceAtMost(255)
                    } else if (tickResult == 2) {
                        if (tickCount > 0) {
                            tickCount--
                            tickCount = tickCount.coerceAtLeast(0)
                        }
                    }

                    if (ConfigLoader.playerTracker()) {
                        // On about 1% of runs, the tracker is retargeted, but only when this
                        // level's dimension type key is BuiltinDimensionTypes.f_223542_ and
                        // shouldInit agrees.
                        if (Random.nextFloat() < 0.01f) {
                            val holder = this.m_9236_().m_204156_()
                            val res = holder?.m_203543_()?.getOrNull()?.m_135782_()
                            if (res == BuiltinDimensionTypes.f_223542_) {
                                if (PlayerTracker.shouldInit(this.m_9236_() as ServerLevel)) {
                                    PlayerTracker.retarget(this.m_9236_() as ServerLevel)
                                }
                            }
                        }
                    }

                    counter = 0
                }
            } else {
                // Trackers act only after 120 calls. randomTick runs only when m_45930_ with range
                // 100 finds nothing.
                if (counter > 120) {
                    if (this.m_9236_() is ServerLevel) {
                        if (this.m_9236_().m_45930_(this, 100.0) == null) {
                            playerTracker?.randomTick(this.m_9236_() as ServerLevel)
                        }
                    }
                    counter = 0

                    adjustPosOrKill()

                    // Turning the playerTracker config off ends trackers on their next run.
                    if (!ConfigLoader.playerTracker()) {
                        this.m_6074_()
                    }
                }
            }
        }
    }

    /**
     * True when the block is DesertSand with a non-sand block above, or SALT_BLOCK with neither
     * salt nor DesertSand above; in other words, the top block of a sand or salt column.
     */
    fun validPos(pos: BlockPos): Boolean {
        val state = this.m_9236_().m_8055_(pos)
        val uState = this.m_9236_().m_8055_(pos.m_7494_())

        if (DesertSand.isOf(state))
            if (!DesertSand.isOf(uState))
                return true

        if (state.m_60713_(ModBlocks.SALT_BLOCK.first))
            if (!uState.m_60713_(ModBlocks.SALT_BLOCK.first))
                if (!DesertSand.isOf(uState))
                    return true

        return false
    }

    /**
     * Chunks held by the tracker are released before the base m_6074_ runs.
     */
    override fun m_6074_() {
        playerTracker?.disposeChunks()
        super.m_6074_()
    }

    /**
     * Returns false only when the current position already passes validPos. Otherwise it tries
     * m_6625_ offsets 1 to 4, then m_6630_ offsets 1 to 4, and moves to the first match at integer
     * coordinates. If none matches, it calls m_6074_. In both of those cases it returns true.
     */
    fun adjustPosOrKill(): Boolean {
        val pos = this.m_20183_()
        if (!validPos(pos)) {
            for (i in 1..4) {
                val p = this.m_20183_().m_6625_(i)
                if (validPos(p)) {
                    this.m_6034_(p.m_123341_().toDouble(), p.m_123342_().toDouble(), p.m_123343_().toDouble())
                    return true
                }
            }
            for (i in 1..4) {
                val p = this.m_20183_().m_6630_(i)
                if (validPos(p)) {
                    this.m_6034_(p.m_123341_().toDouble(), p.m_123342_().toDouble(), p.m_123343_().toDouble())
                    return true
                }
            }
            this.m_6074_()
            return true
        }
        return false
    }

    fun tick(world: ServerLevel): Int {
        if (!ConfigLoader.tickerEnabled()) {
            m_6074_()
            return TICK_RES_IGNORE
        }

        // PERSISTENT tickers skip both position checks. A NORMAl ticker that had to move or end
        // returns IGNORE for this run.
        if (tickerType == TickerType.NORMAl) {
            if (adjustPosOrKill()) {
                return TICK_RES_IGNORE
            }
        } else if (tickerType == TickerType.TEMPORARY) {
            val pos = this.m_20183_()
            if (temporaryTickerRemove(world, pos)) {
                m_6074_()
            } else {
                val state = world.m_8055_(this.m_20183_())
                if (!DesertSand.isOf(state)) {
                    m_6074_()
                }
            }
        }

        var ret = TICK_RES_NONE
        // When the game rule f_46143_ is 0, nothing is ticked.
        if (world.m_46469_().m_46170_(GameRules.f_46143_).m_46288_() == 0) {
            return TICK_RES_IGNORE
        }

        var rpos = this.m_20183_().m_7918_(
            f_19796_.m_216332_(-36, 36),
            0,
            f_19796_.m_216332_(-36, 36)
        )
        // On 1% of runs, x and z snap to a multiple of 16. Integer division truncates toward zero,
        // so 37 becomes 32 and -37 becomes -32.
        if (f_19796_.m_188501_() < 0.01f) {
            rpos = BlockPos(rpos.m_123341_() / 16 * 16, rpos.m_123342_(), rpos.m_123343_() / 16 * 16)
        }
        // The heightmap column position is stepped once with m_7495_, and a second time below if
        // that block is a SAND_SLAB.
        var checkPos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rpos)
            .m_7495_()

        // skip when a player is within 109 blocks horizontally
        val pos0 = Vec3(this.m_20185_(), 0.0, this.m_20189_())
        val destination = world.m_6907_().filter { it.m_142065_() }
        if (destination.any { p -> pos0.m_82557_(Vec3(p.m_20185_(), 0.0, p.m_20189_())) < 11881.0 }) {
            return TICK_RES_IGNORE
        }

        val checkState = world.m_8055_(checkPos)
        if (checkState.m_60713_(ModBlocks.SAND_SLAB.first)) {
            checkPos = checkPos.m_7495_()
        }

        // When m_143319_ rejects this chunk, ret is still NONE, so m_8119_ lowers tickCount by
        // one.
        if (world.m_143319_(ChunkPos(checkPos).m_45588_())) {
            if (lastSucess != null) {
                // If the first neighbour fails shouldRandomTick or m_60823_, one more random
                // direction is drawn and used without rechecking it.
                var pos = lastSucess!!.m_121945_(Dirs.DIRS.random())
                var state = world.m_8055_(pos)
                if (!UtilsDesert.shouldRandomTick(state) || !state.m_60823_()) {
                    pos = lastSucess!!.m_121945_(Dirs.DIRS.random())
                    state = world.m_8055_(pos)
                }
                if (randomTickAt(world, pos, state)) {
                    ret = TICK_RES_OK
                    if (state.m_60823_()) {
                        state.m_222972_(world, pos, world.f_46441_)
                        lastSucess = pos
                    }
                } else {
                    lastSucess = null
                }
            }

            // Walks up to seven positions with m_6625_(0..6). Each step has a 1-in-3 chance of
            // stopping afterwards, so the third position (i = 2) is reached on 4/9 of runs. A
            // DRYABLE block at i = 0 stops the walk after the first step.
            for (i in 0..6) {
                val state = world.m_8055_(checkPos.m_6625_(i))

                val pos = checkPos.m_6625_(i)
                if (randomTickAt(world, pos, state)) {
                    ret = TICK_RES_OK
                    if (world.m_8055_(checkPos.m_6625_(i)).m_60823_()) {
                        world.m_8055_(checkPos.m_6625_(i))
                            .m_222972_(world, checkPos.m_6625_(i), world.f_46441_)
                        lastSucess = checkPos.m_6625_(i)
                    }
                }
                if (ThreadLocalRandom.current().nextInt(3) == 0) {
                    break
                }
                if (i == 0 && state.m_204336_(ModTags.DRYABLE)) {
                    break
                }
            }
            // On 6% of runs, the block at the ticker's own position is ticked as well.
            if (Random.nextFloat() < 0.06f) {
                val sand = world.m_8055_(this.m_20183_())
                if (sand.m_60823_()) {
                    sand.m_222972_(world, this.m_20183_(), world.f_46441_)
                    ret = TICK_RES_OK
                }
            }

            // After any success, the Dirs.HEIGHT neighbours of checkPos are ticked too; their
            // results do not change ret.
            if (ret == TICK_RES_OK) {
                for (ps in Dirs.loop(Dirs.HEIGHT, checkPos)) {
                    randomTickAt(world, ps.pos(), null)
                }
            }

            val directions = Dirs.HEIGHT + Dirs.BHEIGHT
            // Each neighbour of the position above checkPos is skipped with 50% chance, and any
            // success there also makes ret OK.
            for (ps in Dirs.loop(directions, checkPos.m_7494_())) {
                if (ThreadLocalRandom.current().nextBoolean()) {
                    continue
                }
                if (randomTickAt(world, ps.pos(), null)) {
                    ret = TICK_RES_OK
                }
            }

            return ret
        }
        return ret
    }

    /**
     * topTick limits recursion to one level, because the call for the block above passes false.
     */
    private fun randomTickAt(world: ServerLevel, pos: BlockPos, state: BlockState?, topTick: Boolean = true): Boolean {
        val state1 = getBlockStateCached(world, pos, state)

        if (DesertSand.isOf(state1)) {
            // When m_46758_ holds for the block above, sand gets DesertSand's precipitation
            // handler with RAIN on 40% of checks.
            if (world.m_46758_(pos.m_7494_())) {
                if (f_19796_.m_188501_() < 0.4f) {
                    (ModBlocks.DESERT_SAND.block as DesertSand).m_141997_(
                        state1, world, pos, Biome.Precipitation.RAIN
                    )
                }
            }
        }

        if (topTick && DesertSand.isOf(state1)) {
            val up = world.m_8055_(pos.m_7494_())
            if (!up.m_60795_()) {
                // If the block above ticks and the sand itself fails m_60823_, the method reports
                // success at once; otherwise it falls through and may tick the sand as well.
                if (randomTickAt(world, pos.m_7494_(), up, false)) {
                    if (!state1.m_60823_()) {
                        return true
                    }
                }
            }
        }

        if (state1.m_60823_() && UtilsDesert.shouldRandomTick(state1)) {
            state1.m_222972_(world, pos, f_19796_)
            return true
        }

        return false
    }

    companion object {
        const val TICK_RES_OK = 1
        const val TICK_RES_NONE = 2
        const val TICK_RES_IGNORE = 3
        const val TICK_COUNT_ADD = 6

        fun trySpawn(world: Level, pos: BlockPos): Boolean {
            // Kotlin % keeps the sign, so x = -32 qualifies but x = -16 does not. New tickers keep
            // the NORMAl type and start with tickCount 32.
            if (pos.m_123341_() % 32 == 0 && pos.m_123343_() % 32 == 0) {
                val aabb = AABB.m_165882_(pos.m_252807_(), 16.0, 48.0, 16.0)
                val others = world.m_6443_(TickerMarker::class.java, aabb) { true }
                if (others.isEmpty()) {
                    val ticker = Desert.Entities.TICKER.m_20615_(world) as TickerMarker
                    ticker.m_146884_(pos.m_252807_())
                    world.m_7967_(ticker)

                    return true
                }
            }
            return false
        }

        // true unless there are fewer than 3 tickers nearby and at most one in the close box
        fun temporaryTickerRemove(world: ServerLevel, pos: BlockPos): Boolean {
            var others = world.m_6443_(TickerMarker::class.java, UtilsDesert.boxOf(pos, 256.0)) { true }
            var flag = true
            if (others.size < 3) {
                others = world.m_6443_(TickerMarker::class.java, UtilsDesert.boxOf(pos, 16.0)) { true }
                if (others.size <= 1) {
                    flag = false
                }
            }
            return flag
        }

        fun trySpawnTemporary(world: ServerLevel, blockPos: BlockPos): Boolean {
            // Refuses exactly where tick() would call m_6074_ on a TEMPORARY ticker. The type is
            // set before m_7967_, and the method returns m_7967_'s result.
            if (temporaryTickerRemove(world, blockPos)) {
                return false
            }
            val ticker = Desert.Entities.TICKER.m_20615_(world) as TickerMarker
            ticker.tickerType = TickerType.TEMPORARY
            ticker.m_146884_(blockPos.m_252807_())
            return world.m_7967_(ticker)
        }
    }

}
