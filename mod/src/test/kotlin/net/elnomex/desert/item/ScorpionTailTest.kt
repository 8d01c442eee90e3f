/*
 * Checks the scorpion tail and its enchanted version. Used on oneself, the plain tail cures weak
 * poison but adds field_5920 and uses up one tail. Against strong poison only the enchanted tail
 * works, and it adds no field_5920. Used on mobs, both tails apply field_5920, the enchanted one
 * for longer, and a scorpion is left untouched.
 */
package net.elnomex.desert.item

import net.elnomex.desert.Desert
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ScorpionTailTest {
    @Test
    fun usedOnSelfItCuresWeakPoisonAtTheCostOfWither() {
        val world = ItemScene.world()
        // A stack of 3, so using up one tail shows as a count of 2.
        val stack = class_1799(ModItems.SCORPION_TAIL, 3)
        val player = ItemScene.player(world, held = stack)
        // 600 ticks (30 seconds) at the default level, which is the weak case.
        player.method_6092(class_1293(class_1294.field_5899, 600))

        ModItems.SCORPION_TAIL.method_7836(world, player, class_1268.field_5808)

        assertFalse(player.method_6059(class_1294.field_5899))
        assertTrue(player.method_6059(class_1294.field_5920))
        assertEquals(2, stack.method_7947())
    }

    @Test
    fun onlyTheEnchantedTailCuresStrongPoisonAndItAddsNoWither() {
        val world = ItemScene.world()
        val plain = class_1799(ModItems.SCORPION_TAIL)
        val player = ItemScene.player(world, held = plain)
        // Level 2 makes the poison strong enough that the plain tail refuses it.
        player.method_6092(class_1293(class_1294.field_5899, 600, 2))

        ModItems.SCORPION_TAIL.method_7836(world, player, class_1268.field_5808)
        assertTrue(player.method_6059(class_1294.field_5899))
        // The plain tail is not used up when it fails.
        assertEquals(1, plain.method_7947())

        // Only the held stack changes; the same poisoned player is reused.
        player.method_6122(class_1268.field_5808, class_1799(ModItems.ENCHANTED_SCORPION_TAIL))
        ModItems.ENCHANTED_SCORPION_TAIL.method_7836(world, player, class_1268.field_5808)
        assertFalse(player.method_6059(class_1294.field_5899))
        assertFalse(player.method_6059(class_1294.field_5920))
    }

    @Test
    fun usedOnAMobItWithersItLongerWithTheEnchantedTail() {
        val world = ItemScene.world()
        val player = ItemScene.player(world)
        val a = ItemScene.mob(world, Desert.Entities.GLASS_SKELETON, 0.5, 2.5)
        val b = ItemScene.mob(world, Desert.Entities.GLASS_SKELETON, 2.5, 2.5)
        val scorpion = ItemScene.mob(world, Desert.Entities.SCORPION, 4.5, 2.5)

        // Each use gets its own fresh stack, so one use cannot affect the next.
        ModItems.SCORPION_TAIL.method_7847(class_1799(ModItems.SCORPION_TAIL), player, a, class_1268.field_5808)
        ModItems.ENCHANTED_SCORPION_TAIL.method_7847(class_1799(ModItems.ENCHANTED_SCORPION_TAIL), player, b, class_1268.field_5808)
        ModItems.SCORPION_TAIL.method_7847(class_1799(ModItems.SCORPION_TAIL), player, scorpion, class_1268.field_5808)

        // The plain tail gives 45 × 20 = 900 ticks and the enchanted one 85 × 20 = 1700.
        assertEquals(45 * 20, a.method_6112(class_1294.field_5920)!!.method_5584())
        assertEquals(85 * 20, b.method_6112(class_1294.field_5920)!!.method_5584())
        // A scorpion gets none from the plain tail.
        assertFalse(scorpion.method_6059(class_1294.field_5920))
    }
}
