/*
 * Checks that the flood totem's LOCKED property tracks power from the block beside it straight
 * away. Setting the power block there sets LOCKED, and replacing that block clears LOCKED again.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FloodTotemTest {
    @Test
    fun redstonePowerLocksTheTotem() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos, ModBlocks.FLOOD_TOTEM.defaultState)
        world.method_8501(pos.method_10078(), class_2246.field_10002.method_9564())
        assertTrue(world.method_8320(pos).method_11654(FloodTotem.LOCKED))
        world.method_8501(pos.method_10078(), class_2246.field_10124.method_9564())
        assertFalse(world.method_8320(pos).method_11654(FloodTotem.LOCKED))
    }
}
