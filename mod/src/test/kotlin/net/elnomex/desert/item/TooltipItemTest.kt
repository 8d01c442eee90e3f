/*
 * Checks which tooltip lines items give when Shift is not held, as the comment on the class
 * describes. The lines helper asks the item for its tooltip and reduces each line to its string,
 * which comes back as a translation key. Long descriptions collapse to a hold-Shift hint, a block
 * item with a single line shows that line directly, and the no-dunes wand puts its mode line
 * before the hint.
 */
package net.elnomex.desert.item

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1935
import net.minecraft.class_2561
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

// The client asks for the lines without Shift held down
class TooltipItemTest {
    /**
     * Builds a fresh single stack of the item and returns its tooltip lines in order.
     */
    private fun lines(item: class_1935): List<String> {
        val tooltip = mutableListOf<class_2561>()
        // The two anonymous objects rely only on the interfaces' defaults, so no world or player
        // context reaches the tooltip code.
        item.method_8389().method_7851(class_1799(item), object : class_1792.class_9635 {}, tooltip, object : class_1836 {})
        return tooltip.map { it.getString() }
    }

    @Test
    fun longDescriptionsWaitForShift() {
        // Started first so the registries the items come from are ready.
        TestGame.start()
        assertEquals(listOf("item.desert.tooltip_hold_shift"), lines(ModBlocks.NAMELESS_ALTAR_CORE.item))
        assertEquals(listOf("item.desert.tooltip_hold_shift"), lines(ModItems.SANDSHAPER))
        // a block item's single line needs no Shift
        assertEquals(listOf("block.desert.guertoufa.tooltip"), lines(ModBlocks.GUERTOUFA.item))
        // the wand tells its dune mode first
        assertEquals(listOf("item.desert.wand_o_grass.tooltip_no_dunes", "item.desert.tooltip_hold_shift"), lines(ModItems.WAND_O_GRASS_NO_DUNES))
    }
}
