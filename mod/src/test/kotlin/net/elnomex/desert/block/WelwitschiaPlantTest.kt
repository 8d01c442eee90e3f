/*
 * Checks harvesting of the welwitschia by calling the block's method_55766 directly, with a
 * class_3222 placed near it and a class_3965 aimed at pos. cones() measures what a call dropped.
 * At CONE_STATE 1 nothing drops and the state stays. At 2, one to three cones drop and the state
 * resets to 0.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1542
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2350
import net.minecraft.class_3222
import net.minecraft.class_3965
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WelwitschiaPlantTest {
    private val pos = class_2338(0, 64, 0)

    @Test
    fun rightClickHarvestsAGrownConeOnly() {
        TestGame.start()
        val world = TestGame.world()
        val player = class_3222()
        player.method_48105(world, 0.5, 64.0, 2.5, setOf(), 0f, 0f)
        val hit = class_3965(pos.method_46558(), class_2350.field_11036, pos, false)
        val plant = ModBlocks.WELWITSCHIA.block
        // method_1014(2.0) widens the box around pos by 2 on each side. The filter keeps only cone
        // stacks, and the sum adds method_7947, so it counts items, not entities: two entities
        // holding 1 and 2 cones give 3.
        fun cones() = world.method_8390(class_1542::class.java, class_238(pos).method_1014(2.0)) { true }
            .filter { it.method_6983().method_31574(ModItems.WELWITSCHIA_CONE) }.sumOf { it.method_6983().method_7947() }

        world.method_8501(pos, ModBlocks.WELWITSCHIA.defaultState.method_11657(WelwitschiaPlant.CONE_STATE, 1))
        plant.method_55766(world.method_8320(pos), world, pos, player, hit)
        // CONE_STATE 1 counts as not grown: no cone appears and the state stays 1.
        assertEquals(0, cones())
        assertEquals(1, world.method_8320(pos).method_11654(WelwitschiaPlant.CONE_STATE))

        world.method_8501(pos, ModBlocks.WELWITSCHIA.defaultState.method_11657(WelwitschiaPlant.CONE_STATE, 2))
        plant.method_55766(world.method_8320(pos), world, pos, player, hit)
        // The drop size varies, so only the range 1..3 is asserted. The state falling to 0 shows
        // the harvest reset the plant.
        assertTrue(cones() in 1..3)
        assertEquals(0, world.method_8320(pos).method_11654(WelwitschiaPlant.CONE_STATE))
    }
}
