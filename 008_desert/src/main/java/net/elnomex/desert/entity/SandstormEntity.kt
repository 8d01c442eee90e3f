/*
 * Runs a moving sandstorm that counts down a random lifetime, drifts along a heading chosen on its
 * first tick and keeps sinking onto the terrain. Its heading, warning countdown and color live in
 * data-tracker entries registered in the companion. Each tick, method_5773 updates the timers and
 * movement, then takes one of two branches. One draws particles and plays sounds through
 * display(). The other, on the class_3218 side, random-ticks blocks, shortens the storm's life on
 * unsuitable ground, removes rival storms and spawns gusts and lightning. Once the warning ends,
 * living entities that pass isInSandstorm are given effects and pushed along. trySpawn places a
 * new storm only when no other storm or enchanted sand rose marker is near.
 */
package net.elnomex.desert.entity

import java.time.Instant
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.pow
import kotlin.random.Random

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1538
import net.minecraft.class_1548
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_310
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3730
import net.minecraft.class_638
import net.minecraft.class_7477
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ext.startTracking
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetString
import net.elnomex.desert.libs.libnz.ext.hasNoCollisions
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class SandstormEntity(entityType: class_1299<out class_1676>, world: class_1937) :
    class_1676(entityType, world) {

    /**
     * Rolled once per instance: 9600 + [0, 2400) + 800 gives 10400 to 12799 ticks. It is not
     * written to NBT, so a reloaded storm gets a fresh roll while time is restored from the saved
     * value; the first-tick setup runs only while time still equals this roll.
     */
    val maxTime: Int =
        9600 + ThreadLocalRandom.current().nextInt(0, 2400) + 800
    /**
     * Counts down one per tick, 16 extra per 16-tick window on unsuitable ground and 2 more when
     * overcharged; at zero or below the storm is discarded on the class_3218 side.
     */
    var time: Int = maxTime
    /**
     * Set on the first tick when a charged marker is nearby and never cleared afterwards; it
     * speeds up block ticking (every 3 ticks instead of 11) and the storm's decay.
     */
    var overcharged = false

    /**
     * Heading in degrees, kept in the tracked ROTATION entry; it is applied to the yaw on the
     * first tick and again at time 5.
     */
    var rotation: Float
        get() = method_5841().method_12789(ROTATION)
        set(value) {
            method_5841().method_12778(ROTATION, value)
        }

    /**
     * Ticks of warning left, starting at the 800 registered in method_5693. While it is positive,
     * the particle count stays low, and lightning, gusts, ground checks, rival removal and entity
     * effects are all skipped.
     */
    var warnTime: Int
        get() = method_5841().method_12789(WARN_TIME)
        set(value) {
            method_5841().method_12778(WARN_TIME, value)
        }

    /**
     * Stored as the enum ordinal; an ordinal outside the entries reads back as WHITE instead of
     * throwing.
     */
    var color: DesertSand.Color
        get() = DesertSand.Color.entries.getOrNull(method_5841().method_12789(COLOR)) ?: DesertSand.Color.WHITE
        set(value) {
            method_5841().method_12778(COLOR, value.ordinal)
        }


    /**
     * Each value is restored only if its key is present and parses; otherwise the constructed or
     * tracker default stays. Color is read by name through fromString, which matches the
     * method_15434 string that method_5647 writes.
     */
    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        time = nbt.tryGetInt("time") ?: time
        warnTime = nbt.tryGetInt("warn_time") ?: warnTime
        overcharged = nbt.tryGetBool("overcharged") ?: overcharged
        val col = nbt.tryGetString("color")
        val color = DesertSand.Color.fromString(col)
        this.color = color ?: this.color
    }

    /**
     * Writes under the same keys that method_5651 reads; maxTime and rotation are not saved.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        return super.method_5647(nbt).also {
            nbt.method_10569("time", time)
            nbt.method_10569("warn_time", warnTime)
            nbt.method_10556("overcharged", overcharged)
            nbt.method_10582("color", color.method_15434())
        }
    }

    /**
     * Registers the tracked defaults: rotation 0, an 800-tick warning and WHITE by ordinal. The
     * getters and setters above depend on these entries existing.
     */
    override fun method_5693(builder: class_2945.class_9222) {
        builder.startTracking(ROTATION, 0f)
        builder.startTracking(WARN_TIME, 800)
        builder.startTracking(COLOR, DesertSand.Color.WHITE.ordinal)
    }

    /**
     * Returns a fixed 35 regardless of state.
     */
    override fun method_49476(): Float {
        return 35f
    }

    /**
     * Draws the storm's particles and plays its wind sound. Its only caller is method_5773, on the
     * branch where method_8608 is true, and it returns at once unless the world is a class_638.
     */
    private fun display() {
        if (method_37908() !is class_638) return

        val cloudColor = when (color) {
            DesertSand.Color.WHITE -> 0x7F_FF_FF_FF
            DesertSand.Color.ORANGE -> 0xf5_d1_ae
            DesertSand.Color.RED -> 0xd8_7f_33
        }
        // Shared by most spawns below. Its velocity is the storm's horizontal velocity times 4,
        // with a fixed 0.08 upward drift.
        val cloudParticle =
            CloudSandy.ParticleEffectVel(
                Desert.ModParticles.CLOUD_SANDY,
                class_243(method_18798().field_1352 * 4, 0.08, method_18798().field_1350 * 4),
                14,
                cloudColor
            )

        // Squared distance from the local player to the storm, or Double.MAX_VALUE with no player.
        // In that case isInCloud is false and the distant-sound check fails, so the later !!
        // accesses are never reached without a player.
        val playerDist = class_310.method_1551().field_1724?.method_5858(this) ?: Double.MAX_VALUE
        val isInCloud = playerDist < COULD_IN_DIST.pow(2)
        // Squared cutoff for the distance-gated spawns: 31.5² = 992.25 inside the cloud and 63² =
        // 3969 outside it.
        val moreParticleRenderDistPow = (if (isInCloud) 31.5 else 63.0).pow(2)

        // 10 during the warning and 34 once active; repeat adds one, giving 11 or 35 spawn
        // attempts.
        val pCount = if (warnTime <= 0) 34 else 10
        val particleDist = { flat: Boolean ->
            val y = ThreadLocalRandom.current().nextDouble()
            val center = (1.5 - (y.coerceAtLeast(0.5))).coerceAtLeast(0.5)

            var dist = (ThreadLocalRandom.current().nextDouble() - 0.5) * 2

            val packing = 0.5

            if (!flat && Random.nextFloat() < 1f) {
                dist = dist.coerceIn(-packing, packing) * (1 / packing) + ThreadLocalRandom.current()
                    .nextDouble() / 5
            }

            dist * CLOUD_SZ * center

        }
        val smallRand = { ThreadLocalRandom.current().nextDouble(-8.0, 8.0) }
        val randSign = { if (ThreadLocalRandom.current().nextBoolean()) 1 else -1 }
        repeat(pCount + 1) {
            // About 80% of positions have their spread divided by 1.01; the rest use the full
            // spread.
            val div = if (Random.nextFloat() > 0.2) 1.01 else 1.00
            val y = ThreadLocalRandom.current().nextDouble()
            // Narrows the spread with height: any y below 0.5 gives center 1.0, while y = 0.9
            // gives 0.6.
            val center = (1.5 - (y.coerceAtLeast(0.5))).coerceAtLeast(0.5)

            // The horizontal offset reaches up to ±CLOUD_SZ times center. The vertical offset (y*2
            // - 0.5) * 70 / 7 spans -5 to 15 blocks before the ground correction below.
            var ppos =
                method_19538().method_1031(
                    ThreadLocalRandom.current().nextDouble(-CLOUD_SZ, CLOUD_SZ) * center / div,
                    (y * 2 - 0.5) * CLOUD_SZ / 7,
                    ThreadLocalRandom.current().nextDouble(-CLOUD_SZ, CLOUD_SZ) * center / div
                )
            var topBPos =
                method_37908().method_8598(
                    class_2902.class_2903.field_13203,
                    class_2338.method_49638(ppos)
                )
            // If the field_13203 lookup lands at or below method_31607(), the column is looked up
            // again with field_13202. The result then steps down three blocks at a time while the
            // block beneath has no collisions, stopping at method_31607().
            if (topBPos.method_10264() <= method_37908().method_31607()) {
                topBPos =
                    method_37908().method_8598(
                        class_2902.class_2903.field_13202,
                        class_2338.method_49638(ppos)
                    )
                while (method_37908().hasNoCollisions(topBPos.method_10074()) && topBPos.method_10264() > method_37908().method_31607()) {
                    topBPos = topBPos.method_10087(3)
                }

            }
            // Moves the vertical baseline from the storm's own block Y to one above the surface
            // given by UtilsDesert.ignoreDimensionRoofsGetTop, so particles follow the terrain
            // under each point.
            ppos = ppos.method_1031(0.0, UtilsDesert.ignoreDimensionRoofsGetTop(method_37908(), topBPos.method_10074()).method_10084().method_10264() - method_24515().method_10264().toDouble(), 0.0)
            // climb out of solid blocks and fluids
            while (method_37908().method_8320(class_2338.method_49638(ppos)).method_26234(method_37908(), class_2338.method_49638(ppos))
                || !method_37908().method_8320(class_2338.method_49638(ppos)).method_26227().method_15769()
            ) {
                // Rises two blocks per step with no upper limit, stopping at the first position
                // that is neither collidable nor holding fluid.
                ppos = ppos.method_1031(0.0, 2.0, 0.0)
            }
            // 70% of positions spawn one particle, and only if the player is within the squared
            // cutoff. The other 30% spawn through method_17452 without that check, and half of
            // those add a second cloud particle built with 2 instead of 14.
            if (Random.nextFloat() < 0.7f) {
                if ((class_310.method_1551().field_1724?.method_5707(ppos) ?: Double.MAX_VALUE) < moreParticleRenderDistPow)
                    method_37908().method_8466(
                        cloudParticle,
                        true,
                        ppos.field_1352,
                        ppos.field_1351,
                        ppos.field_1350,
                        0.0,
                        0.0,
                        0.0
                    )
            } else {
                method_37908().method_17452(cloudParticle, true, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
                if (ThreadLocalRandom.current().nextBoolean()) {
                    method_37908().method_17452(
                        CloudSandy.ParticleEffectVel(
                            Desert.ModParticles.CLOUD_SANDY,
                            class_243(method_18798().field_1352 * 4, 0.08, method_18798().field_1350 * 4),
                            2,
                            cloudColor
                        ),
                        true,
                        ppos.field_1352,
                        ppos.field_1351,
                        ppos.field_1350,
                        0.0, 0.0, 0.0
                    )
                }
            }
        }

        // Runs only after the warning has ended and while the player is within COULD_IN_DIST.
        if (this.warnTime <= 0 && isInCloud) {
            val player = class_310.method_1551().field_1724!!
            val pvel =
                class_243(
                    method_18798().field_1352 * 10,
                    0.04,
                    method_18798().field_1350 * 10
                )
            // Picks 25 random points in a 32 by 24 by 32 volume around the player and skips any
            // that fall inside a full cube. The first three also get the shared particle. Each
            // point then gets a short cloud particle with 12% chance, or otherwise a class_2388
            // particle of class_2246.field_10519; both move with pvel, the storm's horizontal
            // velocity times 10.
            repeat(25) {
                val ppos =
                    player.method_19538().method_1031(
                        ThreadLocalRandom.current().nextDouble(-16.0, 16.0),
                        ThreadLocalRandom.current().nextDouble(-12.0, 12.0),
                        ThreadLocalRandom.current().nextDouble(-16.0, 16.0)
                    )
                if (method_37908().isFullCube(class_2338.method_49638(ppos))) return@repeat
                if (it <= 2) method_37908().method_8466(
                    cloudParticle,
                    false,
                    ppos.field_1352,
                    ppos.field_1351,
                    ppos.field_1350,
                    0.0, 0.0, 0.0
                )

                if (Random.nextFloat() < 0.12f) {
                    method_37908().method_8406(
                        CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY, pvel, 2, cloudColor),
                        ppos.field_1352,
                        ppos.field_1351,
                        ppos.field_1350,
                        0.0,
                        0.0,
                        0.0
                    )
                } else {
                    method_37908().method_8466(
                        class_2388(
                            class_2398.field_11206,
                            class_2246.field_10519.method_9564()
                        ),
                        true,
                        ppos.field_1352,
                        ppos.field_1351,
                        ppos.field_1350,
                        pvel.field_1352,
                        0.0,
                        pvel.field_1350,
                    )
                }
            }
            // Tried on ticks where time is a multiple of 24, at volume 0.5 and pitch 0.42 to about
            // 0.563. The shared clientLastPlayedAt limits plays to one per SOUND_DELAY_S * 1000 =
            // 5000 ms.
            if (this.time % 24 == 0) {
                val time = Instant.now().toEpochMilli()
                if (time - clientLastPlayedAt.get() > 1000 * SOUND_DELAY_S)
                {
                    method_37908().method_8396(
                        player,
                        player.method_24515(),
                        class_3417.field_14572,
                        class_3419.field_15254,
                        0.5f,
                        0.42f + Random.nextFloat() / 7f
                    )
                    clientLastPlayedAt.set(time)
                }
            }
        } else {
            // Within 126 blocks but outside the cloud, the same sound is tried every 32 ticks
            // under the same 5000 ms limit, at volume 0.12 and pitch 0.38 to about 0.523.
            if (playerDist < 126.0.pow(2)) {
                val player = class_310.method_1551().field_1724!!
                if (this.time % 32 == 0) {
                    val time = Instant.now().toEpochMilli()
                    if (time - clientLastPlayedAt.get() > 1000 * SOUND_DELAY_S)
                    {
                        val volume = 0.12f

                        method_37908().method_8396(
                            player,
                            player.method_24515(),
                            class_3417.field_14572,
                            class_3419.field_15254,
                            volume,
                            0.38f + Random.nextFloat() / 7f
                        )
                        clientLastPlayedAt.set(time)
                    }
                }

            }
        }
    }

    /**
     * True when the entity is within about 53.85 blocks, compared squared. It must also pass one
     * of two checks: the field_13203 heightmap at its column is no higher than one above its feet,
     * or the class_1944.field_9284 light just above it is at least 14.
     */
    fun isInSandstorm(entity: class_1309): Boolean {
        return (method_5858(entity)
                < 53.84615384615385.pow(2))
                &&
                (method_37908().method_8624(class_2902.class_2903.field_13203, entity.method_31477(), entity.method_31479()).toDouble() <= (entity.method_31478() + 1)
                        || (method_37908().method_22336().method_15562(class_1944.field_9284)
                    .method_15543(entity.method_24515().method_10084()) >= 14))
    }

    /**
     * True only while super is true and more than 2000 ticks of life remain.
     */
    override fun method_31746(): Boolean {
        return super.method_31746() && time > 2000;
    }

    /**
     * Timers and movement update first, then the side-specific branch runs. The entity push loop
     * at the end runs on both sides, because the display branch does not return.
     */
    override fun method_5773() {
        super.method_5773()

        // First-tick setup. On the class_3218 side it takes the heading from Gust.randomWinds
        // times 360. Unless the storm is already overcharged, it then looks for a
        // BlockMarkerEntity in boxOf(..., 270.0) that passes isNaturalOrRedstoneCharged. The yaw
        // is applied on both sides.
        if (this.time == maxTime) {
            if (method_37908() is class_3218) {
                rotation = Gust.randomWinds(method_37908() as class_3218).toFloat() * 360f
                overcharged = if (!overcharged) {
                    val box = UtilsDesert.boxOf(this.method_24515(), 90.0 * 3.0)
                    UtilsDesert.isEntityNearby(
                        method_37908(),
                        box,
                        BlockMarkerEntity::class.java
                    ) {
                        OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(
                            it
                        )
                    }
                } else {
                    true
                }
            }
            this.method_5710(rotation, 0f)
            this.method_5847(rotation)
        }
        // Applies the stored heading again five ticks before the storm expires.
        if (this.time == 5) {
            this.method_5710(rotation, 0f)
        }

        this.time -= 1
        if (warnTime > 0) {
            warnTime -= 1
        }


        // Sets the velocity to the method_5720 vector scaled by 0.03 on X and Z; the next line
        // replaces Y with -0.15, a steady downward pull applied before method_5784 moves the
        // storm.
        this.method_18799(
            this.method_5720().method_18805(0.03, 0.0, 0.03)
        )
        this.method_18799(this.method_18798().method_38499(class_2350.class_2351.field_11052, -0.15))

        this.method_5784(class_1313.field_6308, this.method_18798())
        if (method_37908().method_8608()) {
            display()
        } else {
            val world = method_37908() as class_3218
            // At the end of its life the storm may spawn a SENTIENT_RIFT one block above, but only
            // if the config modifier exceeds 0.00001. It then removes itself, and the return skips
            // the push loop for that tick.
            if (time <= 0) {
                if (ConfigLoader.sentientRiftModifier() > 0.00001f)
                    Desert.Entities.SENTIENT_RIFT
                        .method_47821(world, method_24515().method_10084(), class_3730.field_16459)
                this.method_5768()
                return
            }
            // Random-ticks the blocks one and two below and one below offset by a random
            // Dirs.HEIGHT_SQUARE entry. Each is ticked only if shouldRandomTick accepts it and
            // method_26229 is true.
            val tickMod = if (overcharged) 3 else 11
            if (time % tickMod == 0) {
                for (tickPos in arrayOf(
                    method_24515().method_10074(), method_24515().method_10087(2),
                    method_24515().method_10074().method_10081(Dirs.HEIGHT_SQUARE.random()),
                )) {
                    val stateOn = world.method_8320(tickPos)
                    if (UtilsDesert.shouldRandomTick(stateOn) && stateOn.method_26229())
                        stateOn.method_26199(
                            world,
                            tickPos,
                            this.field_5974
                        )
                }
            }
            if (warnTime <= 0) {
                // region tick
                if (this.time % 16 == 0) {
                    val grd = world.method_8320(this.method_24515().method_10087(2))
                    // Checks the block two below. Water there or at the storm, or any non-air
                    // block outside the listed tags and mod blocks, costs 16 extra ticks. Normal
                    // decay removes 16 per window, so bad ground makes it 32, and overcharging
                    // adds 2 (18 or 34).
                    if (world.method_22351(method_24515()) || grd.method_27852(class_2246.field_10382)
                        || (!grd.method_26215() && !grd.method_26164(class_3481.field_15466) && !grd.method_45474()
                                && !grd.method_27852(ModBlocks.WEATHERED_SANDSTONE.first)
                                && !grd.method_27852(ModBlocks.SAND_SLAB.first)
                                && !grd.method_27852(ModBlocks.DRY_DIRT.first)
                                && !grd.method_26164(class_3481.field_36265))
                    ) this.time -= 16


                    if (this.overcharged) {
                        this.time -= 2
                    }

                    // each desert has only one sandstorm
                    val area = class_238.method_30048(this.method_19538(), CLOUD_SZ * 4.0, 55.0 * 4.0, CLOUD_SZ * 4.0)
                    // Removes every other SandstormEntity in the 280 by 220 by 280 box around this
                    // one.
                    world.method_8390(SandstormEntity::class.java, area) {
                        it != this
                    }.forEach { it.method_5768() }
                }


                // Only ticks where time is not a multiple of 32 roll for gusts and lightning.
                if (this.time % 32 == 0) {
                } else {
                    val box = UtilsDesert.boxOf(this.method_24515(), 240.0, 300.0)
                    val list = world.method_8390(
                        class_1657::class.java,
                        box
                    ) { it.method_36608() }
                    // The lightning odds roughly triple, from 0.00033 to 0.001, when any player in
                    // the 240 by 300 box passes method_36608.
                    val lightningChance = if (list.any()) {
                        0.001f
                    } else {
                        0.00033f

                    }
                    // Uses separate draws. A gust spawns with 10% chance; otherwise a second roll
                    // is made against lightningChance, so lightning fires on 90% of that chance.
                    // Both aim at surface points up to 32 blocks away on X and Z.
                    if (this.field_5974.method_43057() < .1f) {
                        val spos =
                            world
                                .method_8598(
                                    class_2902.class_2903.field_13203,
                                    method_24515().method_10069(
                                        this.field_5974.method_39332(-32, 32),
                                        0,
                                        this.field_5974.method_39332(-32, 32)
                                    )
                                )

                        // The gust is flagged as storm-spawned, lives 200 ticks, gets a random
                        // heading and takes this storm's color.
                        val proj = Gust(Desert.Entities.GUST, world)
                        proj.sandstorm = true
                        proj.time = 200
                        proj.method_33574(spos.method_46558())
                        proj.rotation = this.field_5974.method_43057() * 360f
                        proj.color = this.color
                        world.method_8649(proj)
                    } else if (this.field_5974.method_43057() < lightningChance) {
                        val spos =
                            world
                                .method_8598(
                                    class_2902.class_2903.field_13203,
                                    method_24515().method_10069(
                                        this.field_5974.method_39332(-32, 32),
                                        0,
                                        this.field_5974.method_39332(-32, 32)
                                    )
                                )
                        val area =
                            class_238.method_30048(spos.method_46558(), 15.0, 30.0, 15.0)

                        // Candidates are living entities in a 15 by 30 by 15 box at the surface
                        // point. Types tagged ENTITY_NO_ZAP or SPIKES_I are left out, as are
                        // entities that fail method_8311 two blocks above their feet.
                        val e = world.method_8390(
                            class_1309::class.java,
                            area
                        ) {
                            !it.method_5864().method_20210(ModTags.Entities.ENTITY_NO_ZAP)
                                    && !it.method_5864().method_20210(ModTags.Entities.SPIKES_I)
                                    && it.method_37908().method_8311(it.method_24515().method_10086(2))
                        }
                        val anyInfected = e.any { UtilsDesert.isInfected(it) }
                        // Infected candidates win when any exist; otherwise any candidate is
                        // picked. With no candidates, the strike stays at the surface point.
                        val target = if (anyInfected) {
                            e.filter { UtilsDesert.isInfected(it) }.randomOrNull()
                        } else {
                            e.randomOrNull()
                        }
                        var strikeAt = spos.method_46558()
                        target?.let {
                            strikeAt = it.method_19538()
                            // A class_1548 target receives class_1294.field_5915 for one tick at
                            // amplifier 1.
                            if (it is class_1548) {
                                it.method_6092(class_1293(class_1294.field_5915, 1, 1))
                            }
                        }
                        // Looks for a class_7477.field_39297 point of interest within 128 of the
                        // strike point; if one is found, the bolt lands there instead.
                        val rod = world.method_19494().method_19126(
                            {
                            it.method_40230().orElse(null) == class_7477.field_39297
                        },
                            { _, _ -> true },
                            class_2338.method_49638(strikeAt),
                            128)
                        if (rod.isPresent) {
                            strikeAt = rod.get().method_46558()
                        }
                        // The strike is a class_1538 entity placed at strikeAt.
                        val l = class_1538(class_1299.field_6112, world)
                        l.method_33574(strikeAt)
                        world.method_8649(l)
                    }
                }
            }
        }



        // The 105 by 70 by 105 search box is narrowed further by isInSandstorm.
        if (warnTime > 0) return
        val area = class_238.method_30048(method_19538(), 105.0, 70.0, 105.0)
        val entities = method_37908().method_8390(
            class_1309::class.java, area
        ) { isInSandstorm(it) }

        entities.forEach {
            // Skips players with method_7337 true who are not on the ground, and any entity that
            // fails method_36608.
            if ((it is class_1657 && it.method_7337() && !it.method_24828()) || !it.method_36608()) return@forEach
            // Players inside COULD_IN_DIST get a 15-tick field_5919 every tick. Everything else
            // gets 20-tick field_5919 and field_5909 only when time is a multiple of 16, and the
            // 20-tick duration outlasts that 16-tick gap.
            if (it is class_1657 && it.method_5858(this) < COULD_IN_DIST.pow(2)
            ) {
                it.method_6092(
                    class_1293(
                        class_1294.field_5919, 15, 0, true, false, true
                    )
                )
            } else {
                if (time % 16 == 0) {
                    it.method_6092(
                        class_1293(
                            class_1294.field_5919, 20, 0, true, false, true
                        )
                    )
                    it.method_6092(
                        class_1293(
                            class_1294.field_5909, 20, 0, true, false, true
                        )
                    )
                    // In the slower path, infected entities also take 2 damage with 15% chance per
                    // pulse.
                    if (Random.nextFloat() < 0.15f && UtilsDesert.isInfected(it)) {
                        it.method_5643(
                            class_8109(method_37908().method_30349()).method_48830(),
                            2.0f
                        )
                    }
                }
            }
            // Every affected entity is pushed by the storm's velocity times 0.8, with Y set to
            // -0.2.
            it.method_5784(
                class_1313.field_6305,
                method_18798()
                    .method_1021(0.8)
                    .method_38499(class_2350.class_2351.field_11052, -0.2)
            )
        }




        // Every 20 ticks, if the surface at the storm's column is more than one block above it,
        // the storm is moved to the top of that column.
        if (this.time % 20 == 0) {
            if (method_37908().method_8624(class_2902.class_2903.field_13203, this.method_31477(), this.method_31479()) - 1 > this.method_31478()) {
                this.method_33574(
                    method_37908().method_8598(
                        class_2902.class_2903.field_13203,
                        method_24515()
                    ).method_46558()
                )
            }
        }

    }

    /** Override render distance to cover most of the world */
    override fun method_5640(distance: Double): Boolean {
        // The distance is compared against 16000 times method_5824(), so the cutoff scales with
        // that multiplier.
        return distance < 16000f * class_1676.method_5824()
    }

    companion object {
        const val SOUND_DELAY_S = 5
        /**
         * Shared by all instances, so overlapping storms do not stack the wind sound; only
         * display() reads and writes it.
         */
        private val clientLastPlayedAt = AtomicLong(0)
        const val CLOUD_SZ = 70.0
        /**
         * Distance within which a player counts as inside the cloud, used for the denser particles
         * and the per-tick effect.
         */
        const val COULD_IN_DIST = 53.84615582121907
        const val TIME_MAX = 999
        /**
         * Each key is created with method_12791 against SandstormEntity, and its default is set in
         * method_5693.
         */
        val ROTATION: class_2940<Float> =
            class_2945.method_12791(SandstormEntity::class.java, class_2943.field_13320)
        val WARN_TIME: class_2940<Int> =
            class_2945.method_12791(
                SandstormEntity::class.java,
                class_2943.field_13327
            )
        val COLOR: class_2940<Int> =
            class_2945.method_12791(
                SandstormEntity::class.java,
                class_2943.field_13327
            )

        /**
         * Returns false without spawning if any SandstormEntity lies in a 420 by 332 by 420 box
         * around pos, or if method_8520 holds ten blocks above pos. It also refuses if a marker
         * whose state is ENCHANTED_SAND_ROSE lies within 220 by 180 by 220. Otherwise it returns
         * whether method_8649 added the storm.
         */
        fun trySpawn(world: class_3218, pos: class_2338): Boolean {
            // region sandstorm count
            val box =
                class_238.method_30048(pos.method_46558(), CLOUD_SZ * 6, 332.0, CLOUD_SZ * 6)
            if ((!world.method_8390(
                    SandstormEntity::class.java,
                    box
                ) { true }
                    .isEmpty()) || world.method_8520(pos.method_10086(10))
            ) return false
            val sbox = class_238.method_30048(pos.method_46558(), 220.0, 90.0 * 2.0, 220.0)
            if ((!world.method_8390(
                    BlockMarkerEntity::class.java,
                    sbox
                ) { it.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ?: false }
                    .isEmpty()))
                return false
            // endregion
            val storm = SandstormEntity(Desert.Entities.SANDSTORM, world)
            // The color lookups are nested: the call at eight below passes its result to the call
            // at two below, and that result is passed to the call at pos. All three lookups always
            // run.
            storm.method_33574(pos.method_46558())
            // region determine color

            storm.color = UtilsDesert.getNearbyColor(
                world, pos,
                UtilsDesert.getNearbyColor(
                    world, pos.method_10087(2),
                    UtilsDesert.getNearbyColor(world, pos.method_10087(8))
                )
            )
            // endregion
            return world.method_8649(storm)
        }
    }
}
