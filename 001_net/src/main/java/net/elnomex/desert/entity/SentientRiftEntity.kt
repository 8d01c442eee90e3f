/*
 * A flying monster that hunts entities gathered in a mutable target set, grows a stat with its
 * kill count and hurts anything that stays close to it. Entities enter the set through scanEntity,
 * which also follows links of targeting, ownership and tracing, and through a periodic
 * nearest-prey search in the tick method; both target goals only pick set members. Damage handling
 * checks isImmuneTo in both damage overrides, so the two stay consistent. The companion's trySpawn
 * decides natural spawns near a sand position from markers, biome and nearby iron golems.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.DustParticleOptions
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.damagesource.DamageTypes
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AnimationState
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityDimensions
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Marker
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.Pose
import net.minecraft.world.entity.Targeting
import net.minecraft.world.entity.TraceableEntity
import net.minecraft.world.entity.ai.attributes.AttributeSupplier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.ai.control.FlyingMoveControl
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal
import net.minecraft.world.entity.ai.navigation.PathNavigation
import net.minecraft.world.entity.ai.targeting.TargetingConditions
import net.minecraft.world.entity.animal.Animal
import net.minecraft.world.entity.animal.IronGolem
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.AbstractArrow
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.utils.DifficultyValues
import net.elnomex.desert.utils.UtilsDesert
import org.joml.Vector3f

/**
 * Server-side behaviour is driven from m_8119_, which runs timers off f_19797_. The timers are
 * every 5 ticks, every 20 ticks and every delay ticks. Client-side it only drives particles and
 * the idle animation.
 */
class SentientRiftEntity(entityType: EntityType<out SentientRiftEntity>, world: Level): Monster(entityType, world) {

    /**
     * Assigned in m_8099_; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var revengeGoal: HurtByTargetGoal

    init {
        // Swaps in a FlyingMoveControl built with 32 and true in the constructor, before any goals
        // run.
        f_21342_ = FlyingMoveControl(this, 32, true)
    }

    /**
     * Shared prey set; an entity outside it is never chosen by the two NearestAttackableTargetGoal
     * instances, though revengeGoal is not filtered by it. Killed players and ownables are removed
     * on kill, and entries whose m_213877_ is true are purged every 20 ticks.
     */
    var targets: MutableSet<Entity> = mutableSetOf()
    /**
     * Raised by one per kill and capped at KILLS_MAX, so it stays in 0..10; persisted under the
     * "kills" key.
     */
    var kills = 0
    /**
     * Seeded from f_19820_.hashCode(), so equal values give the same period; nextInt excludes the
     * upper bound, so the result is at least the 10-second tick count and never zero, keeping the
     * modulo in m_8119_ valid.
     */
    val delay = lazy {
        Random(f_19820_.hashCode()).nextInt(10.secondsToTicks(), 60.secondsToTicks())
    }

    /**
     * Rounds 2 * kills / 10 and adds 6: 0 kills gives 6, 2 kills gives 0.4 so still 6, 3 kills
     * gives 7, and the cap of 10 kills gives 8.
     */
    override fun m_21230_() = 6 + (2 * (kills / 10.0)).roundToInt()

    val idleAnimationState = AnimationState()

    /**
     * Filter for the periodic prey search: any Player, or any entity whose type carries
     * SENTIENT_RIFT_PREY.
     */
    fun basePreyPredicate(entity: LivingEntity) =
        entity is Player || entity.m_6095_().m_204039_(ModTags.Entities.SENTIENT_RIFT_PREY)

    /**
     * Left empty, so none of the superclass handling for this landing callback runs.
     */
    override fun m_7840_(heightDifference: Double, onGround: Boolean, state: BlockState?, landedPosition: BlockPos?) {}

    override fun m_20068_() = true

    // Give it breath in the underwater
    override fun m_20146_() = super.m_6062_()

    override fun m_6056_() = 99999999

    /**
     * Returns 0.4 for every pose and size.
     */
    override fun m_6431_(pose: Pose?, dimensions: EntityDimensions) = 0.4f

