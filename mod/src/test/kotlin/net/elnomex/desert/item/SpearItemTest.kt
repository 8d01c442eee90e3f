/*
 * Checks that the spear of sands finishes off a weakened target through its post-hit call. Killing
 * the target spawns a single Gust and starts the spear's cooldown. A target with more health is
 * left as it is, with no Gust and no cooldown.
 */
package net.elnomex.desert.item

import net.elnomex.desert.Desert
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1799
import net.minecraft.class_238
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SpearItemTest {
    /**
     * A cube reaching 16 blocks from the origin on each axis, used to count Gusts near the fight.
     */
    private val around = class_238(-16.0, -16.0, -16.0, 16.0, 16.0, 16.0)

    @Test
    fun finishesAWeakTargetAndTheKillLaunchesAGust() {
        val world = ItemScene.world()
        val stack = class_1799(ModItems.SPEAR_OF_SANDS)
        val player = ItemScene.player(world, held = stack)
        val target = ItemScene.mob(world, Desert.Entities.SCORPION, 0.5, 2.5)
        // the game lands the spear's own hit before postHit
        target.method_5643(class_8109(world.method_30349()).method_48802(player), 4f)
        // After that first hit, the target's health is forced to 2 so it counts as weak.
        target.method_6033(2f)

        ModItems.SPEAR_OF_SANDS.method_7873(stack, target, player)

        // Only the kill spawns the Gust, so the target must actually be dead here.
        assertTrue(target.method_29504())
        assertEquals(1, world.method_8390(Gust::class.java, around) { true }.size)
        assertTrue(player.method_7357().method_7904(ModItems.SPEAR_OF_SANDS))
    }

    @Test
    fun aHealthyTargetIsNotFinished() {
        val world = ItemScene.world()
        val stack = class_1799(ModItems.SPEAR_OF_SANDS)
        val player = ItemScene.player(world, held = stack)
        val target = ItemScene.mob(world, Desert.Entities.SCORPION, 0.5, 2.5)
        // With 5 health the target is not finished. The cut-off therefore lies somewhere from 2 up
        // to, but not including, 5.
        target.method_6033(5f)

        ModItems.SPEAR_OF_SANDS.method_7873(stack, target, player)

        // Health is unchanged, so a refused finish also deals no damage of its own.
        assertEquals(5f, target.method_6032())
        assertTrue(world.method_8390(Gust::class.java, around) { true }.isEmpty())
        assertFalse(player.method_7357().method_7904(ModItems.SPEAR_OF_SANDS))
    }
}
