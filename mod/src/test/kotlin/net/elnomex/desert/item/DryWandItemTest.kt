/*
 * Uses DRY_WAND in creative on two blocks, and both uses must return field_5812. DRY_DIRT turns
 * into the default state of DESERT_SAND. DRY_GRASS is removed once it is in ModTags.DESERT_REMOVE.
 */
package net.elnomex.desert.item

import net.elnomex.desert.ModTags
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_1838
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DryWandItemTest {
    /**
     * Builds the use context as if the player clicked the field_11036 face of pos at its centre
     * with the main hand, then passes it to method_7884 and returns that result.
     */
    private fun useOn(player: class_3222, pos: class_2338): class_1269 =
        ModItems.DRY_WAND.method_7884(class_1838(player, class_1268.field_5808,
            class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)))

    @Test
    fun inCreativeItDriesDirtAndRemovesDesertRemoveBlocks() {
        val world = ItemScene.world()
        val dirt = class_2338(0, 1, 2)
        val grass = class_2338(2, 1, 2)
        world.method_8501(dirt, ModBlocks.DRY_DIRT.defaultState)
        world.method_8501(grass, ModBlocks.DRY_GRASS.defaultState)
        // The player stands at (0.5, 1, 0.5), as ItemScene places it; the targets sit directly on
        // the floor two blocks away.
        val player = ItemScene.player(world, creative = true, held = class_1799(ModItems.DRY_WAND))

        assertEquals(class_1269.field_5812, useOn(player, dirt))
        assertEquals(ModBlocks.DESERT_SAND.defaultState, world.method_8320(dirt))
        // the mod ships desert:desert_remove empty: a modpack's content
        TestGame.withTag(class_7923.field_41175, ModTags.DESERT_REMOVE, ModBlocks.DRY_GRASS.block) {
            // The use runs inside the withTag block, where DRY_GRASS belongs to DESERT_REMOVE.
            assertEquals(class_1269.field_5812, useOn(player, grass))
            assertTrue(world.method_8320(grass).method_26215())
        }
    }
}
