/*
 * A harmful effect that deals 1 or 2 damage to the affected entity through the "glass_shards"
 * damage type and, on a ServerLevel, first spawns item particles of the living glass shard around
 * it. Entities whose type is tagged GLASS_SHARDS_IMMUNE lose the effect instead, and some ticks
 * are skipped depending on m_21222_ and m_21223_. The rate at which damage lands is set by m_6584_
 * from duration and amplifier.
 */
package net.elnomex.desert.status_effect

import kotlin.math.abs
import kotlin.random.Random
import net.minecraft.core.Holder
import net.minecraft.core.RegistryAccess
import net.minecraft.core.particles.ItemParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.Registries
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageType
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectCategory
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.PathfinderMob
import net.minecraft.world.entity.player.Player
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.getEntry
import net.elnomex.desert.getEntryCompat
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap

class GlassShardsStatusEffect : MobEffect(MobEffectCategory.HARMFUL, 0xA3C1E0) {

    override fun m_6742_(entity: LivingEntity, amplifier: Int) {
        super.m_6742_(entity, amplifier)
        if (entity.m_6095_().m_204039_(ModTags.Entities.GLASS_SHARDS_IMMUNE)) {
            entity.m_21195_(Desert.ModEffects.GLASS_SHARDS.getEntryCompat())
            return
        }
        // When m_21222_ is true, this returns early 56% of the time, and always when m_21223_ is 4
        // or less.
        if (entity.m_21222_() && (Random.nextFloat() < 0.56 || entity.m_21223_() <= 4)) return
        // Below 3, damage is skipped whenever the instance's m_19557_ value is a multiple of 40;
        // the !! assumes the effect is still present.
        if (entity.m_21223_() < 3) {
            val inst = entity.m_21124_(Desert.ModEffects.GLASS_SHARDS.getEntryCompat())
            if (inst!!.m_19557_() % 40 == 0) {
                return
            }
        }
        // Example: with m_21223_ at 10 and an x velocity of 0.05, damage is 2. With m_21223_ at 4,
        // damage is always 1.
        val damage =
            if (entity.m_21223_() > 4 && (abs(entity.m_20184_().f_82479_) > 0.01f || abs(entity.m_20184_().f_82481_) > 0.01f || (entity is PathfinderMob && entity.m_21566_().m_24995_()) || (entity is Player && entity.m_20142_()))) 2f else 1f
        if (entity.m_9236_() is ServerLevel) {
            // The box is grown by 0.1, and its three extents become the particle spread on each
            // axis.
            val particlePos = entity.m_20191_().m_82400_(0.1)
            UtilsDesert.spawnParticles(
                entity.m_9236_() as ServerLevel,
                ItemParticleOption(ParticleTypes.f_123752_, ModItems.LIVING_GLASS_SHARD.m_7968_()),
                entity.m_20182_().m_82520_(0.0, 1.0, 0.0), 10, 0.8, 0.1,
                particlePos.m_82362_(), particlePos.m_82376_(), particlePos.m_82385_()
            )
        }
        entity.m_6469_(DamageSource(getDamageType(entity.m_9236_().m_9598_())), damage)
    }

    override fun m_6584_(duration: Int, amplifier: Int): Boolean {
        // Example: with amplifier 0, duration 40 gives true. With amplifier 1, duration 30 gives
        // true and duration 40 gives false.
        return duration % (if (amplifier > 0) 15 else 20) == 0
    }

    companion object {
        /**
         * The !! throws if "glass_shards" is not found in the damage type registry.
         */
        fun getDamageType(reg: RegistryAccess): Holder<DamageType> {
            return reg.m_175515_(Registries.f_268580_)
                .getEntry(Desert.id("glass_shards")).unwrap()!!
        }
    }

}
