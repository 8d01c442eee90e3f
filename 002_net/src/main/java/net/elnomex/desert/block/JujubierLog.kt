/*
 * Defines a wall-shaped log block and a generator that grows a branching trunk of a given trunk
 * block and scatters a given leaves block around it. The block overrides three WallBlock hooks,
 * and each one calls the superclass first. placeTree writes the whole trunk first and records the
 * upper trunk positions in poses. It places leaves around each recorded position only afterwards,
 * so every leaf check sees the finished trunk. When removeNearbyLeaves is set, each leaf placement
 * made through replaceableByLeaves also breaks nearby foreign leaves through removeLeaves.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.tags.BlockTags
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.LeavesBlock
import net.minecraft.world.level.block.WallBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.isFullCube
import net.elnomex.desert.setBlockStateNoUnbreakable
import net.elnomex.desert.utils.Dirs

class JujubierLog(settings: BlockBehaviour.Properties) : WallBlock(settings) {
    /**
     * Returns 0.5f only when world is non-null and the block at pos.m_7495_() is a full cube
     * according to isFullCube; a null world always falls through to WallBlock.
     */
    override fun m_7749_(
        state: BlockState,
        world: BlockGetter?,
        pos: BlockPos
    ) = if (world != null && world.isFullCube(pos.m_7495_()))
        0.5f
    else
        super.m_7749_(state, world, pos)

    /**
     * Widens the superclass check, so a state in BlockTags.f_13035_ also yields true even when
     * super returns false.
     */
    override fun m_58020_(state: BlockState, faceFullSquare: Boolean, side: Direction): Boolean {
        if (super.m_58020_(state, faceFullSquare, side)) return true
        return state.m_204336_(BlockTags.f_13035_)
    }

    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos
    ): BlockState {
        // The returned state is exactly what WallBlock computes; the tag check below leaves it
        // unchanged.
        val stated = super.m_7417_(state, direction, neighborState, world, pos, neighborPos)

        // nothing is done yet when the block above is not in the tag
        if (!world.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13032_)) {
        }

        return stated
    }


    companion object {
        fun placeTree(
            world: LevelAccessor,
            pos: BlockPos,
            trunc: Block,
            leaves: Block,
            removeNearbyLeaves: Boolean = false
        ) {
            // With a draw under 0.16, the call restarts with removeNearbyLeaves at its default of
            // false. The restarted call draws again, so it may restart more than once before
            // growing.
            if (world.m_213780_().m_188501_() < 0.16) return placeTree(world, pos, trunc, leaves)

            val poses = mutableListOf<BlockPos>()

            // A target accepts leaves if it is air, replaceable or a sand slab. When
            // removeNearbyLeaves is set, it also accepts another block of tag f_13035_ that is not
            // this leaves block, so existing leaves of the same block are never replaced.
            fun replaceableByLeaves(target: BlockPos) = world.m_8055_(target).let {
                it.isAirReplaceOrSandSlab || (removeNearbyLeaves && it.m_204336_(BlockTags.f_13035_) && !it.m_60713_(leaves))
            }

            fun removeLeaves(target: BlockPos) {
                if (removeNearbyLeaves)
                    Dirs.loop(Dirs.CUBE, target).forEach { arr ->
                        val block = world.m_8055_(arr.first())
                        // getOrNull gives null for states without f_54419_, and null == false is
                        // false, so only foreign leaves with that property explicitly false are
                        // broken.
                        if (block.m_204336_(BlockTags.f_13035_) && !block.m_60713_(leaves) && block.getOrNull(
                                LeavesBlock.f_54419_
                            ) == false
                        ) world.m_46961_(arr.first(), true)
                    }
            }

            var current = pos
            // Fills the spot at pos.m_7495_() with trunk only if it is air or replaceable; the two
            // trunk blocks above it are set unconditionally.
            if (world.isAirOrReplace(pos.m_7495_())) {
                world.setBlockStateNoUnbreakable(pos.m_7495_(), trunc.m_49966_())
            }
            world.setBlockStateNoUnbreakable(
                current,
                trunc.m_49966_()
            )
            current = current.m_7494_()
            world.setBlockStateNoUnbreakable(
                current,
                trunc.m_49966_()
            )

            // Neither of the first two trunk blocks is added to poses, so leaves grow only from
            // this optional third block and from the branches.
            if (world.m_213780_().m_188501_() < 0.60f) {
                current = current.m_7494_()
                world.setBlockStateNoUnbreakable(
                    current,
                    trunc.m_49966_()
                )
                poses.add(current)
            }

            val start = current
            var offst = false
            // The range is inclusive, so steps + 1 blocks are placed. The straight m_7494_ step
            // can happen at most once over the whole loop, because offst is never reset.
            val steps = world.m_213780_().m_216332_(2, 8)
            for (i in 0..steps) {
                if (!offst && world.m_213780_().m_188501_() < 0.25f) {
                    offst = true
                    current = current.m_7494_()
                } else {
                    current = current.m_121955_(Dirs.HEIGHT.random())
                }
                world.setBlockStateNoUnbreakable(
                    current,
                    trunc.m_49966_()
                )
                poses.add(current)
                // After five blocks the walk jumps back to start, so a second branch grows from
                // the same point. For example, steps of 8 gives five blocks in the first branch
                // and four in the second. With steps under 4 there is no second branch.
                if (i == 4) current = start
            }

            if (replaceableByLeaves(pos.m_6630_(2))) {
                world.m_7731_(
                    pos.m_6630_(2),
                    leaves.m_49966_().m_61124_(LeavesBlock.f_54418_, 1),
                    3
                )
                removeLeaves(pos.m_6630_(2))
            }

            poses.forEach {
                Dirs.loop(Dirs.CUBE_ONLY_UP, it).forEach { arr ->
                    val target = arr.first()
                    if (!replaceableByLeaves(target)) return@forEach
                    world.m_7731_(target, leaves.m_49966_().m_61124_(LeavesBlock.f_54418_, 1), 3)
                    removeLeaves(target)
                    // Every neighbor except the one at offset (0, 1, 0) has a 20% chance to spread
                    // one more layer. That layer uses the stricter isAirOrReplace test and breaks
                    // no foreign leaves.
                    if (
                        arr.dir() != Vec3i(0, 1, 0)
                        && world.m_213780_().m_188501_() < 0.20f
                    )
                        Dirs.loop(Dirs.CUBE_ONLY_UP, target).forEach { arrI ->
                            val targetI = arrI.first()
                            if (world.isAirOrReplace(targetI))
                                world.m_7731_(
                                    targetI,
                                    leaves.m_49966_().m_61124_(LeavesBlock.f_54418_, 1),
                                    3
                                )
                        }
                }
                Dirs.loop(Dirs.HEIGHT_SQUARE, it).forEach { arr ->
                    val target = arr.first()
                    // Each spot around the trunk position gets leaves with a 40% chance, after the
                    // replaceability check.
                    if (!replaceableByLeaves(target) || !(world.m_213780_().m_188501_() < 0.40f)) return@forEach
                    world.m_7731_(target, leaves.m_49966_().m_61124_(LeavesBlock.f_54418_, 1), 3)
                    removeLeaves(target)
                }


                Dirs.loop(Dirs.HEIGHT_SQUARE, it.m_7494_()).forEach { arr ->
                    val targetLeaves = arr.first()
                    if (!replaceableByLeaves(targetLeaves)) return@forEach
                    // The layer around it.m_7494_() only extends leaves that already rest on this
                    // leaves block, at a 20% chance, so it never adds floating leaves.
                    if (!world.m_8055_(targetLeaves.m_7495_()).m_60713_(leaves)) return@forEach
                    if (!(world.m_213780_().m_188501_() < 0.20f)) return@forEach
                    world.m_7731_(
                        targetLeaves,
                        leaves.m_49966_().m_61124_(LeavesBlock.f_54418_, 1),
                        3
                    )
                    removeLeaves(targetLeaves)
                }
            }
        }
    }
}
