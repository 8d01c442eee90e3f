/*
 * Defines a tooltip item that removes tagged effects whose level is at most maxLv, both when used
 * on oneself and when used on another living entity. The companion canCure and cure share one
 * tag-and-level test. Self-use acts only when canCure holds. Use on an entity first applies a
 * field_5920 effect and then cures if it can. Both paths consume one item unless method_7337 is
 * true, call method_23667, and play the same sound on a class_3218 world.
 */
package net.elnomex.desert.item

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_7923
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * maxLv caps which effect levels can be removed; each tooltips entry is a key passed to
 * class_2561.method_43471 and styled before it reaches TooltipItem.
 */
class ScorpionTail(
    settings: class_1792.class_1793,
    val maxLv: Int,
    val poison:Boolean,
    val tooltips: List<String>
) : TooltipItem(settings, tooltips.map { class_2561.method_43471(it).method_27692(class_124.field_1080) }) {

    companion object {
        /**
         * True when at least one effect is in SCORPION_TAIL_CURES with method_5578 at most maxLv;
         * with maxLv 1, levels 0 and 1 qualify but level 2 does not.
         */
        fun canCure(entity: class_1309, maxLv: Int) = entity.method_6026().any{
            SightUtils.inTag(class_7923.field_41174, unwrapEntry(it.method_5579()), ModTags.SCORPION_TAIL_CURES) && (it.method_5578() <= maxLv)
        }

        fun cure(entity: class_1309, maxLv: Int, poison: Boolean) {
            // copy first, the effects are removed while iterating
            entity.method_6026().toList().forEach {
                    // Same test as canCure, so cure removes exactly the effects that made canCure
                    // true.
                    if (SightUtils.inTag(class_7923.field_41174, unwrapEntry(it.method_5579()), ModTags.SCORPION_TAIL_CURES) && (it.method_5578() <= maxLv)) {
                        entity.method_6016(it.method_5579())
                    }
                }
            // Added after the removal loop, so this new effect is never stripped by it, even if
            // its type is in the cure tag.
            if (poison) {
                entity.method_6092(class_1293(class_1294.field_5920, 800))
            }
        }
    }

    /**
     * If the user uses the scorpion tail on itself it will cure the effects it can cure if their potency is weak enough
     */
    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        // Acts only when method_8608 is false and something is curable; otherwise the base
        // behaviour runs and nothing is consumed.
        if (!world.method_8608() && canCure(user, maxLv)) {
            cure(user, maxLv, poison)
            if (!user.method_7337()) {
                user.method_5998(hand).method_7934(1)
            }
            user.method_23667(hand, true)
            (user.method_37908() as? class_3218)?.method_47967(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.field_14940, class_3419.field_15245, 0.5f, 1.5f, ThreadLocalRandom.current().nextLong())
            return class_1271.method_22430(user.method_5998(hand))
        }
        return super.method_7836(world, user, hand)
    }

    override fun method_7847(stack: class_1799, user: class_1657?, entity: class_1309, hand: class_1268): class_1269 {
        val world = entity.method_37908()

        // By precedence this reads A || B || (nothing curable && ally), so an ally with a curable
        // effect is still treated.
        if (world.method_8608() || entity.method_5864() == Desert.Entities.SCORPION || !canCure(entity, maxLv) && UtilsDesert.isAlly(user, entity)) {
            return if (user != null) super.method_7847(stack, user, entity, hand) else class_1269.field_5811
        }

        // Duration is 45 seconds when poison is set or the target is not a class_1588, else 85; a
        // class_1588 target with poison false gets 85.
        entity.method_37222(class_1293(class_1294.field_5920, if (poison || entity !is class_1588) 45.secondsToTicks() else 85.secondsToTicks()), user)
        if (canCure(entity, maxLv)) {
            cure(entity, maxLv, poison)
        }
        // user may be null here, which skips consuming and method_23667.
        if (user != null && !user.method_7337()) {
            user.method_5998(hand)?.method_7934(1)
        }
        user?.method_23667(hand, true)
        (world as? class_3218)?.method_47967(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_14940, class_3419.field_15245, 0.5f, 1.5f, ThreadLocalRandom.current().nextLong())
        return class_1269.field_5812
    }
}
