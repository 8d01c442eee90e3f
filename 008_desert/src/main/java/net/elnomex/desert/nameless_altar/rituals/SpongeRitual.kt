/*
 * Defines an altar ritual that, on a server world, places one block type at the first positions of
 * the doorway volume. perform does the placing, and cleanBlocks later clears that same volume
 * while leaving the placed type alone.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object SpongeRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/sponge"),
    class_1799(class_1802.field_8434, 24)
) {
    override val id: String = "sponge"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        if (world is class_3218) {
            val boost = boostValue(world, centerPos)
            // Integer division halves the boost and rounds down, so a boost of 5 gives 9 + 2 = 11
            // blocks.
            val count = 9 + boost/2
            val (from, to) = getDoorwayVolume(world, centerPos)
            val iter = class_2338.method_10097(from, to).iterator()
            // The doorway volume must hold at least count positions, because iter.next() is called
            // count times with no hasNext check.
            for (i in 0 until count) {
                val pos = iter.next()
                // The block is refreshed only when placement reports that the state changed.
                if (world.method_8501(pos, class_2246.field_10562.method_9564())) BlockBreaker.justRefresh(world, pos, class_2246.field_10562.method_9564())
            }
        }
        // The parent logic runs for every world type, and the method always reports success.
        super.perform(world, centerPos, entity, core)
        return true
    }

    override fun cleanBlocks(world: class_3218, centerPos: class_2338) {
        val (from, to) = getDoorwayVolume(world, centerPos)
        val iter = class_2338.method_10097(from, to).map { it.method_10062() }.toMutableList()
        // The positions are handled in reverse of the order perform iterates them.
        iter.reverse()

        iter.forEach {
            // Air, blocks with the class_3481.field_17754 tag and the ritual's own placed block
            // are left in place.
            if (!world.method_22347(it)
                && !world.method_8320(it).method_26164(class_3481.field_17754)
                && !world.method_8320(it).method_27852(class_2246.field_10562)) {
                world.method_30093(it, false, null, 8)
                BlockBreaker.justRefresh(world, it)
            }
        }
    }

    /**
     * Each character in these rows is resolved through getCharsBlockMap to an item and a
     * formatting code.
     */
    override fun getCharsTable(): List<String> = listOf("PPP", "SCS", "CSC", "SCS")
    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>> = mapOf(
        'P' to Pair(class_1802.field_20404, "§3"),
        'S' to Pair(class_1802.field_8554, "§e"),
        'C' to Pair(class_1802.field_8698, "§7")
    )
}
