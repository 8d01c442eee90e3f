/*
 * Defines a block that hurts some entities touching it and rewrites the blocks around it. Placing
 * the block and neighbour changes both run update, which works on the server only and walks nearby
 * positions, converting, breaking or draining each by tag and block type. Entity contact goes
 * through onEntityStep, which builds its damage sources from a damage type looked up by id in the
 * registry. tryPlace is a separate entry point on a LevelAccessor. It decides from the sand two
 * blocks up and the open space around whether to lay salt, or unstable desert sand over salt.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.core.RegistryAccess
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.Registries
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.tags.TagKey
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageType
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.BushBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.material.Fluids
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.getEntry
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap

class SaltBlock(settings: BlockBehaviour.Properties?) : Block(settings) {
    override fun m_141947_(
        world: Level,
        pos: BlockPos,
        state: BlockState,
        entity: Entity
    ) {
        // The parent behaviour runs first. The hit is halved to a 0.5 modifier when world.m_46758_
        // holds for the block above, and is 1 otherwise.
        super.m_141947_(world, pos, state, entity)
        onEntityStep(
            world,
            pos,
            state,
            entity,
            if (world.m_46758_(pos.m_7494_())) 0.5f else 1f
        )
    }

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block?,
        sourcePos: BlockPos?,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        // Re-running update on every neighbour change lets the block keep acting on blocks that
        // appear next to it after it was placed.
        update(state, world, pos)
    }

    override fun m_6402_(
        world: Level,
        pos: BlockPos,
        state: BlockState,
        placer: LivingEntity?,
        itemStack: ItemStack?
    ) {
        super.m_6402_(world, pos, state, placer, itemStack)
        // Runs the same neighbourhood pass once at placement, so the surroundings change at once
        // rather than waiting for a neighbour update.
        update(state, world, pos)
    }

    companion object {
        const val PROB_MINUS: Float = 0.08f
        fun update(state: BlockState, world: Level, pos: BlockPos) {
            // update changes blocks and plays effects, so client-side levels are skipped entirely.
            if (world !is ServerLevel) {
                return
            }
            // Visits the positions from Dirs.CUBE around the block plus those from
            // Dirs.CUBE_ONLY_UP around the block above. Only the first component of each entry is
            // used.
            for ((pos2) in Dirs.loop(
                Dirs.CUBE,
                pos
            ) + Dirs.loop(
                Dirs.CUBE_ONLY_UP, pos.m_7494_()
            )) {
                val state2 = world.m_8055_(pos2)
                // The branches form one chain, so the first match wins. For example, a block both
                // in BlockTags.f_144274_ and in DESERT_REMOVE is converted, not broken. DRY_DIRT
                // is excluded from the conversion.
                if (((state2.m_204336_(BlockTags.f_144274_)
                            && !state2.m_60713_(ModBlocks.DRY_DIRT.first))
                            || state2.m_60713_(Blocks.f_50093_))
                ) {
                    world.m_46597_(pos2, Blocks.f_50546_.m_49966_())
                } else if ((state2.m_204336_(ModTags.DESERT_REMOVE)
                            || state2.m_204336_(ModTags.SALT_BREAKS)
                            || state2.m_60734_() is BushBlock)
                ) {
                    world.m_46961_(pos2, false)
                } else if (state2.m_60713_(Blocks.f_50126_)) {
                    world.m_46597_(pos2, Blocks.f_49990_.m_49966_())
                } else if (world.m_46461_() && world.m_45527_(pos2.m_6630_(2)) && state2.m_60819_()
                        .m_192917_(Fluids.f_76193_)
                ) {
                    // Water under open sky dries out during the day once no neighbouring water is left
                    if ((state2.m_60713_(Blocks.f_49990_) || state2.m_61138_(
                            BlockStateProperties.f_61362_
                        ))
                        && Dirs.loop(Dirs.CUBE, pos2).none { p ->
                            world.m_6425_(
                                p.first()
                            ).m_192917_(
                                Fluids.f_76193_
                            )
                        }
                    ) {
                        // A plain water block is replaced outright. Any other matching state keeps
                        // its block and only has f_61362_ cleared.
                        if (state2.m_60713_(Blocks.f_49990_)) {
                            world.m_46597_(pos2, Blocks.f_50016_.m_49966_())
                        } else {
                            world.m_46597_(
                                pos2,
                                state2.m_61124_(BlockStateProperties.f_61362_, false)
                            )
                        }
                        poof(world, pos)
                    }
                } else if (state2.m_60713_(ModBlocks.SAND_SLAB.block)) {
                    // A sand slab whose f_61362_ value is true is replaced by the default state of
                    // Blocks.f_50016_. Otherwise it is left alone.
                    if (state2.m_61143_(
                            BlockStateProperties.f_61362_
                        ) as Boolean
                    ) {
                        world.m_46597_(pos2, Blocks.f_50016_.m_49966_())
                    }
                }
            }
        }

        fun onEntityStep(
            world: Level, pos: BlockPos, state: BlockState, entity: Entity,
            modifier: Float = 1f, lowHpDamageFraction: Float = 0.22f, killTag: TagKey<EntityType<*>>? = null
        ) {
            if (world !is ServerLevel) {
                return
            }

            if (entity is LivingEntity) {
                // Entity types in SALT_KILL, or in the optional killTag, take 1 × modifier damage
                // on every call. They can also take the random hit below in the same call.
                if (entity.m_6095_().m_204039_(ModTags.Entities.SALT_KILL)
                    || killTag?.let { entity.m_6095_().m_204039_(it) } == true
                ) {
                    entity.m_6469_(
                        damageSource(world.m_9598_(), pos),
                        1f * modifier
                    )
                }
                // Each call has a 2.5% chance to check the entity's health ratio. For example, 4 /
                // 20 = 0.2 is below the default 0.22, so the entity takes another 1 × modifier
                // damage.
                if (Random.nextFloat() < 0.025f) {
                    if (entity.m_21223_() / entity.m_21233_() < lowHpDamageFraction) {
                        entity.m_6469_(
                            damageSource(world.m_9598_(), pos),
                            1f * modifier
                        )
                    }
                }
            } else if (entity is ItemEntity) {
                // Only item entities whose stack matches Items.f_42518_ are removed, with a sound
                // played at the block. All other item entities are ignored.
                if (entity.m_32055_().m_150930_(Items.f_42518_)) {
                    entity.m_6074_()
                    world.m_247517_(
                        null,
                        pos,
                        SoundEvents.f_12014_,
                        SoundSource.BLOCKS
                    )
                }
            }
        }

        /**
         * Resolves the "sandblaster" entry from the Registries.f_268580_ registry on each call
         * through getEntry and unwrap.
         */
        fun damageType(registryManager: RegistryAccess): Holder<DamageType> {
            return registryManager.m_175515_(Registries.f_268580_)
                .getEntry(Desert.id("sandblaster")).unwrap()
        }

        fun damageSource(registryManager: RegistryAccess, pos: BlockPos): DamageSource {
            // Each hit gets a new source tied to the registry type and positioned at
            // pos.m_252807_() of the salt block.
            return DamageSource(damageType(registryManager), pos.m_252807_())
        }

        /**
         * Plays a sound at the block and emits particles from the position one block up, both
         * through UtilsDesert helpers.
         */
        fun poof(world: ServerLevel, pos: BlockPos) {
            UtilsDesert.playSound(
                world,
                pos.m_252807_(),
                SoundEvents.f_11937_,
                SoundSource.BLOCKS,
                0.34f
            )
            UtilsDesert.spawnParticles(
                world,
                ParticleTypes.f_123796_,
                pos.m_7494_().m_252807_(),
                6,
                0.33,
                0.05
            )
        }

        fun tryPlace(world: LevelAccessor, pos: BlockPos, color: DesertSand.Color) {
            // saltBlockProb is only compared with a tiny threshold here, so any positive setting
            // turns on the check for unstable sand two blocks up. The world.m_46801_ test two
            // blocks up can pass even when the setting is zero.
            if ((ConfigLoader.saltBlockProb() > 0.00000001F
                        && DesertSand.isOf(world.m_8055_(pos.m_6630_(2)))
                        && (world.m_8055_(pos.m_6630_(2)).m_61143_(
                    DesertSand.TYPE
                ) as DesertSand.Type).unstable)
                || world.m_46801_(pos.m_6630_(2))
            ) {
                val state = world.m_8055_(pos)
                if (state.m_204336_(ModTags.SALT_REPLACE)) {
                    val type = DesertSand.TYPE
                    val sandType = state.getOrNull(type)
                    // Unstable desert sand is never replaced. A state without the TYPE property
                    // counts as replaceable.
                    if (sandType == null || !sandType.unstable) {
                        // Counts the positions in the HEIGHT_SQUARE around pos that are air or
                        // replaceable, or that hold stable desert sand.
                        val c = Dirs.loop(
                            Dirs.HEIGHT_SQUARE,
                            pos
                        ).count { p ->
                            world.isAirOrReplace(
                                p.pos()
                            ) || world.m_8055_(p.pos()).getOrNull(type)?.unstable == false
                        }
                        // With at least five such positions and a SALT_REPLACE or
                        // BlockTags.f_13061_ block below, the target becomes unstable sand in the
                        // given colour over salt. For example, a count of 4 makes pos itself salt.
                        if (c >= 5 && (world.m_8055_(pos.m_7495_()).m_204336_(ModTags.SALT_REPLACE)
                                    || world.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13061_))
                        ) {
                            world.m_7731_(
                                pos, DesertSand.withColor(
                                    ModBlocks.DESERT_SAND.defaultState,
                                    color
                                ).m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3
                            )
                            world.m_7731_(
                                pos.m_7495_(),
                                ModBlocks.SALT_BLOCK.defaultState,
                                3
                            )
                        } else {
                            world.m_7731_(pos, ModBlocks.SALT_BLOCK.defaultState, 3)
                        }
                        // This step runs in both branches, so the block under pos always ends up
                        // as salt once the target passes the checks above.
                        world.m_7731_(pos.m_7495_(), ModBlocks.SALT_BLOCK.defaultState, 3)
                    }
                }
            }
        }
    }
}
