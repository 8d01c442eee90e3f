/*
 * Defines a glass-like sand block whose state holds a natural flag, a powered flag and an
 * animation step from 0 to 3. Random ticks run only on natural blocks: they may random-tick
 * overcharged sand roses found through Dirs and may start the animation. Scheduled ticks then move
 * the animation forward, spread it to idle natural neighbours and finally reset it. Neighbour
 * updates can break certain blocks at or above this one, copy this block into the space below, and
 * recompute POWERED from redstone signals. Natural or powered blocks hurt entities that touch
 * them.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AgeableMob
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule

class GlazedSandBlock(settings: BlockBehaviour.Properties) : Block(settings) {
    companion object {
        /**
         * NATURAL is true in the default state and cleared when a player places the block; it
         * gates random ticks, spreading, neighbour reactions and player damage.
         */
        val NATURAL = BooleanProperty.m_61465_("natural")
        val POWERED = BooleanProperty.m_61465_("powered")

        /**
         * Top animation step; a scheduled tick that finds this value resets the step to 0.
         */
        const val ANIM_MAX = 3
        val ANIM_STATE = IntegerProperty.m_61631_("anim_state", 0, ANIM_MAX)
        
        /**
         * Applies two effects to the breaking player when the block is natural or powered. A
         * creative player gets none, and a null entity passes the check but receives nothing.
         */
        fun breakCallback(
            world: Level,
            pos: BlockPos,
            state: BlockState,
            entity: Player?
        ) {
            if (
                (state.m_61143_(NATURAL) || state.m_61143_(POWERED))
                && entity?.m_7500_() != true
            ) {
                // At 20 ticks per second, 300 ticks is 15 seconds and 140 ticks is 7 seconds.
                entity?.m_7292_(MobEffectInstance(MobEffects.f_19599_, 300))
                entity?.m_7292_(MobEffectInstance(MobEffects.f_19613_, 140))
            }
        }
        
        
        /**
         * The 0.01 inset on every side lets an entity resting against the block overlap its cell,
         * so the contact handler at the end can run.
         */
        private val COLLISION_SHAPE = Shapes.m_83048_(0.01, 0.01, 0.01, 0.99, 0.99, 0.99)
    }
    
    init {
        m_49959_(m_49966_().m_61124_(NATURAL, true).m_61124_(POWERED, false))
    }
    
    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(NATURAL, POWERED, ANIM_STATE)
    }
    
    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        // Player-placed blocks are not natural, so they never random-tick and never hurt players
        // through NATURAL.
        return super.m_5573_(ctx)?.m_61124_(NATURAL, false)
    }
    
    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        // The roses are random-ticked only while the space directly above this block is empty.
        if (world.m_46859_(pos.m_7494_())) {
            Dirs.loop(Dirs.HEIGHT, pos).forEach {
                world.m_8055_(it.first())
                    .takeIf { it.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) }
                    ?.m_222972_(world, it.pos, random)
            }
        }
        
        // The chance scales with the speed multiplier: with a multiplier of 1, each random tick
        // has a 1% chance. Starting sets step 1 and schedules a tick one game tick later.
        if (random.m_188501_() < 0.01 * UtilsDesert.getSpeedMultiplierRandomTick(
                world,
                true
            )
            && OverchargedSandRoseBlock.isAnyNearby(world, pos, 0, 50)
        ) {
            world.m_46597_(pos, state.m_61124_(ANIM_STATE, 1))
            world.m_186460_(pos, state.m_60734_(), 1)
        } else {
            // If the animation is not started, any leftover step is put back to 0.
            state.m_61143_(ANIM_STATE).takeIf { it != 0 }?.also {
                world.m_46597_(pos, state.m_61124_(ANIM_STATE, 0))
            }
        }
    }
    
    override fun m_213897_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        // Step 1 spreads the animation to nearby natural glazed sand, ANIM_MAX resets it
        state.m_61143_(ANIM_STATE).takeIf { it != 0 }?.also {
            when (it) {
                1 -> Dirs.loop(Dirs.CUBE, pos).forEach { (neighborPos) ->
                    world.m_8055_(neighborPos).takeIf { it.m_60713_(ModBlocks.GLAZED_SAND.block) }?.run {
                        // Only idle natural neighbours join, so blocks already animating are not
                        // restarted and player-placed ones are left alone.
                        if (this.m_61143_(ANIM_STATE) == 0 && this.m_61143_(NATURAL)) {
                            world.m_46597_(neighborPos, this.m_61124_(ANIM_STATE, 1))
                            world.m_186460_(neighborPos, this.m_60734_(), 1)
                        }
                    }
                }
                ANIM_MAX -> {
                    world.m_46597_(pos, state.m_61124_(ANIM_STATE, 0))
                    return
                }
            }
            // Trace: step 1 becomes 2 and fires again 4 ticks later; step 2 becomes 3 and waits
            // five seconds; step 3 then takes the reset branch above.
            world.m_46597_(pos, state.m_61124_(ANIM_STATE, it + 1))
            world.m_186460_(
                pos,
                state.m_60734_(),
                when (it) {
                    2 -> secondsToTicks(5)
                    1 -> 4
                    else -> 1
                }
            )
        }
    }
    
    /**
     * Only natural blocks receive random ticks.
     */
    override fun m_6724_(state: BlockState): Boolean = state.m_61143_(NATURAL)
    
    override fun m_6104_(state: BlockState, stateFrom: BlockState, direction: Direction): Boolean {
        // Faces shared with another glazed sand block are not drawn.
        return if (stateFrom.m_60713_(this)) true else super.m_6104_(state, stateFrom, direction)
    }
    
    /**
     * The empty visual shape, full shade brightness and skylight passing straight through make the
     * block act like glass for rendering and light.
     */
    override fun m_5909_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
        context: CollisionContext?
    ): VoxelShape = Shapes.m_83040_()
    
    override fun m_7749_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
    ): Float = 1f
    
    override fun m_7420_(state: BlockState?, world: BlockGetter?, pos: BlockPos?): Boolean = true
    
    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block,
        sourcePos: BlockPos,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        
        // Only natural blocks react, and only to updates from the same height or above.
        if (
            state.m_61143_(NATURAL)
            && (sourcePos.m_123342_() - pos.m_123342_()) >= 0
        ) {
            val sstate = world.m_8055_(sourcePos)
            if (sstate.m_204336_(BlockTags.f_13029_) || sstate.m_204336_(BlockTags.f_144274_)
                || sstate.m_204336_(BlockTags.f_13061_) || sstate.m_204336_(BlockTags.f_13090_)
                || sstate.m_204336_(BlockTags.f_13031_) || sstate.m_204336_(BlockTags.f_13030_)
                || sstate.m_60713_(Blocks.f_50652_) || sstate.m_60713_(Blocks.f_50134_)
                || sstate.m_60713_(Blocks.f_152551_) || sstate.m_60713_(Blocks.f_50062_)
            ) {
                // Removal also needs Dirs.count to match at least one block of this type in the
                // HEIGHT set. The removed block drops as items unless DesertSand.isOf matches it.
                if (Dirs.count(Dirs.HEIGHT, pos, world, state.m_60734_().asRule()) > 0) {
                    world.m_46961_(
                        sourcePos,
                        !DesertSand.isOf(sstate)
                    )
                }
            }
        }
        
        // Copies this exact state into the space below when the update came from directly below,
        // the reported block is in the tag or is weathered sandstone, and isAirOrReplace accepts
        // that space.
        if (
            state.m_61143_(NATURAL)
            && (sourceBlock.m_49966_().m_204336_(BlockTags.f_13029_)
                    || sourceBlock.m_49966_().m_60713_(ModBlocks.WEATHERED_SANDSTONE.first))
            && pos.m_7495_() == sourcePos
            && isAirOrReplace(world, pos.m_7495_())
        ) {
            world.m_46597_(pos.m_7495_(), state)
        }
        
        // Example: in a column of three glazed sand with a signal reaching only the bottom block,
        // the bottom is powered directly, the middle through the block below it, and the top
        // through the block two below.
        val isForcePowered = world.m_276867_(pos)
                || (world.m_276867_(pos.m_7495_())
                && world.m_8055_(pos.m_7495_()).m_60713_(state.m_60734_()))
                || (world.m_276867_(pos.m_6625_(2))
                && world.m_8055_(pos.m_6625_(2)).m_60713_(state.m_60734_()))
        
        // The state is written only when the flag differs, so an unchanged result causes no
        // further block update.
        if (state.m_61143_(POWERED) != isForcePowered)
            world.m_46597_(pos, state.m_61124_(POWERED, isForcePowered))
    }
    
    override fun m_5939_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
        context: CollisionContext?
    ): VoxelShape {
        return COLLISION_SHAPE
    }
    
    /**
     * Comparators read the maximum of 15 whenever analog output is enabled, which for this block's
     * own state means POWERED is set.
     */
    override fun m_6782_(state: BlockState, world: Level, pos: BlockPos): Int {
        return 15
    }
    
    override fun m_7278_(state: BlockState): Boolean {
        return state.m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) || state.m_61143_(POWERED)
    }
    
    override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity) {
        super.m_7892_(state, world, pos, entity)
        // Natural blocks deal 2 zap damage to players. Powered blocks deal 2 to any living entity
        // except ageable mobs, so a natural, powered block calls hurt on a player twice.
        if (state.m_61143_(NATURAL) && entity is Player) {
            entity.m_6469_(
                DamageSource(
                    OverchargedSandRoseBlock.getZapDamage(world.m_9598_())
                ),
                2f
            )
        }
        if (state.m_61143_(POWERED) && entity is LivingEntity && entity !is AgeableMob) {
            entity.m_6469_(
                DamageSource(
                    OverchargedSandRoseBlock.getZapDamage(world.m_9598_())
                ),
                2f
            )
        }
    }
}