    /**
     * Writes kills next to the superclass data so it survives saving.
     */
    override fun m_7380_(nbt: CompoundTag) {
        super.m_7380_(nbt)
        nbt.m_128405_("kills", kills)
    }

    override fun m_7378_(nbt: CompoundTag) {
        super.m_7378_(nbt)
        // A missing or unreadable "kills" entry falls back to 0.
        kills = nbt.tryGetInt("kills") ?: 0
    }

    /**
     * Lower numbers run first: the melee goal has priority 0 and the closure goal 1. Among target
     * goals, revenge wins over the player filter, which wins over any set member.
     */
    override fun m_8099_() {
        super.m_8099_()
        f_21345_.m_25352_(0, MeleeAttackGoal(this, 1.0, false))
        f_21345_.m_25352_(1, SentientRiftEntityInitGoalsClosure(this))
        f_21345_.m_25352_(2, RandomLookAroundGoal(this))

        revengeGoal = HurtByTargetGoal(this)
        f_21346_.m_25352_(0, revengeGoal)
        f_21346_.m_25352_(1, NearestAttackableTargetGoal(this, LivingEntity::class.java, true) {
            it is Player && it.m_142065_() && !it.m_7500_() && targets.contains(it)
        })

        f_21346_.m_25352_(2, NearestAttackableTargetGoal(this, LivingEntity::class.java, true) {
            targets.contains(it)
        })
    }

    /**
     * Returns true only for the two listed effects.
     */
    override fun m_7301_(effect: MobEffectInstance) =
        effect.m_19544_() == MobEffects.f_19619_ || effect.m_19544_() == MobEffects.f_19613_

    /**
     * The kill runs a forced deep scan, so entities tied to the victim are added even when the
     * victim was already in the set.
     */
    override fun m_214076_(world: ServerLevel, other: LivingEntity): Boolean {
        scanEntity(other, true)
        // Unowned non-player kills allow a larger heal
        val healAmount = (other.m_21233_() / 2.0f).coerceAtMost(10f + (if (other is Player || other is OwnableEntity) 0f else 5f))
        var heal = healAmount

        if (world.m_46461_() && world.m_45527_(m_20183_().m_7494_())) {
            heal /= 2.0f
        }
        m_5634_(heal)

        kills = (kills + 1).coerceAtMost(KILLS_MAX)
        // Only players and ownables leave the set on death; other victims stay listed until the
        // 20-tick purge.
        if (other is Player || other is OwnableEntity) {
            targets.remove(other)
            if (other is ServerPlayer) {
                val s = other.m_8961_()
                if (s != null && s.m_203195_(m_20182_(), 20.0)) {
                    // Applies f_19613_ to itself for 20 seconds at amplifier 1 when the player's
                    // m_8961_ position is within range of this mob.
                    m_7292_(MobEffectInstance(MobEffects.f_19613_, 20.secondsToTicks(), 1))
                }
            }
        }
        return super.m_214076_(world, other)
    }

    /**
     * Checked by both m_6469_ and m_6475_: arrows as direct source plus two damage types.
     */
    fun isImmuneTo(source: DamageSource) = when {
        source.m_7640_() is AbstractArrow -> true
        source.m_276093_(DamageTypes.f_268585_) -> true
        source.m_276093_(DamageTypes.f_268434_) -> true
        else -> false
    }

