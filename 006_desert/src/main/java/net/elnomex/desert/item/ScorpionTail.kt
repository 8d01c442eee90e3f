/*
 * Implements a consumable item that clears status effects from its holder or from a clicked living
 * entity. Both interaction overrides use the companion's canCure and cure, which match each active
 * effect against the SCORPION_TAIL_CURES tag and a cap of maxLv. cure can then apply a new
 * class_1293 when poison is set. After a successful interaction, one item is taken from the hand
 * stack, method_23667 is called and a sound plays at the user on a class_3218 world.
 */
package net.elnomex.desert.item

import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_6880
import net.minecraft.class_7923
import net.elnomex.desert.Desert
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert

class ScorpionTail(
    settings: class_1792.class_1793,
    val maxLv: Int,
    val poison: Boolean,
    val tooltips: List<String>
) : class_1792(settings) {
    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        // Acts only when method_8608 is false and at least one effect qualifies; otherwise the
        // call falls to super and nothing is consumed.
        if (!world.method_8608() && canCure(user, maxLv)) {
            cure(user, maxLv, poison)
            user.method_5998(hand).method_7934(1)
            user.method_23667(hand, true)

            (user.method_37908() as? class_3218)?.method_47967(
                null,
                user.method_23317(),
                user.method_23318(),
                user.method_23321(),
                class_3417.field_14940,
                class_3419.field_15245,
                0.5f,
                1.5f, ThreadLocalRandom.current().nextLong()
            )
            // Returns the hand stack after the one-item decrement, wrapped by method_22430.
            return class_1271.method_22430(user.method_5998(hand))
        }
        return super.method_7836(world, user, hand)
    }

    override fun method_7847(stack: class_1799, user: class_1657, entity: class_1309, hand: class_1268): class_1269 {
        // Skips when method_8608 is true, when the target is a SCORPION, or when the target is an
        // ally with nothing curable; a non-ally is always hit even with nothing to cure.
        if (user.method_37908().method_8608() || entity.method_5864() == Desert.Entities.SCORPION || (!canCure(entity, maxLv) && UtilsDesert.isAlly(
                user,
                entity
            ))
        )
            return super.method_7847(stack, user, entity, hand)
        // Applied before cure, so with poison true the target receives this 900 class_1293 and
        // then cure's 800 one.
        entity.method_37222(class_1293(class_1294.field_5920, 900), user)
        if (canCure(entity, maxLv))
            cure(entity, maxLv, poison)

        user.method_5998(hand).method_7934(1)
        user.method_23667(hand, true)

        (user.method_37908() as? class_3218)?.method_47967(
            null,
            user.method_23317(),
            user.method_23318(),
            user.method_23321(),
            class_3417.field_14940,
            class_3419.field_15245,
            0.5f,
            1.5f, ThreadLocalRandom.current().nextLong()
        )
        return class_1269.field_5812
    }

    override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
        // Each key goes through method_43471 and is styled with field_1080, and these lines come
        // before whatever super appends.
        tooltips.forEach { text ->
            tooltip.add(class_2561.method_43471(text).method_27692(class_124.field_1080))
        }
        super.method_7851(stack, world, tooltip, context)
    }

    companion object {
        fun canCure(entity: class_1309, maxLv: Int): Boolean {
            // True if any active effect's registry entry is in SCORPION_TAIL_CURES and its
            // method_5578 value is at most maxLv; with maxLv 1, values 0 and 1 pass and 2 fails.
            // No effects gives false.
            return entity.method_6026().any { e ->
                SightUtils.refInTag(
                    class_7923.field_41174.method_47983(e.method_5579()) as class_6880.class_6883<class_1291>,
                    Desert.Tags.SCORPION_TAIL_CURES
                ) && e.method_5578() <= maxLv
            }
        }

        fun cure(entity: class_1309, maxLv: Int, poison: Boolean) {
            // Walks a toList snapshot so the method_6016 calls inside the loop do not change the
            // collection being iterated; the match test is the same as canCure's.
            entity.method_6026().toList().forEach { e ->
                if (SightUtils.refInTag(
                        class_7923.field_41174.method_47983(e.method_5579()) as class_6880.class_6883<class_1291>,
                        Desert.Tags.SCORPION_TAIL_CURES
                    ) && e.method_5578() <= maxLv
                )
                    entity.method_6016(e.method_5579())
            }
            // Runs whether or not any effect was removed.
            if (poison)
                entity.method_6092(class_1293(class_1294.field_5920, 800))
        }
    }
}
