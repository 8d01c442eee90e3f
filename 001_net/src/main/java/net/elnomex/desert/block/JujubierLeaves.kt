/*
 * Defines a leaves block whose AGE state cycles from 0 to 4 on ticks and, at AGE 3, responds to a
 * player by passing a JUJUBE ItemStack to m_49840_ and moving to AGE 4. Ticking first checks the
 * block above, then picks at most one stage step before handing the resulting state to
 * LeavesBlock. The two entity hooks apply the same 1F damage to living entities outside the
 * SPIKES_I tag.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.LeavesBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.level.gameevent.GameEvent
import net.minecraft.world.level.pathfinder.PathComputationType
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.ModTags
import net.elnomex.desert.isOfList
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.Dirs

class JujubierLeaves(
  settings: BlockBehaviour.Properties
) : LeavesBlock(settings) {

  override fun m_6227_(
    state: BlockState, world: Level, pos: BlockPos, player: Player, hand: InteractionHand,
    hit: BlockHitResult
  ): InteractionResult {

    // Only AGE 3 is handled here. Any other age, including 4 just after this handler ran, falls
    // through to LeavesBlock.
    if (state.m_61143_(AGE) != 3) return super.m_6227_(state, world, pos, player, hand, hit)
    // The stack size comes from the level's random source through m_216332_(1, 2).
    m_49840_(
      world, pos, ItemStack(
        ModItems.JUJUBE,
        world.f_46441_.m_216332_(1, 2)
      )
    )
    // Writing AGE 4 right away means a repeated interaction hits the check above and defers to
    // super.
    world.m_46597_(pos, state.m_61124_(AGE, 4))
    // Pitch is 0.8 plus 0.4 times a float drawn from the level's random source.
    world.m_5594_(
      null as Player?, pos, SoundEvents.f_12457_,
      SoundSource.BLOCKS, 1.0f, 0.8f + world.f_46441_.m_188501_() * 0.4f
    )
    world.m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223719_(player, state))
    return InteractionResult.SUCCESS
  }

  override fun m_6724_(state: BlockState): Boolean {
    return !state.m_61143_(LeavesBlock.f_54419_)
  }

  override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {

    // If the block above matches the BlockTags.f_13035_ tag, aging is skipped and only the parent
    // tick runs.
    if (world.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13035_)) {
      super.m_213898_(state, world, pos, random)
      return
    }

    // Holds the next state. Each check below reads the unchanged state's AGE, so one tick advances
    // at most one stage. For example, AGE 1 going to 2 is not then also tested for 2 to 3.
    var new: BlockState? = null

    // AGE 0 moves to 1 when Dirs.loopState over HEIGHT_SQUARE finds a block of this same type
    // whose AGE fails isOfList(0, 4). Otherwise it moves only when m_188503_(7) returns 0.
    if (state.m_61143_(AGE) == 0 && Dirs.loopState(
        Dirs.HEIGHT_SQUARE,
        pos,
        world
      ).any { (s, _) -> s.m_60713_(state.m_60734_()) && !s.m_61143_(AGE).isOfList(0, 4) }
    ) new = state.m_61124_(AGE, 1)
    else if (state.m_61143_(AGE) == 0 && random.m_188503_(7) == 0) new = state.m_61124_(AGE, 1)
    if (state.m_61143_(AGE) == 1 && world.f_46441_.m_188503_(5) == 0) new = state.m_61124_(AGE, 2)
    // Stage 2 needs both the float below 0.6 and m_46461_() to hold.
    if (state.m_61143_(AGE) == 2 && world.f_46441_.m_188501_() < 0.6f && world.m_46461_()) new = state.m_61124_(
      AGE, 3
    )
    if (state.m_61143_(AGE) == 3 && world.f_46441_.m_188503_(6) == 0) new = state.m_61124_(AGE, 4)
    // Stage 4 resets to 0, restarting the cycle.
    if (state.m_61143_(AGE) == 4 && world.f_46441_.m_188501_() < 0.1) new = state.m_61124_(AGE, 0)
    if (new != null) world.m_46597_(pos, new)
    // The parent tick gets the newly written state when one was chosen.
    super.m_213898_(new ?: state, world, pos, random)
  }

  override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
    super.m_7926_(builder)
    builder.m_61104_(AGE)
  }

  override fun m_141947_(world: Level, pos: BlockPos, state: BlockState, entity: Entity) {
    // Same rule as m_7892_: living entities whose type is not in SPIKES_I take 1F through
    // m_269325_.
    if (entity is LivingEntity && !entity.m_6095_().m_204039_(ModTags.Entities.SPIKES_I)) entity.m_6469_(
      DamageSources(world.m_9598_()).m_269325_(), 1F
    )
  }

  override fun m_7749_(
    state: BlockState,
    world: BlockGetter?,
    pos: BlockPos?
  ): Float {
    return 0.35f
  }

  override fun m_5939_(
    state: BlockState?,
    world: BlockGetter?,
    pos: BlockPos?,
    context: CollisionContext?
  ): VoxelShape {
    // The box is inset by 0.1 on every side, spanning 0.1 to 0.9 on each axis.
    return Shapes.m_83048_(0.1, 0.1, 0.1, 0.9, 0.9, 0.9)
  }

  override fun m_7357_(
    state: BlockState?,
    world: BlockGetter?,
    pos: BlockPos?,
    type: PathComputationType?
  ): Boolean {
    // Returns false for every PathComputationType.
    return false
  }

  override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity?) {
    if (entity is LivingEntity && !entity.m_6095_().m_204039_(ModTags.Entities.SPIKES_I)) entity.m_6469_(
      DamageSources(world.m_9598_()).m_269325_(), 1F
    )
    super.m_7892_(state, world, pos, entity)
  }

  companion object {
    /**
     * Integer state named "age" from 0 to 4. Value 3 is the only one the interaction handler acts
     * on.
     */
    val AGE: IntegerProperty = IntegerProperty.m_61631_("age", 0, 4)
  }
}
