/*
 * Extends Skeleton with its own reactions to damage and death, plus companion helpers for
 * spawning, base attributes and effect clouds. In m_6469_, immuneTo is checked before super;
 * damage that super accepts adds a one-time attack modifier and, on a ServerLevel, spawns a cloud
 * from getBaseCloud whose effect duration depends on health and nearby entities. Death goes
 * through m_6667_ into onDeathRevenge, which shares the revengeDone flag with placeShardsAt.
 * trySpawn is the spawning entry point, and it calls trySetupBoosts on each entity it creates.
 */
package net.elnomex.desert.entity

import com.google.common.collect.ArrayListMultimap
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom
import java.util.function.BiPredicate
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ItemParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.util.RandomSource
import net.minecraft.world.DifficultyInstance
import net.minecraft.world.InteractionHand
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.damagesource.DamageTypes
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AreaEffectCloud
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.AttributeSupplier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.monster.Skeleton
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.Projectile
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.GlassShardsBlock
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.contains
import net.elnomex.desert.getEntryCompat
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isCommandOrVoid
import net.elnomex.desert.isFullCube
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class GlassSkeleton(entityType: EntityType<out Skeleton>, world: Level) : Skeleton(entityType, world) {

    /**
     * Set to true when the attacker gets the GLASS_SHARDS effect or placeShardsAt finds a valid
     * spot; onDeathRevenge returns at once while it is true.
     */
    var revengeDone = false

    /**
     * Called by trySpawn after a successful spawn; the effect uses duration -1 and is added only
     * when isAnyNearby reports a rose around m_20183_() with the arguments 0, 128 and true.
     */
    fun trySetupBoosts() {
        if (OverchargedSandRoseBlock.isAnyNearby(m_9236_(), m_20183_(), 0, 128, true)) {
            m_7292_(MobEffectInstance(MobEffects.f_19617_, -1))
        }
    }

    override fun m_8099_() {
        super.m_8099_()

        // Registered after super so that this goal is added at priority 3 on top of the ones super
        // sets up; it targets any LivingEntity for which UtilsDesert.isInfected returns true.
        this.f_21346_.m_25352_(3, NearestAttackableTargetGoal(this, LivingEntity::class.java, true){ e ->
            UtilsDesert.isInfected(e)
        })
    }

    override fun m_21230_(): Int {
        // Adds 3 to the super value whenever m_21223_() is below m_21233_(), the same two values
        // whose ratio isHeavilyCracked tests.
        return super.m_21230_() + if (m_21223_() < m_21233_()) 3 else 0
    }

    override fun m_8119_() {
        super.m_8119_()

        // When f_19797_ is a multiple of 5, a heavily cracked skeleton holding Items.f_42411_ in
        // its main hand swaps it for Items.f_41852_.
        if (f_19797_ % 5 == 0 && isHeavilyCracked() && m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42411_)) {
            m_21008_(InteractionHand.MAIN_HAND, Items.f_41852_.m_7968_())
        }

        // Makes the same swap, but only checks when f_19797_ is a multiple of 30, and only while
        // both m_6060_() and m_46461_() are true.
        if (f_19797_ % 30 == 0 && m_6060_() && m_9236_().m_46461_() && m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42411_)) {
            m_21008_(InteractionHand.MAIN_HAND, Items.f_41852_.m_7968_())
        }

        // Runs only on the level whose f_46443_ is true; the loop spawns a single particle at a
        // random offset within ±0.5 horizontally and from -0.1 to 2.0 vertically.
        if (m_9236_().f_46443_ && m_6060_()) {
            for (i in 0 until 1) {
                m_9236_().m_6493_(ParticleTypes.f_123744_, false, m_20185_() + ThreadLocalRandom.current().nextFloat(-0.5f, 0.5f), m_20186_() + ThreadLocalRandom.current().nextFloat(-0.1f, 2.0f), m_20189_() + ThreadLocalRandom.current().nextFloat(-0.5f, 0.5f), 0.0, 0.0, 0.0)
            }
        }
    }

    override fun m_6113_(): Float {
        // Scales the super value, for example 1.0 becomes 0.65 when heavily cracked and 0.75
        // otherwise.
        return super.m_6113_() * if (isHeavilyCracked()) 0.65f else 0.75f
    }

    override fun m_213945_(random: RandomSource, localDifficulty: DifficultyInstance) {
        super.m_213945_(random, localDifficulty)
        // There is a 75% chance of replacing the main-hand item. The list has duplicates, so
        // f_41852_ and f_42426_ each have a 2/6 chance and the others 1/6; adding f_42383_ makes
        // these 2/7 and 1/7.
        if (random.m_188501_() < 0.75) {
            val equipments = mutableListOf(Items.f_41852_, Items.f_41852_, Items.f_42426_, Items.f_42426_, Items.f_42425_, Items.f_42384_)
            if (localDifficulty.m_19049_(1.7f) && random.m_188499_()) {
                equipments += Items.f_42383_
            }
            m_8061_(EquipmentSlot.MAINHAND, equipments.random().m_7968_())
        }
    }

    override fun m_6785_(distanceSquared: Double): Boolean {
        // Returns true only if super agrees and m_6060_() or m_46461_() is true, or
        // distanceSquared exceeds 26896.0.
        return super.m_6785_(distanceSquared) && (m_6060_() || m_9236_().m_46461_() || distanceSquared > 26896.0)
    }

    fun immuneTo(damageSource: DamageSource) : Boolean {
        // Covers three fixed damage types, and any source whose m_7640_() is a Projectile once the
        // skeleton is heavily cracked. Both m_6469_ and m_269138_ use this check.
        return (damageSource.m_276093_(DamageTypes.f_268631_) || damageSource.m_276093_(DamageTypes.f_268468_) || damageSource.m_276093_(DamageTypes.f_268585_) || (damageSource.m_7640_() is Projectile && this.isHeavilyCracked()))
    }

    override fun m_6469_(source: DamageSource, amount: Float): Boolean {

        if (immuneTo(source))
            // Returning before super means immune damage never reaches the base handling.
            return false

        val ret = super.m_6469_(source, amount)

        // The modifier and the cloud below follow only damage that super accepted.
        if (!ret)
            return false

        val world = m_9236_()

        /*
        Attack damage boost once hurt.
         */

        if (!this.m_21204_().m_22154_(Attributes.f_22281_, ATTACK_BOOST_UUID)) {
            // The lookup by ATTACK_BOOST_UUID means the +1.5 ADDITION modifier is added on the
            // first accepted hit only, so repeated hits never stack it.
            val map = ArrayListMultimap.create<Attribute, AttributeModifier>()
            map.put(
                Attributes.f_22281_,
                AttributeModifier(
                    ATTACK_BOOST_UUID,
                    "attack_boost",
                    1.5,
                    AttributeModifier.Operation.ADDITION)
            )
            this.m_21204_().m_22178_(map)
        }

        // Command or void sources and non-server levels get no cloud and no particles.
        if (world is ServerLevel && !source.isCommandOrVoid) {
            // Effect duration is 80 while m_21223_() is above 0.0001; otherwise it is 250 if any
            // LivingEntity within 4 blocks passes the closure filter, and 140 if none does.
            val cloudEntity = getBaseCloud(world, this.m_20182_(), if (this.m_21223_() > 0.0001f) 80
            else {
                val cloudEntityFilter: (LivingEntity) -> Boolean = GlassSkeletonDamageCloudEntityClosure(UtilsDesert)
                val list =
                    world.m_6443_(LivingEntity::class.java, UtilsDesert.boxOf(this.m_20183_(), 4.0)) { cloudEntityFilter(it) }
                if (list.any()) 250 else 140
            })

            cloudEntity.m_146884_(this.m_20182_().m_82520_(0.0, 0.1, 0.0))

            // Starting from the 35 that getBaseCloud sets, a value of m_21223_() below 0.0001
            // doubles it to 70, and a heavily cracked skeleton gets 45.
            if (m_21223_() < 0.0001f) {
                cloudEntity.m_19734_(cloudEntity.m_19748_() * 2)
            } else if (isHeavilyCracked()) {
                cloudEntity.m_19734_(cloudEntity.m_19748_() + 10)
            }

            world.m_7967_(cloudEntity)

            // Sends 34 shard-item particles spread 0.3, 0.8 and 0.3, at speed 0.1.
            world.m_8767_(ItemParticleOption(ParticleTypes.f_123752_, ModItems.LIVING_GLASS_SHARD.m_7968_()), this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 34, 0.3, 0.8, 0.3, 0.1)

        }

        return ret
    }

    fun isHeavilyCracked() : Boolean {
        // For example 6/16 = 0.375 counts as cracked, while 7/16 = 0.4375 does not.
        return this.m_21223_() / this.m_21233_() < 0.4f
    }

    override fun m_20095_() {
        val world = m_9236_()
        // The explosion is centred one block above the feet. The 99 damage then goes through this
        // class's own m_6469_, so immuneTo and the cloud logic apply to it. super.m_20095_ runs in
        // every case.
        if (m_6060_() && !world.f_46443_ && world is ServerLevel) {
            world.m_254849_(this, m_20185_(), m_20186_() + 1, m_20189_(), 0.7f, Level.ExplosionInteraction.MOB)
            m_6469_(DamageSources(world.m_9598_()).m_269264_(), 99f)
            UtilsDesert.spawnParticles(world, ItemParticleOption(ParticleTypes.f_123752_, ModItems.LIVING_GLASS_SHARD.m_7968_()), m_20182_().m_82520_(0.0, 0.4, 0.0), 44, 0.8, 0.3, speed = 0.5)
        }
        super.m_20095_()
    }

    override fun m_6051_(): Boolean {
        // Always false, with no check of state.
        return false
    }

    override fun m_146909_(): Float {
        // Constant, whatever the state.
        return 1.2f
    }

    override fun m_8032_() {
        super.m_8032_()

        // Adds a second sound half of the time, after super has played its own.
        if (f_19796_.m_188501_() < 0.5f)
            m_5496_(SoundEvents.f_11987_, 0.7f, 1.25f)
    }

    override fun m_6677_(source: DamageSource) {
        super.m_6677_(source)
        // Same sound as on death, but at volume 1 and pitch 1.25.
        this.m_5496_(SoundEvents.f_11983_, 1f, 1.25f)
    }

    override fun m_6667_(damageSource: DamageSource) {
        super.m_6667_(damageSource)

        this.m_5496_(SoundEvents.f_11983_, 1.1f, 1f)
        // Runs after super and the sound; onDeathRevenge guards itself against repeats with
        // revengeDone.
        onDeathRevenge(damageSource)
    }

    fun onDeathRevenge(damageSource: DamageSource) {
        if (revengeDone)
            return

        val entity = damageSource.m_7639_()
        // The attacker must be a Monster, the source must fail m_269014_(), and the main-hand
        // stack must fail m_41763_(). Setting the flag does not return, so shards can still be
        // placed in the same call.
        if (entity is Monster && !damageSource.m_269014_() && !entity.m_21120_(InteractionHand.MAIN_HAND).m_41763_()) {
            entity.m_7292_(MobEffectInstance(Desert.ModEffects.GLASS_SHARDS.getEntryCompat(), secondsToTicks(50)))
            revengeDone = true
        }

        // The chance is read from ConfigLoader on each call; placement is tried only on a
        // ServerLevel.
        if (f_19796_.m_188501_() < ConfigLoader.glassSkeletonGlassShardsSpawnModifier() && m_9236_() is ServerLevel) {
            // Read before any placement, and used only to decide whether the slab fallback runs.
            val stateAt = m_9236_().m_8055_(m_20097_())

            // Prefers the block below when isAirOrReplace accepts it, and otherwise the skeleton's
            // own block.
            val basePos = (if (m_9236_().isAirOrReplace(m_20183_().m_7495_())) m_20183_().m_7495_() else m_20183_())

            if (placeShardsAt(this, damageSource, basePos))
                return

            // The fallback runs only when the block at m_20097_() is SAND_SLAB; it walks the
            // Dirs.HEIGHT positions and stops at the first successful placement.
            if (stateAt.m_60713_(ModBlocks.SAND_SLAB.block)) {
                for (pos in Dirs.loop(Dirs.HEIGHT, m_20097_())) {
                    if (placeShardsAt(this, damageSource, pos.component1())) {
                        return
                    }
                }
            }
        }
    }


    override fun m_269138_(damageSource: DamageSource) {
        // Immune sources skip super entirely.
        if (!immuneTo(damageSource)) {
            super.m_269138_(damageSource)
        }
    }

    companion object {

        /**
         * Fixed key, so the contains check in m_6469_ finds a modifier already added on an earlier
         * hit.
         */
        val ATTACK_BOOST_UUID = UUID.fromString("bd7c07b4-8b63-464c-8c4a-eb183672350d")

        val ATTACK_BOOST_ID: ResourceLocation = Desert.id("glass_skeleton_attack_bonus")

        private fun placeShardsAt(skeleton: GlassSkeleton, damageSource: DamageSource, pos: BlockPos) : Boolean {
            // The target must be in REPLACE_BLOCKS_PLANTS and fail m_46801_, and the block below
            // must be a full cube. revengeDone is set once these pass, whatever m_46597_ returns.
            // Shards are NATURAL_PERSISTENT when m_7640_() is a Player and NATURAL otherwise.
            if (ModTags.REPLACE_BLOCKS_PLANTS.contains(skeleton.m_9236_().m_8055_(pos)) && !skeleton.m_9236_().m_46801_(pos) && skeleton.m_9236_().isFullCube(pos.m_7495_())) {
                skeleton.revengeDone = true
                return skeleton.m_9236_().m_46597_(pos, ModBlocks.GLASS_SHARDS.defaultState.m_61124_(GlassShardsBlock.TYPE, if (damageSource.m_7640_() is Player) GlassShardsBlock.GlassShardsType.NATURAL_PERSISTENT else GlassShardsBlock.GlassShardsType.NATURAL))
            }
            return false
        }

        fun trySpawn(world: ServerLevel, sandPos: BlockPos) : Boolean {
            // Returns false at once when no location is found near the nearest player.
            val ePos = UtilsDesert.randSpawnLocationForMob(world, sandPos, GlassSkeleton::class.java, UtilsDesert.boxOf(sandPos, 42.0),
                useNearestPlayer = true,
                entitesNearbyCheckDistance = 3
            ) ?: return false

            // True when a charged BlockMarkerEntity is within the 74-block box. Otherwise the
            // distances are tried in order, looking for SAND_REMAINS above a MORE_GLASS_SKELETONS
            // block, and the first hit ends the search.
            val moreSkeletonsRequirement = UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(sandPos, 74.0, 74.0), BlockMarkerEntity::class.java) {
                OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(it)
            } || run {
                for (distance in intArrayOf(2, 4, 6, 8, 12, 14)) {
                    if (UtilsDesert.hasBlockAroundSurface(world, sandPos, distance, BiPredicate
                    { state: BlockState, pos: BlockPos ->
                        state.m_60713_(ModBlocks.SAND_REMAINS.block) && world.m_8055_(pos.m_7495_()).m_204336_(ModTags.Blocks.MORE_GLASS_SKELETONS)
                    })) {
                        return@run true
                    }
                }
                false
            }

            val expectedNoOfSkeletons = if (moreSkeletonsRequirement) 3 else 1

            // 20% chance to even try spawning, unless more skeletons are required
            if (world.f_46441_.m_188501_() < 0.2f || moreSkeletonsRequirement) {
                // Maximum number of skeletons allowed to be nearby
                if (world.m_6443_(GlassSkeleton::class.java, UtilsDesert.boxOf(sandPos, 74.0, 74.0)) { true }.size <= expectedNoOfSkeletons) {

                    // The count uses <=, so with a cap of 1 and one skeleton already in the box,
                    // spawning still goes ahead and leaves two.
                    val skel = Desert.Entities.GLASS_SKELETON.m_262496_(world, ePos, MobSpawnType.NATURAL)

                    // m_262496_ may return null; boosts are applied only to a spawned entity, and
                    // the result reports whether one was spawned.
                    skel?.trySetupBoosts()

                    return skel != null
                }
            }

            return false
        }

        fun createAttributes(): AttributeSupplier.Builder {
            // Health scales with the config multiplier, so 16.0 × 1.5 gives 24.0; the third value
            // passes through applyDamageMultiplication.
            return Monster.m_21552_()
                .m_22268_(Attributes.f_22276_, 16.0 * ConfigLoader.globalMaxHealthMultiplier())
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22281_, UtilsDesert.applyDamageMultiplication(2.0))
                .m_22268_(Attributes.f_22284_, 1.0)
                .m_22268_(Attributes.f_22285_, 1.0)
                .m_22268_(Attributes.f_22277_, 24.0)
        }

        fun getBaseCloud(world: Level, pos: Vec3, effectDuration: Int = 80) : AreaEffectCloud {
            // The !! throws if m_20615_ returns null. The effect uses effectDuration, amplifier 0
            // and flags false, false, true. Callers may override the 35 and the position
            // afterwards, as m_6469_ does.
            return EntityType.f_20476_.m_20615_(world)!!.apply {
                m_19724_(ItemParticleOption(ParticleTypes.f_123752_, ModItems.LIVING_GLASS_SHARD.m_7968_()))
                m_19734_(35)
                m_19712_(1.2f)
                m_146884_(pos)
                m_19716_(MobEffectInstance(Desert.ModEffects.GLASS_SHARDS.getEntryCompat(), effectDuration, 0, false, false, true))
            }
        }

    }

}
