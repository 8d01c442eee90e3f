/*
 * A block-pattern ritual that, on the server, drops a stack of the mod's desert sand item at a
 * position derived from the altar center and the ritual offset, with the stack size growing with
 * the altar's boost value. Its pattern is a four-row character table whose letters map to items
 * and formatting codes through charsBlockMap.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.NamelessAltarRitual.BlockRitual
import net.elnomex.desert.registry.ModBlocks

object DesertSandRitual : BlockRitual(Desert.id("rituals/desert_sand"), ItemStack(ModBlocks.SALT_CRYSTALS.item, 24)) {

    override val id = "desert_sand"

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        if (world is ServerLevel) {
            val centerPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            val boost = NamelessAltarRitual.boostValue(world, centerPos)
            // Integer division: a boost of 0 to 3 gives 1 item, 4 to 7 gives 2, and 9 gives 3.
            val count = 1 + boost/4
            Block.m_49840_(world, centerPos.m_7494_(), ItemStack(ModBlocks.DESERT_SAND.item, count))
        }

        // Runs on client and server alike, after the drop. It receives the parameter centerPos,
        // because the shifted local only exists inside the if block.
        super.perform(world, centerPos, entity)
        return true
    }

    /**
     * Each row is three characters wide, and every character used here is a key in charsBlockMap.
     */
    override val charsTable: List<String> get() {
        return listOf(
            "ggg",
            "gGg",
            "gSg",
            "gDg",
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>> get() {
        return mapOf(
            'g' to (ModBlocks.GLAZED_SAND.item to "§3"),
            'G' to (Items.f_41912_ to "§6"),
            'S' to (Items.f_41830_ to "§e"),
            'D' to (ModBlocks.SANDY_DIAMOND_BLOCK.item to "§9"),
        )
    }

}