    /**
     * The retaliation below runs before super and regardless of isImmuneTo; only the returned flag
     * reflects immunity.
     */
    override fun m_6469_(source: DamageSource, amount: Float): Boolean {
        if (!source.m_269014_() && !m_21224_()) {
            // Has chances to reflect damage back to who hurt him!
            if (Random.nextFloat() < 0.4f && source.m_7639_() != m_5448_()) {
                // Reflects 2.0 to players and ownables and 3.5 to any other last attacker, through
                // a new DamageSources built from the registry access.
                m_21188_()?.m_6469_(DamageSources(m_9236_().m_9598_()).m_269333_(this), 2.0f + if (m_21188_() is Player || m_21188_() is OwnableEntity) 0.0f else 1.5f)
            }
            // Below half health, has chances to afflict the last attacker with an effect
            else if (m_21223_() / m_21233_() < 0.5 && Random.nextFloat() < 0.5) {
                // Skipped when the attacker already has f_19620_. It lasts 5 seconds on players
                // and 8 on others, with amplifier 1 only for INFECTED-tagged types.
                m_21188_()?.takeIf { !it.m_21023_(MobEffects.f_19620_) }?.m_7292_(
                    MobEffectInstance(MobEffects.f_19620_, (if (m_21188_() is Player) 5 else 8).secondsToTicks(), if (m_21188_()?.m_6095_()?.m_204039_(ModTags.Entities.INFECTED) == true) 1 else 0)
                )
            }
        }
        return super.m_6469_(source, amount) && !isImmuneTo(source)
    }

    /**
     * Immune sources are ignored entirely here, including the retarget check.
     */
    override fun m_6475_(damageSource: DamageSource, damageAmount: Float) {
        if (!isImmuneTo(damageSource)) {
            var amount = damageAmount
            val ent = damageSource.m_7640_()
            if (ent is LivingEntity && m_9236_() is ServerLevel) {
                // If no item of the direct attacker's m_6167_ has a non-empty m_41785_, damage is
                // divided by 2.1, so 10 becomes about 4.76.
                if (ent.m_6167_().none { !it.m_41785_().isEmpty() }) {
                    amount /= 2.1f
                    (m_9236_() as ServerLevel).m_8767_(ParticleTypes.f_175829_, m_20182_().f_82479_, m_20182_().f_82480_ + 0.31, m_20182_().f_82481_, 3, 0.5, 0.5, 0.5, 0.3)
                    // Half the time, and only when the causing entity is a Player, a sound marks
                    // the reduction.
                    if (f_19796_.m_188499_() && damageSource.m_7639_() is Player) {
                        m_5496_(SoundEvents.f_11669_, 0.5f, 1.5f)
                    }
                }
            }

            super.m_6475_(damageSource, amount)

            val sEntity = damageSource.m_7640_()
            // Runs after damage is applied and only while a target exists;
            // UtilsDesert.shouldRetarget gets the reduced amount.
            if (m_5448_() != null && sEntity is LivingEntity && UtilsDesert.shouldRetarget(this, m_5448_()!!, sEntity, damageSource, amount)) {
                m_6710_(sEntity)
            }
        }
    }

    /**
     * After the superclass call, adds one burst particle and 81 scattered within ±2 blocks
     * horizontally, then sets velocity to Vec3.f_82478_.
     */
    override fun m_6667_(damageSource: DamageSource) {
        super.m_6667_(damageSource)

        m_9236_().m_6493_(ParticleTypes.f_123747_, true, m_20185_(), m_20186_() + 0.31, m_20189_(), 0.0, 0.25, 0.0)
        repeat(81) {
            m_9236_().m_6493_(ParticleTypes.f_123783_, true, m_20185_() + ThreadLocalRandom.current().nextDouble(-2.0, 2.0), m_20186_() + 0.31, m_20189_() + ThreadLocalRandom.current().nextDouble(-2.0, 2.0), 0.0, 0.25, 0.0)
        }

        m_20256_(Vec3.f_82478_)
    }

    /**
     * 36864 is 192 squared: within that distance the mob only qualifies when m_46461_ is true.
     */
    override fun m_6785_(distanceSquared: Double) =
        super.m_6785_(distanceSquared) && (distanceSquared > 36864.0 || m_9236_().m_46461_())

    /**
     * True only below 16384, which is 128 squared.
     */
    override fun m_6783_(distance: Double) = distance < 16384.0

    /**
     * Builds the closure navigation and applies three settings before returning it.
     */
    override fun m_6037_(world: Level): PathNavigation = SentientRiftEntityCreateNavigationBirdupClosure(this, world).apply {
        m_26443_(true)
        m_7008_(true)
        m_26517_(0.4)
    }

