/*
 * Tests SAND_REMAINS. Using a brush on one pile clears that pile and the two piles next to it,
 * while a pile four blocks away stays, and the same use with class_1802.field_8324 changes
 * nothing. Removing the block under a pile removes the pile at once, with no ticks run.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SandRemainsTest {
    private val pos = class_2338(0, 64, 0)

    @Test
    fun brushingClearsTheRemainsAndTheirNeighbours() {
        TestGame.start()
        val world = TestGame.world()
        // #c:brushes holds minecraft:brush
        val brush = class_7923.field_41178.method_10223(class_2960.method_60656("brush"))!!

        // The three piles are pos and two of its direct neighbours, so clearing all three shows
        // that the effect spreads to adjacent piles.
        val piles = listOf(pos, pos.method_10078(), pos.method_10095())
        piles.forEach {
            // Each pile gets its own stone base, because remains need ground under them.
            world.method_8501(it.method_10074(), class_2246.field_10340.method_9564())
            world.method_8501(it, ModBlocks.SAND_REMAINS.defaultState)
        }
        // The far pile is four blocks away with its own base, so it touches none of the three
        // piles.
        val far = pos.method_10089(4)
        world.method_8501(far.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(far, ModBlocks.SAND_REMAINS.defaultState)

        val player = class_3222()
        player.method_48105(world, 0.5, 64.0, 2.5, setOf(), 0f, 0f)
        val hit = class_3965(pos.method_46558(), class_2350.field_11036, pos, false)

        player.method_6122(class_1268.field_5808, class_1799(class_1802.field_8324))
        // This first use holds field_8324, which is not a brush, and the pile must stay.
        ModBlocks.SAND_REMAINS.block.method_55765(player.method_5998(class_1268.field_5808), world.method_8320(pos), world, pos, player, class_1268.field_5808, hit)
        assertTrue(world.method_8320(pos).method_27852(ModBlocks.SAND_REMAINS.block))

        player.method_6122(class_1268.field_5808, class_1799(brush))
        ModBlocks.SAND_REMAINS.block.method_55765(player.method_5998(class_1268.field_5808), world.method_8320(pos), world, pos, player, class_1268.field_5808, hit)
        // After one use of the brush on pos, all three adjacent piles are gone.
        piles.forEach { assertFalse(world.method_8320(it).method_27852(ModBlocks.SAND_REMAINS.block)) }
        assertTrue(world.method_8320(far).method_27852(ModBlocks.SAND_REMAINS.block))
    }

    @Test
    fun remainsVanishWithoutGroundBelow() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(pos.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(pos, ModBlocks.SAND_REMAINS.defaultState)

        // Only the block below is changed, and that alone removes the pile at pos.
        world.method_8501(pos.method_10074(), class_2246.field_10124.method_9564())

        assertTrue(world.method_8320(pos).method_26215())
    }
}
