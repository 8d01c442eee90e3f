/*
 * Checks the sandshaper's three behaviours. A plain use raises transient sand pillars ahead of the
 * player on solid ground, does nothing over the void, and a sneaking use lifts the player on a
 * pillar of their own. It also checks the tool's mining speed. A successful use starts the
 * cooldown that blocks the next use, and a refused one does not.
 */
package net.elnomex.desert.item

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1294
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SandshaperTest {
    /**
     * True only if the block at (x, y, z) is transient sand's block, whatever its state.
     */
    private fun isTransientSand(world: class_3218, x: Int, y: Int, z: Int) =
        world.method_8320(class_2338(x, y, z)).method_27852(ModBlocks.TRANSIENT_SAND.block)

    @Test
    fun rightClickRaisesPillarsAheadOnSolidGround() {
        val world = ItemScene.world()
        val player = ItemScene.player(world, held = class_1799(ModItems.SANDSHAPER))
        val result = ModItems.SANDSHAPER.method_7836(world, player, class_1268.field_5808)

        // A success reports field_5812, while the void case below reports field_5811. Callers can
        // tell the two apart.
        assertEquals(class_1269.field_5812, result.method_5467())
        // the player faces south (+z): the middle pillar rises 4 blocks ahead, 4 high above the floor
        for (y in 1..4) assertTrue(isTransientSand(world, 0, y, 4), "y=$y")
        // Sand at y 1 to 4 and none at y 5 fixes the pillar at exactly 4 blocks.
        assertFalse(isTransientSand(world, 0, 5, 4))
        // The floor block under the pillar is left as it was, so pillars stack on the ground
        // rather than replacing it.
        assertTrue(world.method_8320(class_2338(0, 0, 4)).method_27852(class_2246.field_10340))
        assertTrue(player.method_7357().method_7904(ModItems.SANDSHAPER))

        // cooling down: a second use raises nothing more
        world.method_8501(class_2338(0, 1, 4), class_2246.field_10124.method_9564())
        ModItems.SANDSHAPER.method_7836(world, player, class_1268.field_5808)
        assertFalse(isTransientSand(world, 0, 1, 4))
    }

    @Test
    fun noPillarOverTheVoid() {
        // Uses TestGame's world instead of ItemScene's, because the test expects nothing solid
        // ahead of a player at y 64 there.
        TestGame.start()
        val world = TestGame.world()
        val player = ItemScene.player(world, y = 64.0, held = class_1799(ModItems.SANDSHAPER))
        val result = ModItems.SANDSHAPER.method_7836(world, player, class_1268.field_5808)

        assertEquals(class_1269.field_5811, result.method_5467())
        // A refused use costs no cooldown.
        assertFalse(player.method_7357().method_7904(ModItems.SANDSHAPER))
    }

    @Test
    fun sneakRightClickLiftsThePlayerOnAPillar() {
        val world = ItemScene.world()
        val player = ItemScene.player(world, sneaking = true, held = class_1799(ModItems.SANDSHAPER))
        ModItems.SANDSHAPER.method_7836(world, player, class_1268.field_5808)

        // The four pillar blocks fill y 1 to 4, so their top face is at y 5, where the player ends
        // up standing.
        assertEquals(5.0, player.method_23318())
        for (y in 1..4) assertTrue(isTransientSand(world, 0, y, 0), "y=$y")
        assertTrue(player.method_6059(class_1294.field_5913))
        assertTrue(player.method_7357().method_7904(ModItems.SANDSHAPER))
    }

    @Test
    fun minesSandFast() {
        ItemScene.world()
        val stack = class_1799(ModItems.SANDSHAPER)
        // Speed 4 on transient sand against 1 on field_10340, the same block that forms the floor
        // in the first test.
        assertEquals(4f, ModItems.SANDSHAPER.method_58404(stack, ModBlocks.TRANSIENT_SAND.defaultState))
        assertEquals(1f, ModItems.SANDSHAPER.method_58404(stack, class_2246.field_10340.method_9564()))
    }
}