    /**
     * Rejects null, other rifts and anything at or beyond 100 blocks, comparing squared distance
     * with 10000. It returns true only for a new entry, so a duplicate returns false.
     */
    fun tryAddTarget(entity: Entity?) = if (entity == null || entity is SentientRiftEntity || entity.m_20280_(this) >= MAX_POSSIBLE_TARGET_DIST.pow(2)) false else targets.add(entity)

    /**
     * The 40-block neighbour scan runs only when the entity is newly added or the scan is forced,
     * so repeat calls stay cheap; the direct links at the end are checked every call.
     */
    fun scanEntity(entity: Entity, forceDeepScan: Boolean = false) {
        if (entity is SentientRiftEntity || entity is Marker) return

        if (tryAddTarget(entity) || forceDeepScan) {
            // Entities added inside the loop are not scanned themselves, so the search goes one
            // level deep.
            m_9236_().m_6443_(LivingEntity::class.java, NamelessAltarRitual.boxOf(entity.m_20183_(), 40.0)) { it.m_142065_() }.forEach { e ->
                if (e is SentientRiftEntity) return@forEach
                if (e is Mob && e.m_5448_() == entity) {
                    tryAddTarget(e)
                }
                if (e is OwnableEntity && e.m_269323_() == entity) {
                    tryAddTarget(e)
                }
                if (e is TraceableEntity && e.m_19749_() == entity) {
                    tryAddTarget(e)
                }
            }
        }
        if (entity is LivingEntity) tryAddTarget(entity.m_271686_())
        if (entity is Targeting) tryAddTarget(entity.m_5448_())
        if (entity is Animal) tryAddTarget(entity.m_27592_())
        if (entity is OwnableEntity) tryAddTarget(entity.m_269323_())
        if (entity is TraceableEntity) tryAddTarget(entity.m_19749_())
    }

    /**
     * Scans the target first so its allies join the set, then attacks normally.
     */
    override fun m_6727_(target: LivingEntity) {
        scanEntity(target)
        super.m_6727_(target)
        // When no item of the target's m_6168_ has a non-empty m_41785_, extra damage equals the
        // target's m_21230_ capped at 5.
        if (target.m_6168_().none { !it.m_41785_().isEmpty() }) {
            UtilsDesert.dealAdditionalDamage(DamageSources(m_9236_().m_9598_()).m_269333_(this), target.m_21230_().coerceAtMost(5), target)
        }
    }

