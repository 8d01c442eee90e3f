/*
 * Runs a short-lived marker entity that creeps block by block toward a target, then bursts,
 * damaging and knocking up nearby living entities. summon sets the target, its position and the
 * owner. m_8119_ counts timeLeft down on each call and either walks the marker or, in ground-shake
 * mode, sinks and holds nearby entities standing on sand. Running out of time or reaching the
 * target calls detonate, which applies damage, effects, particles and sound and then calls
 * m_6074_. m_7380_ and m_7378_ save and restore the target position, timer, mode and entity links
 * under fixed keys.
 */
package net.elnomex.desert.entity

import net.minecraft.core.BlockPos
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AgeableMob
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Marker
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.TraceableEntity
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetEntity
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetPos
import net.elnomex.desert.put
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert

class OverchargedShockwave(entityType: EntityType<*>, world: Level) :
    Marker(entityType, world),
    TraceableEntity {

    /**
     * Timer lengths are in the units secondsToTicks returns. TIME_LEFT_GROUND_SHAKE_ACTIVE is the
     * 15-second value minus 5 seconds, so a countdown from TIME_LEFT_GROUND_SHAKE spends its first
     * 5 seconds above this threshold.
     */
    companion object {
        val TIME_LEFT_MAX = 5.secondsToTicks()
        val TIME_LEFT_GROUND_SHAKE = 15.secondsToTicks()
        val TIME_LEFT_GROUND_SHAKE_ACTIVE = TIME_LEFT_GROUND_SHAKE - 5.secondsToTicks()

        fun summon(
            world: ServerLevel,
            pos: BlockPos,
            target: LivingEntity,
            owner: LivingEntity? = null
        ): OverchargedShockwave? {
            // The spawn can yield null, so the cast is nullable and the caller gets null back with
            // nothing set.
            val shock = Desert.Entities.OVERCHARGED_SHOCKWAVE.m_262496_(
                world, pos, MobSpawnType.NATURAL
            ) as OverchargedShockwave?
            if (shock != null) {
                shock.target = target
                // Takes a snapshot of where the target stands now. m_8119_ walks toward this
                // stored position and only sometimes moves it toward the live target.
                shock.targetPos = target.m_20183_()
                shock.owner = owner
                return shock
            }
            return null
        }
    }

    var target: LivingEntity? = null
    var targetPos: BlockPos? = null
    var timeLeft = TIME_LEFT_MAX
    var groundShake = false
    var owner: LivingEntity? = null

    /**
     * Calls super first, then writes only the links that are non-null. A missing target or owner
     * is simply absent from the tag.
     */
    override fun m_7380_(nbt: CompoundTag) {
        super.m_7380_(nbt)
        targetPos?.let { nbt.put("target_pos", it) }
        target?.let { nbt.put("target", it) }
        owner?.let { nbt.put("owner", it) }
        nbt.m_128405_("time_left", timeLeft)
        nbt.m_128379_("ground_shake", groundShake)
    }

    override fun m_7378_(nbt: CompoundTag) {
        super.m_7378_(nbt)
        targetPos = nbt.tryGetPos("target_pos")
        // A missing key keeps the current field value, for example TIME_LEFT_MAX for timeLeft on a
        // new instance.
        timeLeft = nbt.tryGetInt("time_left") ?: timeLeft
        groundShake = nbt.tryGetBool("ground_shake") ?: groundShake

        // Entity links are resolved only when the level is a ServerLevel. Otherwise target and
        // owner stay null.
        m_9236_().also { level ->
            if (level is ServerLevel) {
                target = nbt.tryGetEntity("target", LivingEntity::class.java, level)
                owner = nbt.tryGetEntity("owner", LivingEntity::class.java, level)
            }
        }
    }

    override fun m_8119_() {
        super.m_8119_()
        // timeLeft drops before the check, so a marker created with TIME_LEFT_MAX ends on the call
        // where the value first goes below zero.
        timeLeft -= 1

        // When time runs out in walking mode the marker bursts. In ground-shake mode it is removed
        // without a burst.
        if (timeLeft < 0) {
            if (!groundShake) {
                detonate()
            } else {
                m_6074_()
            }
            return
        }

        if (!groundShake) {
            if (targetPos != null) {
                // Occasionally move the destination one step towards the live target
                if (f_19796_.m_188501_() < 0.21f && target != null) {
                    // A roll below 0.21 shifts the stored destination one step toward where the
                    // target is now, so the marker follows a moving target only gradually.
                    val currentDirTo = UtilsDesert.findNextDir(targetPos!!, target!!.m_20183_(), true)?.first
                    if (currentDirTo != null) {
                        targetPos = targetPos?.m_121945_(currentDirTo)
                    }
                }
                // A non-null local copy used for the rest of this call, including the arrival
                // check below.
                val targetPost = targetPos!!

                // A single pass, so that return@repeat can end the movement step early after
                // climbing without leaving m_8119_.
                repeat(1) {
                    val dir = UtilsDesert.findNextDir(m_20183_(), targetPost, true)?.first
                    if (dir != null) {
                        visuals()
                        // Even when a direction exists, the marker moves on only 55% of the
                        // passes, but visuals still fire every time.
                        if (f_19796_.m_188501_() < 0.55) {
                            m_146884_(m_20183_().m_121945_(dir).m_252807_())
                            // While not more than one block above the target's height, a full
                            // block overhead makes the marker climb one block and skip the fall.
                            if (m_20183_().m_123342_() <= targetPost.m_123342_() + 1 && isFullCube(m_9236_(), m_20183_().m_7494_())) {
                                m_146884_(m_20183_().m_7494_().m_252807_())
                                return@repeat
                            } else if (
                                !isFullCube(m_9236_(), m_20183_())
                            ) {
                                // Fall down until resting on a full block or reaching the world bottom
                                while (!isFullCube(m_9236_(), m_20183_()) && m_20186_() > m_9236_().m_141937_()) {
                                    m_146884_(m_20183_().m_7495_().m_252807_())
                                }
                            }
                        }
                    }
                }

                // Bursts early once the positions, both passed through m_175288_(0), are within
                // 2.0 of each other. This applies only after more than 20 decrements, so it cannot
                // happen right after spawning.
                if (m_20183_().m_175288_(0).m_123314_(targetPost.m_175288_(0), 2.0) && timeLeft < TIME_LEFT_MAX - 20) {
                    detonate()
                }
            }
        } else {
            // Sound and particles play only during the first stretch of the countdown, above
            // TIME_LEFT_GROUND_SHAKE_ACTIVE.
            if (timeLeft > TIME_LEFT_GROUND_SHAKE_ACTIVE) {
                visuals()
            }

            if (m_9236_() is ServerLevel) {
                m_9236_().m_6443_(
                    LivingEntity::class.java,
                    UtilsDesert.boxOf(m_20183_(), 14.0, 18.0)
                ) {
                    // Leaves out AgeableMob instances and anything UtilsDesert.isAlly reports as
                    // allied to the owner when the owner is a Player.
                    it.m_142065_() && it !is AgeableMob && !UtilsDesert.isAlly(owner as? Player, it)
                }
                    .onEach { e ->
                        // Sink entities standing on sand, then lift them back out at the very end
                        val dstate = m_9236_().m_8055_(e.m_20183_().m_7495_())
                        if (dstate.m_204336_(BlockTags.f_144283_)) {
                            m_9236_().m_8055_(e.m_20183_().m_7494_()).takeIf {
                                it.isAirReplaceOrSandSlab()
                            }?.also { state ->
                                val mov = if (timeLeft > TIME_LEFT_GROUND_SHAKE_ACTIVE) -0.50 else if (timeLeft > 1) {
                                    0.0
                                } else {
                                    1.10
                                }
                                // An entity moves only if it stands on the sand tag and the block
                                // above it passes isAirReplaceOrSandSlab.
                                e.m_6021_(e.m_20185_(), e.m_20186_() + mov, e.m_20189_())
                            }
                        }

                        // Every entity that passes the filter gets the effect again on each call,
                        // sand or not, which keeps its 60-second duration topped up.
                        e.m_7292_(
                            MobEffectInstance(MobEffects.f_19597_, 60.secondsToTicks())
                        )
                    }
            }
        }
    }

    /**
     * Only a ServerLevel gets sound and particles. On any other level this does nothing.
     */
    private fun visuals() {
        (m_9236_() as? ServerLevel)?.also { world ->
            UtilsDesert.playSound(
                world,
                m_20183_().m_252807_(),
                SoundEvents.f_12331_,
                SoundSource.HOSTILE,
                1.5f, 0.1f
            )

            // In ground-shake mode the two upward-moving bursts are skipped, leaving the block
            // particles and the ground cloud.
            if (!groundShake) {
                UtilsDesert.spawnParticles(
                    world,
                    ParticleTypes.f_175829_,
                    m_20183_().m_7494_().m_252807_(),
                    3, 1.5, 0.5, 0.0, 0.0, 0.0, true
                )

                UtilsDesert.spawnParticles(
                    world,
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticle.CLOUD_SANDY,
                        Vec3(0.0, 0.10, 0.0), 3
                    ),
                    m_20183_().m_252807_(),
                    9, 3.0, 1.0, 0.0, 1.0, 0.0, true
                )
            }

            UtilsDesert.spawnParticles(
                world,
                BlockParticleOption(
                    ParticleTypes.f_123794_,
                    Blocks.f_49992_.m_49966_()
                ),
                m_20183_().m_7494_().m_252807_(),
                6, 2.0, 0.5, 0.0, 1.5, 0.0, true
            )

            // The ground cloud grows from 17 to 27 particles in ground-shake mode.
            val morep = (if (groundShake) 1 else 0) * 10
            UtilsDesert.spawnParticles(
                world,
                CloudSandy.ParticleEffectVel(
                    Desert.ModParticle.CLOUD_SANDY,
                    Vec3(0.0, 0.01, 0.0)
                ),
                m_20183_().m_252807_(),
                17 + morep, 3.0, 1.0, 0.0, 1.0, 0.0, true
            )
        }
    }

    private fun detonate() {
        (m_9236_() as? ServerLevel)?.also { world ->
            val dSource = owner?.let { ModUtils.directAttackSource(it) } ?: m_269291_().m_269264_()
            // With an owner the hit box uses 10.0, and without one it uses 6.0.
            val boxSz = if (owner != null) {
                10.0
            } else {
                6.0
            }

            world.m_6443_(
                LivingEntity::class.java,
                UtilsDesert.boxOf(m_20183_(), boxSz)
            ) { e ->
                e.m_142065_()
            }.forEach { e ->
                if (e.m_6095_().m_204039_(ModTags.Entities.NEEDS_FIRE_TO_KILL)) {
                    // coerceAtLeast keeps a longer existing value and raises a shorter one to the
                    // 30-second amount.
                    e.m_7311_(e.m_20094_().coerceAtLeast(30.secondsToTicks()))
                }

                // With an owner, allies take 0 and everyone else takes 9. With no owner, every
                // entity hit takes 4.5.
                val dmg = owner?.let {
                    if (UtilsDesert.isAlly(owner as? Player, e)) {
                        0f
                    } else {
                        9f
                    }
                } ?: 4.5f

                e.m_6469_(dSource, dmg)

                // Both effects are skipped only for players whose m_7500_ returns true. All other
                // entities get them.
                if (e !is Player || !(e as Player).m_7500_()) {
                    e.m_7292_(
                        MobEffectInstance(
                            MobEffects.f_19610_,
                            2.secondsToTicks()
                        )
                    )
                    // Monsters keep this effect for 35 seconds and other entities for 20.
                    e.m_7292_(
                        MobEffectInstance(
                            MobEffects.f_19613_,
                            if (e is Monster) {
                                35
                            } else {
                                20
                            }.secondsToTicks()
                        )
                    )
                }

                // The upward push is 2.0 for non-players and 2.0 × 0.75 = 1.5 for players.
                e.m_5997_(0.0, 2.0 * (if (e is Player) 0.75 else 1.0), 0.0)
                e.f_19864_ = true
            }

            UtilsDesert.spawnParticles(
                world,
                CloudSandy.ParticleEffectVel(
                    Desert.ModParticle.CLOUD_SANDY,
                    Vec3(0.0, 0.10, 0.0)
                ),
                m_20183_().m_7494_().m_252807_(),
                80, 3.0, 0.5, 0.0, 0.0, 0.0, true
            )

            UtilsDesert.spawnParticles(
                world,
                CloudSandy.ParticleEffectVel(
                    Desert.ModParticle.CLOUD_SANDY,
                    Vec3(0.0, 0.35, 0.0), 3
                ),
                m_20183_().m_7494_().m_252807_(),
                80, 3.0, 1.0, 0.0, 0.0, 0.0, true
            )

            UtilsDesert.spawnParticles(
                world,
                ParticleTypes.f_175829_,
                m_20183_().m_7494_().m_252807_(),
                50, 3.0, 0.5, 0.0, 0.0, 0.0, true
            )

            UtilsDesert.spawnParticles(
                world,
                ParticleTypes.f_123812_,
                m_20183_().m_252807_(),
                4, 3.0, 0.5, 0.0, 0.0, 0.0, true
            )

            UtilsDesert.playSound(
                world,
                m_20183_().m_252807_(),
                SoundEvents.f_11913_,
                SoundSource.HOSTILE,
                1.5f, 0.5f
            )
        }

        // Runs even when the level is not a ServerLevel, so the marker is always removed after a
        // detonate call.
        m_6074_()
    }

    /**
     * Hands back the owner field for TraceableEntity, which may be null.
     */
    override fun m_19749_(): Entity? = owner
}
