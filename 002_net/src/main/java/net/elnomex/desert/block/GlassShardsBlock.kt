/*
 * Defines a thin floor block whose TYPE state decides how long it lasts: placement picks
 * PERSISTENT or NATURAL_PERSISTENT, and the random tick can only ever remove NATURAL shards.
 * Living entities that land on it or touch it, and players who harvest it, can receive the
 * GLASS_SHARDS effect; canApplyEffect is the shared gate for the landing and touch paths. The
 * block stays only while the block below offers a full upward collision face, and it re-checks
 * this on every neighbour update.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.util.StringRepresentable
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.EnumProperty
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.getBlockCollisionShape
import net.elnomex.desert.getEntryCompat
import net.elnomex.desert.secondsToTicks

class GlassShardsBlock(settings: BlockBehaviour.Properties) : Block(settings) {
    /**
     * The three values are the only states TYPE can hold; each id becomes that value's name in the
     * block state.
     */
    enum class GlassShardsType(val id: String) : StringRepresentable {
        NATURAL("natural"),
        NATURAL_PERSISTENT("natural_persistent"),
        PERSISTENT("persistent");

        /**
         * Implements StringRepresentable, so the id here is the string the property uses, and ids
         * must stay unique across the values.
         */
        override fun m_7912_(): String {
            return id
        }
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(TYPE)
    }

    override fun m_5940_(state: BlockState, world: BlockGetter?, pos: BlockPos?, context: CollisionContext?): VoxelShape {
        return SHAPE
    }

    /**
     * A placed block is never NATURAL. PERSISTENT is the default, and NATURAL_PERSISTENT is chosen
     * only when the placer passes both m_6144_ and m_7500_. A null parent state cancels placement.
     */
    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        val parent = super.m_5573_(ctx) ?: return null

        val player = ctx.m_43723_()
        val sneakingCreative = player != null && (player.m_6144_() && player.m_7500_())

        return parent.m_263224_(
            TYPE,
            if (sneakingCreative) GlassShardsType.NATURAL_PERSISTENT else GlassShardsType.PERSISTENT
        )
    }

    /**
     * The m_7500_ test that can mark a placer for NATURAL_PERSISTENT also exempts that player from
     * the effect here.
     */
    private fun canApplyEffect(entity: LivingEntity): Boolean {
        return entity.m_142065_() && entity.m_20096_() && (entity !is Player || !entity.m_7500_())
    }

    override fun m_142072_(world: Level, state: BlockState, pos: BlockPos, entity: Entity, fallDistance: Float) {
        super.m_142072_(world, state, pos, entity, fallDistance)
        // Only falls over 0.5 count. For example, a fall of 0.4 does nothing.
        if (fallDistance > 0.5f && entity is LivingEntity) {
            // PERSISTENT shards bypass the ENTITY_NO_ZAP tag and m_21222_ exclusions.
            // NATURAL_PERSISTENT and NATURAL shards do not.
            if (canApplyEffect(entity) &&
                ((!entity.m_6095_().m_204039_(
                    ModTags.Entities.ENTITY_NO_ZAP
                ) && !entity.m_21222_()) ||
                state.m_61143_(TYPE) == GlassShardsType.PERSISTENT)
            ) {
                entity.m_7292_(
                    MobEffectInstance(
                        getEntryCompat(Desert.ModEffects.GLASS_SHARDS),
                        secondsToTicks(6),
                        0,
                    ),
                )
            }
        }
    }

    override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity) {
        super.m_7892_(state, world, pos, entity)
        if (entity !is LivingEntity) {
            return
        }
        if (canApplyEffect(entity)) {
            val feet = entity.m_6844_(EquipmentSlot.FEET)
            // Empty feet, either of the two listed items, or a non-null m_21225_ exposes the
            // entity.
            if (((feet.m_41619_() ||
                    feet.m_150930_(Items.f_42463_) ||
                    feet.m_150930_(Items.f_42467_)) ||
                        entity.m_21225_() != null)
                &&
                (!entity.m_21023_(getEntryCompat(Desert.ModEffects.GLASS_SHARDS)) || entity.f_19797_ % 20 == 0)
            ) {
                entity.m_7292_(
                    MobEffectInstance(
                        getEntryCompat(Desert.ModEffects.GLASS_SHARDS),
                        secondsToTicks(6),
                        0,
                    ),
                )
            }
        }
    }

    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        super.m_213898_(state, world, pos, random)
        // A random tick removes NATURAL shards with a 0.15 chance, so each random tick has about a
        // 15% chance. Persistent kinds are never affected here.
        if (state.m_61143_(TYPE) == GlassShardsType.NATURAL && random.m_188501_() < 0.15f) {
            world.m_46961_(pos, false)
        }
    }

    override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
        val posFloor = pos.m_7495_()
        // Support depends only on the collision shape of posFloor presenting a full face toward
        // Direction.UP. The shards' own state is not considered.
        return Block.m_49918_(
            getBlockCollisionShape(world, posFloor),
            Direction.UP,
        )
    }

    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos,
    ): BlockState {
        // Any neighbour change re-runs the support check. A failed check swaps this block for that
        // block's default state.
        return if (!m_7898_(state, world, pos)) Blocks.f_50016_.m_49966_()!! else state
    }

    override fun m_6240_(
        world: Level,
        player: Player?,
        pos: BlockPos,
        state: BlockState,
        blockEntity: BlockEntity?,
        tool: ItemStack?,
    ) {
        super.m_6240_(world, player, pos, state, blockEntity, tool)
        // Harvesting only applies the effect when there is both a player and a tool, and both
        // checks pass. The 10-second duration is longer than the 6 seconds used for landing and
        // touching.
        if (player != null && tool != null && !player.m_7500_() && !tool.m_41763_()) {
            player.m_7292_(
                MobEffectInstance(
                    getEntryCompat(Desert.ModEffects.GLASS_SHARDS),
                    secondsToTicks(10),
                    0,
                ),
            )
        }
    }

    companion object {
        private val SHAPE: VoxelShape
        val TYPE: EnumProperty<GlassShardsType> = EnumProperty.m_61587_("type", GlassShardsType::class.java)

        init {
            // The box spans the full 1×1 footprint but is only 0.1 high, about 1.6 of 16 pixels.
            // m_5940_ returns it for every state and context.
            SHAPE = Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 0.1, 1.0)
        }
    }
}
