/*
 * Checks that one update of the persistent fire effect rekindles a scorpion with 40 fire ticks to
 * 300, fifteen seconds at twenty ticks a second, while one with 0 stays unlit and one with 200
 * keeps its 200.
 */
package net.elnomex.desert.status_effect

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PersistentFireEffectTest {
    @Test
    fun aDyingFireIsRekindledForFifteenSeconds() {
        TestGame.start()
        val world = TestGame.world()
        val burning = Desert.Entities.SCORPION.method_5883(world)!!.also { it.method_20803(40) }
        val notBurning = Desert.Entities.SCORPION.method_5883(world)!!.also { it.method_20803(0) }
        val blazing = Desert.Entities.SCORPION.method_5883(world)!!.also { it.method_20803(200) }

        for (e in listOf(burning, notBurning, blazing)) Desert.ModEffects.PERSITENT_FIRE.method_5572(e, 0)

        assertEquals(300, burning.method_20802())
        assertEquals(0, notBurning.method_20802())
        assertEquals(200, blazing.method_20802())
    }
}
