/*
 * Defines an entity that hands most of its behaviour to a VengefulHuskBase created on first use.
 * Persistence, ticking and death call super first and then the helper. Goal setup, despawning and
 * the interaction hooks skip super entirely. Damage, status effects, step height, xp drop and
 * sounds are filtered or gated by the helper. The companion builds the attribute set from
 * configured multipliers.
 */
package net.elnomex.desert.entity.vengeful_husks

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1429
import net.minecraft.class_1452
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2487
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.UtilsDesert

class VengefulPigHusk(entityType: class_1299<out class_1452>, world: class_1937) : class_1452(entityType, world), class_1569,
    VengefulHuskBase.VengefulHuskEntity {
    /**
     * Stays null until the first read of vengeful, including reads made during the super
     * constructor.
     */
    private var _vengefulPriv: VengefulHuskBase? = null

    // Created on first use, as the super constructor already sets up the goals
    val vengeful: VengefulHuskBase
        get() {
            if (_vengefulPriv == null) {
                _vengefulPriv = VengefulHuskBase(this, class_1299.field_6093)
            }
            // The branch above assigns the field whenever it was null, so the !! cannot fail here.
            return _vengefulPriv!!
        }

    override val vengefulHuskBase: VengefulHuskBase
        get() = vengeful

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        // Super reads the compound first, then the helper reads its own keys from the same
        // compound.
        vengeful.readNbt(nbt)
    }

    override fun method_5647(nbt: class_2487): class_2487 {
        val ret = super.method_5647(nbt)
        // The helper writes into the passed-in nbt, not into ret, so its keys reach ret only when
        // super returned that same compound.
        vengeful.writeNbt(nbt)
        return ret
    }

    override fun method_5773() {
        super.method_5773()
        vengeful.tick()
    }

    override fun method_5959() {
        // Super is not called, so only the goals the helper adds are registered.
        vengeful.addGoals(field_6201, field_6185)
    }

    companion object {
        fun createAttributes(): class_5132.class_5133 {
            // The value multiplied by globalMaxHealthMultiplier scales from 14.0. For example, a
            // multiplier of 2.0 gives 28.0. The 3.25 value passes through
            // applyDamageMultiplication instead.
            return class_1452.method_26828()
                .method_26868(class_5134.field_23716, 14.0 * ConfigLoader.globalMaxHealthMultiplier())
                .method_26868(class_5134.field_23719, 0.27)
                .method_26868(class_5134.field_23717, 64.0)
                .method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(3.25))
                .method_26868(class_5134.field_23724, 1.0)
        }
    }

    override fun method_5992(player: class_1657, hand: class_1268): class_1269 = class_1269.field_5811

    override fun method_6474(other: class_1429?) = false

    override fun method_23734() = true

    override fun method_49476() = super.method_49476() + vengeful.getStepHeightModifier()

    /**
     * The decision comes only from the helper; the super implementation is never asked.
     */
    override fun method_5974(distanceSquared: Double) = vengeful.canImmediatelyDespawn(distanceSquared)

    override fun method_6049(effect: class_1293) =
        super.method_6049(effect) && vengeful.canHaveStatusEffect(effect)

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        // A null from the helper discards the hit and returns false without calling super.
        // Otherwise super receives the helper's adjusted amount.
        return vengeful.getDamage(source, amount)?.let { super.method_5643(source, it) } ?: false
    }

    override fun method_5966() {
        // The helper receives the sound call as a lambda and decides whether to run it.
        vengeful.playAmbientSound { method_5783(class_3417.field_14615, 0.5F, 0.3F) }
    }

    override fun method_6013(damageSource: class_1282?) {
        method_5975()
        vengeful.playHurtSound { method_5783(class_3417.field_14750, 1.0F, 0.3F) }
    }

    override fun method_6002(): class_3414? = null

    override fun method_6078(damageSource: class_1282) {
        super.method_6078(damageSource)
        method_5783(class_3417.field_14689, 0.9F, 0.25F)
        vengeful.onDeath(damageSource)
    }

    override fun method_5874(world: class_3218, other: class_1309): Boolean {
        // The helper is notified before super runs, regardless of super's result.
        vengeful.onKilledOther(world, other)
        return super.method_5874(world, other)
    }

    /**
     * Xp drops only when both super and the helper allow it.
     */
    override fun method_6054() = super.method_6054() && vengeful.shouldDropXp()

}
