/*
 * Decides whether a dying animal raises a vengeful husk, spawns and sets up that husk, and
 * supplies the shared behaviour that each husk entity delegates to its own VengefulHuskBase
 * instance. Death events enter through onAnimalDeath, which picks a husk type by tag, checks the
 * site in onAnimalDeathCanSpawnAt, rolls a chance in trySpawnAt and finally builds the mob in
 * spawnAt. The instance fields killer, killerType and extraHealth are filled at spawn or from NBT.
 * They then steer targeting in addGoals, damage reduction, despawning, effect filtering and XP
 * drops. The extraHealth setter keeps the entity's attribute modifier in step with the field, so
 * all changes should go through it.
 */
package net.elnomex.desert.entity.vengeful_husks

import kotlin.math.roundToInt
import kotlin.random.Random

import net.minecraft.core.BlockPos
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.tags.BlockTags
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageTypes
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.PathfinderMob
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.ai.goal.FloatGoal
import net.minecraft.world.entity.ai.goal.GoalSelector
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal
import net.minecraft.world.entity.ai.goal.RandomStrollGoal
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal
import net.minecraft.world.entity.animal.Animal
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.EntityAttributeModifierCompat
import net.elnomex.desert.ModTags
import net.elnomex.desert.attributeModifierId
import net.elnomex.desert.overwritePersistentModifier
import net.elnomex.desert.tryGetEntity
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetString
import net.elnomex.desert.contains
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.isCommandOrVoid
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * Wraps one husk mob; baseEntityType is the type whose attackers the husk also hunts and whose
 * nearby members it watches in tick.
 */
