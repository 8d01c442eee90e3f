/*
 * Covers QuartzCatalyst's random tick and power handling. A natural catalyst four blocks above
 * field_10213 turns that block into SMOOTH_NETHERRACK and puts ENRICHED_QUARTZ_CRYSTAL on one of
 * its sides. The same setup with WEATHERED_SANDSTONE directly under the catalyst does nothing. A
 * catalyst with NATURAL false reports method_26229 only while field_10002 stands beside it, which
 * also sets POWERED.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class QuartzCatalystTest {
    private val pos = class_2338(0, 64, 0)

    @Test
    fun naturalCatalystGrowsACrystalOnQuartzOreBelow() {
        TestGame.start()
        val world = TestGame.world()
        val ore = pos.method_10087(4)
        world.method_8501(ore, class_2246.field_10213.method_9564())
        world.method_8501(pos, ModBlocks.QUARTZ_CATALYST.defaultState)

        // world.field_9229 is the world's own random, not a seeded one, so this test relies on the
        // growth happening on the very first tick.
        world.method_8320(pos).method_26199(world, pos, world.field_9229)

        assertTrue(world.method_8320(ore).method_27852(ModBlocks.SMOOTH_NETHERRACK.block))
        // The crystal may sit on any of the six sides of the ore, so the check does not pin down
        // which one.
        assertTrue(class_2350.entries.any {
            world.method_8320(ore.method_10093(it)).method_27852(ModBlocks.ENRICHED_QUARTZ_CRYSTAL.block)
        })
    }

    @Test
    fun naturalCatalystOnWeatheredSandstoneStaysIdle() {
        TestGame.start()
        val world = TestGame.world()
        val ore = pos.method_10087(4)
        world.method_8501(ore, class_2246.field_10213.method_9564())
        // The only change from the growing test is sandstone just under the catalyst, between it
        // and the ore.
        world.method_8501(pos.method_10074(), ModBlocks.WEATHERED_SANDSTONE.defaultState)
        world.method_8501(pos, ModBlocks.QUARTZ_CATALYST.defaultState)

        world.method_8320(pos).method_26199(world, pos, world.field_9229)

        assertTrue(world.method_8320(ore).method_27852(class_2246.field_10213))
    }

    @Test
    fun placedCatalystTicksOnlyWhenPowered() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(pos, ModBlocks.QUARTZ_CATALYST.defaultState.method_11657(QuartzCatalyst.NATURAL, false))
        // Before any power arrives, a placed catalyst does not take random ticks.
        assertFalse(world.method_8320(pos).method_26229())

        world.method_8501(pos.method_10078(), class_2246.field_10002.method_9564())
        // POWERED follows the neighbour as soon as it is set, with no tick in between.
        assertTrue(world.method_8320(pos).method_11654(QuartzCatalyst.POWERED))
        assertTrue(world.method_8320(pos).method_26229())
        assertTrue(QuartzCatalyst.isAny(world, pos))

        // Removing the neighbour turns random ticking off again, so ticking follows the power both
        // ways.
        world.method_8501(pos.method_10078(), class_2246.field_10124.method_9564())
        assertFalse(world.method_8320(pos).method_26229())
    }
}
