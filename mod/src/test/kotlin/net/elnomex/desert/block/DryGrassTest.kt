/*
 * Checks when dry grass withers under random ticks, with tickMany giving one cell 60 ticks. Dry
 * grass on desert sand must then be air. Grass next to large desert grass, or on other ground,
 * must remain, even after the sand under the sheltered grass is ticked 200 times.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DryGrassTest {
    /**
     * Each call makes its own SeededRandom(7), so both cells see the same draws; ticking stops as
     * soon as the cell holds anything but dry grass.
     */
    private fun tickMany(world: net.minecraft.class_3218, pos: class_2338) {
        val random = SeededRandom(7)
        repeat(60) {
            val state = world.method_8320(pos)
            if (state.method_27852(ModBlocks.DRY_GRASS.block)) state.method_26199(world, pos, random)
        }
    }

    @Test
    fun withersOnDesertSandUnderTheSky() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos.method_10074(), ModBlocks.DESERT_SAND.defaultState)
        world.method_8501(pos, ModBlocks.DRY_GRASS.defaultState)
        tickMany(world, pos)
        assertTrue(world.method_8320(pos).method_26215())
    }

    @Test
    fun staysBesideLargeDesertGrassOrOffDesertSand() {
        TestGame.start()
        val world = TestGame.world()
        val sheltered = class_2338(0, 64, 0)
        world.method_8501(sheltered.method_10074(), ModBlocks.DESERT_SAND.defaultState)
        // Gives the large desert grass a desert sand floor of its own.
        world.method_8501(sheltered.method_10078().method_10074(), ModBlocks.DESERT_SAND.defaultState)
        world.method_8501(sheltered.method_10078(), ModBlocks.LARGE_DESERT_GRASS.defaultState)
        world.method_8501(sheltered, ModBlocks.DRY_GRASS.defaultState)
        val onDirt = class_2338(10, 64, 0)
        world.method_8501(onDirt.method_10074(), class_2246.field_10566.method_9564())
        world.method_8501(onDirt, ModBlocks.DRY_GRASS.defaultState)
        tickMany(world, sheltered)
        tickMany(world, onDirt)
        // nor does the desert sand under it remove it as it dries its surroundings
        val random = SeededRandom(7)
        repeat(200) { world.method_8320(sheltered.method_10074()).method_26199(world, sheltered.method_10074(), random) }
        // The large desert grass itself must survive the sand's ticks as well.
        assertTrue(world.method_8320(sheltered.method_10078()).method_27852(ModBlocks.LARGE_DESERT_GRASS.block))
        assertFalse(world.method_8320(sheltered).method_26215())
        assertFalse(world.method_8320(onDirt).method_26215())
    }
}
