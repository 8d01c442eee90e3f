/*
 * Asks DesertPlantsFns.placePlant, again and again, to grow something above one desert sand block
 * resting on stone. The test passes once the space above is no longer air. A single call does not
 * have to place a plant, so the loop allows up to 50,000 attempts instead of expecting the first
 * call to succeed.
 */
package net.elnomex.desert.desert

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// A5: freshly dried sand now and then sprouts a desert plant on top
class DesertPlantsFnsTest {
    @Test
    fun freshSandEventuallySproutsAPlantOnTop() {
        TestGame.start()
        val world = TestGame.world()
        val ground = class_2338(1, 64, 1)
        world.method_8652(ground.method_10074(), class_2246.field_10340.method_9564(), 3)
        world.method_8652(ground, ModBlocks.DESERT_SAND.defaultState, 3)
        var n = 0
        // n++ compares before it increments, so at most 50,000 calls are made. The loop also stops
        // as soon as something fills the block above.
        while (world.method_8320(ground.method_10084()).method_26215() && n++ < 50_000) {
            DesertPlantsFns.placePlant(ground, ModBlocks.DESERT_SAND.defaultState, ground.method_10084(), world)
        }
        assertTrue(!world.method_8320(ground.method_10084()).method_26215())
    }
}
