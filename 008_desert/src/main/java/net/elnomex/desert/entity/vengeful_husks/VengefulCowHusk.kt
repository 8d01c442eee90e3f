/*
 * A cow-based hostile mob that routes its lifecycle through a lazily built VengefulHuskBase.
 * Persistence, ticking, goals, damage, status effects, despawning, sounds, death, kills and XP
 * each call vengeful alongside the parent logic, in the order each override needs. Interaction and
 * breeding are disabled. Unlike the chicken variant, its tick adds nothing beyond the helper, and
 * its attributes add one more entry.
 */
package net.elnomex.desert.entity.vengeful_husks

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1429
import net.minecraft.class_1430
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

class VengefulCowHusk(entityType: class_1299<out class_1430>, world: class_1937) :
    class_1430(entityType, world), class_1569, VengefulHuskBase.VengefulHuskEntity {
    private var _vengefulPriv: VengefulHuskBase? = null

    // Created on first use, since goals are already set up while the super constructor runs
    val vengeful: VengefulHuskBase
        get() {
            if (_vengefulPriv == null) {
                _vengefulPriv = VengefulHuskBase(
                    this,
                    class_1299.field_6085
                )
            }
            // Safe to unwrap, since the null case was filled just above.
            return _vengefulPriv!!
        }

    override val vengefulHuskBase: VengefulHuskBase
        get() = vengeful

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        // vengeful reads after super, so the parent state is restored first.
        vengeful.readNbt(nbt)
    }

    override fun method_5647(nbt: class_2487): class_2487 {
        val ret = super.method_5647(nbt)
        vengeful.writeNbt(nbt)
        return ret
    }


    override fun method_5773() {
        super.method_5773()
        vengeful.tick()
    }

    override fun method_5959() {
        // Only vengeful supplies goals, for both field_6201 and field_6185. The parent's own goal
        // setup is skipped.
        vengeful.addGoals(field_6201, field_6185)
    }

    override fun method_5992(player: class_1657, hand: class_1268): class_1269 {
        // Every interaction gives back the same class_1269 constant and does nothing else.
        return class_1269.field_5811
    }

    override fun method_6474(other: class_1429?): Boolean {
        return false
    }

    override fun method_23734(): Boolean {
        return true
    }

    override fun method_49476(): Float {
        // Sums the parent's value and vengeful's modifier, so 0.6 plus 0.5 gives 1.1.
        return super.method_49476() + vengeful.getStepHeightModifier()
    }

    override fun method_5974(distanceSquared: Double): Boolean {
        // Despawning is left entirely to vengeful; the parent's rule is not consulted.
        return vengeful.canImmediatelyDespawn(distanceSquared)
    }

    override fun method_6049(effect: class_1293): Boolean {
        return super.method_6049(effect) && vengeful.canHaveStatusEffect(effect)
    }

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        val amount2 = vengeful.getDamage(source, amount)
        // When getDamage returns null, the hit is refused with false and super is skipped.
        // Otherwise super receives the changed amount.
        return amount2?.run { super.method_5643(source, amount2) } ?: false
    }

    override fun method_5966() {
        vengeful.playAmbientSound {
            method_5783(class_3417.field_14780, 0.5f, 0.2f)
        }
    }

    override fun method_6013(damageSource: class_1282?) {
        // method_5975 runs on every call, even when vengeful does not invoke the lambda.
        method_5975()
        vengeful.playHurtSound {
            method_5783(class_3417.field_14597, 1.0f, 0.2f)
        }
    }

    override fun method_6002(): class_3414? {
        return null
    }

    override fun method_6078(damageSource: class_1282) {
        super.method_6078(damageSource)
        // The death sound plays here after super, at pitch 0.15, because method_6002 returns null.
        method_5783(class_3417.field_14857, 0.9f, 0.15f)
        vengeful.onDeath(damageSource)
    }

    override fun method_5874(world: class_3218, other: class_1309): Boolean {
        // vengeful sees the kill before super handles it, and super's result is passed through
        // unchanged.
        vengeful.onKilledOther(world, other)
        return super.method_5874(world, other)
    }

    override fun method_6054(): Boolean {
        return super.method_6054() && vengeful.shouldDropXp()
    }

    companion object {
        fun createAttributes(): class_5132.class_5133 {
            return class_1430.method_26828()
                .method_26868(class_5134.field_23716, 20.0 * ConfigLoader.globalMaxHealthMultiplier())
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23717, 64.0)
                .method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(4.5))
                .method_26868(class_5134.field_23724, 1.0)
        }
    }
}
