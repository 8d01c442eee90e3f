package net.elnomex.desert.item

import kotlin.random.Random
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

class RollingEssenceItem(settings: class_1792.class_1793) :
    TooltipItem(
        settings,
        listOf(
            class_2561.method_43471("item.desert.rolling_essence.tooltip").method_27692(class_124.field_1080),
            class_2561.method_43471("item.desert.rolling_essence.tooltip2").method_27692(class_124.field_1080),
        )
    ) {
    /**
     * Only the server spawns the cactus and applies costs; the client defers to the superclass.
     */
    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        if (world is class_3218) {
            // Spawn block: the player's block position, one up, block center, plus the look
            // vector. For example, standing at (5,64,5) looking along +x gives (5.5,65.5,5.5) +
            // (1,0,0), which is block (6,65,5).
            RollingCactusEntity.spawnProjectile(
                world,
                class_2338.method_49638(user.method_24515().method_10084().method_46558().method_1019(user.method_5720())),
                user.method_36454(),
                user,
            )

            if (!user.method_7337()) {
                // Players failing method_7337 get a 12-second cooldown on this item.
                user.method_7357().method_7906(user.method_5998(hand).method_7909(), 12.secondsToTicks())

                // 30% chance to consume
                if (Random.nextFloat() < 0.3f) {
                    // Builds a fresh stack of the held item's type and removes that from the
                    // player, not the held stack itself.
                    val stack = user.method_5998(hand).method_7909().method_7854()
                    UtilsDesert.tryRemoveItems(stack, user)
                }
            }

            user.method_23667(hand, true)

            // Returns the stack currently in the hand, which may already be reduced by the
            // removal.
            return class_1271.method_22427(user.method_5998(hand))
        }

        return super.method_7836(world, user, hand)
    }
}
