/*
 * Defines a monster whose synced speedModifier climbs while its horizontal heading stays steady
 * and falls back on sharp turns, hits taken, or a charged hit landed. Each server pass of m_8119_
 * compares the current heading with the two stored in prevVel and prevVel2, then updates
 * speedModifier and keepTicks. m_6113_ turns that modifier into its returned value, and m_7327_
 * spends a modifier above 1.9 on a heavier hit. A nearby marker holding an enchanted sand rose
 * sets the persisted playerNeutral flag, which both the target goal and m_6785_ read. The
 * companion trySpawn places a new construct only when light, crowding and sandstone checks all
 * pass.
 */
package net.elnomex.desert.entity

import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.damagesource.DamageTypes
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AnimationState
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.Pose
import net.minecraft.world.entity.ai.attributes.AttributeSupplier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.ai.goal.FloatGoal
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal
import net.minecraft.world.entity.ai.goal.RandomStrollGoal
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.AbstractArrow
import net.minecraft.world.level.Level
import net.minecraft.world.level.LightLayer
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.WeatheredSandstone
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

class NamelessConstructEntity(entityType: EntityType<out Monster>, world: Level) : Monster(entityType, world) {

    /**
     * Assigned in m_8099_ and registered there as the priority-1 target goal; reading it before
     * m_8099_ runs throws UninitializedPropertyAccessException.
     */
    lateinit var revengeGoal: HurtByTargetGoal
    /**
     * Headings from the previous two server passes, with prevVel the newer one; both start at
     * Vec3.f_82478_ and are compared in m_8119_.
     */
    var prevVel: Vec3 = Vec3.f_82478_
    var prevVel2: Vec3 = Vec3.f_82478_
    val idleAnimationState: AnimationState = AnimationState()

    /**
     * IDLE is the only state, kept as its int id in the synced STATE slot.
     */
    enum class State(val id: Int) {
        IDLE(0);

        companion object {
            /**
             * Returns null for an id that matches no entry.
             */
            fun from(id: Int): State? = State.values().firstOrNull { it.id == id }
        }
    }

    internal var state: State
        get() {
            // An unknown synced id reads as IDLE, so the getter never returns null.
            return State.from(f_19804_.m_135370_(STATE)) ?: State.IDLE
        }
        set(value) {
            f_19804_.m_135381_(STATE, value.id)
        }

    /**
     * Counts down once per server pass while positive; reaching zero halves speedModifier.
     */
    internal var keepTicks: Int
        get() {
            return f_19804_.m_135370_(KEEP_TICK)
        }
        set(value) {
            f_19804_.m_135381_(KEEP_TICK, value)
        }

    /**
     * Kept between 1 and 2.2 by m_8119_, except m_7327_ drops it to 0.9 after a charged hit.
     */
    internal var speedModifier: Float
        get() {
            return f_19804_.m_135370_(SPEED_MODIFIER)
        }
        set(value) {
            f_19804_.m_135381_(SPEED_MODIFIER, value)
        }

    /**
     * Saved to NBT and synced; when true, players stop matching the target predicate and m_6785_
     * returns false.
     */
    internal var playerNeutral: Boolean
        get() {
            return f_19804_.m_135370_(PLAYER_NEUTRAL)
        }
        set(value) {
            f_19804_.m_135381_(PLAYER_NEUTRAL, value)
        }

    override fun m_8099_() {
        super.m_8099_()
        this.revengeGoal = HurtByTargetGoal(this)
        this.f_21345_.m_25352_(0, FloatGoal(this))
        this.f_21345_.m_25352_(1, MeleeAttackGoal(this, 1.0, false))
        this.f_21345_.m_25352_(3, RandomStrollGoal(this, 0.7))
        this.f_21345_.m_25352_(4, RandomLookAroundGoal(this))
        this.f_21346_.m_25352_(1, this.revengeGoal)
        // Any type in the NAMELESS_CONSTRUCT_ATTACKS tag matches; a player matches only while not
        // neutral and with m_20280_ below 81.
        this.f_21346_.m_25352_(2, NearestAttackableTargetGoal(this, LivingEntity::class.java, true) {
            it.m_6095_().m_204039_(ModTags.Entities.NAMELESS_CONSTRUCT_ATTACKS) || (it is Player && !playerNeutral && m_20280_(it) < 81)
        })

    }

