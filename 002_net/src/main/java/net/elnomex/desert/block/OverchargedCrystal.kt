/*
 * Runs a chargeable crystal block that carries an attached block entity. Its random tick takes
 * charge from sand-rose markers nearby, grows natural crystal columns, breaks tagged plants around
 * hostile crystals, and then either passes charge to a weaker crystal or spends it to spawn a
 * floating block. CHARGE (0..MAX_CHARGE), NATURAL and HOSTILE are held in the block state and
 * decide which branches of the tick run. The block entity only supplies creatorPos. The companion
 * functions are shared with other code: breakCallback clears the crystal column below a natural
 * crystal and aims a shockwave at a random player, and tryDischarge lowers charge by one.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.BaseEntityBlock
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.LeavesBlock
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.NoBlockTagMode
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.FloatingBlock
import net.elnomex.desert.getBlockEntitiesByClass
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isInExclude
import net.elnomex.desert.contains
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule
import net.elnomex.desert.utils.compat.BlockCompat

/**
 * Block behaviour and state handling. Per-position data lives in OverchargedCrystalBlockEntity,
 * which m_142194_ creates for each placed crystal.
 */
class OverchargedCrystal(settings: BlockBehaviour.Properties) : BaseEntityBlock(settings), BlockCompat
{
    companion object {
        /**
         * Charge goes from 0 to MAX_CHARGE inclusive. It is raised by rose markers or by sitting
         * on a crystals block, moved to weaker crystals, and lowered by one for each
         * floating-block spawn attempt.
         */
        val CHARGE: IntegerProperty = IntegerProperty.m_61631_("charge", 0, MAX_CHARGE)
        /**
         * Set together with HOSTILE at placement. Natural crystals grow upward columns, clear the
         * crystals below them when broken, and are the only ones a sand rose cannot replace.
         */
        val NATURAL: BooleanProperty = BooleanProperty.m_61465_("natural")
        /**
         * Enables plant breaking, is copied to the natural flag of spawned floating blocks, and
         * selects which sand roses count as charge sources in isRoseMatch.
         */
        val HOSTILE: BooleanProperty = BooleanProperty.m_61465_("hostile")

        const val MAX_CHARGE = 4
        /**
         * A random roll r on each axis becomes r minus 21, which centres floating-block spawns
         * around the crystal.
         */
        const val FLOATING_BLOCK_OFFSET = 42
        /**
         * Bounds of the random offsets used when searching for plants to break, also passed as the
         * search range to getLocalSurface.
         */
        const val PLANTS_HURT_DIST = 54

        /**
         * Clears the column below a natural crystal, then sends a shockwave toward one random
         * player. The shockwave part runs for any crystal, natural or not.
         */
        fun breakCallback(
            state: BlockState,
            world: Level,
            pos: BlockPos,
        ) {
            if (state.m_61143_(NATURAL)) {
                // The box runs from 12 below to 1 above and one block to each side, so it covers 3
                // x 14 x 3 positions including the crystal's own.
                for (i in BlockPos.m_121940_(pos.m_7918_(-1, -12, -1), pos.m_7918_(1, 1, 1))) {
                    val state1 = world.m_8055_(i)

                    // Only crystals blocks whose GlazedSandBlock.NATURAL is true are removed, so
                    // player-made crystal blocks in the column survive.
                    if (state1.m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
                            && state1.m_61143_(GlazedSandBlock.NATURAL)
                    ) {
                        world.m_46961_(i, false)
                    }
                }
            }

            // Picks one matching player within the 64 box. When no player matches, randomOrNull
            // gives null and no shockwave is attempted.
            world.m_6443_(Player::class.java, UtilsDesert.boxOf(pos, 64.0)) { isTargetable(it) }
                .randomOrNull()
                ?.also { targ ->
                    if (world is ServerLevel) {
                        tryTriggerShockwave(state, pos, world, targ, false)
                    }
                }
        }

        /**
         * Uses the first sand-rose marker within 128 blocks that the closure accepts. The
         * shockwave comes from that marker's stored state and position, not from this crystal.
         */
        fun tryTriggerShockwave(state: BlockState, pos: BlockPos, world: ServerLevel, target: LivingEntity, debug: Boolean) {
            world.m_6443_(
                BlockMarkerEntity::class.java,
                UtilsDesert.boxOf(pos, 128.0),
                OverchargedCrystalCompanionTryTriggerShockwaveRoseClosure(OverchargedSandRoseBlock)
            ).firstOrNull()
                ?.also { rose ->
                    val stateAtPos = rose.getStateAtPos()
                    val pos1 = rose.m_20183_()

                    OverchargedSandRoseBlock.tryShockwave(stateAtPos, world, pos1, true)
                }
        }

        /**
         * Returns false and writes nothing at charge 0. Otherwise it writes CHARGE minus one and
         * returns the write's result. For example, charge 3 is stored as 2.
         */
        fun tryDischarge(state: BlockState, pos: BlockPos, world: Level): Boolean {
            if (state.m_61143_(CHARGE) > 0) {
                return world.m_46597_(
                    pos,
                    state.m_61124_(
                        CHARGE,
                        state.m_61143_(CHARGE) - 1
                    )
                )
            }
            return false
        }

        private fun isTargetable(e: Player): Boolean {
            return e.m_142065_()
        }

        /**
         * A marker that passes isNaturalOrRedstoneCharged always matches. Otherwise its stored
         * state must be a sand rose whose NATURAL equals this crystal's HOSTILE, so a hostile
         * crystal draws from natural roses and a non-hostile crystal from non-natural ones. A null
         * stored state never matches.
         */
        private fun isRoseMatch(state: BlockState, e: BlockMarkerEntity): Boolean {
            if (OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(e)) {
                return true
            }

            val roseState = e.state
            if (roseState != null && roseState.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.block)) {
                if (state.m_61143_(HOSTILE) == roseState.m_61143_(OverchargedSandRoseBlock.NATURAL)) {
                    return true
                }
            }
            return false
        }

