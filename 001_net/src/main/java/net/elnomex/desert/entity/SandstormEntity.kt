/*
 * A storm entity that drifts along one heading while its time counts down. On the server it
 * random-ticks the ground under it, spawns gusts and rare lightning, removes other storms close
 * by, and at the end spawns a sentient rift when the config allows. On the client, display draws
 * particles and plays sounds, and a timestamp shared by every storm limits how often the sound
 * plays. Rotation, warn time and color sit in synched entity data so both sides read the same
 * values, while time and overcharged are plain fields saved to NBT. Warn time counts down first,
 * and until it reaches zero the storm only moves, random-ticks and ages.
 */
package net.elnomex.desert.entity

import java.time.Instant
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.pow
import kotlin.random.Random
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LightningBolt
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.ai.village.poi.PoiTypes
import net.minecraft.world.entity.monster.Creeper
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.Projectile
import net.minecraft.world.level.Level
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

/**
 * Any projectile entity type is accepted, but trySpawn always builds it with
 * Desert.Entities.SANDSTORM.
 */
class SandstormEntity(entityType: EntityType<out Projectile>, world: Level) : Projectile(entityType, world) {
    companion object {
        /**
         * WARN_TIME and COLOR are integer synched keys on this class. Their defaults come from
         * m_8097_, which is what the non-null assertions on warnTime depend on.
         */
        val WARN_TIME: EntityDataAccessor<Int> = SynchedEntityData.m_135353_(SandstormEntity::class.java, EntityDataSerializers.f_135028_)
        val COLOR: EntityDataAccessor<Int> = SynchedEntityData.m_135353_(SandstormEntity::class.java, EntityDataSerializers.f_135028_)

        /**
         * Seconds required between storm sounds in the distant branch of display; the in-cloud
         * branch writes the same gap as 5000 ms.
         */
        const val SOUND_DELAY_S = 5
        /**
         * Wall-clock millis of the last storm sound on this client. It lives in the companion, so
         * all storms share it, and one sound per gap plays no matter how many storms are near.
         */
        private var clientLastPlayedAt = AtomicLong(0L)

        /**
         * Half-width of the cloud in blocks: particles spread ±70 around the storm, and the
         * distance thresholds in display and the entity search are scaled from it.
         */
        const val CLOUD_SZ = 70.0
        /**
         * Squared before each use; a client player closer than this counts as inside the cloud.
         */
        const val COULD_IN_DIST = 53.84615582121907

        const val TIME_MAX = 999

        /**
         * Heading in degrees, chosen once on the server at the first update and synched so the
         * client can apply it too.
         */
        val ROTATION: EntityDataAccessor<Float> = SynchedEntityData.m_135353_(SandstormEntity::class.java, EntityDataSerializers.f_135029_)

        /**
         * Spawns only when all three checks pass: no storm in a 384×232×384 box centered on pos,
         * the level check on the point ten blocks above pos is false, and no block marker whose
         * state is an enchanted sand rose lies in a 220×180×220 box. Returns the result of adding
         * the entity, or false when a check blocks the spawn.
         */
        fun trySpawn(world: ServerLevel, pos: BlockPos): Boolean {
            val box = AABB.m_165882_(pos.m_252807_(), 384.0, 232.0, 384.0)
            val sbox = AABB.m_165882_(pos.m_252807_(), 220.0, 180.0, 220.0)

            if(
                world.m_6443_(
                    SandstormEntity::class.java,
                    box
                ) { true }.isEmpty()
                && !world.m_46758_(pos.m_6630_(10))
                && world.m_6443_(BlockMarkerEntity::class.java, sbox) {
                    // A marker with a null state never blocks the spawn.
                    it.state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) ?: false
                }.isEmpty()
            ) {
                val storm = SandstormEntity(Desert.Entities.SANDSTORM, world)
                storm.m_146884_(pos.m_252807_())
                // The storm takes its color from its surroundings, and gusts it spawns later copy
                // it.
                storm.color = UtilsDesert.getNearbyColor(world, pos)
                return world.m_7967_(storm)
            }
            return false
        }
    }

    /**
     * Lifetime in updates, drawn once per instance: 9600 + 0..2399 + 800 gives 10400 up to 12799.
     */
    val maxTime: Int = 9600 + ThreadLocalRandom.current().nextInt(2400) + 800
    /**
     * Counts down from maxTime. Equality with maxTime marks the first update, and any value at or
     * below zero ends the storm on the server.
     */
    var time: Int = maxTime
    /**
     * When true, the ground is random-ticked every 3 updates instead of 11, and time drops by 2
     * more every 16 updates.
     */
    var overcharged = false
    var rotation: Float?
        get() = this.m_20088_().m_135370_(ROTATION)
        set(value) {
            this.m_20088_().m_135381_(ROTATION, value)
        }
    var warnTime: Int?
        get() = this.m_20088_().m_135370_(WARN_TIME)
        set(value) {
            this.m_20088_().m_135381_(WARN_TIME, value)
        }
    /**
     * Stored as the enum ordinal; an out-of-range ordinal reads back as WHITE instead of throwing.
     */
    var color: DesertSand.Color
        get() = DesertSand.Color.entries.getOrNull(this.m_20088_().m_135370_(COLOR).toInt()) ?: DesertSand.Color.WHITE
        set(value) {
            this.m_20088_().m_135381_(COLOR, value.ordinal)
        }

    /**
     * Each key falls back to the value already held, so a tag without "time" keeps the freshly
     * drawn lifetime.
     */
    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        this.time = tryGetInt(nbt, "time") ?: this.time
        this.warnTime = tryGetInt(nbt, "warn_time") ?: this.warnTime
        this.overcharged = tryGetBool(nbt, "overcharged") ?: this.overcharged
    }

    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val ret = super.m_20240_(nbt)
        nbt.m_128405_("time", this.time)
        nbt.m_128405_("warn_time", this.warnTime!!)
        nbt.m_128379_("overcharged", this.overcharged)
        return ret
    }

    /**
     * Registers the synched defaults: rotation 0, warn time 800 (20 × 40) and WHITE.
     */
    override fun m_8097_() {
        val builder = this.f_19804_
        builder.m_135372_(ROTATION, 0.0f)
        builder.m_135372_(WARN_TIME, 20 * 40)
        builder.m_135372_(COLOR, DesertSand.Color.WHITE.ordinal)
    }

    override fun m_274421_(): Float {
        return 35.0f
    }

    @Suppress("KotlinConstantConditions")
    private fun display() {
        // Returns at once unless the level is a client level, since everything below reads the
        // local Minecraft player.
        if (this.m_9236_() !is ClientLevel) return
        val cloudColor = when (this.color) {
            DesertSand.Color.WHITE -> Int.MAX_VALUE
            DesertSand.Color.ORANGE -> 0xF5D1AE
            DesertSand.Color.RED -> 0xD87F33
        }
        // Shared cloud particle that moves with four times the storm's horizontal velocity and a
        // small upward speed.
        val cloudParticle = CloudSandy.ParticleEffectVel(Desert.ModParticle.CLOUD_SANDY, Vec3(
            this.m_20184_().f_82479_ * 4.0, 0.08, this.m_20184_().f_82481_ * 4.0
        ),
            14,
            cloudColor
        )
        val clientPlayer = Minecraft.m_91087_().f_91074_
        // Squared distance, so it is compared against squared radii. A missing player gives
        // Double.MAX_VALUE, which makes every distance test below false.
        val playerDist = clientPlayer?.m_20280_(this) ?: Double.MAX_VALUE
        val isInCloud = playerDist < COULD_IN_DIST.pow(2)
        // Squared range for the 70% share of cloud particles: 31.5 blocks while the player is in
        // the cloud, 63 otherwise.
        val moreParticleRenderDistPow = if (isInCloud) (CLOUD_SZ * 0.45).pow(2) else (CLOUD_SZ * 0.9).pow(2)

        val particleDist = { flat: Boolean ->
            val y = ThreadLocalRandom.current().nextDouble()
            val center = (1.5 - y.coerceAtLeast(0.5)).coerceAtLeast(0.5)
            var dist = (ThreadLocalRandom.current().nextDouble() - 0.5) * 2
            val packing = 0.5
            if (!flat && Random.nextFloat() < 1) {
                dist = dist.coerceIn((-packing)..packing) * (1 / packing) + ThreadLocalRandom.current().nextDouble() / 5
            }
            dist * CLOUD_SZ * center
        }
        val smallRand = { ThreadLocalRandom.current().nextDouble(-8.0, 8.0) }
        val randSign = { if (ThreadLocalRandom.current().nextBoolean()) 1 else -1 }

        // Draws 35 particles per update once the warning is over, and 11 while it still runs.
        for (i in 0..if (this.warnTime!! <= 0) 34 else 10) {
            val div = if (Random.nextFloat() > 0.2) 1.01 else 1.0
            val y = ThreadLocalRandom.current().nextDouble()
            // For y below 0.5, center is 1.0; above that it shrinks linearly, so y = 0.8 gives 0.7
            // and higher particles spread narrower.
            val center = (1.5 - y.coerceAtLeast(0.5)).coerceAtLeast(0.5)
            // x and z fall within ±70 scaled by center, and in about 80% of draws they are also
            // divided by 1.01. The height offset ((y × 2) − 0.5) × 10 runs from −5 to 15.
            var ppos = this.m_20182_().m_82520_(
                ThreadLocalRandom.current().nextDouble(-CLOUD_SZ, +CLOUD_SZ) * center / div,
                ((y * 2) - 0.5) * CLOUD_SZ / 7,
                ThreadLocalRandom.current().nextDouble(-CLOUD_SZ, +CLOUD_SZ) * center / div
            )
            // Shifts the point by the surface height in its column minus the storm's own height,
            // so the cloud follows the terrain instead of the storm's y.
            ppos = ppos.m_82520_(0.0, m_9236_().m_5452_(Heightmap.Types.WORLD_SURFACE, BlockPos.m_274446_(ppos)).m_123342_().toDouble() - this.m_20183_().m_123342_(), 0.0)
            // Steps up two blocks at a time until the point is no longer inside a full cube.
            while (this.m_9236_().isFullCube(BlockPos.m_274446_(ppos))) {
                ppos = ppos.m_82520_(0.0, 2.0, 0.0)
            }
            // About 70% of particles are drawn only within the squared range above. The rest are
            // always drawn through the other level call, and half of those add a second particle
            // built with 2 in place of 14.
            if (Random.nextFloat() < 0.7f) {
                val clientPlayer = Minecraft.m_91087_().f_91074_
                val playerDist = clientPlayer?.m_20238_(ppos) ?: Double.MAX_VALUE
                if(playerDist < moreParticleRenderDistPow) {
                    this.m_9236_().m_6493_(
                        cloudParticle, true,
                        ppos.f_82479_, ppos.f_82480_,
                        ppos.f_82481_, 0.0, 0.0, 0.0
                    )
                }
            } else {
                this.m_9236_().m_6485_(
                    cloudParticle, true,
                    ppos.f_82479_, ppos.f_82480_,
                    ppos.f_82481_, 0.0, 0.0, 0.0
                )
                if (ThreadLocalRandom.current().nextBoolean()) {
                    this.m_9236_().m_6485_(
                        CloudSandy.ParticleEffectVel(
                            Desert.ModParticle.CLOUD_SANDY, Vec3(
                                this.m_20184_().f_82479_ * 4.0,
                                0.08,
                                this.m_20184_().f_82481_ * 4.0
                            ), 2,
                            cloudColor
                        ),
                        true,
                        ppos.f_82479_, ppos.f_82480_,
                        ppos.f_82481_, 0.0, 0.0, 0.0
                    )
                }
            }
        }

        // In the cloud after the warning, 25 random points within ±16 horizontally and ±12
        // vertically of the player get sand effects. The !! holds because isInCloud can only be
        // true when a player was found.
        if (this.warnTime!! <= 0 && isInCloud) {
            // Disturbance
            val player = Minecraft.m_91087_().f_91074_!!
            val pvel = Vec3(
                this.m_20184_().f_82479_ * 10.0,
                0.04,
                this.m_20184_().f_82481_ * 10.0
            )
            for (i in 0..24) {
                val ppos = player.m_20182_().m_82520_(
                    ThreadLocalRandom.current().nextDouble(-16.0, 16.0),
                    ThreadLocalRandom.current().nextDouble(-12.0, 12.0),
                    ThreadLocalRandom.current().nextDouble(-16.0, 16.0)
                )
                if (!this.m_9236_().isFullCube(BlockPos.m_274446_(ppos))) {
                    // The first three free points also get a cloud particle, on top of the choice
                    // made below.
                    if (i <= 2) {
                        this.m_9236_().m_6493_(
                            cloudParticle, false,
                            ppos.f_82479_, ppos.f_82480_,
                            ppos.f_82481_, 0.0, 0.0, 0.0
                        )
                    }
                    // 12% of points get a small cloud particle, and the rest get a sand block
                    // particle moving at ten times the storm's horizontal velocity.
                    if (Random.nextFloat() < 0.12f) {
                        this.m_9236_().m_7106_(
                            CloudSandy.ParticleEffectVel(
                                Desert.ModParticle.CLOUD_SANDY, pvel, 2,
                                cloudColor
                            ),
                            ppos.f_82479_, ppos.f_82480_,
                            ppos.f_82481_, 0.0, 0.0, 0.0
                        )
                    } else {
                        this.m_9236_().m_6493_(
                            BlockParticleOption(
                                ParticleTypes.f_123814_,
                                Blocks.f_50010_.m_49966_()
                            ),
                            true,
                            ppos.f_82479_, ppos.f_82480_,
                            ppos.f_82481_, pvel.f_82479_, 0.0, pvel.f_82481_
                        )
                    }
                }
            }
            // SOUND
            if(this.time % 24 == 0) {
                val time = Instant.now().toEpochMilli()
                if(time - clientLastPlayedAt.get() > 5000) {
                    this.m_9236_().m_5594_(player, player.m_20183_(), SoundEvents.f_11886_, SoundSource.NEUTRAL, 0.5f, 0.42f + Random.nextFloat() / 7f)
                    clientLastPlayedAt.set(time)
                }
            }
        } else if(playerDist < (CLOUD_SZ * 1.8).pow(2)) {
            val player = Minecraft.m_91087_().f_91074_!!
            // SOUND
            if(this.time % 32 == 0) {
                val time = Instant.now().toEpochMilli()
                if(time - clientLastPlayedAt.get() > SOUND_DELAY_S * 1000L) {
                    this.m_9236_().m_5594_(player, player.m_20183_(), SoundEvents.f_11886_, SoundSource.NEUTRAL, 0.12f, 0.38f + Random.nextFloat() / 7f)
                    clientLastPlayedAt.set(time)
                }
            }
        }

    }

    /**
     * Check if the entity is within sandstorm coverage and exposed to the sky
     */
    fun isInSandstorm(entity: LivingEntity): Boolean {
        // The radius is compared in squared form. Sky exposure passes if the highest
        // motion-blocking non-leaf block in the entity's column is at most one above its block y,
        // or if sky light one block up is at least 14.
        return this.m_20280_(entity) < 53.84615384615385.pow(2) && (
            this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, entity.m_146903_(), entity.m_146907_()) <= entity.m_146904_() + 1
            || this.m_9236_().m_5518_().m_75814_(LightLayer.SKY).m_7768_(entity.m_20183_().m_7494_()) >= 14
        )
    }

    /**
     * Adds time > 2000 to the inherited result, so a storm in its last 2000 updates answers false.
     */
    override fun m_142391_(): Boolean {
        return super.m_142391_() && this.time > 2000
    }

    /**
     * Each call lowers time and warnTime and moves the storm along its heading, then runs the
     * server logic or the client display. After the warning, both sides apply effects and a push
     * to living entities in the storm, and every 20 updates a buried storm is lifted to the
     * surface.
     */
    override fun m_8119_() {
        super.m_8119_()
        // First update only: the server picks the heading and sets overcharged from markers within
        // a 270 box that pass OverchargedSandRoseBlock::isNaturalOrRedstoneCharged. Both sides
        // then apply the rotation.
        if(this.time == this.maxTime) {
            if(this.m_9236_() is ServerLevel) {
                this.rotation = Gust.randomWinds(this.m_9236_() as ServerLevel).toFloat() * 360f
                // An overcharge already loaded from NBT is kept.
                this.overcharged = overcharged || UtilsDesert.isEntityNearby(
                        this.m_9236_(), UtilsDesert.boxOf(
                                this.m_20183_(), 270.0
                        ),
                        BlockMarkerEntity::class.java, OverchargedSandRoseBlock::isNaturalOrRedstoneCharged
                )
            }
            this.m_19915_(this.rotation!!, 0f)
            this.m_5616_(this.rotation!!)
        }
        // Reapplies the stored heading five updates before the end.
        if (this.time == 5) {
            this.m_19915_(this.rotation!!, 0f)
        }
        time -= 1
        // Counts down to zero and stops there; the server and client steps that depend on the
        // warning wait until it is zero.
        if(this.warnTime!! > 0) this.warnTime = this.warnTime!! - 1

        // Horizontal drift is the m_20154_ vector scaled by 0.03 with no vertical part. The next
        // line sets a fixed vertical speed of −0.15 before the move.
        this.m_20256_(this.m_20154_().m_82542_(0.03, 0.0, 0.03))
        this.m_20256_(this.m_20184_().m_193103_(Direction.Axis.Y, -0.15))
        this.m_6478_(MoverType.SELF, this.m_20184_())

        if(!this.m_9236_().m_5776_()) {
            val world = this.m_9236_() as ServerLevel
            // Uses <= because the wear steps below can lower time by 16 or 2 at once and skip past
            // zero.
            if(this.time <= 0) {
                // A sentient rift spawns one block up only when the config modifier is positive.
                // The storm is removed either way and nothing else runs.
                if(ConfigLoader.sentientRiftModifier() > 0.00001f)
                    Desert.Entities.SENTIENT_RIFT.m_262496_(world, this.m_20183_().m_7494_(), MobSpawnType.NATURAL)
                m_6074_()
                return
            }
            // Random-tick the blocks beneath the storm
            if(this.time % (if (this.overcharged) 3 else 11) == 0)
                // Covers one and two blocks below and one random Dirs.HEIGHT_SQUARE offset from
                // the block below. Only states accepted by both UtilsDesert.shouldRandomTick and
                // their own check are ticked.
                for (tickPos in arrayOf(
                    this.m_20183_().m_7495_(), this.m_20183_().m_6625_(2),
                    this.m_20183_().m_7495_().m_121955_(Dirs.HEIGHT_SQUARE.random())
                )) {
                    val stateOn = world.m_8055_(tickPos)
                    if(UtilsDesert.shouldRandomTick(stateOn) && stateOn.m_60823_()) {
                        stateOn.m_222972_(world, tickPos, this.f_19796_)
                    }
                }
            // While the warning runs, the server stops here, so wear, storm removal, gusts,
            // lightning and effects on entities all wait.
            if(this.warnTime!! > 0) return
            if(this.time % 16 == 0) {
                val grd = world.m_8055_(this.m_20183_().m_6625_(2))
                // The storm wears out faster over water or unsuitable ground
                if(
                    world.m_46801_(this.m_20183_()) || grd.m_60713_(Blocks.f_49990_) || !grd.m_60795_()
                    && !grd.m_204336_(BlockTags.f_13029_) && !grd.m_247087_()
                    && !grd.m_60713_(ModBlocks.WEATHERED_SANDSTONE.first) && !grd.m_60713_(ModBlocks.SAND_SLAB.first)
                    && !grd.m_60713_(ModBlocks.DRY_DIRT.first)
                    && !grd.m_204336_(BlockTags.f_198156_)
                ) {
                    // Added to the normal countdown, this doubles the wear: over water, time loses
                    // 32 every 16 updates instead of 16.
                    this.time -= 16
                }
                // Overcharged storms lose 2 more per 16 updates, whatever the ground is.
                if(this.overcharged) this.time -= 2
                // Removes every other storm within ±140 horizontally and ±110 vertically, so of
                // two close storms, the one that first reaches this check survives.
                val nearbySandstorm = world.m_6443_(
                    SandstormEntity::class.java,
                    AABB.m_165882_(this.m_20182_(), 280.0, 220.0, 280.0)
                ) { it != this }
                for(storm in nearbySandstorm) {
                    storm.m_6074_()
                }
            }
            // Gusts and lightning are never tried on updates where time is a multiple of 32.
            if (this.time % 32 != 0) {
                // A 10% chance per update to spawn a sandstorm gust at the surface within ±32
                // blocks, lasting 200 updates with a random heading and the storm's color.
                if(this.f_19796_.m_188501_() < 0.1F) {
                    val spos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.m_20183_().m_7918_(this.f_19796_.m_216332_(-32, 32), 0, this.f_19796_.m_216332_(-32, 32)))
                    val proj = Gust(Desert.Entities.GUST, world)
                    proj.sandstorm = true
                    proj.time = 200
                    proj.m_146884_(spos.m_252807_())
                    proj.rotation = this.f_19796_.m_188501_() * 360f
                    proj.color = this.color
                    world.m_7967_(proj)
                } else if (this.f_19796_.m_188501_() < 0.001F) {
                    val spos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.m_20183_().m_7918_(this.f_19796_.m_216332_(-32, 32), 0, this.f_19796_.m_216332_(-32, 32)))
                    // Candidates are living entities in a 15×30×15 box around the surface point,
                    // outside both tags, for which the level check two blocks above them passes.
                    val e = world.m_6443_(LivingEntity::class.java,
                        AABB.m_165882_(spos.m_252807_(), 15.0, 30.0, 15.0)
                    ) {
                        !it.m_6095_().m_204039_(ModTags.Entities.ENTITY_NO_ZAP)
                        && !it.m_6095_().m_204039_(ModTags.Entities.SPIKES_I)
                        && it.m_9236_().m_45527_(it.m_20183_().m_6630_(2))
                    }
                    // Infected candidates are preferred whenever any exist. With no candidate at
                    // all, the bolt falls on the surface point.
                    val target = if (e.any { it.m_6095_().m_204039_(ModTags.Entities.INFECTED) })
                        e.filter { it.m_6095_().m_204039_(ModTags.Entities.INFECTED) }.randomOrNull()
                    else e.randomOrNull()

                    var strikeAt = spos.m_252807_()
                    if (target != null) {
                        strikeAt = target.m_20182_()
                        // A chosen creeper gets an effect with duration 1 and amplifier 1 before
                        // the bolt lands.
                        if (target is Creeper) {
                            target.m_7292_(
                                MobEffectInstance(
                                    MobEffects.f_19601_,
                                    1,
                                    1
                                )
                            )
                        }
                    }
                    // Looks for a point of interest of the rod type within 128 blocks of the
                    // strike point; if one is found, the bolt moves to that block's center.
                    val rod = world.m_8904_().m_217946_(
                        { it.m_203565_(PoiTypes.f_218066_) },
                        { _, _ -> true },
                        BlockPos.m_274446_(strikeAt),
                        128
                    )
                    if (rod.isPresent) {
                        strikeAt = rod.get().m_252807_()
                    }

                    val l = LightningBolt(EntityType.f_20465_, world)
                    l.m_146884_(strikeAt)
                    world.m_7967_(l)
                }
            }
        } else {
            this.display()
        }

        // Both sides return here while the warning runs; everything after it runs on client and
        // server alike.
        if(this.warnTime!! > 0) return
        // Searches a 105×70×105 box and keeps only the entities isInSandstorm accepts.
        val nearby = this.m_9236_().m_6443_(LivingEntity::class.java, AABB.m_165882_(this.m_20182_(), CLOUD_SZ * 1.5, CLOUD_SZ, CLOUD_SZ * 1.5)) {
            this.isInSandstorm(it)
        }
        for (e in nearby) {
            // Skips players for whom m_7500_ is true while m_20096_ is false, and any entity for
            // which m_142065_ is false.
            if ((e is Player && e.m_7500_() && !e.m_20096_()) || !e.m_142065_()) continue
            // Players inside the cloud radius get a short effect on every update. Other entities,
            // and players farther out, get two effects every 16 updates, and infected ones also
            // take 2 damage with a 15% chance.
            if (e is Player && e.m_20280_(this) < COULD_IN_DIST.pow(2)) {
                e.m_7292_(MobEffectInstance(MobEffects.f_19610_, 15, 0, true, false, true))
            } else {
                if (time % 16 == 0) {
                    e.m_7292_(MobEffectInstance(MobEffects.f_19610_, 20, 0, true, false, true))
                    e.m_7292_(MobEffectInstance(MobEffects.f_19597_, 20, 0, true, false, true))
                    if (Random.nextFloat() < 0.15f && e.m_6095_().m_204039_(ModTags.Entities.INFECTED))
                        e.m_6469_(DamageSources(m_9236_().m_9598_()).m_269264_(), 2.0f)
                }
            }
            // Every kept entity is pushed by 80% of the storm's velocity, with the vertical part
            // set to −0.2.
            e.m_6478_(
                MoverType.PLAYER, this.m_20184_().m_82490_(0.8).m_193103_(Direction.Axis.Y, -0.2)
            )
        }

        // Every 20 updates, if the column's top block is more than one above the storm's block y,
        // the storm moves to the center of the surface block there.
        if(this.time % 20 == 0) {
            if(this.m_9236_().m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.m_146903_(), this.m_146907_()
            ) - 1 > this.m_146904_()) {
                this.m_146884_(
                    this.m_9236_().m_5452_(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.m_20183_()
                    ).m_252807_()
                )
            }
        }
    }

    /**
     * Accepts any distance below 16000 times the value of Entity.m_20150_().
     */
    override fun m_6783_(distance: Double): Boolean {
        return distance < 16000f * Entity.m_20150_()
    }
}
