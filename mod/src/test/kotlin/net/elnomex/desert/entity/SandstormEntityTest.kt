/*
 * Drives SandstormEntity through single method_5773 calls after setting its counters directly.
 * With time at 1 the storm is removed and leaves exactly one SentientRiftEntity within 4 blocks of
 * it. With warnTime 0 and time 1601, a second storm 100 blocks away is removed while the ticked
 * one stays.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SandstormEntityTest {
    /**
     * Spawns a sandstorm at the given x, height 64 and z 0, and adds it to the world so that
     * searches and removal can see it.
     */
    private fun storm(world: net.minecraft.class_3218, x: Double) =
        Desert.Entities.SANDSTORM.method_5883(world)!!.also { it.method_5814(x, 64.0, 0.0); world.method_8649(it) }

    @Test
    fun endsBySpawningASentientRift() {
        TestGame.start()
        val world = TestGame.world()
        val sandstorm = storm(world, 0.5)
        sandstorm.time = 1

        sandstorm.method_5773()

        assertTrue(sandstorm.method_31481())
        assertEquals(1, world.method_8390(SentientRiftEntity::class.java, sandstorm.method_5829().method_1014(4.0)) { true }.size)
    }

    @Test
    fun aDesertKeepsOnlyOneSandstorm() {
        TestGame.start()
        val world = TestGame.world()
        val sandstorm = storm(world, 0.5)
        // The second storm is never ticked itself, so its removal can only come from the first
        // storm's call.
        val other = storm(world, 100.5)
        sandstorm.warnTime = 0
        sandstorm.time = 1601

        sandstorm.method_5773()

        assertTrue(other.method_31481())
        assertFalse(sandstorm.method_31481())
    }
}
