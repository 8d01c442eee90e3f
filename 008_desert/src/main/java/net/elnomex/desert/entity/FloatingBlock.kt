/*
 * Drives a floating block entity that hovers over a base height snapped to a multiple of 4, counts
 * a timer on the server each tick, and eventually drops. The timer and falling flag live in
 * field_6011 under the TIME and FALLING keys, while baseY, prev and natural are plain fields;
 * time, falling, baseY and natural are saved and restored through the NBT overrides. Each tick
 * either bobs the block around baseY or moves it down. Once a falling block stops moving it plays
 * a sound, may spawn a cloud and a block, emits particles and calls method_5768.
 */
package net.elnomex.desert.entity

import net.minecraft.class_1293
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3532
import net.minecraft.class_4590
import net.minecraft.class_8104
import net.minecraft.class_8113
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.startTracking
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

import org.joml.Quaternionf
import org.joml.Vector3f
import kotlin.math.abs

class FloatingBlock(entityType: class_1299<*>, world: class_1937) : class_8113.class_8115(entityType, world) {
    companion object {
        /**
         * Tick count after which a hovering block starts falling regardless of targets; half of
         * it, negated, is the reset value used when time is -1.
         */
        const val TIME_FALL = 20000
        val TIME = class_2945.method_12791(FloatingBlock::class.java, class_2943.field_13327)
        val FALLING = class_2945.method_12791(FloatingBlock::class.java, class_2943.field_13323)
    }

    /**
     * Backed by field_6011 rather than a field, so reads return the TIME entry registered with
     * default 0 in method_5693.
     */
    internal var time: Int
        get() =
            this.field_6011.method_12789(TIME)
        set(value) {
            this.field_6011.method_12778(TIME, value)
        }
    internal var falling: Boolean
        get() =
            this.field_6011.method_12789(FALLING)
        set(value) {
            this.field_6011.method_12778(FALLING, value)
        }
    /**
     * Int.MAX_VALUE marks a base height not yet computed; the first tick replaces it.
     */
    var baseY = Int.MAX_VALUE
    /**
     * Position at the end of the previous tick, compared in the falling branch to detect that the
     * block stopped moving.
     */
    var prev = class_243.field_1353
    /**
     * Selects which entities count as targets in hasTargets and whether landing always spawns the
     * cloud; true unless loaded as false.
     */
    var natural = true

