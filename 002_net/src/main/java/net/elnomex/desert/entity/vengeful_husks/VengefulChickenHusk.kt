/*
 * A hostile chicken-based mob that hands its custom behaviour to a VengefulHuskBase helper. Most
 * overridden hooks run the superclass and then the helper, or let the helper veto or adjust the
 * result. This covers saving and loading, ticking, goal setup, damage, effects, despawning,
 * sounds, death, kills and xp. The helper is created on first use of vengeful, so every hook sees
 * the same instance.
 */
package net.elnomex.desert.entity.vengeful_husks

import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.ai.attributes.AttributeSupplier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.animal.Animal
import net.minecraft.world.entity.animal.Chicken
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.UtilsDesert

class VengefulChickenHusk(entityType: EntityType<out Chicken>, world: Level) : Chicken(entityType, world), Enemy, VengefulHuskBase.VengefulHuskEntity {
    companion object {
        /**
         * Two values scale with config: 10.0 times the global max-health multiplier (2.0 gives
         * 20.0), and 2.5 passed through applyDamageMultiplication; the other two are fixed.
         */
        fun createAttributes(): AttributeSupplier.Builder = m_21552_()
            .m_22268_(Attributes.f_22276_, 10.0 * ConfigLoader.globalMaxHealthMultiplier())
            .m_22268_(Attributes.f_22279_, 0.25)
            .m_22268_(Attributes.f_22277_, 64.0)
            .m_22268_(Attributes.f_22281_, UtilsDesert.applyDamageMultiplication(2.5))
    }
    private var _vengefulPriv: VengefulHuskBase? = null
    /**
     * The helper is built once, bound to this entity and EntityType.f_20555_, and cached; the cast
     * only narrows the nullable field.
     */
    val vengeful get() = (if (_vengefulPriv == null) VengefulHuskBase(this,
        EntityType.f_20555_)
        .also { _vengefulPriv = it } else _vengefulPriv) as VengefulHuskBase
    override fun getVengefulHuskBase() = vengeful
    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        vengeful.readNbt(nbt)
    }
    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val ret = super.m_20240_(nbt)
        // The helper writes into the same tag the superclass filled; ret is returned unchanged.
        vengeful.writeNbt(nbt)
        return ret
    }
    override fun m_8119_() {
        super.m_8119_()
        vengeful.tick()
        // Set back to 6000 after every tick, once both the super and helper ticks have run.
        f_28231_ = 6000
    }
    override fun m_8099_() {
        // Goals come only from the helper; super is not called.
        vengeful.addGoals(f_21345_, f_21346_)
    }
    /**
     * Returns PASS for every player and hand.
     */
    override fun m_6071_(player: Player, hand: InteractionHand) = InteractionResult.PASS

    override fun m_7848_(other: Animal?) = false
    override fun m_8028_() = true
    override fun m_274421_(): Float {
        return super.m_274421_() + vengeful.stepHeightModifier
    }
    override fun m_6785_(distanceSquared: Double) = vengeful.canImmediatelyDespawn(distanceSquared)
    override fun m_7301_(effect: MobEffectInstance): Boolean {
        // An effect is accepted only when both the superclass and the helper allow it.
        return super.m_7301_(effect) && vengeful.canHaveStatusEffect(effect)
    }
    override fun m_6469_(source: DamageSource, amount: Float): Boolean {
        // A null from the helper cancels the hit, so false is returned; otherwise the adjusted
        // amount goes to super.
        val amount2 = vengeful.getDamage(source, amount)
        return if (amount2 != null) super.m_6469_(source, amount2) else false
    }
    override fun m_21222_(): Boolean {
        return true
    }
    override fun m_8032_() {
        vengeful.playAmbientSound {
            this.m_5496_(SoundEvents.f_11750_, 0.5f, 0.5f)
        }
    }
    override fun m_6677_(damageSource: DamageSource?) {
        // This call runs before the helper decides whether the hurt sound plays.
        this.m_21551_()
        vengeful.playHurtSound {
            this.m_5496_(SoundEvents.f_11753_, 1f, 0.3f)
        }
    }
    override fun m_5592_(): SoundEvent? {
        return null
    }
    override fun m_6667_(damageSource: DamageSource) {
        super.m_6667_(damageSource)
        this.m_5496_(SoundEvents.f_11751_, 0.9f, 0.25f)
        // The helper sees the death only after super handling and the death sound.
        vengeful.onDeath(damageSource)
    }
    override fun m_214076_(world: ServerLevel, other: LivingEntity): Boolean {
        // The helper is notified before super decides the return value.
        vengeful.onKilledOther(world, other)
        return super.m_214076_(world, other)
    }
    /**
     * Xp drops only when both the superclass and the helper allow it.
     */
    override fun m_6149_() = super.m_6149_() && vengeful.shouldDropXp()
}
