/*
 * Checks that sunlit desert sand, read through Tough As Nails' temperature helper, is warm in the
 * morning, cold at midnight and neutral at dusk. Stone nearby stays neutral by day. A second day
 * must give the same results as the first. The test puts one block under each probe position and
 * then moves the world clock, so the sand is judged against ordinary stone under the same sky.
 */
package net.elnomex.desert.compatibility.toughasnails

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import toughasnails.api.temperature.TemperatureHelper
import toughasnails.api.temperature.TemperatureLevel

class DesertTemperatureModifierTest {
    @Test
    fun sunlitDesertSandIsWarmerByDayAndColderByNightEveryDay() {
        // Tough As Nails' ModCompatibility.init, run as the server starts, begins with the mixin's callback
        TestGame.start()
        val world = TestGame.world()
        val onSand = class_2338(0, 64, 0)
        val onStone = class_2338(8, 64, 0)
        // Each probe position stands on the block below it, so the reading at onSand depends on
        // the desert sand placed here and the reading at onStone on stone.
        world.method_8501(onSand.method_10074(), ModBlocks.DESERT_SAND.defaultState)
        world.method_8501(onStone.method_10074(), class_2246.field_10340.method_9564())

        // Times are ticks of a 24000-tick day: 1000 is early morning, 13000 is dusk and 18000 is
        // midnight.
        world.method_29199(1000L)
        assertEquals(TemperatureLevel.WARM, TemperatureHelper.getTemperatureAtPos(world, onSand))
        assertEquals(TemperatureLevel.NEUTRAL, TemperatureHelper.getTemperatureAtPos(world, onStone))
        world.method_29199(18000L)
        assertEquals(TemperatureLevel.COLD, TemperatureHelper.getTemperatureAtPos(world, onSand))
        // dusk: neither
        world.method_29199(13000L)
        assertEquals(TemperatureLevel.NEUTRAL, TemperatureHelper.getTemperatureAtPos(world, onSand))
        // the second day behaves as the first
        world.method_29199(24000L + 18000L)
        assertEquals(TemperatureLevel.COLD, TemperatureHelper.getTemperatureAtPos(world, onSand))
        world.method_29199(24000L + 1000L)
        assertEquals(TemperatureLevel.WARM, TemperatureHelper.getTemperatureAtPos(world, onSand))
    }
}
