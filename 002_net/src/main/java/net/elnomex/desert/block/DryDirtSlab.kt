/*
 * Defines a slab whose NATURAL state property decides whether it drops anything, since natural
 * slabs yield an empty loot list. NATURAL defaults to true. Placement through m_5573_ keeps it
 * true only when the placing m_43723_ has both m_7500_() and m_6144_() true, so other placements
 * give a slab that drops normally.
 */
package net.elnomex.desert.block

import java.util.ArrayList

import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.storage.loot.LootParams

class DryDirtSlab(settings: BlockBehaviour.Properties) : SlabBlock(settings) {
    init {
        m_49959_(
            m_49966_()
                .m_61124_(NATURAL, true)
        )
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(NATURAL)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        return super.m_5573_(ctx)
            ?.m_61124_(
                NATURAL,
                ctx.m_43723_()?.let { it.m_7500_() && it.m_6144_() } ?: false
            )
    }

    override fun m_49635_(state: BlockState, builder: LootParams.Builder): List<ItemStack> {
        if (state.m_61143_(NATURAL)) return ArrayList()

        return super.m_49635_(state, builder)
    }

    companion object {
        val NATURAL = BooleanProperty.m_61465_("natural")
    }
}
