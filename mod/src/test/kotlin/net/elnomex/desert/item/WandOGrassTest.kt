/*
 * Checks the grass wand on a small desert scene. A normal use, paid for by burning one jujubier
 * sapling, clears unstable sand, turns dry grass to short grass and regrows grass on the clicked
 * dry dirt. The normal wand keeps fill sand, while the no-dunes wand also clears it, and both
 * wands share one cooldown. A use with no sapling changes nothing. A sneaking use swaps between
 * the two wands without touching the ground.
 */
package net.elnomex.desert.item

import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_1838
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3965
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WandOGrassTest {
    /**
     * The player stands at (1.5, 1.5), between the clicked block and the three desert blocks,
     * which run diagonally out to (4, 4).
     */
    private val clicked = class_2338(0, 1, 0)
    private val unstable = class_2338(2, 1, 2)
    private val dryGrass = class_2338(3, 1, 3)
    private val fill = class_2338(4, 1, 4)

    // Dry dirt where the wand is used, unstable and fill desert sand (a dune on the sand of a desert) and dry grass around
    private fun desertScene(): class_3218 {
        val world = ItemScene.world()
        world.method_8501(clicked, ModBlocks.DRY_DIRT.defaultState)
        world.method_8501(unstable, ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
        // Fills fill's method_10074 neighbour and that block's method_10078 neighbour with
        // field_10102, giving the fill sand the desert sand the comment above describes.
        for (p in listOf(fill.method_10074(), fill.method_10074().method_10078())) world.method_8501(p, class_2246.field_10102.method_9564())
        world.method_8501(fill, ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.FILL))
        world.method_8501(dryGrass, ModBlocks.DRY_GRASS.defaultState)
        return world
    }

    /**
     * Dispatches to whatever item is in the main hand at call time, so after a sneak swap the
     * other wand's code runs. The click lands on the top face of pos at its centre.
     */
    private fun useOn(player: class_3222, pos: class_2338): class_1269 =
        player.method_6047().method_7909().method_7884(class_1838(player, class_1268.field_5808,
            class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)))

    @Test
    fun usingItOnDesertPurifiesAroundAndBurnsOneSapling() {
        val world = desertScene()
        val player = ItemScene.player(world, x = 1.5, z = 1.5, held = class_1799(ModItems.WAND_O_GRASS))
        // Two saplings, so burning exactly one leaves a count of 1.
        player.method_31548().method_7394(class_1799(ModBlocks.JUJUBIER_SAPLING.item, 2))

        assertEquals(class_1269.field_5812, useOn(player, clicked))
        assertTrue(world.method_8320(unstable).method_26215())
        assertSame(ModBlocks.SHORT_GRASS, world.method_8320(dryGrass).method_26204())
        // purified to dirt, which grass then regrows on
        assertTrue(world.method_8320(clicked).method_27852(class_2246.field_10219))
        // this wand keeps the dunes
        assertTrue(DesertSand.isOf(world.method_8320(fill)))
        // Counts every matching item in the inventory: 2 − 1 = 1.
        assertEquals(1, player.method_31548().method_29280({ it.method_31574(ModBlocks.JUJUBIER_SAPLING.item) }, 0, null))
        assertTrue(player.method_7357().method_7904(ModItems.WAND_O_GRASS))
        // Using one wand also puts the other on cooldown.
        assertTrue(player.method_7357().method_7904(ModItems.WAND_O_GRASS_NO_DUNES))
    }

    @Test
    fun theNoDunesWandAlsoClearsFillSand() {
        val world = desertScene()
        val player = ItemScene.player(world, x = 1.5, z = 1.5, held = class_1799(ModItems.WAND_O_GRASS_NO_DUNES))
        // A single sapling is enough fuel.
        player.method_31548().method_7394(class_1799(ModBlocks.JUJUBIER_SAPLING.item))

        useOn(player, clicked)
        assertTrue(world.method_8320(fill).method_26215())
    }

    @Test
    fun withoutFuelNothingIsPurified() {
        val world = desertScene()
        val player = ItemScene.player(world, x = 1.5, z = 1.5, held = class_1799(ModItems.WAND_O_GRASS))

        // Any result but field_5812 counts as a refusal here.
        assertFalse(useOn(player, clicked) == class_1269.field_5812)
        assertTrue(DesertSand.isOf(world.method_8320(unstable)))
        assertTrue(world.method_8320(dryGrass).method_27852(ModBlocks.DRY_GRASS.block))
    }

    @Test
    fun sneakUseSwapsTheDuneMode() {
        val world = desertScene()
        // No sapling is given, yet the swap works, so swapping needs no fuel.
        val player = ItemScene.player(world, sneaking = true, held = class_1799(ModItems.WAND_O_GRASS))

        useOn(player, clicked)
        assertTrue(player.method_6047().method_31574(ModItems.WAND_O_GRASS_NO_DUNES))
        useOn(player, clicked)
        assertTrue(player.method_6047().method_31574(ModItems.WAND_O_GRASS))
        // After two sneaking uses the clicked dirt is still dry, so a swap never purifies.
        assertTrue(world.method_8320(clicked).method_27852(ModBlocks.DRY_DIRT.block))
    }
}
