/*
 * Pane variant of IronBarsBlock that adds GlazedSandBlock's NATURAL flag to its states and, only
 * when that flag is true, hurts players by 2 with a damage source from OverchargedSandRoseBlock.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.IronBarsBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.elnomex.desert.registry.ModBlocks

class GlazedSandPane(settings: BlockBehaviour.Properties) : IronBarsBlock(settings) {

  init {
    // NATURAL starts false in the state passed here, so a pane harms no one unless a state sets it
    // true.
    m_49959_(
      m_49966_().m_61124_(GlazedSandBlock.NATURAL, false))
  }

  override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
    super.m_7926_(builder)
    // Added after super runs, so the inherited properties stay alongside NATURAL.
    builder.m_61104_(GlazedSandBlock.NATURAL)
  }

  override fun m_54217_(
    state: BlockState,
    sideSolidFullSquare: Boolean
  ): Boolean {
    // Keeps every true from super and also returns true for GLAZED_SAND and
    // OVERCHARGED_CRYSTALS_BLOCK states.
    return (super.m_54217_(state, sideSolidFullSquare)
      || state.m_60713_(ModBlocks.GLAZED_SAND.block)
      || state.m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block))
  }

  override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity) {
    super.m_7892_(state, world, pos, entity)
    // Super runs for every entity, but damage applies only to players on NATURAL states.
    if (state.m_61143_(GlazedSandBlock.NATURAL)) {
      if (entity is Player) entity.m_6469_(
        DamageSource(OverchargedSandRoseBlock.getZapDamage(world.m_9598_())),
        2F
      )
    }
  }
}