    /**
     * All four accessors get defaults here, which the property getters depend on: STATE 0,
     * SPEED_MODIFIER 1, KEEP_TICK 0, PLAYER_NEUTRAL false.
     */
    override fun m_8097_() {
        super.m_8097_()
        val builder = f_19804_
        builder.m_135372_(STATE, State.IDLE.id)
        builder.m_135372_(SPEED_MODIFIER, 1f)
        builder.m_135372_(KEEP_TICK, 0)
        builder.m_135372_(PLAYER_NEUTRAL, false)
    }

    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        // A missing or unreadable key leaves the construct hostile to players.
        playerNeutral = nbt.tryGetBool("player_neutral") ?: false
    }

    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val out = super.m_20240_(nbt)
        out.m_128379_("player_neutral", playerNeutral)
        return out
    }

    fun setupAnimations() {}

    override fun m_20146_(): Int {
        // Returns the superclass m_6062_ value, not the superclass m_20146_ value.
        return super.m_6062_()
    }

    override fun m_8119_() {
        // A failure in the superclass step is printed and rethrown, so the rest of this method is
        // skipped for that call.
        try {
            super.m_8119_()
        } catch (t: Throwable) {
            t.printStackTrace()
            throw t
        }


        // Starts the idle animation once, timed from f_19797_, when m_5776_ is true.
        if (this.m_9236_().m_5776_() && !idleAnimationState.m_216984_()) {
            idleAnimationState.m_216977_(this.f_19797_)
        }

        val world = this.m_9236_()

        if (world is ServerLevel) {
            // The decrement runs before the heading check below, so a sharp turn that resets
            // keepTicks to 25 reads 24 on the next pass. Example: 2.2 halves to 1.1, while 1.5
            // halves to 0.75 and is raised to 1.
            if (keepTicks > 0) {
                keepTicks -= 1
                if (keepTicks == 0) {
                    speedModifier = (speedModifier / 2).coerceAtLeast(1f)
                }
            }

            // Runs only when f_19797_ is a multiple of 40, and skips the marker search while
            // neutral unless the current target is a player. A match within boxOf(pos, 100) makes
            // the construct neutral.
            if ((!this.playerNeutral || this.m_5448_() is Player) && this.f_19797_ % 40 == 0 &&
                world.m_6443_(BlockMarkerEntity::class.java, NamelessAltarRitual.boxOf(this.m_20183_(), 100.0)) {
                    it.state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) ?: false
                }.isNotEmpty()
            ) {
                this.playerNeutral = true
                // The target is cleared unless m_271686_ is a player or an OwnableEntity.
                if (this.m_271686_() !is Player && this.m_271686_() !is OwnableEntity) {
                    this.m_6710_(null)
                }
            }

            // Speed builds up while the heading stays steady; a sharp turn holds the bonus for a while before it halves
            if (m_20184_().f_82479_ == 0.0 && m_20184_().f_82481_ == 0.0) {
                // With no x or z motion the streak ends: speedModifier returns to 1 and prevVel2
                // is cleared.
                prevVel = m_20184_().m_82541_()
                prevVel2 = Vec3.f_82478_
                speedModifier = 1f
            } else {
                val velN = m_20184_().m_82541_()
                // Sum of the x and z changes against each of the two stored headings; taking the
                // smaller lets a one-pass wobble still count as steady. Example: prevVel (1,0,0),
                // velN (0.8,0,0.6) gives 0.2+0.6=0.8, not below 0.56, so the branch sets keepTicks
                // to 25.
                val derive =
                    abs(velN.f_82479_ - prevVel.f_82479_) + abs(velN.f_82481_ - prevVel.f_82481_)
                val derive2 =
                    (abs(velN.f_82479_ - prevVel2.f_82479_) + abs(velN.f_82481_ - prevVel2.f_82481_))
                if (min(derive, derive2) < 0.56f) {
                    // From 1, each steady pass adds 0.012, so about 76 passes pass 1.9 and start
                    // the particles and the charged hit in m_7327_; 2.2 is the cap.
                    speedModifier = (speedModifier + 0.012f).coerceAtMost(2.2f)
                    if (speedModifier > 1.9f) {
                        world.m_8767_(
                            ParticleTypes.f_175830_,
                            m_20185_(), m_20186_() + 1.5, m_20189_(),
                            2,
                            0.33,
                            0.5, 0.33, 0.05
                        )
                        world.m_7106_(
                            ParticleTypes.f_175830_,
                            m_20185_(), m_20186_() + 2, m_20189_(),
                            0.0, 0.0, 0.0
                        )
                    }
                } else {
                    keepTicks = 25
                }
                // Shift the history so the next pass compares against both this heading and the
                // previous one.
                this.prevVel2 = this.prevVel
                this.prevVel = velN
            }
        }
    }

    override fun m_6667_(damageSource: DamageSource) {
        super.m_6667_(damageSource)
        val world = this.m_9236_()

        if (world is ServerLevel) {
            // The gust is spawned at the construct's position only on a ServerLevel; a null result
            // from m_20615_ spawns nothing.
            val gust = Desert.Entities.GUST.m_20615_(this.m_9236_())
            if (gust != null) {
                gust.m_146884_(this.m_20182_())
                this.m_9236_().m_7967_(gust)
            }
        }
    }

    override fun m_213860_(): Int {
        return 9
    }

    override fun m_7327_(pEntity: Entity?): Boolean {
        // The charge applies only when the superclass hit succeeds and speedModifier is above 1.9.
        val out = super.m_7327_(pEntity)
        if (out) {
            if (this.speedModifier > 1.9f) {
                if (pEntity is LivingEntity) {
                    if (pEntity is Player) {
                        pEntity.m_36384_(true)
                    } else {
                        // Players get m_36384_(true) instead of the extra 9 damage; both kinds
                        // then get f_19597_ for 80 ticks and f_19613_ for 40.
                        pEntity.m_6469_(DamageSources(this.m_9236_().m_9598_()).m_269333_(this), 9f)
                    }
                    pEntity.m_7292_(MobEffectInstance(MobEffects.f_19597_, 80))
                    pEntity.m_7292_(MobEffectInstance(MobEffects.f_19613_, 40))
                    // Drops the charge below the usual floor of 1; the next steady pass builds up
                    // from 0.9.
                    this.speedModifier = 0.9f
                }
            }
        }
        return out
    }

    override fun m_21335_(pEntity: Entity) {
        super.m_21335_(pEntity)
        if (pEntity is LivingEntity) {
            // Tagged infected entities get f_19613_ for 30 ticks; other Enemy entities get it for
            // 10. The tag check comes first, so an infected Enemy gets 30.
            if (pEntity.m_6095_().m_204039_(ModTags.Entities.INFECTED)) {
                pEntity.m_7292_(MobEffectInstance(MobEffects.f_19613_, 30))
            } else if (pEntity is Enemy) {
                pEntity.m_7292_(MobEffectInstance(MobEffects.f_19613_, 10))
            }
        }
    }

    override fun m_214076_(pLevel: ServerLevel, pKilled: LivingEntity): Boolean {
        // Kills with m_21233_ above 7 heal 4, or 6.5 for an infected victim, and an Enemy victim
        // also grants f_19606_ for 220 ticks. Smaller kills heal 2.
        if (pKilled.m_21233_() > 7f) {
            if (pKilled is Enemy) {
                this.m_7292_(MobEffectInstance(MobEffects.f_19606_, 20 * 11, 0))
            }
            if (UtilsDesert.isInfected(pKilled)) {
                this.m_5634_(2.5f)
            }
            this.m_5634_(4.0f)
            pLevel.m_8767_(
                ParticleTypes.f_123749_,
                m_20185_(), m_20186_() + 1.0, m_20189_(),
                8,
                0.4, 0.5, 0.4, 0.05
            )
        } else {
            this.m_5634_(2.0f)
        }
        return super.m_214076_(pLevel, pKilled)
    }

    companion object {
        /**
         * The f_22281_ base of 4.25 passes through applyDamageMultiplication before registration.
         */
        fun createAttributes(): AttributeSupplier.Builder = Monster.m_21552_()
            .m_22268_(Attributes.f_22276_, 38.0)
            .m_22268_(Attributes.f_22279_, 0.2)
            .m_22268_(Attributes.f_22281_, UtilsDesert.applyDamageMultiplication(4.25))
            .m_22268_(Attributes.f_22284_, 6.0)
            .m_22268_(Attributes.f_22285_, 5.0)
            .m_22268_(Attributes.f_22282_, 1.8)
            .m_22268_(Attributes.f_22277_, 24.0)

        val PLAYER_NEUTRAL: EntityDataAccessor<Boolean> =
            SynchedEntityData.m_135353_(NamelessConstructEntity::class.java, EntityDataSerializers.f_135035_)

        val STATE: EntityDataAccessor<Int> =
            SynchedEntityData.m_135353_(NamelessConstructEntity::class.java, EntityDataSerializers.f_135028_)
        val SPEED_MODIFIER: EntityDataAccessor<Float> =
            SynchedEntityData.m_135353_(NamelessConstructEntity::class.java, EntityDataSerializers.f_135029_)
        val KEEP_TICK: EntityDataAccessor<Int> =
            SynchedEntityData.m_135353_(NamelessConstructEntity::class.java, EntityDataSerializers.f_135028_)


        fun trySpawn(world: ServerLevel, sandPos: BlockPos): Boolean {
            // Block light at sandPos.m_7494_() must be 0 or lower.
            val b = world.m_5518_().m_75814_(LightLayer.BLOCK).m_7768_(sandPos.m_7494_()) <= 0
            if (!b) {
                return false
            }

            // Any construct already inside boxOf(sandPos, 42.0) blocks the spawn.
            val entities = world.m_6443_(NamelessConstructEntity::class.java, NamelessAltarRitual.boxOf(sandPos, 42.0)) {
                true
            }.isNotEmpty()

            if (entities) {
                return false
            }

            var wSandstone = false
            // Radii are tried from 2 to 16, stopping at the first radius that finds weathered
            // sandstone with a HEIGHT that is null or nonzero; sandPos y + 3 is passed as the
            // height bound.
            for (i in intArrayOf(2, 4, 8, 16)) {
                if (UtilsDesert.hasBlockAroundSurface(
                        world,
                        sandPos,
                        i,
                        { state, pos ->
                            if (state.m_60713_(ModBlocks.WEATHERED_SANDSTONE.first)) {
                                val i2 = state.m_61143_(WeatheredSandstone.HEIGHT)
                                i2 == null || i2 != 0
                            } else {
                                false
                            }
                        },
                        sandPos.m_123342_() + 3
                    )
                ) {
                    wSandstone = true
                    break
                }
            }

            if (!wSandstone) {
                return false
            }

            val spawnPos = UtilsDesert.randSpawnLocationForMob(
                world,
                sandPos,
                NamelessConstructEntity::class.java,
                UtilsDesert.boxOf(sandPos, 16.0, 32.0),
                true
            )
            if (spawnPos != null) {

                // Particles appear at the centre of sandPos, 1.5 above it, only when m_262496_
                // returns an entity.
                val e = Desert.Entities.NAMELESS_CONSTRUCT.m_262496_(world, spawnPos, MobSpawnType.NATURAL)

                if (e != null) {
                    world.m_8767_(
                        ParticleTypes.f_123796_,
                        sandPos.m_123341_().toFloat() + 0.5,
                        sandPos.m_123342_().toFloat() + 0.5 + 1.5,
                        sandPos.m_123343_().toFloat() + 0.5,
                        8,
                        0.33,
                        0.5, 0.33, 0.05
                    )
                }
            }
            return false
        }
    }

    override fun m_6113_(): Float {
        // Example: 1/2.85 ≈ 0.35, while 2.2/2.85 ≈ 0.77, and below 45% health a further 0.4 is
        // added.
        return this.speedModifier / 2.85f + (if (lowHealth()) 0.4f else 0f)
    }

    override fun m_7301_(effect: MobEffectInstance): Boolean {
        // f_19614_, f_19612_ and any effect in SCORPION_TAIL_CURES are refused; all others go to
        // the superclass.
        return if (effect.m_19544_() == MobEffects.f_19614_ || effect.m_19544_() == MobEffects.f_19612_ ||
            SightUtils.inTag(BuiltInRegistries.f_256974_, effect.m_19544_().unwrapEntry(), ModTags.SCORPION_TAIL_CURES)
        ) {
            false
        } else super.m_7301_(effect)
    }

    override fun m_6785_(distanceToClosestPlayer: Double): Boolean {
        // Both conditions must hold: the argument must exceed 36864 and the construct must not be
        // neutral.
        return super.m_6785_(distanceToClosestPlayer) && distanceToClosestPlayer > 192 * 192 && !playerNeutral
    }

    fun lowHealth(): Boolean {
        // Example: with 38 from createAttributes as m_21233_, m_21223_ below 17.1 counts as low.
        return ((this.m_21223_() / this.m_21233_()) < 0.45)
    }

    override fun m_21230_(): Int {
        // Integer halving, so 7 becomes 3.
        if (lowHealth()) {
            return super.m_21230_() / 2
        }
        return super.m_21230_()
    }

    fun isImmuneTo(source: DamageSource): Boolean {
        // Arrows are ignored only above 45% health; the two damage types are ignored at any
        // health.
        return (source.m_7640_() is AbstractArrow && !lowHealth()) ||
                source.m_276093_(DamageTypes.f_268585_) ||
                source.m_276093_(DamageTypes.f_268434_)
    }

    override fun m_6469_(damageSource: DamageSource, f: Float): Boolean {
        // Retaliation and the speed reset run only when m_5776_ is false and the source is neither
        // f_268440_ nor m_269014_.
        if (!this.m_9236_().m_5776_()) {
            if (!damageSource.m_276093_(DamageTypes.f_268440_) &&
                !damageSource.m_269014_()
            ) {
                // Retaliation happens with 40% chance, or every time at low health. It skips the
                // current target and is skipped once m_21224_ is true.
                if ((lowHealth() || Random.nextFloat() < 0.4f) && damageSource.m_7639_() != this.m_5448_() && !this.m_21224_()) {
                    val attacker = damageSource.m_7639_()
                    if (attacker is LivingEntity) {
                        // Deals 4 to a non-Enemy attacker and 2 to an Enemy.
                        attacker.m_6469_(DamageSources(this.m_9236_().m_9598_()).m_269333_(this), 2.0f + (if (attacker !is Enemy) 2.0f else 0.0f))
                    }
                }
                this.speedModifier = 1f
            }
        }
        // The superclass still runs for sources isImmuneTo accepts; only the returned result
        // reports false for them.
        return super.m_6469_(damageSource, f) && !isImmuneTo(damageSource)
    }

    override fun m_6475_(damageSource: DamageSource, f: Float) {
        // Immune sources skip the superclass handling and the speed reset entirely.
        if (!isImmuneTo(damageSource)) {
            super.m_6475_(damageSource, f)
            if (!damageSource.m_269014_()) {
                this.speedModifier = 1f
            }
        }
    }

    override fun m_269138_(damageSource: DamageSource) {
        if (!isImmuneTo(damageSource)) {
            super.m_269138_(damageSource)
        }
    }

    override fun m_267689_(posDelta: Float) {
        // Example: posDelta 0.1 gives 0.6 and 0.2 reaches the cap of 1; any pose other than
        // STANDING gives 0.
        val f = if (this.m_20089_() == Pose.STANDING) min((posDelta * 6.0f).toDouble(), 1.0).toFloat() else 0.0f
        this.f_267362_.m_267566_(f, 0.2f)
    }

    override fun m_5592_(): SoundEvent {
        return SoundEvents.f_144103_
    }

    override fun m_6121_(): Float {
        return 2.0f
    }

    override fun m_6677_(source: DamageSource?) {
        this.m_5496_(SoundEvents.f_144091_, 1.0f, 1.5f)
    }

    override fun m_8032_() {
        this.m_5496_(SoundEvents.f_144109_, 0.5f, 2.0f)
    }
}