    override fun m_8119_() {
        super.m_8119_()
        val level = m_9236_()

        // Client branch: the animation starts once; two particle types spawn every tick and a
        // third on a 2% roll.
        if (level.f_46443_) {
            if (!idleAnimationState.m_216984_()) {
                idleAnimationState.m_216977_(f_19797_)
            }
            if (f_19796_.m_188501_() < 0.02f) {
                level.m_6485_(ParticleTypes.f_175830_, true, m_20185_() + ThreadLocalRandom.current().nextFloat(-1f, 1f), m_20186_() + 0.31 + ThreadLocalRandom.current().nextFloat(-1f, 1f), m_20189_() + ThreadLocalRandom.current().nextFloat(-1f, 1f), m_20184_().f_82479_, m_20184_().f_82480_, m_20184_().f_82481_)
            }
            level.m_6485_(ParticleTypes.f_123783_, true, m_20185_() + ThreadLocalRandom.current().nextFloat(-1f, 1f), m_20186_() + 0.31 + ThreadLocalRandom.current().nextFloat(-1f, 1f), m_20189_() + ThreadLocalRandom.current().nextFloat(-1f, 1f), m_20184_().f_82479_, m_20184_().f_82480_, m_20184_().f_82481_)
            level.m_6485_(DustParticleOptions(Vector3f(0f), 1f), true, m_20185_(), m_20186_() + 0.3, m_20189_(), 0.0, 0.0, 0.0)
        }
        if (level is ServerLevel) {
            f_21344_.m_26567_()

            // Everything below within this block runs every 5 ticks; the inner check narrows it to
            // every 20.
            if (f_19797_ % 5 == 0) {
                if(f_19797_ % (5 * 4) == 0) {
                    m_5448_()?.let { scanEntity(it) }
                    targets.removeIf { it.m_213877_() }
                    // Under the m_46461_, m_46471_ and m_45527_ checks it weakens itself for 40
                    // ticks, unless its current target is infected.
                    if (level.m_46461_() && !level.m_46471_() && level.m_45527_(m_20183_().m_7494_())) {
                        if (m_5448_()?.let { UtilsDesert.isInfected(it) } != true) {
                            m_7292_(MobEffectInstance(MobEffects.f_19613_, 40, 0))
                        }
                    }
                }
                // With no target it drifts toward 6 blocks above the local surface, moving 0.25
                // per 5 ticks, down when higher and up when the block below is neither air nor
                // replaceable.
                if(m_5448_() == null) {
                    val surf = UtilsDesert.getLocalSurface(level, m_20183_(), false)
                    if (m_20186_() - surf.m_123342_() > 6 && surf.m_123342_() > level.m_141937_()) {
                        m_6478_(MoverType.SELF, Vec3(0.0, -0.25, 0.0))
                    }
                    else {
                        val below = m_20183_().m_7495_()
                        if (!level.isAirOrReplace(below)) {
                            m_6478_(MoverType.SELF, Vec3(0.0, 0.25, 0.0))
                        }
                    }
                }

                // Lazy, so the damage source is only built when something is in range.
                val dmgSource = lazy { m_269291_().m_269333_(this) }

                level.m_6443_(LivingEntity::class.java, AABB.m_165882_(m_20182_(), 2.0, 1.5, 2.0)) { e ->
                    e !is SentientRiftEntity && !e.m_6095_().m_204039_(ModTags.Entities.ENTITY_EXPLOSIVE)
                }.forEach { e: LivingEntity ->
                    e.m_6469_(dmgSource.value, 3.25f)
                    // Every entity in the box except rifts and ENTITY_EXPLOSIVE types takes 3.25
                    // damage plus two effects; infected ones get 4 seconds of f_19613_, others a
                    // level-dependent length.
                    e.m_7292_(MobEffectInstance(MobEffects.f_19604_, 7.secondsToTicks(), 0))
                    e.m_7292_(
                        MobEffectInstance(
                            MobEffects.f_19613_,
                            if (UtilsDesert.isInfected(e)) 4.secondsToTicks() else WEAKNESS_NON_INFECTED_T.get(level),
                            0
                        )
                    )
                }
            }
            // Adds the nearest prey within the 64-block box straight to the set, bypassing
            // tryAddTarget's distance check and scan.
            if (f_19797_ % (delay.value) == 0) {
                val pred = TargetingConditions.m_148352_()
                pred.m_26888_ { basePreyPredicate(it) }

                level.m_45963_(
                    LivingEntity::class.java,
                    pred,
                    this,
                    m_20185_(),
                    m_20186_(),
                    m_20189_(),
                    NamelessAltarRitual.boxOf(m_20183_(), 64.0)
                )?.let { p ->
                    targets.add(p)
                }
            }
            // Y is zeroed on both positions, so 81 means within 9 blocks horizontally; it then
            // moves 0.1 per tick toward the target's m_20188_ height.
            if (m_5448_() != null && m_20182_().m_193103_(Direction.Axis.Y, 0.0).m_82557_(m_5448_()!!.m_20182_().m_193103_(Direction.Axis.Y, 0.0)) < 81.0) {
                if (m_5448_()!!.m_20188_() > m_20186_()) {
                    m_6478_(MoverType.SELF, Vec3(0.0, 0.1, 0.0))
                }
                else {
                    m_6478_(MoverType.SELF, Vec3(0.0, -0.1, 0.0))
                }
            }
        }
    }

