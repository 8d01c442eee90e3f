/*
 * Defines an altar block ritual that fills the first cells of the doorway volume with wet sponge
 * blocks and then runs the base perform. Its cleanBlocks override breaks every non-empty block in
 * that same volume without drops. It leaves wet sponge and wall-post-override blocks in place, so
 * the sponges placed by perform are kept.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object SpongeRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/sponge"), ItemStack(Items.SPONGE,24)) {
    override val id = "sponge"
    override val charsTable: List<String>
        get() = listOf(
            "PPP",
            "SCS",
            "CSC",
            "SCS"
        )
    override val charsBlockMap: Map<Char, Pair<Item, String>>
        get() = mapOf(
            'P' to (Items.PRISMARINE to "§3"),
            'S' to (Items.SUGAR to "§e"),
            'C' to (Items.CLAY to "§7"),
        )
    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        if (world is ServerLevel) {
            val boost = boostValue(world,centerPos)
            // Boost adds one sponge per two points using integer division, so boost 5 gives 9+2 =
            // 11 sponges.
            val count = 9+boost/2
            val vol = getDoorwayVolume(world, centerPos)
            // Cells are filled in betweenClosed iteration order, so the volume must hold at least
            // count cells for next() to succeed.
            val iter = BlockPos.betweenClosed(vol.first,vol.second).iterator()
            for (i in 0 ..< count) {
                val pos = iter.next()
                // The refresh runs only when setBlockAndUpdate reports that the block actually
                // changed.
                if (world.setBlockAndUpdate(pos, Blocks.WET_SPONGE.defaultBlockState())) {
                    BlockBreaker.justRefresh(world,pos,Blocks.WET_SPONGE.defaultBlockState())
                }
            }
        }
        // The base perform runs after the sponges are placed, and on both the client and the
        // server.
        super.perform(world, centerPos, entity)
        return true
    }
    override fun cleanBlocks(world: ServerLevel, centerPos: BlockPos) {
        val vol = getDoorwayVolume(world,centerPos)
        val (from, to) = vol
        val targets = mutableListOf<BlockPos>()
        for (b in BlockPos.betweenClosed(from, to)) {
            // betweenClosed reuses one mutable position, so each one is copied before it is
            // stored.
            val pos = b.immutable()
            targets.add(pos)
        }
        // Blocks are broken in the reverse of the iteration order used to place them.
        targets.reverse()
        for (b in targets) {
            if (!world.isEmptyBlock(b) && !world.getBlockState(b).`is`(BlockTags.WALL_POST_OVERRIDE) && !world.getBlockState(b).`is`(Blocks.WET_SPONGE)) {
                // Drops are disabled; 8 is the update recursion limit passed to destroyBlock.
                world.destroyBlock(b,false,null,8)
                BlockBreaker.justRefresh(world,b)
            }
        }
    }
}
