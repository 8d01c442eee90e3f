/*
 * Implements a drifting wind gust entity that moves along a fixed heading, pushes and afflicts
 * nearby living entities, reshapes sand along its path, and ends itself on a timer, on an age cap
 * or when it stalls. Each call of method_5773 runs the whole pipeline in a fixed order: the
 * lifetime countdown and first-call setup, movement, entity effects, random block ticks along the
 * path, the stall branch that deposits sand and removes the gust, particles, sand dragging, and
 * finally afterTick. afterTick records the position history that the next call's stall and
 * block-change checks read. The synchronised flags and the colour live in tracked entries
 * registered in method_5693, while time, prev, prev2, prevBlock and inState are plain fields
 * shared across calls.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import java.util.UUID

import kotlin.math.PI
import kotlin.random.Random

import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1429
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1799
import net.minecraft.class_1890
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3481
import net.minecraft.class_5354
import net.minecraft.class_5575
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.block.VitalizerBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.startTracking
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetString
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.SimpleCache
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.countIsAtLeast
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.EntityCompat

/**
 * The constructor only forwards the type and world, so per-gust settings are applied afterwards
 * through the properties or restored by method_5651.
 */
class Gust(
    entityType: class_1299<out class_1676>,
    world: class_1937,
) : class_1676(entityType, world), EntityCompat {

    /**
     * Remaining lifetime, decremented once per method_5773 call; at zero or below the gust ends.
     * Periodic checks key off it: every 8th value runs isObsolete, every 10th the overcharged
     * marker search, and every 16th a suspicious sand attempt.
     */
    var time = 2000
    var lastTickedTime = -1

    /**
     * Holds the position from two calls back, shifted from prev by afterTick.
     */
    var prev2 = class_243.field_1353
    /**
     * Holds the position after the previous call. While it still equals its starting value
     * field_1353, method_5773 treats the call as the first and runs the summoner ground check and
     * heading setup.
     */
    var prev = class_243.field_1353
    /**
     * Holds the block position as of the last afterTick. The path-tick pass only runs on a call
     * whose block differs from it.
     */
    var prevBlock = class_2338.field_11176
    /**
     * Holds the state of the block the gust occupies, refreshed only when afterTick sees a new
     * block position. It decides whether movement flattens vertical speed, and a pass-through
     * value followed by a solid full-height block ends the gust.
     */
    var inState = class_2246.field_10243.method_9564()

    /**
     * Used for the enchantment damage bonus and the post-hit step against the owner's targets;
     * when null the bonus is 0 and the post-hit step is skipped. It is only read in this class.
     */
    var summonerItem: class_1799? = null
    /**
     * Set once a suspicious sand placement reports success, which stops every further attempt. It
     * is not written to NBT, so a reloaded gust may place again.
     */
    var hasPlacedSuspiciousSand = false

    /**
     * Derived from the owner entity on every read, so it is null whenever method_24921 returns
     * null. Many branches below use non-null to mean the gust has an owner.
     */
    val summonerUUID: UUID?
        get() = method_24921()?.method_5667()

    /**
     * Each property reads and writes its tracked entry rather than a field, so the value lives in
     * the tracker and starts at the default registered in method_5693.
     */
    var overcharged
        get() = method_5841().method_12789(OVERCHARGED)
        set(value) = method_5841().method_12778(OVERCHARGED, value)
    var hellbound
        get() = method_5841().method_12789(HELLBOUND)
        set(value) = method_5841().method_12778(HELLBOUND, value)
    var sandstorm
        get() = method_5841().method_12789(SANDSTORM)
        set(value) = method_5841().method_12778(SANDSTORM, value)
    /**
     * The heading is applied through method_5710 whenever it differs from method_36454. A value of
     * 0 counts as unset, so an unowned, non-sandstorm gust draws a random heading on its first
     * call; it is not saved in NBT.
     */
    var rotation
        get() = method_5841().method_12789(ROTATION)
        set(value) = method_5841().method_12778(ROTATION, value)
    /**
     * Recomputed on the server on the first call, so it is not saved. When true, vertical speed is
     * -1.5 instead of -0.2 and extra blocks behind the gust are ticked.
     */
    var heavy
        get() = method_5841().method_12789(HEAVY)
        set(value) = method_5841().method_12778(HEAVY, value)
    /**
     * Stored as the enum ordinal. An ordinal outside DesertSand.Color.entries reads as WHITE
     * instead of failing, and WHITE is also the registered default.
     */
    var color: DesertSand.Color
        get() = DesertSand.Color.entries.getOrNull(method_5841().method_12789(COLOR)) ?: DesertSand.Color.WHITE
        set(value) = method_5841().method_12778(COLOR, value.ordinal)

    /**
     * Captured from world.method_8510 at construction, the same clock isObsolete reads. It is not
     * saved, so after a reload the age cap counts from the reload.
     */
    val spawnGameTime = world.method_8510()
    /**
     * Remembers positions found to have nothing to random-tick, so tryRandomTick skips them
     * without reading the block again. Positions holding DRYABLE blocks are never added.
     */
    private val noBlocksTickCache = SimpleCache<class_2338, Unit>(45, 5)

    /**
     * Each key falls back to the current value when its tryGet helper returns null, so partial
     * data keeps the defaults. rotation and heavy are not read; because prev restarts at its
     * initial value, the first call rebuilds them.
     */
    override fun method_5651(nbt: class_2487) {
        time = nbt.tryGetInt("time") ?: time
        overcharged = nbt.tryGetBool("overcharged") ?: overcharged
        hellbound = nbt.tryGetBool("hellbound") ?: hellbound
        sandstorm = nbt.tryGetBool("sandstorm") ?: sandstorm
        color =
            DesertSand.Color.fromString(nbt.tryGetString("color")) ?: color
        super.method_5651(nbt)
    }

    /**
     * Writes the same five keys method_5651 reads, storing the colour as its method_15434 string,
     * before delegating to the superclass.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        nbt.method_10569("time", time)
        nbt.method_10556("overcharged", overcharged)
        nbt.method_10556("hellbound", hellbound)
        nbt.method_10556("sandstorm", sandstorm)
        nbt.method_10582("color", color.method_15434())
        return super.method_5647(nbt)
    }

    /**
     * True exactly when an owner entity is present.
     */
    override fun method_31746(): Boolean {
        return summonerUUID != null
    }

    /**
     * Adds a fixed threshold to the superclass answer: any distance below 5476 (74 × 74) returns
     * true even if the superclass says false.
     */
    override fun method_5640(distance: Double): Boolean {
        return super.method_5640(distance) || distance < 5476
    }

    /**
     * Registers each tracked key with its default. The property accessors rely on these entries
     * existing, so every new key needs a line here.
     */
    override fun method_5693(builder: class_2945.class_9222) {
        builder.startTracking(OVERCHARGED, false)
        builder.startTracking(HELLBOUND, false)
        builder.startTracking(COLOR, DesertSand.Color.WHITE.ordinal)
        builder.startTracking(SANDSTORM, false)
        builder.startTracking(ROTATION, 0f)
        builder.startTracking(HEAVY, false)
    }

    /**
     * Blocks tagged GUST_PASS_THROUGH always give false here, matching the pass-through handling
     * in afterTick and in the movement step.
     */
    override fun method_30632(pos: class_2338, state: class_2680): Boolean {
        return super.method_30632(pos, state) && !state.method_26164(ModTags.GUST_PASS_THROUGH)
    }

    /**
     * Constant for every gust, whatever its flags.
     */
    override fun method_49476(): Float {
        return 1.5f
    }

    /**
     * An age cap independent of time: true once more than ABSOLUTE_MAX_TIME (300 seconds through
     * secondsToTicks) has passed on the world clock since spawnGameTime. It is only checked when
     * time is a multiple of 8.
     */
    fun isObsolete(): Boolean {
        return method_37908().method_8510() - spawnGameTime > ABSOLUTE_MAX_TIME
    }

    /**
     * Runs at the end of every full method_5773 pass; passes that return early skip it, so the
     * history is not updated on those calls.
     */
    fun afterTick() {
        // clipping captures whether the previous block was pass-through before inState is
        // overwritten with the new one.
        if (prevBlock != method_24515()) {
            val clipping =
                inState.method_26164(ModTags.GUST_PASS_THROUGH)
            inState = method_37908().method_8320(method_24515())

            // Leaving a pass-through block into a solid full-height one ends the gust
            if (clipping) {
                // The gust ends only if the new block has a non-empty shape reaching full height
                // on the Y axis and is not pass-through itself. A shape with a maximum Y of 0.5
                // lets it continue.
                val voxelShape = inState.method_26220(method_37908(), method_24515())
                if (!voxelShape.method_1110() && voxelShape.method_1105(class_2350.class_2351.field_11052) >= 1.0 && !inState.method_26164(
                        ModTags.GUST_PASS_THROUGH
                    )
                ) {
                    method_5768()
                }
            }
        }
        // The history shifts after the check (prev2 takes prev, prev takes the current position),
        // and the stall test compares these on the next call.
        prevBlock = method_24515().method_10062()
        prev2 = prev
        prev = method_19538()
    }

    /**
     * One update pass. afterTick must run last so the history reflects this call's movement. Every
     * path that ends or removes the gust returns at once, so the later steps are skipped.
     */
    override fun method_5773() {
        super.method_5773()
        // Until the block position leaves field_11176, nothing beyond the superclass step runs,
        // not even the countdown.
        if (method_24515() == class_2338.field_11176) {
            return
        }
        // The countdown comes before first-call setup, so a gust created with time 1 ends before
        // it ever moves.
        time--
        if (time <= 0) {
            this.method_5768()
            return
        }
        // First call only: a gust with an owner must start above desert sand one or two blocks
        // down, or above a field_15466 block; otherwise it is removed at once.
        if (prev == class_243.field_1353) {
            if (summonerUUID != null && !DesertSand.isOf(method_37908().method_8320(method_24515().method_10087(2)))
                && !DesertSand.isOf(method_37908().method_8320(method_24515().method_10074()))
                && !method_37908().method_8320(method_24515().method_10074()).method_26164(class_3481.field_15466)
            ) {
                method_5768()
                return
            }
            // Server-only setup; clients receive the results through the tracked entries.
            if (!method_37908().method_8608()) {
                // Kotlin's % keeps the sign, so only exact multiples of 6 make the gust heavy. A
                // hash of 12 is heavy; 13 and -7 are not.
                heavy = this.field_6021.hashCode() % 6 == 0
                // An owner's method_36454 wins. Otherwise a heading is drawn only when the gust is
                // not a sandstorm and no rotation was set; for example, randomWinds returning 0.25
                // gives 90.
                val owner = this.summonerUUID?.let { method_37908().method_18470(it) }
                if (owner != null) {
                    rotation = owner.method_36454()
                } else if (!sandstorm && rotation == 0f) {
                    rotation = randomWinds(method_37908() as class_3218).toFloat() * 360
                }
            }
        }

        if (time % 8 == 0 && isObsolete()) {
            method_5768()
            return
        }

        // Most block reads in this call go through worldC, while every write goes to
        // method_37908() directly.
        val worldC = CachedChunk(method_37908(), method_24515())

        // The heading is reapplied before method_5720 is read, so the velocity below always
        // follows rotation.
        if (rotation != method_36454()) {
            this.method_5710(rotation, 0f)
        }

        // Velocity is rebuilt from scratch each call from the facing vector scaled by 0.6
        // horizontally, so no momentum carries over. The Y component is then replaced with a fixed
        // sink rate of -1.5 (heavy) or -0.2.
        val direction = this.method_5720().method_18805(
            0.6,
            -0.2,
            0.6
        )
        method_18799(
            if (heavy) {
                direction.method_38499(class_2350.class_2351.field_11052, -1.5)
            } else {
                direction.method_38499(class_2350.class_2351.field_11052, -0.2)
            }
        )

        // Inside a pass-through block, vertical speed is zeroed, and field_5960 is raised only
        // around the move and cleared right after it.
        if (inState.method_26164(ModTags.GUST_PASS_THROUGH)) {
            method_18799(method_18798().method_38499(class_2350.class_2351.field_11052, 0.0))
            field_5960 = true
        }

        method_5784(class_1313.field_6308, method_18798())

        field_5960 = false

        // An overcharged gust ends on every 10th time value if, within 60 blocks, there is a
        // marker entity whose block VitalizerBlock.isBlock accepts.
        if (this.overcharged && time % 10 == 0) {
            val box = UtilsDesert.boxOf(method_24515(), 60.0)
            if (UtilsDesert.isEntityNearby(method_37908(), box, BlockMarkerEntity::class.java, VitalizerBlock.Companion::isBlock)) {
                method_5768()
            }
        }

        // Runs on the server only, when time is a multiple of 16, until one placement succeeds.
        // The base roll is 0.024 × modifier; a sandstorm gust gets a second, independent roll at
        // 0.04 × modifier, so a modifier of 1 gives about 6.3% per attempt.
        if (
            !hasPlacedSuspiciousSand && !method_37908().method_8608() && time % 16 == 0
                    && (ThreadLocalRandom.current().nextFloat() < 0.024f * ConfigLoader.suspiciousSandSpawnModifier()
                    || sandstorm && ThreadLocalRandom.current().nextFloat() < 0.04f * ConfigLoader.suspiciousSandSpawnModifier())
        ) {
            // Half of the time the gust has to be inside a plant block to leave suspicious sand
            if (Random.nextBoolean() || worldC.method_8320(method_24515()).method_26204() is class_2261) {
                // The block under the gust (method_25936) must be desert sand. In a sandstorm, 5%
                // of attempts use a sand rose item with 21000; every other attempt uses the
                // misc/suspicious_sand id, with 20000 in a sandstorm and null otherwise.
                if (DesertSand.isOf(this.method_25936())) {
                    val any = sandstorm && Random.nextFloat() < 0.05f
                    if (any) {
                        if (BlockBreaker.placeSuspiciousSand(
                                method_37908() as class_3218,
                                method_24515().method_10074(),
                                Either.right(ModBlocks.SAND_ROSE.second.method_7854()),
                                21000
                            )
                        ) {
                            hasPlacedSuspiciousSand = true
                        }
                    } else {
                        if (BlockBreaker.placeSuspiciousSand(
                                method_37908() as class_3218,
                                method_24515().method_10074(),
                                Either.left(Desert.id("misc/suspicious_sand")),
                                if (sandstorm) 20000 else null
                            )
                        ) {
                            hasPlacedSuspiciousSand = true
                        }
                    }
                }
            }
        }

        // Config decides whether and whom the gust pushes. DISABLE_PUSHING skips the whole entity
        // loop, including every status effect and all damage below.
        val pushRestrictions = ConfigLoader.windGustPushRestrictions()

        if (pushRestrictions != MiscJUtils.WindGustPushRestrictions.DISABLE_PUSHING) {
            // Selects living entities in a 3.3 × 1.4 × 3.3 box around the gust's position for
            // which both method_5805 and method_36608 hold.
            val entities = method_37908().method_18023(
                class_5575.method_31795(class_1309::class.java),
                class_238.method_30048(method_19538(), 3.3, 1.4, 3.3)
            ) { entity -> entity.method_5805() && entity.method_36608() }
            for (e in entities) {
                // Player exemptions are checked in order: method_7337 together with method_5715,
                // failing method_36608, allies of the owner, then method_7337 under either
                // NO_CREATIVE restriction.
                if (e is class_1657) {
                    if (e.method_7337() && e.method_5715() || !e.method_36608()) {
                        continue
                    }
                    if (method_24921() != null && UtilsDesert.isAlly(method_24921() as? class_1657, e)) {
                        continue
                    }
                    if (e.method_7337() && (pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_CREATIVE_PLAYERS
                                || pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_ANIMALS_OR_CREATIVE_PLAYERS)
                    ) {
                        continue
                    }
                }
                // class_1429 entities are skipped under either animal restriction, or whenever
                // method_5799 is true.
                if (e is class_1429 && (pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_ANIMALS
                            || pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_ANIMALS_OR_CREATIVE_PLAYERS
                            || e.method_5799())
                ) {
                    continue
                }
                // Sets each entity's share of the gust velocity: 0.43 for players not in
                // method_5715 and 0.29 for everyone else. Velocity (0.6, -0.2, 0) adds (0.258,
                // -0.086, 0) to a standing player.
                var mul = if (e is class_1657 && !e.method_5715()) {
                    .43
                } else {
                    .29
                }
                if (!e.method_5864().method_20210(ModTags.Entities.WIND_GUST_NO_MOVE)) {
                    e.method_60491(method_18798().method_1021(mul))
                    e.field_6037 = true
                    e.field_6007 = true
                }
                // Infection is read before any damage below, and this one value drives the later
                // branches for this entity.
                val inf = UtilsDesert.isInfected(e)

                val world = method_37908()
                // Effects and damage are applied only when the world is a class_3218.
                if (world is class_3218) {
                    if (overcharged) {
                        // Overcharged gusts give field_50118 for 220 seconds to
                        // RollingCactusEntity and NamelessConstructEntity, and for 100 seconds to
                        // every other entity.
                        e.method_6092(
                            class_1293(
                                class_1294.field_50118,
                                if (e is RollingCactusEntity || e is NamelessConstructEntity) {
                                    220.secondsToTicks()
                                } else {
                                    100.secondsToTicks()
                                }
                            )
                        )
                    }

                    // Hellbound gusts apply 35 seconds of persistent fire to entities for which
                    // method_5753 is false.
                    if (hellbound && !e.method_5753()) {
                        e.method_6092(
                            class_1293(
                                Desert.ModEffects.PERSITENT_FIRE.entryCompat,
                                35.secondsToTicks()
                            )
                        )
                    }

                    // Zap damage is 3 for infected entities and 1.5 for other players;
                    // non-infected non-players take none.
                    if (overcharged && (e is class_1657 || UtilsDesert.isInfected(e))) {
                        e.method_5643(
                            class_1282(OverchargedSandRoseBlock.getZapDamage(world.method_30349())),
                            if (UtilsDesert.isInfected(e)) 3f else 1.5f
                        )
                    }
                }
                // The second stage runs when the entity's world passes method_8546 and the entity
                // is not a player with method_7337, or when the gust has an owner, or when the
                // entity is infected. It never runs for the owner unless the owner is infected.
                if (world is class_3218 && (e.method_37908().method_8546() && (e !is class_1657 || !e.method_7337()) || summonerUUID != null || inf)
                    && (e.method_5667() != summonerUUID || inf)
                ) {
                    // KILL-tagged entities take 2 damage from method_48820. KILL_EXTENDED entities
                    // take 8 only from overcharged gusts, and the else makes the two tags
                    // exclusive.
                    if (e.method_5864().method_20210(ModTags.Entities.KILL)) {
                        e.method_5643(class_8109(world.method_30349()).method_48820(), 2f)
                    } else if (overcharged && e.method_5864().method_20210(ModTags.Entities.KILL_EXTENDED)) {
                        e.method_5643(class_8109(world.method_30349()).method_48820(), 8f)
                    }
                    // field_5919 lasts 15 seconds and is skipped for WIND_GUST_NO_MOVE entities.
                    if (!e.method_5864().method_20210(ModTags.Entities.WIND_GUST_NO_MOVE)) {
                        e.method_6092(
                            class_1293(
                                class_1294.field_5919, 15.secondsToTicks()
                            )
                        )
                    }
                    // Unowned gusts stop here for non-infected entities; the field_5909 effect and
                    // owner damage need an owner or an infection.
                    if (summonerUUID == null && !inf) {
                        continue
                    }

                    // The effect lasts 30 seconds, or 45 for infected entities. If method_6049
                    // rejects it, the fallback is 30 seconds at amplifier 1.
                    val fin = class_1293(
                        class_1294.field_5909,
                        30.secondsToTicks() + (if (inf) 15.secondsToTicks() else 0)
                    )

                    if (e.method_6049(fin)) {
                        e.method_6092(fin)
                    } else {
                        e.method_6092(
                            class_1293(
                                class_1294.field_5909, 30.secondsToTicks(), 1
                            )
                        )
                    }

                    // Owner damage applies when the owner cannot be found, or when the entity is
                    // not the owner's ally and is either a class_1569 that is not a class_5354 or
                    // targeted by the owner.
                    if (summonerUUID != null) {
                        val player = world.method_18470(summonerUUID)
                        if (player == null || (!UtilsDesert.isAlly(player, e)
                                    && ((e is class_1569 && e !is class_5354) || UtilsDesert.isTargeted(player, e)))
                        ) {
                            // The bonus is the method_60120 result for summonerItem against this
                            // entity, scaled by 0.4. A result of 5 makes the hit 3 + 2 = 5.
                            val add = if (summonerItem != null) {
                                class_1890.method_60120(
                                    world,
                                    summonerItem,
                                    e,
                                    method_48923().method_48815(this, player),
                                    1f
                                ) * 0.4f
                            } else {
                                0f
                            }
                            // The method_60107 step runs only if the damage call succeeded and the
                            // owner's method_6047 item has the same type as summonerItem. With no
                            // owner, handItem is null and the step never runs.
                            if (e.method_5643(
                                    class_8109(e.method_37908().method_30349()).method_48815(
                                        this,
                                        player
                                    ), 3f + add
                                ) && summonerItem != null
                            ) {
                                val itemType = summonerItem!!.method_7909()
                                val handItem = player?.method_6047()?.method_7909()
                                if (itemType == handItem) {
                                    class_1890.method_60107(
                                        world,
                                        e,
                                        method_48923().method_48815(this, player)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        if (lastTickedTime == -1) {
            lastTickedTime = time
        }
        // Holds the positions already tried during this call; it is passed into each helper so no
        // block is random-ticked twice in one pass.
        val ticked = mutableSetOf<class_2338>()

        // Returns true only when a block was actually random-ticked. A block that shouldRandomTick
        // accepts but method_26229 rejects, or one that is neither accepted nor DRYABLE, is cached
        // as having nothing to tick; DRYABLE blocks stay uncached so later calls check them again.
        fun tryRandomTick(ticked: MutableSet<class_2338>, pos: class_2338): Boolean {
            if (ticked.add(pos) && !noBlocksTickCache.contains(pos)) {
                val s = worldC.method_8320(pos)

                if (UtilsDesert.shouldRandomTick(s)) {
                    if (s.method_26229()) {
                        s.method_26199(method_37908() as class_3218, pos, field_5974)
                        return true
                    } else {
                        noBlocksTickCache[pos] = Unit
                    }
                } else if (!s.method_26164(ModTags.DRYABLE)) {
                    noBlocksTickCache[pos] = Unit
                }
            }

            return false
        }

        // Adds extra ticks around, below and ahead of overcharged gusts. nextMove2 lies two blocks
        // along each horizontal velocity sign: velocity (0.3, -0.2, -0.5) gives an offset of (2,
        // 0, -2).
        fun overchargedTick(ticked: MutableSet<class_2338>) {
            val direction = method_18798().method_46409()
            val nextMove2 =
                method_24515().method_10081(class_2338(Math.signum(direction.x).toInt() * 2, 0, Math.signum(direction.z).toInt() * 2))
            Dirs.loop(Dirs.HEIGHT, this.method_24515()).forEach {
                tryRandomTick(ticked, it.pos)
            }

            val levelDown = this.method_24515().method_10074()
            // Each position in Dirs.HEIGHT_SQUARE one block down gets an independent 56% chance.
            Dirs.loop(Dirs.HEIGHT_SQUARE, levelDown).forEach {
                if (Random.nextFloat() < 0.56) {
                    tryRandomTick(ticked, it.pos)
                }
            }

            // Then ticks the block under nextMove2, the HEIGHT set two blocks down, and single
            // blocks three and four down.
            tryRandomTick(ticked, nextMove2.method_10074())
            Dirs.loop(Dirs.HEIGHT, this.method_24515().method_10087(2)).forEach {
                tryRandomTick(ticked, it.pos)
            }
            tryRandomTick(ticked, this.method_24515().method_10087(3))
            tryRandomTick(ticked, this.method_24515().method_10087(4))
        }

        // Air, a sand slab, or, when replaceable is true, any block method_45474 accepts counts as
        // free space for sand.
        fun isAirOrSandSlab(worldC: CachedChunk, pos: class_2338, replaceable: Boolean): Boolean {
            val state = worldC.method_8320(pos)
            return state.method_26215() || state.method_27852(ModBlocks.SAND_SLAB.first) || (replaceable && state.method_45474())
        }

        // A neighbour supports dragging when it is a sand slab or in field_44471 and the block
        // beneath it is not field_10460.
        fun Dirs.StateVecPos.sandSupportedBelow(): Boolean {
            return this.state.isAnyOf(ModBlocks.SAND_SLAB.first.asRule(), class_3481.field_44471.asRule())
                    && !worldC.method_8320(this.pos().method_10074()).method_27852(class_2246.field_10460)
        }

        // The gust stopped moving: deposit or pick up sand in front of it, then disappear
        if (method_19538().method_1025(prev) < 0.02f && prev2.method_1025(prev) < 0.02f) {
            // Server only; a client reaching this branch just removes its own copy.
            if (!method_37908().method_8608()) {
                // Sand is handled only when the fluid state one step along method_5755 passes
                // method_15769.
                if (worldC.method_8316(method_24515().method_10081(method_5755().method_10163())).method_15769()) {
                    // With no collision shape either in front or at the gust, there is nothing to
                    // pile against, so the gust is removed without changing any block.
                    if (worldC.method_8320(method_24515().method_10081(method_5755().method_10163()))
                            .method_26220(worldC, method_24515().method_10081(method_5755().method_10163())).method_1110()
                        && worldC.method_8320(method_24515()).method_26220(worldC, method_24515()).method_1110()
                    ) {
                        method_5650(class_1297.class_5529.field_26999)
                        return
                    }

                    // Lazy, so the 45-block marker search runs only if a condition that reads it
                    // is reached; it is true when any marker holds ENCHANTED_SAND_ROSE.
                    val blockingEntity by lazy {
                        method_37908().method_18023(
                            Desert.Entities.BLOCK_MARKER,
                            class_238.method_30048(method_19538(), 45.0, 45.0, 45.0)
                        ) { e: BlockMarkerEntity ->
                            e.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ?: false
                        }.isNotEmpty()
                    }

                    val nextPos = method_24515().method_10081(method_5755().method_10163())
                    val nextPos2 = method_24515().method_10081(method_5755().method_10163().method_35862(2))
                    val state = worldC.method_8320(nextPos)
                    val stateNext2 = worldC.method_8320(nextPos2)

                    // Deposit is blocked by SAND_ACC_NO_GUST_DEPOSIT in front, unstable desert
                    // sand in front or below, field_10460 below, or field_10369 or field_31037 in
                    // front.
                    if (!state.method_26164(ModTags.SAND_ACC_NO_GUST_DEPOSIT)
                        && state.getOrNull(DesertSand.TYPE)?.unstable != true
                        && worldC.method_8320(method_24515().method_10074()).getOrNull(DesertSand.TYPE)?.unstable != true
                        && !worldC.method_8320(method_24515().method_10074()).method_27852(class_2246.field_10460)
                        && !state.method_27852(class_2246.field_10369)
                        && !state.method_27852(class_2246.field_31037)
                    ) {
                        // A field_15466 block in front is broken without drops in two cases.
                        // Either the block two ahead is NO_SAND_ACC while the blocks one and two
                        // below the front are not, or the block two ahead is air and the block
                        // four above the front is field_15466.
                        if (state.method_26164(class_3481.field_15466) && stateNext2.method_26164(ModTags.NO_SAND_ACC)
                            && !UtilsDesert.isNoSandAcc(worldC.method_8320(nextPos.method_10074()), ModTags.NO_SAND_ACC)
                            && !UtilsDesert.isNoSandAcc(worldC.method_8320(nextPos.method_10087(2)), ModTags.NO_SAND_ACC)
                        ) {
                            method_37908().method_22352(nextPos, false)
                        } else if (state.method_26164(class_3481.field_15466) && stateNext2.method_26215()
                            && worldC.method_8320(nextPos.method_10086(4)).method_26164(class_3481.field_15466)
                        ) {
                            method_37908().method_22352(nextPos, false)
                        }

                        // A sand slab at the gust becomes a full block unless config disables
                        // piling or a cavern roof is around.
                        if (method_37908().method_8320(method_24515()).method_27852(ModBlocks.SAND_SLAB.first)
                            && !ConfigLoader.windGustNoSandPiling()
                            && !UtilsDesert.isCavernRoofAround(worldC, method_24515())
                        ) {
                            // Coloured desert sand needs an unowned gust under PLACE_DESERT_SAND,
                            // or an unowned overcharged gust under
                            // PLACE_DESERT_SAND_IF_OVERCHARGED. Every other case uses the
                            // colorSandMap entry, which must exist for every colour.
                            val sandState = if (ConfigLoader.windGustSandPlacement() == MiscJUtils.WindGustSandMode.PLACE_DESERT_SAND
                                && summonerUUID == null
                            ) {
                                DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, color)
                            } else if (ConfigLoader.windGustSandPlacement() == MiscJUtils.WindGustSandMode.PLACE_DESERT_SAND_IF_OVERCHARGED
                                && overcharged && summonerUUID == null
                            ) {
                                DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, color)
                            } else {
                                UtilsDesert.Color.colorSandMap[color]!!
                            }
                            method_37908().method_8501(method_24515(), sandState)
                        } else {
                            // Otherwise a non-natural slab is offered only if method_9558 accepts
                            // it here. SandSlab.place may return null, which stops the placement.
                            if (ModBlocks.SAND_SLAB.first.method_9558(
                                    ModBlocks.SAND_SLAB.defaultState.method_11657(SandSlab.NATURAL, false),
                                    method_37908(),
                                    method_24515()
                                )
                            ) {
                                val slab = SandSlab.place(
                                    field_5974,
                                    method_37908(),
                                    method_24515(),
                                    color,
                                    ModBlocks.SAND_SLAB.defaultState.method_11657(SandSlab.NATURAL, false)
                                        .method_11657(DesertSand.COLOR, color)
                                )
                                // The occupying block must also avoid field_17753, DESERT_RESIST
                                // and SAND_ACC_NO_GUST_BREAKING, and must not be a full cube or
                                // hold a block entity. No enchanted rose marker may be near,
                                // config must allow breaking or the block must be replaceable, and
                                // tall collisions pass only on a 40% roll.
                                if (slab != null
                                    && !worldC.method_8320(method_24515()).method_26164(class_3481.field_17753)
                                    && !worldC.method_8320(method_24515()).method_26164(ModTags.DESERT_RESIST)
                                    && !worldC.method_8320(method_24515()).method_26164(ModTags.SAND_ACC_NO_GUST_BREAKING)
                                    && !method_37908().isFullCube(method_24515())
                                    && method_37908().method_8321(method_24515()) == null
                                    && !blockingEntity
                                    && (ConfigLoader.windGustBreaks() || worldC.method_8320(method_24515()).method_45474())
                                    && (field_5974.method_43057() < 0.4f || !UtilsDesert.isBlockCollisionsTall(
                                        worldC,
                                        method_24515(),
                                        worldC.method_8320(method_24515())
                                    ))
                                ) {
                                    // Checked before breaking: a non-replaceable block with a
                                    // protective entity nearby ends the gust instead of being
                                    // broken.
                                    if (!method_37908().method_8320(method_24515()).method_45474()
                                        && UtilsDesert.protectiveGustBreakingEntityNearby(method_37908(), method_24515())
                                    ) {
                                        method_5768()
                                        return
                                    }
                                    // Non-air, non-slab blocks are broken with drops before the
                                    // slab state is set.
                                    if (!method_37908().method_22347(method_24515())
                                        && !worldC.method_8320(method_24515()).method_27852(ModBlocks.SAND_SLAB.first)
                                    ) {
                                        method_37908().method_22352(method_24515(), true)
                                    }
                                    method_37908().method_8501(method_24515(), slab)
                                    method_5783(class_3414.method_47908(identifier("block.sand.place")), 1f, 0.9f)
                                }
                            }
                        }
                    } else if (ConfigLoader.overchargedSandRoseSpawns()
                        && method_37908() is class_3218
                        && state.method_27852(ModBlocks.WEATHERED_SANDSTONE.first)
                    ) {
                        // With weathered sandstone in front and the config on, a gust that is not
                        // overcharged and stands in a sand slab has a 6% chance to try an
                        // overcharged rose, unless a marker blocks it. An overcharged rose already
                        // at the gust is random-ticked instead.
                        val pstate = worldC.method_8320(method_24515())
                        if (!overcharged && field_5974.method_43057() < 0.06f
                            && pstate.method_27852(ModBlocks.SAND_SLAB.first) && !blockingEntity
                        ) {
                            OverchargedSandRoseBlock.tryPlace(method_37908() as class_3218, method_24515())
                        } else if (pstate.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                            pstate.method_26199(method_37908() as class_3218, method_24515(), method_37908().field_9229)
                        }
                    }

                    // The front block always gets a tick attempt, and the gust is then removed
                    // whatever happened above.
                    tryRandomTick(ticked, method_24515().method_10081(method_5755().method_10163()))
                }
            }
            method_5650(class_1297.class_5529.field_26999)
            return
        }

        // 2% chance per call, on the server, to leave SandRemains on a PLACE_SAND_REMAINS surface
        // other than weathered sandstone, when the gust's cell is air or short grass.
        if (field_5974.method_43057() < 0.02f) {
            if (worldC.method_8320(this.method_24515().method_10074()).method_26164(ModTags.PLACE_SAND_REMAINS)
                && !worldC.method_8320(this.method_24515().method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE.first)
                && (method_37908().method_22347(this.method_24515()) || worldC.method_8320(method_24515()).method_27852(ModBlocks.SHORT_GRASS))
                && !method_37908().method_8608()
            ) {
                SandRemains.place(method_37908(), this.method_24515(), color)
            }
        }

        // Path ticks run only on the server, and only on a call where the gust has entered a new
        // block since the last afterTick.
        if (method_37908().method_8608() || method_24515() == prevBlock) {

        } else {
            // The || short-circuits, so two below is not tried if the block below ticks. After a
            // tick, the cell behind comes from the rounded velocity: (0.6, -0.2, 0) rounds to (1,
            // 0, 0) and gives (-1, 0, 0), and components under 0.5 in size add no offset.
            val tickedBelow = tryRandomTick(ticked, this.method_24515().method_10074())
                    || tryRandomTick(ticked, this.method_24515().method_10087(2))
            if (tickedBelow) {
                val direction = method_18798().method_46409().round().let {
                    class_2338(
                        -Math.signum(it.x).toInt(),
                        -Math.signum(it.y).toInt(),
                        -Math.signum(it.z).toInt()
                    )
                }
                tryRandomTick(
                    ticked, this.method_24515().method_10081(
                        direction
                    ).method_10087(2)
                )
            }
            // 4% for three below, and 8% for the block under the next cell forward. That cell uses
            // unrounded signs, so any horizontal motion counts.
            if (Random.nextFloat() < 0.04) {
                tryRandomTick(ticked, this.method_24515().method_10087(3))
            }
            if (Random.nextFloat() < 0.08) {
                val direction = method_18798().method_46409().let {
                    class_2338(
                        Math.signum(it.x).toInt(),
                        0,
                        Math.signum(it.z).toInt()
                    )
                }
                tryRandomTick(ticked, this.method_24515().method_10081(direction).method_10074())
            }
            if (overcharged) {
                overchargedTick(ticked)
            }

            // Heavy gusts add ticks one and two below the cell behind when field_6017 lies
            // strictly between 0.000001 and 0.41.
            if (heavy) {
                if (this.field_6017 > 0.000001f && this.field_6017 < .41f && method_24515() != prevBlock) {
                    val direction = method_18798().method_46409().round().let {
                        class_2338(
                            -Math.signum(it.x).toInt(),
                            -Math.signum(it.y).toInt(),
                            -Math.signum(it.z).toInt()
                        )
                    }
                    tryRandomTick(
                        ticked, this.method_24515().method_10081(
                            direction
                        ).method_10074()
                    )
                    tryRandomTick(
                        ticked, this.method_24515().method_10081(
                            direction
                        ).method_10087(2)
                    )
                }
            }
        }

        // Clients play the wind sound with a chance of 0.001 × the config modifier per call.
        if (method_37908().method_8608()) {
            if (ThreadLocalRandom.current()
                    .nextFloat() < 0.001f * ConfigLoader.desertWindSoundProbModifier()
            ) DesertBlocksFns.playWindSoundClient(method_37908(), method_24515())
        }
        // The particle loop runs nb + 1 times. nb starts at 6 when method_24828 holds and at 1
        // otherwise; sandstorms, and unowned gusts whose field_19399 rule value exceeds 16,
        // subtract 3, with a floor of 0. A grounded sandstorm runs 4 iterations; an airborne gust
        // runs 1.
        var nb = if (method_24828()) 6 else 1
        if (sandstorm) {
            nb -= 3
        } else if (method_24921() == null && method_37908().method_8450().method_20746(class_1928.field_19399).method_20763() > 16) {
            nb -= 3
        }
        if (nb < 0) nb = 0
        for (i in 0..nb) {
            // The sideways offset is the velocity turned by π/2 with method_1024, scaled by a
            // random 0 to 7 and flipped to the other side half the time. A Gaussian/1.6 vertical
            // jitter follows.
            var sideOffset = method_18798().method_1024(PI.toFloat() / 2).method_1021(field_5974.method_43058() * 7f)

            val speedJitter = ThreadLocalRandom.current().nextGaussian() / 3

            // The server only sends the first batch of particles
            if (!method_37908().field_9236 && i >= 1) break

            if (field_5974.method_43056()) {
                sideOffset = sideOffset.method_1021(-1.0)
            }

            var pos = method_19538().method_1019(sideOffset)
            pos = pos.method_1031(0.0, ThreadLocalRandom.current().nextGaussian() / 1.6, 0.0)

            // 6% block-dust particle in the colour's sand state. Overcharged adds field_29644 at
            // 40% and, within that, an electric spark at 10% (4% overall); hellbound adds
            // field_11251 at 30%.
            if (Random.nextFloat() < .06) {
                method_37908().method_8466(
                    class_2388(class_2398.field_11206, UtilsDesert.Color.colorSandMap[color]!!), true,
                    pos.field_1352, pos.field_1351 + .7, pos.field_1350,
                    method_18798().field_1352 * speedJitter, 0.0, method_18798().field_1350 * speedJitter
                )
            }

            if (overcharged) {
                if (Random.nextFloat() < .4) {
                    method_37908().method_8466(
                        class_2398.field_29644, true, pos.field_1352, pos.field_1351 + .7, pos.field_1350,
                        method_18798().field_1352 * speedJitter, 0.0, method_18798().field_1350 * speedJitter
                    )
                    if (Random.nextFloat() < .1)
                        method_37908().method_8466(
                            Desert.ModParticles.ELECTRIC_SPARK, true, pos.field_1352, pos.field_1351 + .7, pos.field_1350,
                            method_18798().field_1352 * speedJitter, 0.0, method_18798().field_1350 * speedJitter
                        )
                }
            }

            if (hellbound) {
                if (Random.nextFloat() < .3) {
                    method_37908().method_8466(
                        class_2398.field_11251, true, pos.field_1352, pos.field_1351 + .7, pos.field_1350,
                        method_18798().field_1352 * speedJitter, 0.0, method_18798().field_1350 * speedJitter
                    )
                }
            }

            // Cloud particles are skipped where the block at the truncated particle position is a
            // full cube.
            val cloudColor = color.getCloudColor()
            if (!method_37908().isFullCube(class_2338(pos.field_1352.toInt(), pos.field_1351.toInt(), pos.field_1350.toInt()))) {
                // Flag bits: 2 marks a sandstorm; 1 is set with 50% chance on the server side and
                // never on clients.
                val effect = CloudSandy.ParticleEffectVel(
                    Desert.ModParticles.CLOUD_SANDY,
                    method_18798().method_1021(0.2 * ThreadLocalRandom.current().nextDouble())
                        .method_1031(0.0, 0.01, 0.0),
                    (if (sandstorm) 2 else 0) or (if (!method_37908().field_9236 && ThreadLocalRandom.current()
                            .nextBoolean()
                    ) 1 else 0), cloudColor
                )
                // Clients spawn the cloud locally with velocity scaled by 11. The server sends it
                // only while method_24828 holds.
                if (method_37908().field_9236) {
                    method_37908().method_8466(
                        effect,
                        true,
                        pos.field_1352,
                        pos.field_1351 + .3,
                        pos.field_1350,
                        method_18798().field_1352 * 11 + speedJitter,
                        0.04,
                        method_18798().field_1350 * 11 + speedJitter
                    )
                } else if (method_24828()) {
                    val w = method_37908() as class_3218
                    for (p in w.method_18456()) {
                        val sdist = this.method_5858(p)
                        // Each player is sent the effect when method_5858 lies between 1764 and
                        // 65536 (42² and 256²), or unconditionally when the gust has an owner.
                        if (sdist > 1764.0 && sdist < 65536.0 || method_24921() != null) {
                            w.method_14166(
                                p,
                                effect,
                                true,
                                pos.field_1352,
                                pos.field_1351,
                                pos.field_1350,
                                2,
                                method_18798().field_1352 * 7 + speedJitter,
                                0.02,
                                method_18798().field_1350 * 7 + speedJitter,
                                1.0
                            )
                        }
                    }
                }
            }
        }

        // Holds the sign of each rounded velocity component; the drag positions below lie 2, 3 and
        // 4 steps along it.
        val direction2 = method_18798().method_46409().round().let {
            class_2382(
                Math.signum(it.x).toInt(),
                Math.signum(it.y).toInt(),
                Math.signum(it.z).toInt()
            )
        }

        if (!method_37908().method_8608()) {
            // Looks 160 velocity steps ahead, so an x velocity of 0.6 reaches 96 blocks. If
            // method_8393 rejects that chunk, the gust ends.
            val chunk = class_1923(method_24515().method_10081(class_2338.method_49638(method_18798().method_1021(160.0))))
            if (!method_37908().method_8393(chunk.field_9181, chunk.field_9180)) {
                method_5768()
                return
            }

            // Moves one stable desert sand block from two steps ahead to three steps ahead. The
            // target must be free space not tagged SAND_ACC_NO_GUST_BREAKING, and at least 3
            // neighbours in Dirs.HEIGHT around the source must pass sandSupportedBelow.
            if (ConfigLoader.windGustDragSandAround()) {
                val mSandPos: class_2338 = this.method_24515().method_10081(
                    direction2.method_35862(2)
                )

                val mNewSandPos: class_2338 = this.method_24515().method_10081(
                    direction2.method_35862(3)
                )

                val mSandState = worldC.method_8320(mSandPos)

                if (
                    DesertSand.isOf(mSandState)
                    && !mSandState.method_11654(DesertSand.TYPE).unstable
                ) {
                    if (
                        (isAirOrSandSlab(worldC, mNewSandPos, true)
                                && !worldC.method_8320(mNewSandPos)
                            .method_26164(ModTags.SAND_ACC_NO_GUST_BREAKING)
                                && Dirs.loopState(Dirs.HEIGHT, mSandPos, worldC).countIsAtLeast(3) {
                            it.sandSupportedBelow()
                        })
                    ) {
                        // The source is cleared with flag 3 before the destination checks below
                        // run.
                        method_37908().method_8652(mSandPos, class_2246.field_10124.method_9564(), 3)

                        val mNewSandState = worldC.method_8320(mNewSandPos)

                        // A DesertPlant at the destination gets a random tick.
                        if (mNewSandState.method_26204() !is DesertPlant) {
                        } else {
                            mNewSandState.method_26199(method_37908() as class_3218, mNewSandPos, method_37908().field_9229)
                        }
                        val mNewNext: class_2338 = this.method_24515().method_10081(
                            direction2.method_35862(4)
                        )

                        val mNextState = worldC.method_8320(mNewNext)
                        // Deposit requires that neither the block four steps ahead nor the one
                        // above it is SAND_ACC_NO_GUST_DEPOSIT.
                        if (!UtilsDesert.isNoSandAcc(mNextState, ModTags.SAND_ACC_NO_GUST_DEPOSIT)
                            && !UtilsDesert.isNoSandAcc(worldC.method_8320(mNewNext.method_10084()), ModTags.SAND_ACC_NO_GUST_DEPOSIT)
                        ) {
                            // Over a drop, the sand falls: to descends while the block below is
                            // free and stays above the world bottom plus one, and placement needs
                            // count ≤ 4 and a depositable block beneath. With the target at y 70,
                            // air at 69 and 68, and grass at 67, to ends at 68 with count 1.
                            if (isAirOrSandSlab(worldC, mNewSandPos.method_10074(), true)) {
                                var to: class_2338 = mNewSandPos.method_10074()

                                var count = 0
                                while (isAirOrSandSlab(worldC, to.method_10074(), true) && method_37908().method_31607() < to.method_10264() - 1) {
                                    to = to.method_10074()
                                    ++count
                                }

                                val belowOfTo = worldC.method_8320(to.method_10074())
                                if (!UtilsDesert.isNoSandAcc(belowOfTo, ModTags.SAND_ACC_NO_GUST_DEPOSIT) && count <= 4) {
                                    method_37908().method_8652(to, mSandState, 3)
                                }
                            } else {
                                // Otherwise the sand lands in the destination cell itself.
                                method_37908().method_8652(mNewSandPos, mSandState, 3)
                            }
                        }
                    }
                }
            }

            // A natural sand slab at the gust is broken without drops when
            // SandSlab.canPersistNatural rejects it.
            val statePos = this.method_55667()

            if (statePos.method_27852(ModBlocks.SAND_SLAB.first) && statePos.method_11654(SandSlab.NATURAL)) {
                if (!SandSlab.canPersistNatural(method_37908(), method_24515())) {
                    method_37908().method_22352(method_24515(), false)
                }
            }
        }
        // Reached only when no branch above has returned.
        afterTick()
    }

    companion object {
        /**
         * COLOR holds the ordinal in an integer entry, while the four boolean flags and the float
         * ROTATION use the other two serializer types.
         */
        val COLOR =
            class_2945.method_12791(Gust::class.java, class_2943.field_13327)
        val OVERCHARGED =
            class_2945.method_12791(Gust::class.java, class_2943.field_13323)
        val HELLBOUND =
            class_2945.method_12791(Gust::class.java, class_2943.field_13323)
        val SANDSTORM =
            class_2945.method_12791(Gust::class.java, class_2943.field_13323)
        val ROTATION =
            class_2945.method_12791(Gust::class.java, class_2943.field_13320)
        val HEAVY =
            class_2945.method_12791(Gust::class.java, class_2943.field_13323)

        /**
         * 300 seconds converted by secondsToTicks; isObsolete compares world-clock age against it.
         */
        val ABSOLUTE_MAX_TIME = 300.secondsToTicks()

        /**
         * Returns a value in [0, 1). With synchronised directions, the seed is method_8412 plus
         * method_8510 / 3400, so every gust drawing in the same 3400-tick window gets the same
         * value: times 0 to 3399 add 0, and 3400 to 6799 add 1. Otherwise the shared default
         * Random is used.
         */
        fun randomWinds(world: class_3218): Double {
            val seed = world.method_8412() + world.method_8510() / (20 * 170)
            val rand =
                if (ConfigLoader.windGustsSynchronizedDirections()) Random(seed) else Random
            return rand.nextDouble(0.0, 1.0)
        }
    }
}