class VengefulHuskBase(
    val entity: PathfinderMob,
    val baseEntityType: EntityType<out PathfinderMob>,
) {

    companion object {
        /**
         * The tags are checked in the order cow, pig, chicken, and the first match wins, so an
         * entity in several tags only ever summons the first matching husk. Deaths in a
         * non-ServerLevel world and command or void deaths never spawn anything.
         */
        fun onAnimalDeath(entity: PathfinderMob, source: DamageSource, damageAmount: Float) {
            val world = entity.m_9236_()
            if (world !is ServerLevel) return
            if (source.isCommandOrVoid()) return
            if (entity.m_6095_().m_204039_(ModTags.Entities.SUMMONS_COW_HUSK)) {
                if (onAnimalDeathCanSpawnAt(world, entity.m_20183_())) {
                    trySpawnAt(Desert.Entities.VENGEFUL_COW_HUSK, source, damageAmount, entity, world, entity.m_20183_())
                }
            } else if (entity.m_6095_().m_204039_(ModTags.Entities.SUMMONS_PIG_HUSK)) {
                if (onAnimalDeathCanSpawnAt(world, entity.m_20183_())) {
                    trySpawnAt(Desert.Entities.VENGEFUL_PIG_HUSK, source, damageAmount, entity, world, entity.m_20183_())
                }
            } else if (entity.m_6095_().m_204039_(ModTags.Entities.SUMMONS_CHICKEN_HUSK)) {
                if (onAnimalDeathCanSpawnAt(world, entity.m_20183_())) {
                    trySpawnAt(Desert.Entities.VENGEFUL_CHICKEN_HUSK, source, damageAmount, entity, world, entity.m_20183_())
                }
            }
        }

        // Needs a trigger block below (or desert sand at the surface, unless spawning anywhere is allowed)
        // and fewer than 16 vengeful husks nearby.
        private fun onAnimalDeathCanSpawnAt(world: Level, pos: BlockPos): Boolean {
            // Offsets 1 through 4 are tried with m_6625_, and any single matching block is enough.
            val canSpawn = (1..4).any { ModTags.Blocks.CAN_TRIGGER_VENGEFUL_HUSK_SPAWN.contains(world.m_8055_(pos.m_6625_(it))) }
            if (!ConfigLoader.vengelessHusksCanSpawnAnywhere() && !canSpawn) {
                // Each Dirs.HEIGHT offset is passed through m_142393_(15), and the block two below
                // the heightmap top at that spot must be DesertSand for at least one of them.
                val canSpawnSand = Dirs.HEIGHT.map { it.m_142393_(15) }.any {
                    val state = world.m_8055_(world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_121955_(it)).m_6625_(2))
                    DesertSand.isOf(state)
                }
                if (!canSpawnSand) return false
            }
            // A crowd of 16 or more live husks in the 64.0 box blocks the spawn, which caps how
            // many husks one area can build up.
            if (world.m_6443_(PathfinderMob::class.java, UtilsDesert.boxOf(pos, 64.0)) { it.m_6084_() && it.m_142065_() && it is VengefulHuskEntity }.size >= 16) return false
            return true
        }

        /**
         * Returns the spawned husk, or null when the damage type is excluded or the roll fails.
         * The chance starts at 0.05 and each condition adds or scales it in a fixed order, so
         * reordering the steps changes the results. For example, a plain Player attacker gives
         * 0.05 + 0.15 + 0.1 + 0.05 = 0.35 before the config multiplier. An untamed Animal attacker
         * gives (0.05 + 0.15) / 2 - 0.05 = 0.05.
         */
        fun trySpawnAt(type: EntityType<out PathfinderMob>, damageSource: DamageSource, damageAmount: Float, victim: PathfinderMob, world: ServerLevel, pos: BlockPos): PathfinderMob? {
            if (damageSource.m_276093_(DamageTypes.f_286979_)) return null
            if (damageSource.m_276093_(DamageTypes.f_268724_)) return null
            var probability = 0.05f
            val attacker = damageSource.m_7639_()
            val cruelEffect = victim.m_21220_().any { SightUtils.inTag(BuiltInRegistries.f_256974_, it.m_19544_().unwrapEntry(), ModTags.CRUEL_EFFECTS) }
            // This search uses a 96.0 box; the later check on the same rose uses a 64.0 box.
            val enchantedSandRose = world.m_6443_(BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 96.0)) { it.getStateAtPos().m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) }.any()

            if (attacker is LivingEntity) {
                probability += 0.15f
                if (attacker is Player || UtilsDesert.isInfected(attacker)) {
                    probability += 0.1f
                    if (attacker is Player) {
                        probability += 0.05f
                    }
                }
            }

            if (victim.m_6060_()) probability += 0.1f

            if (world.m_46462_()) {
                probability *= 1.25f
                probability += 0.2f
            }

            if (damageAmount > 9) {
                probability *= 1.35f
            }

            if (cruelEffect) {
                probability += 0.08f
                probability *= 1.25f
            }

            // Only animals that are not OwnableEntity, or whose m_269323_ is null, lower the
            // chance; owned animals count like any other living attacker.
            if (attacker is Animal && (attacker !is OwnableEntity || attacker.m_269323_() == null)) {
                probability /= 2f
                probability -= 0.05f
            }

            // A victim that is an Animal with m_6162_ doubles the chance and skips the enchanted
            // rose penalty.
            if (victim is Animal && victim.m_6162_()) {
                probability *= 2.0f
            } else if (enchantedSandRose && !victim.m_6060_() && !cruelEffect) {
                probability -= 0.1f
                probability /= 2f
            }

            if (damageSource.m_276093_(DamageTypes.f_268450_)) {
                probability += 0.1f
                probability *= 4.0f
            }

            if (attacker is LivingEntity && UtilsDesert.isInfected(attacker)) {
                probability += 0.25f
            }

            // Each death also feeds nearby husks, even when the roll later fails. Each one gains 1
            // extraHealth up to 14, plus a 2f m_5634_ call, but the mob returned by
            // victim.m_271686_() is skipped.
            world.m_6443_(Mob::class.java, UtilsDesert.boxOf(pos, 32.0)) { it.m_6084_() && it.m_142065_() }.forEach { mob ->
                if (mob is VengefulHuskEntity && victim.m_271686_() != mob && mob.vengefulHuskBase.extraHealth < 14) {
                    mob.vengefulHuskBase.extraHealth += 1
                    mob.m_5634_(2f)
                    OverchargedSandRoseBlock.particleLine(world, victim.m_20182_(), mob.m_20182_(), ParticleTypes.f_123787_ to 1)
                }
            }

            if (!cruelEffect && !victim.m_6060_() && (victim !is Animal || !victim.m_6162_())) {
                if (world.m_6443_(BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 64.0)) { it.getStateAtPos().m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) }.any()) {
                    probability /= 3.0f
                }
            }

            probability *= ConfigLoader.vengelessHusksSpawnProbModifier()

            // The probability can go below 0 or above 1; then Random.nextFloat(), which lies in
            // [0, 1), never or always passes.
            return if (Random.nextFloat() < probability) {
                spawnAt(type, damageSource, damageAmount, world, pos, victim = victim)
            } else {
                null
            }
        }

        /**
         * The require call throws IllegalArgumentException if the type does not create a
         * VengefulHuskEntity. A null return from m_262496_ skips all setup and returns null.
         */
        fun spawnAt(type: EntityType<out PathfinderMob>, damageSource: DamageSource?, damageAmount: Float, world: ServerLevel, pos: BlockPos, victim: PathfinderMob? = null, forceAtPos: Boolean = false): PathfinderMob? {
            return type.m_262496_(world, pos, MobSpawnType.TRIGGERED)?.also {
                require(it is VengefulHuskEntity)
                it.m_6021_(it.m_20185_(), it.m_20186_() - 0.25, it.m_20189_())
                it.m_20256_(Vec3(0.0, 0.5, 0.0))
                it.f_19812_ = true

                if (damageSource != null) {
                    // Non-living attackers leave killer and killerType null.
                    it.vengefulHuskBase.killer = damageSource.m_7639_() as? LivingEntity
                    it.vengefulHuskBase.killerType = (damageSource.m_7639_() as? LivingEntity)?.m_6095_()
                    it.m_6710_(damageSource.m_7639_() as? LivingEntity)
                }

                var spos = pos.m_252807_()
                // The husk is moved to a nearby surface when it is not the victim's own base type
                // or the victim is a young Animal, unless forceAtPos is set. Random.nextInt(-5, 5)
                // excludes 5, so the offsets run from -5 to 4.
                if (victim != null && !forceAtPos && (it.vengefulHuskBase.baseEntityType != victim.m_6095_() || (victim is Animal && victim.m_6162_()))) {
                    spos = UtilsDesert.getLocalSurface(world, pos.m_7918_(Random.nextInt(-5, 5), 1, Random.nextInt(-5, 5)), true).m_7494_().m_252807_()
                    it.m_6021_(spos.f_82479_, spos.f_82480_, spos.f_82481_)
                }

                // The damage thresholds give the base bonus: 24 or more gives 8, above 16 gives 6,
                // 12 or more gives 4, and 8 or more gives 2. For example, 13 damage gives 4, and
                // an attacker whose m_21230_ is 10 adds round(10 / 2.5) = 4, for a total of 8. The
                // attacker's share is capped at 6.
                if (damageAmount >= 24.0f) {
                    it.vengefulHuskBase.extraHealth = 8
                } else if (damageAmount > 16.0f) {
                    it.vengefulHuskBase.extraHealth = 6
                } else if (damageAmount >= 12.0f) {
                    it.vengefulHuskBase.extraHealth = 4
                } else if (damageAmount >= 8.0f) {
                    it.vengefulHuskBase.extraHealth = 2
                }

                if (damageSource != null && damageSource.m_7639_() is LivingEntity) {
                    it.vengefulHuskBase.extraHealth += (((damageSource.m_7639_() as LivingEntity).m_21230_()) / 2.5).roundToInt().coerceAtMost(6)
                }

                // This 30 second effect is also what enables getStepHeightModifier and the fence
                // push in tick.
                it.m_7292_(MobEffectInstance(MobEffects.f_19603_, secondsToTicks(30), 0))

                if (victim is Animal && victim.m_6162_()) {
                    it.m_7292_(MobEffectInstance(MobEffects.f_19600_, secondsToTicks(30), 0))
                }

                if (victim != null && victim.m_6060_()) {
                    it.m_7292_(MobEffectInstance(MobEffects.f_19607_, secondsToTicks(40), 0))
                }

                // The block under spos is read after any move, so the particles match where the
                // husk actually stands.
                val downState = world.m_8055_(BlockPos.m_274446_(spos).m_7495_())

                if (!downState.m_60795_()) {
                    UtilsDesert.spawnParticles(world, BlockParticleOption(ParticleTypes.f_123794_, downState), spos.m_82520_(0.0, 0.0, 0.0), 35, 1.5, 1.0, speed = 0.5)
                }

                UtilsDesert.spawnParticles(world, ParticleTypes.f_123787_, spos.m_82520_(0.0, 0.5, 0.0), 10, 1.0, 1.0)

                it.m_5496_(SoundEvents.f_144184_, 2.0f, 0.5f)
            }
        }
    }

    /**
     * killer is matched by identity, killerType by entity type; either may be null when the death
     * had no living attacker.
     */
    var killer: LivingEntity? = null
    var killerType: EntityType<*>? = null
    /**
     * Every assignment, including the ones from readNbt and the compound += calls elsewhere,
     * replaces the persistent modifier with the full value, not the change. It also calls m_5634_
     * with any increase: for example, going from 2 to 5 sets the modifier to 5 and calls
     * m_5634_(3f).
     */
    var extraHealth: Int = 0
        set(value) {
            val diff = value - field
            val modif = AttributeModifier(
                attributeModifierId(Desert.id("extra_health")),
                value.toDouble(),
                EntityAttributeModifierCompat.Operation.ADD
            )
            // The !! throws if the entity lacks this attribute.
            entity.m_21051_(Attributes.f_22276_)!!.apply {
                overwritePersistentModifier(modif)
            }
            if (diff > 0) {
                entity.m_5634_(diff.toFloat())
            }
            field = value
        }


    fun setKillerAndType(killer: LivingEntity) {
        this.killer = killer
        this.killerType = killer.m_6095_()
    }

    /**
     * Nothing is restored when the level is not a ServerLevel. A missing extra_health key resets
     * the field to 0 through the setter.
     */
    fun readNbt(nbt: CompoundTag) {
        val world = entity.m_9236_()
        if (world !is ServerLevel) return
        this.killer = nbt.tryGetEntity("killer", LivingEntity::class.java, world)
        val kId = nbt.tryGetString("killer_type")?.let { ResourceLocation.m_135820_(it) }
        if (kId != null) {
            this.killerType = BuiltInRegistries.f_256780_.m_7745_(kId)
        }
        this.extraHealth = nbt.tryGetInt("extra_health") ?: 0
    }

    /**
     * extraHealth is written only when positive; readNbt treats the missing key as 0.
     */
    fun writeNbt(nbt: CompoundTag) {
        if (killer != null) {
            nbt.m_128365_("killer", NbtUtils.m_129226_(killer!!.m_20148_()))
        }
        if (killerType != null) {
            nbt.m_128359_("killer_type", BuiltInRegistries.f_256780_.m_7981_(killerType!!).toString())
        }
        if (extraHealth > 0) {
            nbt.m_128405_("extra_health", extraHealth)
        }
    }

    /**
     * Target priorities run from the exact killer (2) to anything of killerType, or any
     * PathfinderMob whose m_5448_ has the base type (3). Then come INFECTED-tagged entities (4)
     * and players (5). Revenge on whoever hurt it comes first.
     */
    fun addGoals(goalSelector: GoalSelector, targetSelector: GoalSelector) {
        goalSelector.m_25352_(0, FloatGoal(this.entity))
        goalSelector.m_25352_(1, MeleeAttackGoal(this.entity, 1.0, true))
        goalSelector.m_25352_(3, RandomStrollGoal(this.entity, 0.5))
        goalSelector.m_25352_(4, RandomLookAroundGoal(this.entity))

        val revengeGoal = HurtByTargetGoal(this.entity)
        targetSelector.m_25352_(1, revengeGoal)
        targetSelector.m_25352_(2, NearestAttackableTargetGoal(this.entity, LivingEntity::class.java, true) {
            it == killer
        })
        targetSelector.m_25352_(3, NearestAttackableTargetGoal(this.entity, LivingEntity::class.java, true) {
            // When killerType is null, no entity type matches it, so only the second rule can
            // select a target.
            if (it.m_6095_() != killerType) {
                return@NearestAttackableTargetGoal (it is PathfinderMob && it.m_5448_()?.m_6095_() == baseEntityType)
            }
            true
        })
        targetSelector.m_25352_(4, NearestAttackableTargetGoal(this.entity, LivingEntity::class.java, true) {
            // The 1024.0 limit is compared against m_82557_ between the candidate's and the husk's
            // positions.
            it.m_6095_().m_204039_(ModTags.Entities.INFECTED) && it.m_20182_().m_82557_(entity.m_20182_()) < 1024.0
        })
        targetSelector.m_25352_(5, NearestAttackableTargetGoal(this.entity, Player::class.java, true) {
            it is Player && !it.m_7500_() && it.m_142065_() && it.m_20182_().m_82557_(entity.m_20182_()) < 1024.0
        })
    }

    /**
     * Hits from the killer or an infected attacker lose 2.5 or 3. Hits from the killer's type lose
     * 1.5 or 2. The result is never below the smaller of the original amount and 1. For example, 3
     * damage from a Player killer gives max(0.5, 1) = 1, and 0.5 damage stays 0.5.
     */
    fun getDamage(damageSource: DamageSource, amount: Float): Float? {
        val attacker = damageSource.m_7639_()

        if (attacker != null && (attacker == killer || (attacker is LivingEntity && UtilsDesert.isInfected(attacker)))) {
            return (amount - (if (killer is Player || killer is Animal) 2.5f else 3.0f)).coerceAtLeast(amount.coerceAtMost(1.0f))
        } else if (attacker != null && attacker.m_6095_() == killerType) {
            return (amount - (if (killer is Player || killer is Animal) 1.5f else 2.0f)).coerceAtLeast(amount.coerceAtMost(1.0f))
        }

        return amount
    }

    /**
     * The callback's own sound plays first, then an extra sound follows on 70% of calls.
     */
    fun playHurtSound(callback: () -> Unit) {
        callback()
        if (Random.nextFloat() < 0.7) {
            entity.m_5496_(SoundEvents.f_144184_, 1.0f, 0.5f)
        }
    }

    fun playAmbientSound(callback: () -> Unit) {
        callback()
    }

    fun playDeathSound() {
        entity.m_5496_(SoundEvents.f_144182_, 1.0f, 0.2f)
    }

    /**
     * Every 32 ticks, the husk copies the first non-null m_271686_ found on nearby base-type
     * entities into its own target, but only while it has none. Entities whose m_271686_ is a
     * Player with m_7500_ true are ignored.
     */
    fun tick() {
        if (entity.f_19797_ % 32 == 0) {
            val q = entity.m_9236_().m_6443_(LivingEntity::class.java, UtilsDesert.boxOf(entity.m_20183_(), 64.0)) { it.m_6095_() == this.baseEntityType }

            for (e in q) {
                if (e.m_271686_() != null && entity.m_5448_() == null && e.m_271686_()!!.m_142065_() && !(e.m_271686_() is Player && (e.m_271686_() as Player).m_7500_())) {
                    entity.m_6710_(e.m_271686_())
                    break
                }
            }
        }

        // While the spawn effect lasts, the husk is pushed 0.2 along m_20154_ when the block ahead
        // is in BlockTags.f_13039_.
        if (this.entity.m_21023_(MobEffects.f_19603_)) {
            val fences = BlockTags.f_13039_
            val fencePos = BlockPos.m_274446_(entity.m_20182_().m_82549_(entity.m_20154_()))
            val state = entity.m_9236_().m_8055_(fencePos)
            if (fences.contains(state)) {
                entity.m_6478_(MoverType.SELF, entity.m_20154_().m_82490_(0.2))
            }
        }

        // More than two seconds past m_21213_, with m_26571_ true on the navigation, a target
        // closer than 9.0 by m_20280_ gets the same 0.2 push toward m_20154_.
        if (entity.f_19797_ - entity.m_21213_() > secondsToTicks(2) && entity.m_21573_().m_26571_()) {
            if (entity.m_5448_() != null) {
                if (entity.m_20280_(entity.m_5448_()!!) < 9.0) {
                    entity.m_6478_(MoverType.SELF, entity.m_20154_().m_82490_(0.2))
                }
            }
        }
    }

    fun getStepHeightModifier(): Float {
        return if (entity.m_21023_(MobEffects.f_19603_)) 1.0f else 0.0f
    }

    fun canImmediatelyDespawn(distanceSquared: Double): Boolean {
        // 16384 is 128 squared. A husk whose killer is a Player never despawns this way.
        return distanceSquared > 16384 && this.killer !is Player
    }

    fun canHaveStatusEffect(effect: MobEffectInstance): Boolean {
        // Only husks avenging an INFECTED-tagged killer type reject effects tagged
        // SCORPION_TAIL_CURES; every other effect is allowed.
        return if (this.killerType?.m_204039_(ModTags.Entities.INFECTED) == true) {
            return !SightUtils.inTag(BuiltInRegistries.f_256974_, effect.m_19544_().unwrapEntry(), ModTags.SCORPION_TAIL_CURES)
        } else true
    }

    fun onDeath(damageSource: DamageSource) {
        playDeathSound()
        if (!damageSource.isCommandOrVoid() && entity.m_9236_() is ServerLevel) {
            // Each living VengefulHuskEntity in the 32.0 box with extraHealth below 8 gains 1.
            // Through the setter that gains 1 of m_5634_, then it gets another m_5634_(1f).
            entity.m_9236_().m_6443_(LivingEntity::class.java, UtilsDesert.boxOf(entity.m_20183_(), 32.0)) { it.m_6084_() && it.m_142065_() }.forEach { if (it is VengefulHuskEntity && it.vengefulHuskBase.extraHealth < 8) { it.vengefulHuskBase.extraHealth += 1; it.m_5634_(1f); OverchargedSandRoseBlock.particleLine(entity.m_9236_() as ServerLevel, entity.m_20182_(), it.m_20182_(), ParticleTypes.f_123787_ to 1) } }
        }
    }

    fun onKilledOther(world: ServerLevel, other: LivingEntity) {
        // Clearing killer ends the priority-2 target and lets a Player-killed husk despawn and
        // drop XP again.
        if (other == killer) {
            killer = null
        }
    }

    fun shouldDropXp(): Boolean {
        return this.killer !is Player
    }

    /**
     * Implemented by the husk mobs so that code here can reach their VengefulHuskBase from a plain
     * Mob or LivingEntity.
     */
    interface VengefulHuskEntity {
        val vengefulHuskBase: VengefulHuskBase
    }

}
