/*
 * Dry dirt block that stores a distance to desert sand in its DIST state and spreads across the
 * world through random ticks. A random tick calls randomTickDepth, which hands its distance plus
 * one to farther dry dirt and converts nearby dirt-tagged blocks, recursing for a limited depth
 * and turning blocks above into a configured gradient block. Neighbour updates in m_7417_ pull the
 * distance down toward the nearest sand. Placement by a non-creative player stores a reserved
 * distance, and using one specific item on the block turns surrounding dry dirt columns back into
 * a nearby dirt state.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.tags.FluidTags
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.BlockHitResult
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.contains
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.getOrNull
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.CachedChunk
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.BHEIGHT
import net.elnomex.desert.utils.Dirs.CUBE
import net.elnomex.desert.utils.Dirs.CUBE_ONLY_UP
import net.elnomex.desert.utils.Dirs.DIRS
import net.elnomex.desert.utils.Dirs.HEIGHT
import net.elnomex.desert.utils.Dirs.HEIGHT_SQUARE_AND_2_DIST
import net.elnomex.desert.utils.Dirs.loop
import net.elnomex.desert.utils.Dirs.loopState
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat

class DryDirt(settings: BlockBehaviour.Properties?) : Block(settings), BlockCompat {

    companion object {
        /**
         * Distances 0..27 are real spreading distances: randomTickDepth stops at exactly 27 and
         * clamps every newly written distance to it.
         */
        const val MAX_DIST = 27
        const val MAX_DIST_VALUE = MAX_DIST + 2
        /**
         * The reserved values 28 and 29 sit above MAX_DIST, and MAX_DIST_VALUE equals
         * DIST_PLAYER_PLACED. randomTickDepth only returns early on exactly MAX_DIST, so blocks
         * holding these values still spread, and they write (29 + 1).coerceAtMost(27) = 27 into
         * what they convert.
         */
        const val DIST_GRASSY = MAX_DIST + 1
        const val DIST_PLAYER_PLACED = MAX_DIST + 2

        /**
         * The range goes up to MAX_DIST + 2 so that both reserved values can be stored.
         */
        val DIST: IntegerProperty = IntegerProperty.m_61631_("distance", 0, MAX_DIST + 2)

        /**
         * True when the state qualifies under any one of the three tags; randomTickDepth uses it
         * to choose which blocks above converted dirt may become the gradient block.
         */
        fun canInfect(state: BlockState): Boolean {
            // checks for infectable blocks from tags
            return (UtilsDesert.isInfectable(state, BlockTags.f_144274_)
                    || UtilsDesert.isInfectable(state, ModTags.TO_DRY_DIRT)
                    || UtilsDesert.isInfectable(state, ModTags.TO_DRY_DIRT_SLAB))
        }
    }

    /**
     * DIST must be registered here, otherwise every setValue or getValue of DIST on this block
     * would fail.
     */
    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(DIST)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        var v: BlockState? = super.m_5573_(ctx)
        // blocks placed by players outside creative get the player placed distance
        ctx.m_43723_()?.let {
            if (!it.m_7500_()) v = v?.m_61124_(DIST, DIST_PLAYER_PLACED)
        }
        return v
    }

    /**
     * Returns the first randomly ticking desert sand 1 to 8 blocks on the side opposite a dryable
     * block, or null. Example: a qualifying block 2 east and sand 3 west gives pos 3 west, unless
     * sand also lies 1 or 2 west.
     */
    fun shouldGetDesertSand(world: ServerLevel, pos: BlockPos): BlockPos? {
        for (dir in DIRS) {
            // Look for a dryable block 1, 2 or 4 blocks away in this direction
            (world.m_8055_(pos.m_121945_(dir)).let {
                shouldGetDesertSandCheckState(world, pos, it)
            } || world.m_8055_(pos.m_5484_(dir, 2)).let {
                shouldGetDesertSandCheckState(world, pos, it)
            } || world.m_8055_(pos.m_5484_(dir, 4)).let {
                shouldGetDesertSandCheckState(world, pos, it)
            }).let {
                // 1..<9 covers steps 1 through 8; a return inside leaves the whole method at the
                // first hit.
                if (it) for (i in 1..<9) {
                    world.m_8055_(pos.m_5484_(dir.m_122424_(), i)).let { state ->
                        // Find the first desert sand on the opposite side
                        if (DesertSand.isOf(state) && state.m_60823_()) return pos.m_5484_(dir.m_122424_(), i)
                    }
                }
            }
        }
        return null
    }

    /**
     * True only for non-air DRYABLE blocks that are not sand, dry dirt, sand slab or sand remains,
     * that carry none of the excluding tags, and for which getConverted yields null.
     */
    private fun shouldGetDesertSandCheckState(world: ServerLevel, pos: BlockPos, state: BlockState): Boolean {
        return (!state.m_60795_() && !DesertSand.isOf(state) && !state.m_60713_(ModBlocks.DRY_DIRT.block)
                && !state.m_60713_(ModBlocks.SAND_SLAB.block) && !state.m_60713_(ModBlocks.SAND_REMAINS.block)
                && state.m_204336_(ModTags.DRYABLE) && !state.m_204336_(ModTags.TO_DRY_DIRT)
                && !state.m_204336_(ModTags.DRYABLE_UNSTABLE) && !state.m_204336_(BlockTags.f_144274_)
                && DesertBlocksFns.getConverted(world, pos, state) == null)
    }

    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos,
    ): BlockState {
        // Next to desert sand the distance resets
        if (neighborState.m_60734_() is DesertSand || Dirs.loopState(HEIGHT, pos, world).any { DesertSand.isOf(it.component1()) }) {
            return state.m_61124_(DIST, 0)
        }


        // An update coming from the block directly above leaves the distance alone and defers to
        // super.
        if (neighborPos.m_123342_() - pos.m_123342_() == 1)
            return super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
        val dist = state.m_61143_(DIST)
        var newDist: Int? = null
        val worldC = CachedChunk(world, pos)
        val up2 by lazy {
            // Whether the block above is the same block
            val state2 = worldC.m_8055_(pos.m_7494_())
            state2.m_60713_(state.m_60734_())
        }
        // Take a lower distance from the neighbours
        for (vecPos in loop(HEIGHT, pos)) {
            val other = worldC.m_8055_(vecPos.first())
            val otherDist = other.getOrNull(DIST)
            if (DesertSand.isOf(other)) {
                newDist = 0
                break
            } else if (dist > 1 && otherDist == 0) newDist = 1
            else if (dist > 2 && otherDist == 1) newDist = 2
            else if (dist > 3 && otherDist == 2) newDist = 3
            else if (dist > 4 && otherDist == 3) newDist = 4
            else if (dist > 8 && otherDist != null && otherDist <= 7) {
                newDist = otherDist + 1
            } else if (dist > 12 && otherDist != null && otherDist <= 11) {
                newDist = otherDist + 1
            } else if (dist > 22 && otherDist != null && otherDist <= 21) {
                newDist = otherDist + 1
            }
        }
        newDist?.let {
            return state.m_61124_(DIST, it)
        }
        // Without a match the state stays as super returns it.
        return super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
    }

    // Spreads dry dirt around pos, depth limits the recursion
    fun randomTickDepth(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource, depth: Int) {
        // Depth 0 is the random tick itself, so at most seven nested levels run.
        if (depth > 6) return
        val biome by lazy { world.m_204166_(pos) }
        val worldC = CachedChunk(world, pos)

        val up2: BlockState = worldC.m_8055_(pos.m_6630_(2))
        val up2CC = !up2.m_60838_(world, pos.m_6630_(2))
        var dist = state.m_61143_(DIST)
        // Both values are lazy, so config and biome lookups only happen once a conversion actually
        // passes its checks.
        val gradientBlock = lazy { ConfigLoader.dryDirtGradient().block }
        val dryStatus = lazy { DesertBlocksFns.getBiomeDryStatus(biome, world.m_5736_()) }
        // return at the last distance, under a solid block two above or in a blacklisted biome
        if (dist == MAX_DIST) return
        if (!up2CC) return
        if (biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST)) return

        // On every 8th column, tick a desert sand found nearby
        if (pos.m_123341_() % 8 == 0 || pos.m_123343_() % 8 == 0) {
            shouldGetDesertSand(world, pos)?.let {
                val wstate = worldC.m_8055_(it)
                wstate.m_222972_(world, it, random)
            }
        }

        // Each CUBE offset is handled once: farther dry dirt takes this distance plus one, and
        // anything else goes to the single-pass conversion below.
        for (vecPos in loop(CUBE, pos)) {
            val vState = worldC.m_8055_(vecPos.first())
            if (vState.m_60713_(state.m_60734_()) && (vState.m_61143_(DIST) as Int) > dist) {
                // Neighbouring dry dirt that is further away gets this distance plus one
                assert(worldC.m_8055_(vecPos.first()).getOrNull(DIST) != 0)
                world.m_46597_(vecPos.first(), state.m_61124_(DIST, (dist + 1).coerceAtMost(MAX_DIST)))
            } else while (true) { // convert dirt to dry dirt
                // Dry dirt block can't be converted in dry dirt
                if (vState.m_60713_(state.m_60734_())
                    || !(UtilsDesert.isInfectableNoAirOrDSand(vState, BlockTags.f_144274_) ||
                            (UtilsDesert.isInfectableNoAirOrDSand(vState, ModTags.TO_DRY_DIRT) && dist <= 6)))
                    break
                // skip if there is water around
                val noFluidAround = loop(CUBE, vecPos.first()).none {
                    worldC.m_6425_(it.first()).m_205070_(FluidTags.f_13131_)
                }
                if (!noFluidAround) break

                // check the drying chance and the biome's dry status
                if (UtilsDesert.drySpeedChance(world, vecPos.first(), worldC.m_8055_(vecPos.first()))) {
                    if (dryStatus.value != DesertBlocksFns.BiomeDryStatus.DISABLED) {
                        var nextState =
                            state.m_61124_(DIST, (dist + 1).coerceAtMost(MAX_DIST))
                        // On polluted positions whose hashCode is a multiple of 3, the block gets
                        // this block's state unchanged, so the distance does not grow there.
                        val poll = UtilsDesert.polluted(world, vecPos.first())
                        if (poll && vecPos.first().hashCode() % 3 == 0
                        ) nextState = state
                        world.m_46597_(vecPos.first(), nextState)
                        val upState = worldC.m_8055_(vecPos.first().m_7494_())
                        // The block above reacts: NO_DROPS blocks are removed without drops 40% of
                        // the time, and TO_DRY_GRASS blocks become dry grass 60% of the time when
                        // the sky is visible.
                        if (upState.m_204336_(ModTags.NO_DROPS) && random.m_188501_() < 0.4f) {
                            world.m_46961_(vecPos.first().m_7494_(), false)
                        } else if (upState.m_204336_(ModTags.TO_DRY_GRASS) && random.m_188501_() < 0.6f && world.m_45527_(
                                vecPos.first().m_7494_())
                        ) {
                            world.m_46597_(vecPos.first().m_7494_(), ModBlocks.DRY_GRASS.defaultState)
                        }
                        // The spread chance follows the configured speed,
                        // capped lower once depth is > 0
                        val cF = (0.2f * (ConfigLoader.speed()
                            .coerceAtMost(if (depth > 0) 1.0f else 5.0f)).coerceAtLeast(0.3f))

                        // Spread further by chance
                        if ((world.f_46441_.m_188501_() < cF) || (world.f_46441_.m_188501_() < cF && poll)
                        ) run rTry@{
                            // The recursion starts from the converted position with its new state,
                            // and a stack overflow is printed instead of thrown.
                            try {
                                randomTickDepth(nextState, world, vecPos.first(), random, depth + 1)
                            } catch (err: StackOverflowError) {
                                err.printStackTrace()
                            }
                        }

                        // Gradient conversion needs a configured gradient block and a distance
                        // below MAX_DIST.
                        if (dist >= MAX_DIST || gradientBlock.value == null) break
                        // Convert the blocks above into the gradient block
                        val conv = loop(CUBE_ONLY_UP, vecPos.first())
                        for (vecPos2 in conv) {
                            val upperState = worldC.m_8055_(vecPos2.first())
                            if (canInfect(upperState))  {
                                // Skip blocks that are already converted
                                if (upperState.m_60713_(gradientBlock.value!!.m_60734_()) ||
                                    upperState.m_60713_(ModBlocks.DRY_DIRT.first))
                                    continue
                                if (upperState.m_204336_(ModTags.DESERT_RESIST)) continue
                                // only converts when no water is around and the block below
                                // can't be replaced
                                val noAirAround = loop(CUBE, vecPos2.first()).none {
                                    world.m_46801_(it.first()) && true
                                }
                                if (!noAirAround) continue

                                // A replaceable block underneath skips the conversion.
                                if (worldC.m_8055_(vecPos2.first().m_7495_()).m_247087_()) continue

                                // converts the block with the right state
                                val newState = if (ModTags.TO_DRY_DIRT_SLAB.contains(upperState)) {
                                    (ModBlocks.DRY_DIRT_SLAB.block as DryDirtSlab).m_152465_(upperState)
                                } else gradientBlock.value!!

                                world.m_46597_(vecPos2.first(), newState)
                            }
                        }
                    }
                }
                break
            }
        }
    }

    override fun m_6227_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult,
    ): InteractionResult {
        // Returns SUCCESS whenever onUseCompat handled the click, otherwise falls back to super.
        if (onUseCompat(state, world, pos, player, hand, hit)) return InteractionResult.SUCCESS
        return super.m_6227_(state, world, pos, player, hand, hit)
    }

    override fun onUseCompat(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult
    ): Boolean {
        // Only server levels act; the client always gets false.
        if (world is ServerLevel) {
            if (player.m_21120_(hand).m_150930_(Items.f_42499_)) {
                // The first dirt-tagged block in the offsets that is not dry dirt or one of the
                // excluded blocks becomes the template; without one, nothing is changed and the
                // item is kept.
                val dirt = loopState(HEIGHT_SQUARE_AND_2_DIST + BHEIGHT, pos, world).firstOrNull {
                    val b = it.component1()
                    b.m_204336_(BlockTags.f_144274_) &&
                            !b.m_60713_(ModBlocks.DRY_DIRT.block) &&
                            !b.m_60713_(Blocks.f_50546_) &&
                            !(b.m_60734_() == Compatibility.SANDY_DIRT?.m_60734_())
                }
                if (dirt != null) {
                    // The zero offset is added so the clicked block's own column is restored too.
                    for ((pos2) in loop(HEIGHT_SQUARE_AND_2_DIST + listOf(Vec3i.f_123288_), pos)) {
                        var cpos = pos2 // start from the dry dirt above, if any
                        if (world.m_8055_(pos2.m_7494_()).m_60713_(ModBlocks.DRY_DIRT.block)) cpos = pos2.m_7494_()
                        // Replacement walks down only while the blocks match, so a contiguous run
                        // is restored and the walk stops at the first other block.
                        while (world.m_8055_(cpos).m_60713_(ModBlocks.DRY_DIRT.block) ||
                            world.m_8055_(cpos).m_60713_(Blocks.f_50546_) ||
                            world.m_8055_(cpos).m_60734_() == Compatibility.SANDY_DIRT?.m_60734_()
                        ) {
                            world.m_46597_(cpos, world.m_8055_(dirt.pos()))
                            cpos = cpos.m_7495_()
                        }
                    }
                    // Swings the hand and removes one of the held item.
                    player.m_21011_(hand, true)
                    UtilsDesert.tryRemoveItems(ItemStack(Items.f_42499_, 1), player)
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Random ticks enter the spread at depth 0.
     */
    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        randomTickDepth(state, world, pos, random, 0)
    }
}
