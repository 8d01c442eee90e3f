/*
 * Checks that SALT_CRYSTALS set on field_10562 turn it into field_10258 and are themselves used up
 * once field_10340 is set beside them, with no random ticks run.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SaltCrystalsTest {
    @Test
    fun driesTheWetSpongeItRestsOn() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos.method_10074(), class_2246.field_10562.method_9564())
        world.method_8501(pos, ModBlocks.SALT_CRYSTALS.defaultState)
        // Setting the stone is the only thing that happens after the crystals are placed; the
        // checks below show the drying has taken place by then.
        world.method_8501(pos.method_10078(), class_2246.field_10340.method_9564())
        assertSame(class_2246.field_10258, world.method_8320(pos.method_10074()).method_26204())
        // The crystals are used up in drying the block, so pos is left empty.
        assertTrue(world.method_8320(pos).method_26215())
    }
}