        /**
         * Accepts every floating block, so the spawn cap counts all of them in the query box.
         */
        private fun isFloatingBlockInRange(block: FloatingBlock): Boolean {
            return true
        }

        /**
         * Accepts every floating block, so any entity in the narrow box blocks a new spawn.
         */
        private fun isFloatingBlockNearby(block: FloatingBlock): Boolean {
            return true
        }
    }

    // Works only on non-natural crystals while the hand holds a sand rose. The crystal is replaced
    // by a rose with HYPERCHARGE 1, whose NATURAL is taken from the two player predicates. A true
    // return makes m_6227_ report SUCCESS.
    override fun onUseCompat(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult,
    ): Boolean {
        if (!state.m_61143_(NATURAL) && player.m_21120_(hand).m_150930_(ModBlocks.OVERCHARGED_SAND_ROSE.item)) {
            UtilsDesert.tryRemoveItems(ModBlocks.OVERCHARGED_SAND_ROSE.item.m_7968_(), player)

            world.m_46597_(
                pos,
                ModBlocks.OVERCHARGED_SAND_ROSE.defaultState
                    .m_61124_(OverchargedSandRoseBlock.NATURAL, player.m_7500_() && player.m_6144_())
                    .m_61124_(OverchargedSandRoseBlock.HYPERCHARGE, 1)
            )


            // Ground below that is in the f_13029_ tag is turned into a crystals block, so the new
            // rose stands on crystal.
            if (world.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13029_)) {
                world.m_46597_(
                    pos.m_7495_(),
                    ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                )
            }

            player.m_6674_(hand)
            if (world is ServerLevel) {
                // The sound is played only on the server side.
                UtilsDesert.playSound(world, pos.m_252807_(), SoundEvents.f_11986_, SoundSource.BLOCKS)
            }
            return true
        }

        return false
    }

    override fun m_6227_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult,
    ): InteractionResult {
        if (onUseCompat(state, world, pos, player, hand, hit)) {
            return InteractionResult.SUCCESS
        }

        return super.m_6227_(state, world, pos, player, hand, hit)
    }

    // The steps run in a fixed order: marker spawn, charge gain, natural column growth,
    // glazed-sand conversion, hostile plant breaking, then charge transfer or floating-block
    // spawn. The returns after the charge-0 gain and after the column check skip every later step.
    // The values `state` and `charge` are fixed at the start of the tick, so later steps do not
    // see this tick's gain.
    override fun m_213898_(
        state: BlockState,
        world: ServerLevel,
        pos: BlockPos,
        random: RandomSource,
    ) {
        super.m_213898_(state, world, pos, random)

        BlockMarkerEntity.trySpawn(world, pos, state)

        // Holds one random marker within 85 blocks accepted by isRoseMatch, or null when none
        // exists.
        val roseFinder = world.m_6443_(
            BlockMarkerEntity::class.java,
            UtilsDesert.boxOf(pos, 85.0),
        ) { isRoseMatch(state, it) }.randomOrNull()

        val charge = state.m_61143_(CHARGE)
        val natural = state.m_61143_(NATURAL)

        // Lazy, so the block entity is read only when a rose was found.
        val creatorPos = lazy {
            (world.m_7702_(pos) as? OverchargedCrystalBlockEntity)
                ?.creatorPos
        }

        // When the marker is not this crystal's creator, charge rises to MAX_CHARGE. When the
        // marker is the creator, charge rises only while it is below MAX_CHARGE - 1. So a crystal
        // whose only rose is its creator stops at 3: at charge 3, 3 < 3 fails and nothing is
        // written.
        if (roseFinder != null && charge < MAX_CHARGE) {
            if (charge < MAX_CHARGE && roseFinder.m_20183_() != creatorPos.value) {
                OverchargedSandRoseBlock.redLine(
                    world,
                    roseFinder.m_20182_(),
                    pos.m_252807_()
                )
                world.m_46597_(pos, state.m_61124_(CHARGE, charge + 1))

            } else if (charge < MAX_CHARGE - 1) {
                OverchargedSandRoseBlock.redLine(
                    world,
                    roseFinder.m_20182_(),
                    pos.m_252807_()
                )
                world.m_46597_(pos, state.m_61124_(CHARGE, charge + 1))
            }

        } else if (charge == 0 && random.m_188501_() < 0.2f
            && world.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
        ) {
            world.m_46597_(pos, state.m_61124_(CHARGE, 1))
            return
        }

        // A natural crystal with f_13029_ ground four blocks below always ends the tick here,
        // whether or not the 25% growth roll succeeds. Such crystals never reach plant breaking,
        // transfer or spawning.
        if (natural && world.m_8055_(pos.m_6625_(4)).m_204336_(BlockTags.f_13029_)) {
            if (random.m_188501_() < 0.25) {
                val creatorPos1 = (world.m_7702_(pos) as? OverchargedCrystalBlockEntity)
                    ?.creatorPos

                // Offsets 0 to 7 upward. Positions whose state is in the f_13070_ tag are left
                // alone. Offset 0 is this crystal's own position, so unless its state is in that
                // tag it also becomes a crystals block, and the crystal itself reappears at offset
                // 7.
                for (i in 0 until 8) {
                    if (world.m_8055_(pos.m_6630_(i)).m_204336_(BlockTags.f_13070_)) {
                        continue
                    }
                    if (i < 7) {
                        world.m_46597_(
                            pos.m_6630_(i),
                            ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                        )

                        // Each column block has a 44% chance of a side branch in a random
                        // Dirs.DIRS direction. The branch is placed only into air, replaceable
                        // blocks or sand slabs.
                        if (random.m_188501_() < 0.44) {
                            val branchP = pos.m_6630_(i)
                                .m_121945_(Dirs.DIRS.random())

                            val state1 = world.m_8055_(branchP)
                            if (state1.isAirReplaceOrSandSlab()) {
                                world.m_46597_(
                                    branchP,
                                    ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                                )
                            }
                        }

                    } else {
                        // Writes the tick-start state, so the copy carries the charge and flags
                        // from before this tick. The creatorPos read before the loop is carried
                        // over to the new block entity.
                        world.m_46597_(pos.m_6630_(i), state)

                        (world.m_7702_(pos.m_6630_(i)) as? OverchargedCrystalBlockEntity)
                            ?.creatorPos = creatorPos1
                    }
                }
            }
            return
        }

        // Glazed sand directly above has a 20% chance to become a crystals block with NATURAL
        // false.
        if (random.m_188501_() < 0.2f && world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.GLAZED_SAND.block)) {
            world.m_46597_(
                pos.m_7494_(),
                ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState.m_61124_(NATURAL, false)
            )
        }

        if (state.m_61143_(HOSTILE)) {
            // Up to 21 attempts, and the break at the end stops after the first target that gets
            // processed. The vertical offset is shifted down by 8, and by 16 more for attempts 15
            // to 20. For example, a vertical roll of 0 on attempt 16 gives -24.
            for (i in 0 until 21) {
                var pos1 = pos.m_7918_(
                    random.m_216332_(-PLANTS_HURT_DIST, PLANTS_HURT_DIST),
                    (random.m_216332_(-PLANTS_HURT_DIST, PLANTS_HURT_DIST) - 8 - if (i >= 15) 16 else 0),
                    random.m_216332_(-PLANTS_HURT_DIST, PLANTS_HURT_DIST),
                )
                pos1 = UtilsDesert.getLocalSurface(world, pos1, false)
                var state1 = world.m_8055_(pos1)

                // When the surface block fails the tag check, the block one higher is tried. If
                // that also fails, the surface is searched again with PLANTS_HURT_DIST and the
                // block above it is used.
                if (!state1.isInExclude(ModTags.OVERCHARGED_CRYSTAL_BREAKS, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    pos1 = pos1.m_7494_()
                    state1 = world.m_8055_(pos1)
                }
                if (!state1.isInExclude(ModTags.OVERCHARGED_CRYSTAL_BREAKS, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    pos1 = UtilsDesert.getLocalSurface(world, pos1, false, PLANTS_HURT_DIST)
                        .m_7494_()
                    state1 = world.m_8055_(pos1)
                }

                if (!state1.isInExclude(ModTags.OVERCHARGED_CRYSTAL_BREAKS, NoBlockTagMode.NoAirDesertSandOrSandstone)
                    || state1.m_60713_(ModBlocks.JUJUBIER_LEAVES.block)
                ) {
                    continue
                }
                // getOrNull gives null for blocks without this leaves property, so only leaves
                // whose value is true are skipped.
                if (state1.getOrNull<Boolean>(LeavesBlock.f_54419_) == true) {
                    continue
                }

                OverchargedSandRoseBlock.redLine(
                    world,
                    pos.m_252807_(),
                    pos1.m_252807_()
                )
                // The target is broken with the flag true, while the neighbouring breaks below
                // pass false.
                world.m_46961_(pos1, true)
                UtilsDesert.spawnParticles(world,
                    ParticleTypes.f_123762_,
                    pos1.m_252807_(),
                    12,
                    1.0,
                    1.0
                )

                // Tagged blocks in the Dirs.HEIGHT_SQUARE_AND_2_DIST pattern around the target are
                // broken. return@forEach skips only the current jujubier-leaves position, not the
                // whole loop.
                Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST, pos1).forEach { (pos) ->
                    val state1 = world.m_8055_(pos)

                    if (ModTags.OVERCHARGED_CRYSTAL_BREAKS.contains(state1)) {
                        if (state1.m_60713_(ModBlocks.JUJUBIER_LEAVES.block)) {
                            return@forEach
                        }
                        world.m_46961_(pos, false)
                    }
                }

                // Covers the 5 x 5 x 5 cube around the target. A tagged block here is broken only
                // if its m_60812_ shape passes m_83281_.
                BlockPos.m_121940_(pos1.m_7918_(2, 2, 2), pos1.m_7918_(-2, -2, -2)).forEach {
                    val state1 = world.m_8055_(it)

                    if (ModTags.OVERCHARGED_CRYSTAL_BREAKS.contains(state1)) {
                        if (state1.m_60713_(ModBlocks.JUJUBIER_LEAVES.block)) {
                            return@forEach
                        }
                        if (state1.m_60812_(world, it).m_83281_()) {
                            world.m_46961_(it, false)
                        }
                    }
                }

                // state1 still holds the target's state from before it was broken. The 23% roll
                // uses kotlin.random.Random rather than the tick's RandomSource.
                if (
                    ModTags.OVERCHARGED_CRYSTAL_BREAKS_LEAVE_BUSH.contains(state1)
                    && Random.nextFloat() < 0.23f
                ) {
                    if (BlockTags.f_13029_.contains(world.m_8055_(pos1.m_7495_()))) {
                        // Replanting is skipped when either bush type already exists in the
                        // surrounding 7 x 7 x 7 cube, which keeps them from clustering. A new one
                        // is f_50590_ with f_61362_ false 25% of the time, otherwise f_50036_.
                        if (
                            BlockPos.m_121940_(pos1.m_7918_(3, 3, 3), pos1.m_7918_(-3, -3, -3))
                                .none { world.m_8055_(it) isAnyOf arrayOf(Blocks.f_50036_.asRule(), Blocks.f_50590_.asRule()) }
                        ) {
                            world.m_46597_(
                                pos1,
                                if (Random.nextFloat() < 0.25)
                                    Blocks.f_50590_.m_49966_()
                                        .m_61124_(BlockStateProperties.f_61362_, false)
                                else
                                    Blocks.f_50036_.m_49966_()
                            )
                        }
                    }
                }
                break
            }
        }

        // && binds tighter than ||, so this branch runs when charge <= 1, or when the crystal is
        // natural and the roll is at least 0.68. At charge 0 or 1 the inner charge > 1 check does
        // nothing, so those crystals never spawn floating blocks.
        if (
            !(random.m_188501_() < 0.68) && natural
            || charge <= 1
        ) {
            // Candidates are other crystal block entities within 48 blocks whose charge plus one
            // is below this crystal's tick-start charge, which means at least two lower. At charge
            // 4 only crystals at 2 or less qualify.
            world.getBlockEntitiesByClass(
                OverchargedCrystalBlockEntity::class.java,
                UtilsDesert.boxOf(pos, 48.0)
            ) { e ->
                if (e.m_58899_() == pos) return@getBlockEntitiesByClass false
                world.m_8055_(e.m_58899_())
                    .let { state1 ->
                        state1.m_60713_(state1.m_60734_())
                                && ((state1.m_61143_(CHARGE) + 1) < charge)
                    }
            }.toList()
                .randomOrNull()
                ?.also { other ->
                    if (charge > 1) {
                        val charge2 = world.m_8055_(other.m_58899_()).m_61143_(CHARGE)

                        if (charge2 < MAX_CHARGE && charge2 < charge) {
                            // The current charge is read again from the world, so a gain made
                            // earlier in this tick is included. For example, 4 becomes 3 while the
                            // other crystal goes from 2 to 3.
                            world.m_46597_(pos, world.m_8055_(pos).let { it.m_61124_(CHARGE, it.m_61143_(CHARGE) - 1) })
                            world.m_46597_(
                                other.m_58899_(),
                                world.m_8055_(other.m_58899_())
                                    .m_61124_(CHARGE, charge2 + 1)
                            )

                            OverchargedSandRoseBlock.redLine(
                                world,
                                pos.m_252807_(),
                                other.m_58899_().m_252807_()
                            )
                        }
                    }
                }
        } else {
            // Reached only when charge is at least 2 and the crystal is either not natural or
            // rolled below 0.68.
            val bCenterPos = pos

            // A fully charged crystal allows one extra floating block within the 58-block box, 7
            // instead of 6.
            val maxBlocks = if (charge == MAX_CHARGE) 7 else 6

            val blocks = world.m_6443_(
                FloatingBlock::class.java, UtilsDesert.boxOf(bCenterPos, 58.0),
                ::isFloatingBlockInRange
            )

            if (blocks.size < maxBlocks) {
                val bPos = bCenterPos
                    .m_7918_(random.m_188503_(FLOATING_BLOCK_OFFSET) - (FLOATING_BLOCK_OFFSET / 2), random.m_188503_(FLOATING_BLOCK_OFFSET) - (FLOATING_BLOCK_OFFSET / 2), random.m_188503_(FLOATING_BLOCK_OFFSET) - (FLOATING_BLOCK_OFFSET / 2))

                // Both the spawn point and the position 15 blocks below it must pass m_45527_.
                if (world.m_45527_(bPos) && world.m_45527_(bPos.m_6625_(15))) {
                    val nearbyBlocks = world.m_6443_(
                        FloatingBlock::class.java, UtilsDesert.boxOf(bCenterPos, 10.0, 64.0),
                        ::isFloatingBlockNearby
                    )

                    if (nearbyBlocks.isEmpty()) {
                        // The ?.also block runs only when spawning returned an entity.
                        val block = Desert.Entities.FLOATING_BLOCK.m_262496_(
                            world,
                            bPos,
                            MobSpawnType.NATURAL
                        )?.also {
                            it.m_146922_(0.0f)
                            it.natural = state.m_61143_(HOSTILE)

                            // When the block directly above is f_152498_ and the position two
                            // above fails m_46859_, that block's state is given to the new entity.
                            if (world.m_8055_(pos.m_7494_())
                                    .m_60713_(Blocks.f_152498_)
                                && !world.m_46859_(pos.m_6630_(2))
                            ) {
                                val state = world.m_8055_(pos.m_6630_(2))
                                it.setBlockState2(state)
                            }
                        }

                        // Runs even when spawning returned null.
                        SaltBlock.poof(
                            world,
                            bPos
                        )

                        block?.also {
                            val tag = CompoundTag()
                            // an air block state is dropped from the saved data and the entity reloaded
                            if (it.m_269134_().m_60795_()) {
                                it.m_7380_(tag)

                                tag.m_128473_("block_state")

                                it.m_7378_(tag)
                            }
                        }

                        // Reads the live state, so each spawn attempt past the nearby check costs
                        // one charge, even when the spawn itself failed.
                        tryDischarge(world.m_8055_(pos), pos, world)
                    }
                }
            }
        }
    }

    override fun m_7898_(
        state: BlockState,
        world: LevelReader,
        pos: BlockPos,
    ): Boolean {
        // The crystal stays when the block below can support it on its top face, or when that
        // block is a crystals block.
        return m_49918_(
            world.m_8055_(pos.m_7495_())
                .m_60812_(world, pos.m_7495_()),
            Direction.UP
        ) || world.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        val player = ctx.m_43723_()

        // A null player gives false. The same value is stored in both NATURAL and HOSTILE, so
        // placement always leaves the two flags equal.
        val natural = player != null
            && player.m_7500_()
            && player.m_6144_()

        return super.m_5573_(ctx)
            ?.m_61124_(NATURAL, natural)
            ?.m_61124_(HOSTILE, natural)
    }

    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos?,
    ): BlockState? {
        // When unsupported, a non-natural crystal becomes f_50016_. A natural crystal does so only
        // if the block below is neither air nor replaceable; over air or a replaceable block it
        // stays, and m_6861_ then fills that gap.
        if (! m_7898_(state, world, pos)) {
            if (!state.m_61143_(NATURAL)) {
                return Blocks.f_50016_.m_49966_()
            }
            if (!world.isAirOrReplace(pos.m_7495_())) {
                return Blocks.f_50016_.m_49966_()
            }
        }

        return super.m_7417_(
            state,
            direction,
            neighborState,
            world,
            pos,
            neighborPos
        )
    }

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block?,
        sourcePos: BlockPos?,
        notify: Boolean,
    ) {
        super.m_6861_(
            state,
            world,
            pos,
            sourceBlock,
            sourcePos,
            notify
        )

        // On every neighbour change, air or a replaceable block below any crystal is filled with a
        // crystals block.
        if (world.isAirOrReplace(pos.m_7495_())) {
            world.m_46597_(
                pos.m_7495_(),
                ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
            )
        }
    }

    override fun m_6402_(
        world: Level,
        pos: BlockPos,
        state: BlockState,
        placer: LivingEntity?,
        itemStack: ItemStack?,
    ) {
        super.m_6402_(world, pos, state, placer, itemStack)

        // Only on the server, and only when the placing player passes both predicates, which are
        // the same ones that set NATURAL in m_5573_.
        if (placer is Player && world is ServerLevel) {
            if (placer.m_7500_() && placer.m_6144_()) {
                tryTriggerShockwave(state, pos, world, placer, true)
            }
        }
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        // All three properties must be registered here for the m_61124_ and m_61143_ calls on them
        // to work.
        builder.m_61104_(
            CHARGE,
            NATURAL,
            HOSTILE
        )
    }

    override fun method_53969(): MapCodec<out BaseEntityBlock>? {
        // The codec rebuilds the block from its properties through the primary constructor.
        return method_54094(::OverchargedCrystal)
    }

    override fun m_142194_(
        pos: BlockPos,
        state: BlockState,
    ): BlockEntity? {
        // Every placed crystal gets a fresh block entity, whose creatorPos is read during random
        // ticks.
        return OverchargedCrystalBlockEntity(pos, state)
    }

    override fun m_7514_(state: BlockState): RenderShape? {
        // Declares a MODEL render shape so the crystal is drawn with its block model.
        return RenderShape.MODEL
    }

    override fun m_5940_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
        context: CollisionContext?,
    ): VoxelShape? {
        // The same shape for every state: centred, 0.6 wide on x and z and 0.6 tall, starting at
        // the block's floor.
        return Shapes.m_83048_(0.2, 0.0, 0.2, 0.8, 0.6, 0.8)
    }
}