    override fun m_8032_() {
        // Plays only on a 33% roll, at pitch 0.7.
        if (f_19796_.m_188501_() < 0.33) m_5496_(SoundEvents.f_11742_.m_203334_(), 1.0f, 0.7f)
    }

    override fun m_213860_() = 25

    override fun m_5592_(): SoundEvent? = SoundEvents.f_12288_

    override fun m_6677_(source: DamageSource) = m_5496_(SoundEvents.f_12089_, 0.15f, 2.0f)

    /**
     * The walk animation is updated with fixed 0.05 and 0.02, so posDelta does not change it.
     */
    override fun m_267689_(posDelta: Float) {
        val constantVolumeMod = if (m_20089_() == Pose.STANDING) min((posDelta * 0.5f).toDouble(), 1.0).toFloat() else 0.0f
        f_267362_.m_267566_(0.05f, 0.02f)
    }

    companion object {
        const val KILLS_MAX = 10

        /**
         * Looked up per level in the contact damage for non-infected entities.
         */
        val WEAKNESS_NON_INFECTED_T = DifficultyValues(1, 20, 60)
        /**
         * Used squared in tryAddTarget as the membership distance limit.
         */
        const val MAX_POSSIBLE_TARGET_DIST = 100.0

        /**
         * Returns true only when a spawn was issued. Outside m_46941_ values 0 and 4, a matching
         * marker within 100 blocks is required. A 185-block desert check comes next.
         */
        fun trySpawn(world: ServerLevel, sandPos: BlockPos): Boolean {
            if (world.m_46941_() != 0 && world.m_46941_() != 4) {
                val markerFilter = SentientRiftEntityCompanionTrySpawnClosure(OverchargedSandRoseBlock.Companion)
                if (!world.m_6443_(BlockMarkerEntity::class.java, UtilsDesert.boxOf(sandPos, 100.0)) { markerFilter.invoke(it) }.any()) {
                    return false
                }
            }

            if (!UtilsDesert.isDesertAround(world, sandPos, 185)) return false

            val ePos = UtilsDesert.randSpawnLocationForMob(world, sandPos, SentientRiftEntity::class.java, UtilsDesert.boxOf(sandPos, 120.0, 50.0), true, 1)
            if (ePos != null) {
                // Any iron golem within 100 blocks, or an enchanted sand rose marker within 132,
                // blocks the spawn.
                if (UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(ePos, 100.0), IronGolem::class.java) { true } ||
                    // Doesn't spawn near iron golems or enchanted sand roses.
                    UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(ePos, 132.0), BlockMarkerEntity::class.java) { e ->
                        e.state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) ?: false
                    }
                ) {
                    return false
                }

                val more = UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(sandPos, 64.0), BlockMarkerEntity::class.java, OverchargedSandRoseBlock.Companion::isNaturalOrRedstoneCharged)
                // Spawns on a 25% roll, or always when a charged marker is within 64 blocks of the
                // sand position.
                if (Random.nextFloat() < 0.25f || more) {
                    Desert.Entities.SENTIENT_RIFT.m_262496_(world, ePos, MobSpawnType.NATURAL)
                    return true
                }
            }
            return false
        }

        /**
         * Starts from Monster.m_21552_ and sets nine attributes; only f_22281_ passes through
         * UtilsDesert.applyDamageMultiplication.
         */
        fun createAttributes(): AttributeSupplier.Builder =
            Monster.m_21552_()
                .m_22268_(Attributes.f_22276_, 86.0)
                .m_22268_(Attributes.f_22279_, 0.6)
                .m_22268_(Attributes.f_22281_, UtilsDesert.applyDamageMultiplication(6.0))
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22285_, 5.0)
                .m_22268_(Attributes.f_22282_, 2.0)
                .m_22268_(Attributes.f_22278_, 5.0)
                .m_22268_(Attributes.f_22277_, 62.0)
                .m_22268_(Attributes.f_22280_, 2.25)

        const val DEBUG_GROUND = false
    }

}
