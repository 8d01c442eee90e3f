/*
 * Tests SALT_POND. scene() sets a pond next to a SALT_BLOCK with stone on three of its sides, then
 * drops one item entity per given item onto the pond, and stepIn() calls the pond's method_9591
 * for a single entity. When lapis, SALT_CRYSTALS and ENCHANTED_SAND_ROSE items are all present,
 * the pond moves onto the salt block, using up the first two and keeping the rose. Without the
 * rose nothing moves. Random ticks grow salt crystals on an open pond but not on a roofed one.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1542
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SaltWaterPondTest {
    private val pond = class_2338(0, 64, 0)
    /**
     * The salt block is the next block from the pond along method_10078, and it is where the pond
     * moves to.
     */
    private val salt = pond.method_10078()

    // a pond beside a salt block walled in stone, and one of each item thrown into the pond
    private fun scene(vararg items: class_1792): Pair<class_3218, List<class_1542>> {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(pond, ModBlocks.SALT_POND.defaultState)
        world.method_8501(salt, ModBlocks.SALT_BLOCK.defaultState)
        for (d in listOf(class_2350.field_11043, class_2350.field_11035, class_2350.field_11034))
            world.method_8501(salt.method_10093(d), class_2246.field_10340.method_9564())
        // Every item entity starts at the same point above the pond, so all of them are within
        // reach when one steps in.
        val drops = items.map { class_1542(world, 0.5, 64.7, 0.5, class_1799(it)).also { e -> world.method_8649(e) } }
        return world to drops
    }

    private fun stepIn(world: class_3218, item: class_1542) =
        ModBlocks.SALT_POND.block.method_9591(world, pond, world.method_8320(pond), item)

    @Test
    fun lapisSaltCrystalsAndARoseMoveThePondOntoTheSaltBlockKeepingTheRose() {
        val (world, drops) = scene(class_1802.field_8759, ModBlocks.SALT_CRYSTALS.item, ModItems.ENCHANTED_SAND_ROSE)
        val (lapis, crystals, rose) = drops

        // Only the lapis entity steps in, yet the crystals are used up too, so the pond finds the
        // other ingredients among the item entities around it.
        stepIn(world, lapis)

        assertTrue(world.method_8320(salt).method_27852(ModBlocks.SALT_POND.block))
        assertTrue(lapis.method_31481())
        assertTrue(crystals.method_31481())
        assertFalse(rose.method_31481())
    }

    @Test
    fun aMissingIngredientMovesNothing() {
        val (world, drops) = scene(class_1802.field_8759, ModBlocks.SALT_CRYSTALS.item)

        // With only lapis and crystals present, no entity is removed and the salt block stays.
        stepIn(world, drops[0])

        assertTrue(world.method_8320(salt).method_27852(ModBlocks.SALT_BLOCK.block))
        assertTrue(drops.none { it.method_31481() })
    }

    @Test
    fun growsSaltCrystalsOnTopOnlyUnderTheSky() {
        val (world, _) = scene()
        // A second pond ten blocks away gets a stone roof three blocks above it, so the two ponds
        // differ only in having sky above.
        val roofed = class_2338(10, 64, 0)
        world.method_8501(roofed, ModBlocks.SALT_POND.defaultState)
        world.method_8501(roofed.method_10086(3), class_2246.field_10340.method_9564())
        val random = SeededRandom(5)

        // 300 rounds, each ticking both ponds once from the same random, give the open pond enough
        // rolls to grow crystals.
        repeat(300) {
            world.method_8320(pond).method_26199(world, pond, random)
            world.method_8320(roofed).method_26199(world, roofed, random)
        }

        assertTrue(world.method_8320(pond.method_10084()).method_27852(ModBlocks.SALT_CRYSTALS.block))
        // The roofed pond must still have nothing on top after all 300 rounds.
        assertTrue(world.method_8320(roofed.method_10084()).method_26215())
    }
}