    init {
        this.field_5960 = false
        // Falls back to the overcharged crystals block when the current state's method_26215 is
        // true, so the entity always starts with a block to show.
        if (this.method_48884().method_26215())
            setBlockState2(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
        else
            setBlockState2(this.method_48884())
    }

    /**
     * Stores the state, then passes a brightness to method_48846 when the state glows or its
     * method_26213 value exceeds 10; value 12 without glow gives class_8104(12, 0), any glowing
     * state gives 15, and value 8 without glow changes nothing.
     */
    fun setBlockState2(state: class_2680) {
        this.method_48883(state)
        val glow = try {
            method_48884().method_26208(method_37908(), method_24515())
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (method_48884().method_26213() > 10 || glow) {
            this.method_48846(class_8104(if (glow) 15 else method_48884().method_26213(), 0))
        }
    }

    override fun method_5749(nbt: class_2487) {
        // Written before super reads the compound, so these override any saved view_range and
        // teleport_duration.
        nbt.method_10548("view_range", 7f)
        nbt.method_10569("teleport_duration", 2)
        // A compound without block_state gets full sky and block brightness and the overcharged
        // crystals block, so super loads that default.
        if (!nbt.method_10545("block_state")) {
            val brightness = class_2487()
            brightness.method_10569("sky", 15)
            brightness.method_10569("block", 15)
            nbt.method_10566(
                "brightness", brightness
            )
            nbt.method_10566(
                "block_state", class_2512.method_10686(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
            )
        }
        super.method_5749(nbt)
        // Each key is applied only when present, keeping current values otherwise.
        nbt.tryGetBool("natural")?.let { natural = it }
        nbt.tryGetBool("falling")?.let { falling = it }
        nbt.tryGetInt("base_y")?.let { baseY = it }
        nbt.tryGetInt("time")?.let { time = it }
    }

    /**
     * Writes the same four keys that method_5749 reads back.
     */
    override fun method_5652(nbt: class_2487) {
        super.method_5652(nbt)
        nbt.method_10556("natural", natural)
        nbt.method_10556("falling", falling)
        nbt.method_10569("base_y", baseY)
        nbt.method_10569("time", time)
    }

    override fun method_30948(): Boolean {
        return true
    }

    /**
     * On the server the player gets 12 seconds of the glass shards effect; method_20803 is called
     * for 7 seconds only when method_5809 is false and a hellbound rose is nearby.
     */
    override fun method_5694(player: class_1657) {
        super.method_5694(player)
        if (player.method_37908() is class_3218) {
            player.method_6092(
                class_1293(
                    Desert.ModEffects.GLASS_SHARDS.entryCompat, 12.secondsToTicks()
                )
            )
            if (!player.method_5809() && anyHellboundNearby()) {
                player.method_20803(7.secondsToTicks())
            }
        }
    }

    /**
     * Searches a box of size 128 around the block position for OverchargedSandRoseBlockEntity
     * instances whose isHellbound is set.
     */
    fun anyHellboundNearby(): Boolean {
        return method_37908().getBlockEntitiesByClass(
            OverchargedSandRoseBlockEntity::class.java, UtilsDesert.boxOf(method_24515(), 128.0)
        ) { be ->
            be.isHellbound
        }.any()
    }

    /**
     * Resetting time to 0 makes the next tick take the time == 0 branch again, moving back to
     * baseY and, on the server, rerolling time below 100.
     */
    fun startFall() {
        this.time = 0
        falling = true
    }

    fun hasTargets(): Boolean {
        // Past 11000 ticks the search range shrinks from 10 to 6, but infected entities and undead
        // with method_6032 above 3 also qualify.
        val isOld = this.time > 11000
        val pDist = if (isOld) 6.0 else 10.0
        // Natural blocks target players, plus infected non-immune entities once old; others target
        // class_1569 entities that are not undead or are old-eligible undead, excluding immune
        // types and RollingCactusEntity projectiles.
        if (natural) {
            val pTargets = method_37908().method_8390(
                class_1309::class.java,
                UtilsDesert.boxOf(UtilsDesert.getLocalSurface(method_37908(), method_24515(), false, 0), pDist, 2.0)
            ) { e ->
                e.method_36608() && (e is class_1657 || (isOld && UtilsDesert.isInfected(e) && !e.method_5864().method_20210(ModTags.Entities.GLASS_SHARDS_IMMUNE)))
            }
            if (pTargets.isNotEmpty()) return true
        } else {
            val e1Targets = method_37908().method_8390(
                class_1309::class.java,
                UtilsDesert.boxOf(UtilsDesert.getLocalSurface(method_37908(), method_24515(), false, 0), pDist, 2.0)
            ) { e ->
                e.method_36608() && e is class_1569 && (!e.isUndead() || (isOld && e.method_6032() > 3f)) && !e.method_5864().method_20210(
                    ModTags.Entities.GLASS_SHARDS_IMMUNE
                ) && (e !is RollingCactusEntity || !e.isProjectile)
            }
            if (e1Targets.isNotEmpty()) return true
        }
        return false
    }

    override fun method_5773() {
        super.method_5773()
        if (baseY == Int.MAX_VALUE) {
            // Integer conversion truncates toward zero: y 13.7 gives 3.425, then 3, then baseY 12;
            // y -5 gives -1.25, then -1, then -4.
            baseY = (this.method_23318() / 4).toInt() * 4
            // Applied once alongside baseY, with a translation of -0.5 on x and z.
            method_48849(
                class_4590(
                    Vector3f(-0.5f, 0f, -0.5f), Quaternionf(), Vector3f(1f, 1f, 1f), Quaternionf()
                )
            )
        }
        if (time == 0) {
            this.method_5859(
                this.method_23317(), baseY.toDouble(), this.method_23321()
            )
            if (this.method_37908() is class_3218) {
                // Random bound of 100, so blocks created in the same tick start with different
                // timers.
                time = field_5974.method_43048(100)
            }
        }
        if (this.method_37908() is class_3218) {
            // -1 jumps to -10000, then -9999 after the increment, which keeps the random early
            // fall (needing time > 0) off for 10000 ticks and puts the forced fall 30000 ticks
            // away.
            if (time == -1) time = -TIME_FALL / 2
            // touches the chunk at the current position
            this.method_37908().method_22350(this.method_24515())
            time++
            if (!falling) {
                if (time > TIME_FALL) startFall()
                else if (time > 0 && this.field_5974.method_43057() < 0.1 && hasTargets()) startFall()
            }
        }
        if (!falling) {
            // Moves by the gap between y and baseY plus twice the absolute method_15362 of time /
            // 42; baseY 12, y 12.5 and a value of 0.5 give a move of +0.5.
            method_5784(
                class_1313.field_6308,
                class_243(0.0, this.baseY + abs(class_3532.method_15362(time / 42f)) * 2.0 - this.method_23318(), 0.0)
            )
        } else {
            // Fall speed grows with time and is capped at 4: time 36 moves down 2, time 72 or more
            // moves down 4.
            method_5784(
                class_1313.field_6308, class_243(0.0, -((time / 18.0).coerceAtMost(4.0)), 0.0)
            )
            // Counts as landed when the position equals the one saved last tick, once time exceeds
            // 4.
            if (time > 4 && prev == this.method_19538()) {
                this.method_5783(class_3417.field_15081, 1.0f, 0.8f)
                // Natural blocks always leave a cloud; others only when a target is still in
                // range.
                if (natural || hasTargets()) this.method_37908().method_8649(
                    GlassSkeleton.getBaseCloud(method_37908(), method_19538(), 16.secondsToTicks()).apply {
                        method_33574(method_19538().method_1031(0.0, 0.6, 0.0))
                        method_5603(method_5599() + 0.6f)
                        method_5596(0.01f)
                        method_5604(14.secondsToTicks())
                    })
                if (this.method_37908() is class_3218 && anyHellboundNearby()) {
                    // Needs a hellbound rose nearby, a replaceable spot and a full cube below
                    // before field_10036 is set and handed with field_10124 to BlockBreaker.place.
                    if (method_37908().isAirOrReplace(method_24515()) &&
                        method_37908().isFullCube(method_24515().method_10074())
                    ) {
                        method_37908().method_8501(method_24515(), class_2246.field_10036.method_9564())
                        BlockBreaker.place(
                            method_37908() as class_3218,
                            method_24515(),
                            class_2246.field_10036.method_9564(),
                            class_2246.field_10124.method_9564(),
                            true,
                            false
                        )
                    }
                }
                if (this.method_37908() is class_3218) {
                    UtilsDesert.spawnParticles(
                        method_37908() as class_3218, class_2388(
                            class_2398.field_11217, method_48884()
                        ), this.method_19538(), 12, 0.5, 0.1
                    )
                }
                this.method_5768()
            }
        }
        // Saved after all movement, so the next tick compares against this tick's final position.
        prev = method_19538()
    }

    override fun method_5693(builder: class_2945.class_9222) {
        super.method_5693(builder)
        builder.startTracking(
            TIME, 0
        )
        builder.startTracking(
            FALLING, false
        )
    }
}
