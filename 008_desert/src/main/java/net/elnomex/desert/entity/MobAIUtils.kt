/*
 * Helper routines for mob targeting: a random target pick, a retarget test, an attack check, and a
 * periodic routine that lets a mob with a low method_6032 to method_6063 ratio drop a strong
 * target for a weaker one nearby. targetWeaklingsNearDeathTick uses the private isWeak test twice,
 * once to decide whether the current target is worth keeping and once to filter replacements. The
 * nested selector goal reads the same ratio but returns false on every path.
 */
package net.elnomex.desert.entity

import kotlin.random.Random
import net.minecraft.class_1282
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1405
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_3218
import net.minecraft.class_5134
import net.elnomex.desert.Desert
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

object MobAIUtils {

    // Every candidate gets a random score, so the choice is effectively random.
    @CheckReturnValue
    fun pickBestTarget(attacker: class_1309, targets: Collection<class_1309>): class_1309? =
        targets.maxByOrNull { Random.nextInt(10) }

    /**
     * All four conditions must hold. The current target must not be a class_1657 and amount must
     * exceed 2. The new attacker's method_6063 must be more than twice the current target's, so 40
     * against 15 passes (40 > 30) while 30 against 15 fails. The current target's method_6032 must
     * be above 6.
     */
    @CheckReturnValue
    fun shouldRetarget(
        entity: class_1309,
        currentTarg: class_1309,
        newAttacker: class_1309,
        source: class_1282,
        amount: Float
    ): Boolean =
        currentTarg !is class_1657 &&
                amount > 2f &&
                newAttacker.method_6063() > currentTarg.method_6063() * 2 &&
                currentTarg.method_6032() > 6f

    @CheckReturnValue
    fun canAttack(self: class_1309, other: class_1309?): Boolean {
        // Only a null other, or one with a positive field_6235 whose method_6065 is self, is
        // refused.
        return other != null && (other.field_6235 <= 0 || other.method_6065() != self)
    }

    fun targetWeaklingsNearDeathTick(entity: class_1314, targets: (class_1309) -> Boolean, force: Boolean) {
        // Unless force is set, this runs only when field_6012 mod 10 equals 1, so once every ten
        // values of that counter.
        if (force || ((entity.field_6012 % 10) == 1)) {
            if (entity.method_37908() is class_3218 && entity.method_5968() != null && entity.method_5968() !is class_1657) {
                // For example, 8 of 40 gives 0.2 and passes together with 8 < 15, while 12 of 40
                // gives 0.3 and stops here.
                val per = entity.method_6032() / entity.method_6063()
                if (per <= 0.25f && entity.method_6032() < 15f) {
                    val target = entity.method_5968()!!
                    // A target that already counts as weak is kept, and the search runs only when
                    // the current one is too strong.
                    if (!isWeak(entity, target)) {
                        val world = entity.method_37908()
                        val pos = entity.method_19538()
                        val box = UtilsDesert.boxOf(pos, 6.0)
                        // Candidates are whatever the caller's predicate accepts, plus any
                        // class_1314 that is also a class_1569 and is itself targeting this
                        // entity.
                        val targetList = world.method_8390(
                            class_1309::class.java,
                            box
                        ) { e ->
                            targets(e) || (e is class_1314 && e is class_1569 && e.method_5968() == entity)
                        }
                        // Among weak candidates that pass method_18395, the lowest method_6032
                        // plus half of method_6096 wins; for example, 6 + 4/2 = 8 beats 9 + 0.
                        val destination = targetList
                            .filter { isWeak(entity, it) && entity.method_18395(it) }
                            .minByOrNull { it.method_6032() + it.method_6096() / 2 }
                        // Reassigning happens only when the choice differs from the current
                        // target.
                        if (destination != null && destination != entity.method_5968()) {
                            entity.method_5980(destination)
                        }
                    }
                }
            }
        }
    }

    private fun isWeak(entity: class_1314, target: class_1309): Boolean {
        // A target counts as taking damage if it has field_5920 or GLASS_SHARDS, or if method_5809
        // holds while it has neither field_5918 nor method_5753.
        val isTakingDamage = target.method_6059(class_1294.field_5920) ||
                target.method_6059(Desert.ModEffects.GLASS_SHARDS.entryCompat) ||
                (target.method_5809() &&
                        !target.method_6059(class_1294.field_5918) &&
                        !target.method_5753())
        // With the field_23721 attribute at 4, method_6032 at 3 and method_6096 at 5, the check is
        // 3 + 2 = 5 ≤ 5.1, so the target is weak; taking damage adds 3.1 more headroom.
        return target.method_6032() +
                ((target.method_6096() - 1) / 2).coerceIn(0..10) <=
                entity.method_45325(class_5134.field_23721) + 1.1 + (if (isTakingDamage) 3.1f else 0f)
    }

    /**
     * The visibility and navigability flags go straight to the class_1405 constructor.
     */
    class TargetWeaklingsNearDeathSelector(mob: class_1308, checkVisibility: Boolean, checkNavigable: Boolean) :
        class_1405(mob, checkVisibility, checkNavigable) {

        // Never starts; the goal is not used yet.
        override fun method_6264(): Boolean {
            val perc = field_6660.method_6032() / field_6660.method_6063()
            if (perc < 0.2f && field_6660.method_6032() < 15f) {
                return false
            }
            return false
        }
    }
}
