/*
 * Runs a short-lived marker entity in one of two modes: it either crawls along the ground toward a
 * target and blasts everything near it, or it stays put and sinks nearby creatures into sand. Each
 * m_8119_ call lowers timeLeft and picks a sand color once if none is set. It then runs the mode
 * that groundShake selects; visuals and detonate both read color, so the color pick has to come
 * first. The wave mode steers targetPos toward target, steps toward targetPos and calls detonate
 * when it gets close or runs out of time, while the shake mode simply ends when time runs out.
 * m_7380_ and m_7378_ save and restore the same keys, and summon sets up a wave aimed at a target.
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
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.isFullCube
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.put
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetEntity
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetPos
import net.elnomex.desert.tryGetString
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert

class OverchargedShockwave(entityType: EntityType<*>, world: Level) : Marker(entityType, world),
    TraceableEntity {
    /**
     * Block the wave walks toward; summon starts it at the target's block, and m_8119_ may shift
     * it one step toward the target's current block. While it is null, the wave mode neither moves
     * nor detonates, except when time runs out.
     */
    var targetPos: BlockPos? = null
    var target: LivingEntity? = null
    /**
     * Drops by one on every m_8119_ call, and the entity ends once it falls below zero; the
     * thresholds in the ground-shake branch are compared against it.
     */
    var timeLeft = TIME_LEFT_MAX
    /**
     * False walks and detonates; true stays in place and acts on everything in its box on each
     * call.
     */
    var groundShake = false
    /**
     * When set, it raises the damage and the detonation box size and becomes the damage source; if
     * it is a Player, its allies are spared damage and the ground shake.
     */
    var owner: LivingEntity? = null
    /**
     * Sand color used for particles; it stays null until the first m_8119_ call picks it from
     * nearby blocks.
     */
    var color: DesertSand.Color? = null

    /**
     * Missing keys leave timeLeft, groundShake and color as they were, while targetPos takes
     * whatever tryGetPos returns. Entities are only looked up on a ServerLevel, so on other levels
     * target and owner keep their current values.
     */
    override fun m_7378_(nbt: CompoundTag) {
        super.m_7378_(nbt)

        targetPos  = nbt.tryGetPos("target_pos")
        timeLeft   = nbt.tryGetInt("time_left") ?: timeLeft
        groundShake= nbt.tryGetBool("ground_shake") ?: groundShake

        if (m_9236_() is ServerLevel) {
            target = nbt.tryGetEntity("target", LivingEntity::class.java, m_9236_() as ServerLevel)
            owner  = nbt.tryGetEntity("owner", LivingEntity::class.java, m_9236_() as ServerLevel)
        }

        color = DesertSand.Color.fromString(nbt.tryGetString("color")) ?: color
    }

    /**
     * Writes the keys that m_7378_ reads, skipping nullable fields that are null; color is written
     * as its m_7912_() text, which DesertSand.Color.fromString has to parse back.
     */
    override fun m_7380_(nbt: CompoundTag) {
        super.m_7380_(nbt)

        targetPos?.let { nbt.put("target_pos", it) }
        target?.let { nbt.put("target", it) }
        owner?.let { nbt.put("owner", it) }

        nbt.m_128405_("time_left", timeLeft)
        nbt.m_128379_("ground_shake", groundShake)

        color?.let { nbt.m_128359_("color", it.m_7912_()) }
    }

    /**
     * Server-only effects for one step of movement or shake. Color must be set and must have an
     * entry in colorSandMap, since both lookups go through !!.
     */
    private fun visuals() {
        val world = m_9236_()
        if (world !is ServerLevel)
            return

        // Shadows the field: below this line, color is the cloud color, while this.color is the
        // sand color enum used as the colorSandMap key.
        val color = color!!.cloudColor

        UtilsDesert.playSound(world, m_20183_().m_252807_(), SoundEvents.f_12331_, SoundSource.HOSTILE, 1.5f, 0.1f)

        if (!groundShake) {
            UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK,
                m_20183_().m_7494_().m_252807_(), 2, 1.5, 0.5, force = true)
            UtilsDesert.spawnParticles(world, CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY,
                Vec3(0.0, 0.1, 0.0), 3, color),
                m_20183_().m_252807_(), 9, 3.0, 1.0, speed = 1.0, force = true)
        }

        UtilsDesert.spawnParticles(world,
            BlockParticleOption(ParticleTypes.f_123794_, UtilsDesert.Color.colorSandMap[this.color]!!),
            m_20183_().m_7494_().m_252807_(), 6, 2.0, 0.5, speed = 1.5, force = true)

        // Ground shake adds ten clouds, so 17 becomes 27 per call.
        val morep = if(groundShake) 10 else 0
        UtilsDesert.spawnParticles(world, CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY,
            Vec3(0.0, 0.01, 0.0), color = color),
            m_20183_().m_252807_(), 17+morep, 3.0, 1.0, speed = 1.0, force = true)
    }

    /**
     * Hits every living entity in the box with damage, effects and an upward push, then spawns the
     * blast effects. The m_6074_ call at the end runs on any level, not only on a ServerLevel.
     */
    private fun detonate() {
        val world = m_9236_()
        if (world is ServerLevel) {
            val dSource = if (owner != null) ModUtils.directAttackSource(owner!!) else m_269291_().m_269264_()
            // An owned wave reaches farther: box size 10.0 instead of 6.0.
            val boxSz = if (owner != null) 10.0 else 6.0
            val enemies = world.m_6443_(
                LivingEntity::class.java, UtilsDesert.boxOf(m_20183_(), boxSz)
            ) { it.m_142065_() }
            enemies.forEach { e ->
                // mobs tagged as needing fire to die are set alight
                if (e.m_6095_().m_204039_(ModTags.Entities.NEEDS_FIRE_TO_KILL)) {
                    // Writes the larger of m_20094_() and 30 seconds, so a longer existing value
                    // is kept.
                    e.m_7311_(e.m_20094_().coerceAtLeast(30.secondsToTicks()))
                }
                // owner as? Player passes null when the owner is not a Player; only owned waves
                // check for allies at all.
                val beg = owner != null && UtilsDesert.isAlly(owner as? Player, e)
                // Allies take 0 damage; everyone else takes 9.0 from an owned wave and 4.5 from an
                // unowned one.
                val dmg = if (beg) 0.0f else if (owner != null) 9.0f else 4.5f
                e.m_6469_(dSource, dmg)
                // Players for which m_7500_() is true still get the damage and the push but none
                // of the three effects; monsters keep the second effect for 35 seconds instead of
                // 20.
                if (!(e is Player && e.m_7500_())) {
                    e.m_7292_(MobEffectInstance(
                        MobEffects.f_19610_, 2.secondsToTicks()))
                    e.m_7292_(MobEffectInstance(
                        MobEffects.f_19613_, if (e is Monster) 35.secondsToTicks() else 20.secondsToTicks()))
                    e.m_7292_(MobEffectInstance(MobEffects.f_19599_, 30.secondsToTicks()))
                }
                // Upward push of 2.0, scaled down to 1.5 for players.
                e.m_5997_(0.0, 2.0 * if (e is Player) 0.75 else 1.0, 0.0)
                e.f_19864_ = true
            }

            UtilsDesert.spawnParticles(world, CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY,
                Vec3(0.0, 0.1, 0.0), color = color!!.cloudColor),
                m_20183_().m_7494_().m_252807_(), 80, 3.0, 0.5, force = true)
            UtilsDesert.spawnParticles(world, CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY,
                Vec3(0.0, 0.35, 0.0), 3, color!!.cloudColor),
                m_20183_().m_7494_().m_252807_(), 80, 3.0, 1.0, force = true)
            UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK,
                m_20183_().m_7494_().m_252807_(), 40, 3.0, 0.5, force = true)
            UtilsDesert.spawnParticles(world, ParticleTypes.f_123812_, m_20183_().m_252807_(), 4, 3.0, 0.5, force = true)
            UtilsDesert.playSound(world, m_20183_().m_252807_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5f, 0.5f)
        }
        this.m_6074_()
    }

    override fun m_8119_() {
        super.m_8119_()

        timeLeft--

        if (color == null) {
            // Looks up the color at the entity's own block, passing as the last argument the color
            // found at the heightmap surface of the same column.
            color = UtilsDesert.getNearbyColor(m_9236_() as LevelReader, m_20183_(),
                UtilsDesert.getNearbyColor(m_9236_() as LevelReader,
                    m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, m_20183_())))
        }

        // If timeLeft started at TIME_LEFT_MAX, this first holds on call TIME_LEFT_MAX + 1, when
        // timeLeft reaches -1. A wave detonates here; a ground shake just ends.
        if (timeLeft < 0) {
            if (!groundShake)
                detonate()
            else this.m_6074_()
            return
        }

        if (!groundShake) {
            val movesCount = 1
            if (targetPos != null) {
                // Steering chance is 21.5% for a Player target and 33% otherwise; a hit moves
                // targetPos one step toward the target. The random number is drawn even when
                // target is null.
                if (f_19796_.m_188501_() < (if (target is Player) 0.215f else 0.33f) && target != null) {
                    val nextDir = UtilsDesert.findNextDir(targetPos!!, target!!.m_20183_(), true)?.first
                    if (nextDir != null)
                        targetPos = targetPos?.m_121945_(nextDir)
                }
                // Fixed after steering, so the step below heads for the updated position.
                val tp = targetPos!!
                repeat(movesCount) {
                    // If findNextDir gives no direction, there are no visuals and no move on this
                    // call.
                    val dir = UtilsDesert.findNextDir(m_20183_(), tp, true)?.first ?: return@repeat

                    visuals()
                    // A 55% chance to step one block along dir; visuals play whether or not it
                    // moves.
                    if (f_19796_.m_188501_() < 0.55) {
                        m_146884_(m_20183_().m_121945_(dir).m_252807_())
                        // If it is at most one block above tp and has a full cube overhead, it
                        // climbs one block. Otherwise it drops until its own block is a full cube
                        // or its y reaches m_141937_().
                        if (m_20183_().m_123342_() <= tp.m_123342_()+1 && m_9236_().isFullCube(m_20183_().m_7494_())) {
                            m_146884_(m_20183_().m_7494_().m_252807_())
                        } else {
                            while (!m_9236_().isFullCube(m_20183_()) && m_20186_() > m_9236_().m_141937_())
                                m_146884_(m_20183_().m_7495_().m_252807_())
                        }
                    }
                }

                // Both positions go through m_175288_(0) before the 2.0 distance check, so the
                // height difference does not count.
                if (m_20183_().m_175288_(0).m_123314_(tp.m_175288_(0), 2.0)) {
                    // The wave must have run for more than 20 calls: starting from TIME_LEFT_MAX,
                    // this holds from call 21 on, when timeLeft is TIME_LEFT_MAX - 21.
                    if (timeLeft < TIME_LEFT_MAX-20) {
                        detonate()
                    }
                }
            }
        } else {
            if (timeLeft > TIME_LEFT_GROUND_SHAKE_ACTIVE) visuals()

            if (m_9236_() is ServerLevel) {
                val ents = m_9236_().m_6443_(
                    LivingEntity::class.java, UtilsDesert.boxOf(m_20183_(), 14.0, 18.0)) {
                    // AgeableMob instances and the owner's allies are left alone.
                    it.m_142065_() && it !is AgeableMob && !UtilsDesert.isAlly(owner as? Player, it)
                }

                ents.forEach { e ->
                    // entities on sand sink while the shake is active and are thrown up at the end
                    if (m_9236_().m_8055_(e.m_20183_().m_7495_()).m_204336_(BlockTags.f_144283_)
                        && m_9236_().m_8055_(e.m_20183_().m_7494_()).isAirReplaceOrSandSlab)
                        // The shift per call is down 0.5 while timeLeft is above
                        // TIME_LEFT_GROUND_SHAKE_ACTIVE, none while timeLeft is above 1, and up
                        // 1.1 when timeLeft is 1 or 0. Only entities standing on a tagged block
                        // whose block above passes isAirReplaceOrSandSlab are moved.
                        e.m_6021_(e.m_20185_(),
                            e.m_20186_() + if (timeLeft > TIME_LEFT_GROUND_SHAKE_ACTIVE) -0.5 else if (timeLeft > 1) 0.0 else 1.1,
                            e.m_20189_())
                    // Every entity in the box, on sand or not, gets this 60-second effect again on
                    // every call.
                    e.m_7292_(MobEffectInstance(
                        MobEffects.f_19597_, 60.secondsToTicks())
                    )
                }
            }
        }
    }

    /**
     * Exposes owner through TraceableEntity.
     */
    override fun m_19749_(): Entity? {
        return owner
    }

    companion object {
        val TIME_LEFT_MAX = 5.secondsToTicks()
        val TIME_LEFT_GROUND_SHAKE = 15.secondsToTicks()
        /**
         * Equals 15 seconds minus 5 seconds; a shake that starts at TIME_LEFT_GROUND_SHAKE counts
         * as active while more than this remains, which is its first 5 seconds.
         */
        val TIME_LEFT_GROUND_SHAKE_ACTIVE = TIME_LEFT_GROUND_SHAKE-5.secondsToTicks()

        /**
         * Spawns a wave at pos aimed at target, and returns null if m_262496_ returns null.
         * targetPos starts at the target's current block, while groundShake, timeLeft and color
         * keep their defaults.
         */
        fun summon(world: ServerLevel, pos: BlockPos, target: LivingEntity,
                   owner: LivingEntity? = null): OverchargedShockwave? {
            val shock = Desert.Entities.OVERCHARGED_SHOCKWAVE.m_262496_(world, pos, MobSpawnType.NATURAL) ?: return null
            shock.target = target
            shock.targetPos = target.m_20183_()
            shock.owner = owner
            return shock
        }
    }
}
