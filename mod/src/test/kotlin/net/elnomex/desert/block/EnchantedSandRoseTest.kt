/*
 * Tests crafting on the enchanted sand rose by contact. throwIngredients sets the rose, spawns
 * three stacks on it and calls its entity callback for each, and books() then looks for a live
 * book item nearby. With the block the test name calls an enchanting table beside the rose, all
 * inputs must be used up and one book must hold swift_sands at level 1; without it, nothing
 * changes.
 */
package net.elnomex.desert.block

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import net.minecraft.class_7924
import net.minecraft.class_9334
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EnchantedSandRoseTest {
    private val pos = class_2338(0, 64, 0)

    // lapis block, book and sand rose thrown onto the enchanted rose; the world reports each item entity touching it
    private fun throwIngredients(world: class_3218): List<class_1542> {
        world.method_8501(pos, ModBlocks.ENCHANTED_SAND_ROSE.method_9564())
        val items = listOf(class_1802.field_8055, class_1802.field_8529, ModBlocks.SAND_ROSE.second).map {
            class_1542(world, 0.5, 64.1, 0.5, class_1799(it)).also { e -> world.method_8649(e) }
        }
        // All three items start at (0.5, 64.1, 0.5), in the rose's cell, and the callback runs for
        // them in list order.
        items.forEach { ModBlocks.ENCHANTED_SAND_ROSE.method_9548(world.method_8320(pos), world, pos, it) }
        return items
    }

    /**
     * Searches the rose's cell grown by 2 on every side, skipping item entities that are no longer
     * alive.
     */
    private fun books(world: class_3218) = world.method_8390(class_1542::class.java, class_238(pos).method_1014(2.0)) {
        it.method_5805() && it.method_6983().method_31574(class_1802.field_8598)
    }

    // the enchantment desert:swift_sands, from the mod's data pack
    private fun swiftSands(world: class_3218) = world.method_30349().method_30530(class_7924.field_41265).method_55841(Desert.id("swift_sands")).get()

    @Test
    fun ingredientsThrownOnItNextToAnEnchantingTableBecomeAnEnchantedBook() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(pos.method_10078(), class_2246.field_10485.method_9564())
        val swiftSands = swiftSands(world)
        val inputs = throwIngredients(world)
        assertTrue(inputs.none { it.method_5805() })
        // single() demands exactly one book; if its stored component is null, the ?. chain yields
        // null and the comparison with 1 fails.
        val stored = books(world).single().method_6983().method_57380().method_57845(class_9334.field_49643)
        assertEquals(1, stored?.get()?.method_57536(swiftSands))

        val bare = TestGame.world()
        val kept = throwIngredients(bare)
        assertTrue(kept.all { it.method_5805() })
        assertFalse(books(bare).any())
    }
}
