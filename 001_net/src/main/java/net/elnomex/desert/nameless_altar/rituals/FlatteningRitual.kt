/*
 * Levels the terrain in a square around the offset ritual center to the median surface height.
 * isOtherValid refuses the ritual when any NamelessAltarCoreBlockEntity lies in a box around that
 * center. perform samples the surface height of each column, takes the median, and then twice cuts
 * columns above it and fills columns below it. Finally it gathers filtered item entities from the
 * area onto the center column. The square's size grows with the altar's boost value.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.Heightmap
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.contains
import net.elnomex.desert.getBlockEntitiesByClass
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isVeryTough
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.NamelessAltarRitual.BlockRitual
import net.elnomex.desert.utils.UtilsDesert

object FlatteningRitual : BlockRitual(Desert.id("rituals/flattening"), ItemStack(Items.f_42584_, 3)) {
    /**
     * The side length is SIZE_BASE + boost * SIZE_BOOST. Boost 2 gives 48, so the corners sit 24
     * blocks either side of the center.
     */
    const val SIZE_BASE = 32
    const val SIZE_BOOST = 8

    override val id = "flattening"

    override fun isOtherValid(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        val dist = SIZE_BASE + NamelessAltarRitual.boostValue(world, centerPos) * SIZE_BOOST
        val rPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
        // The filter lambda is always true, so any core block entity in a box of reach dist
        // horizontally and 150 vertically fails the ritual before the parent checks run.
        if (world.getBlockEntitiesByClass(NamelessAltarCoreBlockEntity::class.java, UtilsDesert.boxOf(rPos, dist.toDouble(), 150.0)) { true }.any())
            return false
        return super.isOtherValid(world, centerPos, entity)
    }

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel) {
            // dist is computed from the unshifted parameter centerPos, as in isOtherValid, before
            // the local below shadows it.
            val dist = SIZE_BASE + NamelessAltarRitual.boostValue(world, centerPos) * SIZE_BOOST
            val centerPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            val heights = mutableListOf<Int>()
            // A lambda is used instead of a stored list, so each pass gets a fresh iteration over
            // the square. With boost 0 the corners are 16 either side of the center.
            val getPlaneIter = { BlockPos.m_121940_(
                centerPos.m_7918_(-dist/2, 0, -dist/2),
                centerPos.m_7918_(dist/2, 0, dist/2),)
            }
            getPlaneIter().forEach {
                // The sample is the y of the position one m_7495_ step from the heightmap result.
                // Columns whose state there is in FLATTENING_IGNORE add no sample.
                val top = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, it).m_7495_()
                if (!ModTags.Blocks.FLATTENING_IGNORE.contains(world.m_8055_(top)))
                    heights += top.m_123342_()
            }
            // Fewer than four samples returns false, although super.perform has already run.
            if (heights.size < 4)
                return false
            heights.sort()
            // Takes the median of the sorted samples. For an even count, the two middle values are
            // averaged with integer division, so 62 and 65 give 63.
            val medHeight = if (heights.size % 2 == 0)
                (heights[heights.size / 2 - 1] + heights[heights.size / 2]) / 2
            else heights[heights.size / 2]
            heights.clear()
            val isCheapBlock = fun (state: BlockState) = ModTags.Blocks.FLATTENING_CHEAP_BLOCKS.contains(state)
            // True only for states that are not cheap, not air-replace-or-sand-slab and not in
            // NO_DROPS. The result is passed as the flag to m_46961_ each time a block is broken.
            val shouldDrop = fun (state: BlockState) = !isCheapBlock(state) && !state.isAirReplaceOrSandSlab &&
                    !ModTags.NO_DROPS.contains(state)
            // Two full passes over the square. The second pass re-reads the heightmap, so it acts
            // on the results of the first.
            repeat(2) {
                getPlaneIter().forEach {
                    var top = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, it.m_7949_()).m_7495_()
                    val topBlock = world.m_8055_(top)
                    // A column above the median is cut from its surface down to the median. Its
                    // original surface state is kept in topBlock for the cheap-block restore
                    // below.
                    if (top.m_123342_() > medHeight) {
                        val state = world.m_8055_(top.m_7494_())
                        // The state just above the surface is reset to the f_50016_ default only
                        // when it would not drop.
                        if (!shouldDrop(state))
                            world.m_46597_(top.m_7494_(), Blocks.f_50016_.m_49966_())

                        while (top.m_123342_() > medHeight) {
                            val state = world.m_8055_(top)
                            // Very tough states, m_155947_ states and PROTECTED_BLOCKS are left in
                            // place, and the cursor just moves past them.
                            if (!state.isVeryTough && !state.m_155947_() && !ModTags.Blocks.PROTECTED_BLOCKS.contains(state))
                                world.m_46961_(top, shouldDrop(state))
                            top = top.m_7495_()
                        }
                        // A cheap original surface is written onto the new top. First, when the
                        // spot under it is not a full cube and not very tough, an f_50652_ state
                        // is placed there.
                        if (isCheapBlock(topBlock)) {
                            val state = world.m_8055_(top)
                            if (!state.isVeryTough) {
                                if (!world.isFullCube(top.m_7495_())) {
                                    val state = world.m_8055_(top.m_7495_())
                                    if (!state.isVeryTough)
                                        world.m_46597_(top.m_7495_(), Blocks.f_50652_.m_49966_())
                                }
                                world.m_46597_(top, topBlock)
                            }
                        }
                    } else if (top.m_123342_() < medHeight || (top.m_123342_() == medHeight && !topBlock.m_60819_().m_76178_())) {
                        // Fill up to the median height, preferring a cheap block found just below
                        var fillState = Blocks.f_50652_.m_49966_()
                        // Checks offsets 1 to 4 in order and keeps the first cheap state that
                        // passes m_60838_. This branch also covers a column sitting exactly at the
                        // median whose top state's fluid check fails.
                        for (i in 1..4) {
                            val topBState = world.m_8055_(top.m_6625_(i))
                            if (isCheapBlock(topBState) && topBState.m_60838_(world, top.m_6625_(i))) {
                                fillState = topBState
                                break
                            }
                        }
                        // Props up the start of the fill with an f_50652_ state when the block
                        // there is not a full cube and not very tough.
                        if (!world.isFullCube(top.m_7495_())) {
                            val state = world.m_8055_(top.m_7495_())
                            if (!state.isVeryTough)
                                world.m_46597_(top.m_7495_(), Blocks.f_50652_.m_49966_())
                        }
                        // Fills from the surface through the median inclusive. A surface at 60
                        // with a median of 63 rewrites four cells, y 60 to 63.
                        while (top.m_123342_() <= medHeight) {
                            val state = world.m_8055_(top)
                            if (!state.isVeryTough && !state.m_155947_() && !ModTags.Blocks.PROTECTED_BLOCKS.contains(state)) {
                                val aboveState = world.m_8055_(top.m_7494_())
                                if (!shouldDrop(aboveState))
                                    world.m_46597_(top.m_7494_(), Blocks.f_50016_.m_49966_())
                                // Each cell is broken first, with drops decided by shouldDrop, and
                                // then set to fillState. The cell above is cleared beforehand only
                                // when it would not drop.
                                world.m_46961_(top, shouldDrop(state))
                                world.m_46597_(top, fillState)
                            }

                            top = top.m_7494_()
                        }
                        // A cheap original surface is copied to the topmost filled cell, unless
                        // that cell is very tough or m_7702_ finds a block entity there.
                        if (isCheapBlock(topBlock)) {
                            val state = world.m_8055_(top.m_7495_())
                            if (!state.isVeryTough && world.m_7702_(top.m_7495_()) == null)
                                world.m_46597_(top.m_7495_(), topBlock)
                        }
                    }
                }
            }

            val centerTop = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, centerPos).m_7494_()
            // Only item entities whose m_19749_() is null are moved. The box is dist + 4 wide and
            // 512 tall, so it reaches slightly past the flattened square.
            world.m_6443_(ItemEntity::class.java, UtilsDesert.boxOf(centerPos, dist.toDouble() + 4.0, 512.0)) { it.m_19749_() == null }.forEach {
                // Moves the item to the center's integer x and z, at the y of centerTop taken from
                // the heightmap after flattening.
                it.m_6021_(centerPos.m_123341_().toDouble(), centerTop.m_123342_().toDouble(), centerPos.m_123343_().toDouble())
            }
        }

        return true
    }

    /**
     * The top row is blank. The other rows use '_', 'G' and 'C', which are all keys in
     * charsBlockMap.
     */
    override val charsTable: List<String>? get() {
        return listOf(
                "   ",
                "___",
                "GGG",
                "CCC",
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
                'C' to (Items.f_150977_ to "§e"),
                'G' to (Items.f_41912_ to "§6"),
                '_' to (Items.f_42143_ to "§2"),
        )
    }

}
