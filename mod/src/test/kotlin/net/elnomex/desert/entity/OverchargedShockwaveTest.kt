/*
 * Checks that an OverchargedShockwave whose timer is already at zero acts on its target within one
 * method_5773 call. After that call the shockwave is removed. The zombie it was summoned for has
 * lost health and gained three effects. Its method_5809 returns true, and the field_1351 of its
 * velocity exceeds 1.0.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.TestGame
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OverchargedShockwaveTest {
    @Test
    fun detonatesOnItsTarget() {
        TestGame.start()
        val world = TestGame.world()
        // A field_10340 block at y 63 gives the zombie ground under its feet at y 64.
        world.method_8501(class_2338(0, 63, 0), class_2246.field_10340.method_9564())
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(0.5, 64.0, 0.5); world.method_8649(it) }
        val shock = OverchargedShockwave.summon(world, class_2338(0, 64, 0), zombie, flame = true)!!
        // Zero time left makes the single method_5773 call below the one that must act.
        shock.timeLeft = 0

        shock.method_5773()

        assertTrue(shock.method_31481())
        assertTrue(zombie.method_6032() < zombie.method_6063())
        for (effect in listOf(class_1294.field_5919, class_1294.field_5911, class_1294.field_5901))
            assertTrue(zombie.method_6059(effect), "$effect")
        assertTrue(zombie.method_5809())
        assertTrue(zombie.method_18798().field_1351 > 1.0)
    }
}
