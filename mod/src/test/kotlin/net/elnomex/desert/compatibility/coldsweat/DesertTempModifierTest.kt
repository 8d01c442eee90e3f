/*
 * Tests the Cold Sweat temperature modifier: that it is registered during TestGame.start(), how
 * ColdSweatUtils.ApplyToPlayer adds it to a player, and the function it returns. The first test
 * applies it twice to one player and expects a single WORLD modifier. It then turns
 * Config.ColdSweatCompat off for a second player, expects none, and restores the flag in finally.
 * The second test calls calculate by reflection and checks its outputs at two world times.
 */
package net.elnomex.desert.compatibility.coldsweat

import com.momosoftworks.coldsweat.api.registry.TempModifierRegistry
import com.momosoftworks.coldsweat.api.util.Temperature
import java.util.function.Function
import net.elnomex.desert.TestGame
import net.elnomex.desert.config.Config
import net.minecraft.class_1309
import net.minecraft.class_3218
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DesertTempModifierTest {
    /**
     * Each call builds a separate class_3222 at 0.5, 64, 0.5 in the given world.
     */
    private fun player(world: class_3218) = class_3222().also { it.method_48105(world, 0.5, 64.0, 0.5, setOf(), 0f, 0f) }

    @Test
    fun registeredThroughTheMixinAndPutOncePerPlayerUnlessDisabled() {
        // Cold Sweat fires its modifiers' registration as the server starts: its registerTempModifiers ends with the mixin's callback
        TestGame.start()
        assertTrue(TempModifierRegistry.getValue(DesertTempModifier.getID()).get() is DesertTempModifier)

        val world = TestGame.world()
        val player = player(world)
        ColdSweatUtils.ApplyToPlayer.tryCall(player)
        // The second call on the same player must not add another modifier, so the size stays 1.
        ColdSweatUtils.ApplyToPlayer.tryCall(player)
        val modifiers = Temperature.getModifiers(player, Temperature.Trait.WORLD)
        assertEquals(1, modifiers.size)
        assertTrue(modifiers[0] is DesertTempModifier)

        val other = player(world)
        try {
            Config.ColdSweatCompat = false
            ColdSweatUtils.ApplyToPlayer.tryCall(other)
            assertTrue(Temperature.getModifiers(other, Temperature.Trait.WORLD).isEmpty())
        } finally {
            Config.ColdSweatCompat = true
        }
    }

    @Test
    fun warmsByDayAndCoolsByNightClampedInsideTheComfortRange() {
        TestGame.start()
        val world = TestGame.world()
        val player = player(world)
        // Cold Sweat asks the modifier for its change to the entity's temperature
        val calculate = DesertTempModifier::class.java
            .getDeclaredMethod("calculate", class_1309::class.java, Temperature.Trait::class.java).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        fun change() = calculate.invoke(DesertTempModifier(), player, Temperature.Trait.WORLD) as Function<Double, Double>

        // At time 1000, an input of 1.0 gives 1.45 and 2.0 gives 2.4, a rise of 0.45 against 0.4,
        // so the change is not one fixed offset, which fits the clamping named in the test.
        world.method_29199(1000L)
        assertEquals(1.45, change().apply(1.0), 1e-9)
        assertEquals(2.4, change().apply(2.0), 1e-9)
        // At time 18000, 1.0 drops to 0.16 and 0.0 to -0.6, a fall of 0.84 against 0.6.
        world.method_29199(18000L)
        assertEquals(0.16, change().apply(1.0), 1e-9)
        assertEquals(-0.6, change().apply(0.0), 1e-9)
    }
}
