/*
 * An entity that is placed on a 32-block grid and, on a paced counter, runs extra random ticks on
 * blocks up to 35 blocks away. It speeds up while those ticks keep succeeding. In tracker mode
 * (isTracker) it instead hands work to a PlayerTracker every 100 counts. Both modes use
 * adjustPosOrKill to stay on a top sand block or remove themselves. tickCount and isTracker
 * round-trip through NBT, and all tick work runs only when method_37908() is a class_3218.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_1299
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.minecraft.class_7134
import net.elnomex.desert.Desert
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.PlayerTracker
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class TickerMarker(entityType: class_1299<out class_6335>, world: class_1937) :
    class_6335(entityType, world) {
    /**
     * Starts in -299..0, taken from field_6021's hash, so markers reach the firing threshold at
     * different times. For example, hash 1234 gives -1234 % 300 = -34, which means 34 extra counts
     * before the first attempt.
     */
    private var counter = -Math.abs(field_6021.hashCode()) % 300
    var isTracker = false
    var playerTracker: PlayerTracker? = null
    /**
     * Raised by successes and lowered by empty attempts, kept within 0..255. Only 0..128 affects
     * pacing. A save with no tick_count loads as 0, not 32.
     */
    var tickCount = 32

    companion object {
        /**
         * OK means at least one random tick fired, NONE means none fired, and IGNORE means the
         * attempt was skipped. IGNORE leaves tickCount unchanged.
         */
        const val TICK_RES_OK = 1
        const val TICK_RES_NONE = 2
        const val TICK_RES_IGNORE = 3
        const val TICK_COUNT_ADD = 6

        /**
         * Returns true only when a new marker was spawned. Positions off the grid are rejected:
         * (64, 70, -32) passes, (65, 70, 0) fails. A spawn is also refused if any TickerMarker
         * already lies in the box around the block centre.
         */
        fun trySpawn(world: class_1937, pos: class_2338): Boolean {
            if (!(pos.method_10263() % 32 == 0 && pos.method_10260() % 32 == 0)) {
                return false
            }

            val box =
                class_238.method_30048(pos.method_46558(), 16.0, 48.0, 16.0)
            val list = world.method_8390(TickerMarker::class.java, box) { true }

            if (list.isEmpty()) {
                val ticker =
                    Desert.Entities.TICKER.method_5883(world)!! as TickerMarker
                ticker.method_33574(pos.method_46558())
                world.method_8649(ticker)
                return true
            }
            return false
        }
    }

    /**
     * A missing is_tracker keeps the current flag. A PlayerTracker is rebuilt only when the flag
     * is true.
     */
    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        this.tickCount = nbt.tryGetInt("tick_count") ?: 0

        isTracker = nbt.tryGetBool("is_tracker") ?: isTracker
        if (isTracker) {
            playerTracker = PlayerTracker.createFromNbt(nbt, this)
        }
    }

    /**
     * Tracker state is written only in tracker mode and only when a tracker exists.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        val out = super.method_5647(nbt)
        out.method_10569("tick_count", this.tickCount)
        out.method_10556("is_tracker", isTracker)
        if (isTracker) {
            playerTracker?.writeNbt(nbt)
        }
        return out
    }

    override fun method_5773() {
        super.method_5773()

        if (method_37908() !is class_3218) {
            return
        }

        this.counter++;

        if (!isTracker) {
            // A multiplier of about zero disables ticking entirely, because of the mul check
            // below.
            val mul =
                UtilsDesert.getSpeedMultiplierRandomTick(
                    method_37908() as class_3218, true
                )
            // the more successful ticks, the shorter the wait
            val tickScale = (1.0f - this.tickCount.coerceIn(0, 128) / 128.0f).coerceIn(0.25f, 1.0f)

            // Fires once counter passes max(20, 110·mul·tickScale). With mul 1 and tickCount 64
            // that is 55 counts. With mul 0.1 the floor of 20 applies.
            if (mul > 0.000001f && this.counter > (110 * mul * tickScale).coerceAtLeast(20.0f)) {
                val out = this.tick(method_37908() as class_3218)
                // OK adds 6, capped at 255. NONE subtracts 1, never going below 0. IGNORE changes
                // nothing.
                if (out == TICK_RES_OK) {
                    this.tickCount += TICK_COUNT_ADD
                    this.tickCount = this.tickCount.coerceAtMost(255)
                } else if (out == TICK_RES_NONE) {
                    if (this.tickCount > 0) {
                        this.tickCount -= 1
                        this.tickCount = this.tickCount.coerceAtLeast(0)
                    }
                }

                val trackerEnabled = ConfigLoader.playerTracker()
                // On about 1% of firings, and only in the class_7134.field_37670 dimension type,
                // PlayerTracker.retarget runs if shouldInit allows it.
                if (trackerEnabled &&
                    ThreadLocalRandom.current().nextFloat() < 0.01f) {
                    val keytype =
                        method_37908().method_40134()?.method_40230()
                    if (keytype?.getOrNull()?.method_29177() ==
                        class_7134.field_37670) {
                        if (PlayerTracker.shouldInit(
                            method_37908() as class_3218)) {
                            PlayerTracker.retarget(
                                method_37908() as class_3218)
                        }
                    }
                }
                // Reset after every firing, whatever the result.
                this.counter = 0
            }
        } else {
            if (this.counter > 100 && method_37908() is class_3218) {

                // The tracker advances only when method_18460 finds no player within 100.0 of the
                // marker.
                val player =
                    method_37908().method_18460(this, 100.0)
                if (player == null) {
                    playerTracker?.randomTick(
                        method_37908() as class_3218)
                }
                this.counter = 0

                this.adjustPosOrKill()

                val trackerEnabled = ConfigLoader.playerTracker()
                // Turning the tracker option off removes existing tracker markers on their next
                // check.
                if (!trackerEnabled) {
                    this.method_5768()
                }
            }
        }
    }

    /**
     * True when the block at pos is DESERT_SAND and the block above is not, i.e. the top of a sand
     * column.
     */
    fun validPos(pos: class_2338): Boolean {
        return method_37908().method_8320(pos)
            .method_27852(Desert.ModBlocks.DESERT_SAND.first) &&
                !method_37908().method_8320(pos.method_10084())
                    .method_27852(Desert.ModBlocks.DESERT_SAND.first)
    }

    override fun method_5768() {
        playerTracker?.disposeChunks()
        super.method_5768()
    }

    /**
     * Returns false only when the current position is already valid. It returns true after moving
     * the marker or removing it. Downward offsets 1..3 are tried before upward ones. The marker
     * moves to the block's integer corner coordinates, not the block centre.
     */
    fun adjustPosOrKill(): Boolean {
        val oldPos = this.method_24515()
        // move onto the nearest top sand block below or above, otherwise discard
        if (!validPos(oldPos)) {
            for (i in 1..3) {
                val pos = this.method_24515().method_10087(i)
                if (validPos(pos)) {
                    this.method_20620(pos.method_10263().toDouble(), pos.method_10264().toDouble(),
                                      pos.method_10260().toDouble())
                    return true
                }
            }
            for (i in 1..3) {
                val pos = this.method_24515().method_10086(i)
                if (validPos(pos)) {
                    this.method_20620(pos.method_10263().toDouble(), pos.method_10264().toDouble(),
                                      pos.method_10260().toDouble())
                    return true
                }
            }
            this.method_5768()
            return true
        }
        return false
    }

    fun tick(world: class_3218): Int {
        // The checks run in this order: config, position, game rule, nearby players. Each one ends
        // the attempt with IGNORE.
        if (!ConfigLoader.tickerEnabled()) {
            this.method_5768()
            return TICK_RES_IGNORE
        }

        if (adjustPosOrKill()) {
            return TICK_RES_IGNORE
        }

        // Same value as TICK_RES_NONE. It stays that way unless some random tick fires.
        var ret = 2

        // An integer game-rule value of 0 stops all ticking here.
        if ((world.method_8450().method_20746(class_1928.field_19399) as class_1928.class_4312).method_20763() == 0) {
            return TICK_RES_IGNORE
        }

        var rpos =
            this.method_24515().method_10069(this.field_5974.method_39332(
                -35, 35), 0, this.field_5974.method_39332(-35, 35))
        if (this.field_5974.method_43057() < 0.065f) {
            // Snaps about 6.5% of targets to multiples of 16. Integer division rounds toward zero,
            // so x = -20 becomes -16, not -32.
            rpos = class_2338(rpos.method_10263() / 16 * 16,
                                rpos.method_10264(),
                                rpos.method_10260() / 16 * 16)
        }
        // The block just below the heightmap surface at the random column.
        var checkPos =
            world.method_8598(
                class_2902.class_2903.field_13203, rpos).method_10074()
        val pos0 = class_243(
            this.method_23317(),
            0.0,
            this.method_23321())
        // ignore if a player is within 110 blocks horizontally
        for (
            playerEntity in world.method_18456()) {
            val pos1 =
                class_243(playerEntity.method_23317(), 0.0,
                          playerEntity.method_23321())
            // Compares squared horizontal distance from the marker itself, not from the target, so
            // any player within 110 blocks skips the attempt.
            if (pos0.method_1025(pos1) < 110.0*110.0) {
                return TICK_RES_IGNORE
            }
        }

        val checkState = world.method_8320(
            checkPos)
        if (checkState.method_27852(Desert.ModBlocks.SAND_SLAB.first)) {
            // A sand slab on top makes the check start one block lower.
            checkPos = checkPos.method_10074()
        }

        // only in loaded area
        if (world.method_37116(class_1923(checkPos).method_8324())) {
            // Walks down at most six blocks from checkPos. After each block the walk stops with a
            // 1/3 chance. It also stops right after the first block when that block is DRYABLE.
            for (i in 0..5) {
                val checkState =
                    world.method_8320(checkPos.method_10087(i))
                if (checkState.method_26229()) {
                    if (UtilsDesert.shouldRandomTick(
                        checkState)) {
                        checkState.method_26199(
                            world, checkPos.method_10087(i),
                            world.field_9229)
                        ret = 1

                        // sometimes two random ticks
                        val checkState2 =
                            world.method_8320(
                                checkPos.method_10087(i))
                        if (checkState2.method_26229()) {
                            checkState2.method_26199(
                                world,
                                checkPos.method_10087(i), world.field_9229)
                        }
                    }
                }

                // dry immidiate surroundings
                val r = ThreadLocalRandom.current().nextInt(3)
                if (r == 0 ||
                   (i == 0 && checkState.method_26164(Desert.Tags.DRYABLE))) {
                    break
                }
            }

            // About 6% of attempts also tick the block at the marker's own position, which counts
            // as a success.
            if (ThreadLocalRandom.current().nextFloat() < 0.06f) {
                val sand = world.method_8320(this.method_24515())
                if (sand.method_26229()) {
                    sand.method_26199(world, this.method_24515(),
                                      world.field_9229)
                    ret = 1
                }
            }

            // random ticks around checkPos
            if (ret == 1) {
                val height = Dirs.HEIGHT
                val iter = Dirs.loop(height, checkPos)
                for (ps in iter) {
                    val state = world.method_8320(ps.pos())
                    if (state.method_26229()) {
                        if (UtilsDesert.shouldRandomTick(state)) {
                            state.method_26199(world, ps.pos(),
                                               world.field_9229)
                        }
                    }
                }
            }

            // random ticks around the block above checkPos, skipping about half
            val height = Dirs.HEIGHT
            val iter = Dirs.loop(height, checkPos.method_10084())
            for (ps in iter) {
                // Roughly half of these positions are skipped. A tick here can still turn a NONE
                // attempt into OK.
                if (ThreadLocalRandom.current().nextBoolean()) {
                    continue
                }
                val state = world.method_8320(ps.pos())
                if (state.method_26229()) {
                    if (UtilsDesert.shouldRandomTick(state)) {
                        state.method_26199(world, ps.pos(),
                                           world.field_9229)
                        ret = 1
                    }
                }
            }

            return ret
        }

        // An unloaded target returns NONE, which lowers tickCount.
        return ret
    }
}
