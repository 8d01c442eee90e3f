/*
 * Grows a column of sandstone upward on random ticks and scatters plants and sand slabs around it.
 * Each state carries a HEIGHT and an ACTIVE flag, and only ACTIVE states return true from m_6724_.
 * Once m_213898_ gets past its early roll, it clears ACTIVE on the ticking block, while the copies
 * it places above are built from ostate. m_6861_ switches a HEIGHT 0 block back on when it counts
 * desert sand around it and the block below has the WEATHERED_SANDSTONE_ON tag. m_5573_ places the
 * block inactive unless the block below carries BlockTags.f_13029_.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule

class WeatheredSandstone(settings: BlockBehaviour.Properties) : Block(settings) {
    companion object {
        val ACTIVE = BooleanProperty.m_61465_("active")

        /**
         * The upper bound is HEIGHT_MAX_CATALYST (4), so every height the catalyst case reaches is
         * valid; without a catalyst, growth stops at 3.
         */
        val HEIGHT = IntegerProperty.m_61631_("height", 0, HEIGHT_MAX_CATALYST)

        const val HEIGHT_MAX_NORMAL = 3
        const val HEIGHT_MAX_CATALYST = 4
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(HEIGHT, ACTIVE)
    }

    override fun m_6724_(state: BlockState): Boolean {
        // m_61138_ is checked first so that a state lacking ACTIVE yields false instead of reading
        // a missing property.
        return state.m_61138_(ACTIVE) && state.m_61143_(ACTIVE)
    }

    override fun m_213898_(ostate: BlockState, world: ServerLevel, opos: BlockPos, random: RandomSource) {
        super.m_213898_(ostate, world, opos, random)
        // Returning here skips the reset at the end, so a block that loses this roll keeps ACTIVE
        // and tries again on a later tick.
        if (random.m_188501_() < 0.59f) {
            return
        }

        // Both values are lazy, so the catalyst check and the colour search, which may scan
        // several surface positions, run only on branches that use them.
        val maxHeight = lazy {
            if (QuartzCatalyst.isAny(world, opos)) HEIGHT_MAX_CATALYST else HEIGHT_MAX_NORMAL
        }

        // Searches at opos, then two blocks lower, then at the surface near each HEIGHT_SQUARE
        // offset scaled by 10, taking the first colour found and WHITE if there is none.
        val nearbyColor = lazy {
            var col = UtilsDesert.getNearbyColorOrNull(world, opos)

            if (col == null) {
                val prereg = opos.m_6625_(2)
                col = UtilsDesert.getNearbyColorOrNull(world, prereg)
            }

            if (col == null) {
                for ((p, _) in Dirs.loop(Dirs.HEIGHT_SQUARE.map { it.m_142393_(10) }, opos)) {
                    val surface = UtilsDesert.getLocalSurface(world, p, true, 8)
                    val c = UtilsDesert.getNearbyColorOrNull(world, surface)
                    if (c != null) {
                        col = c
                        break
                    }
                }
            }

            col ?: DesertSand.Color.WHITE
        }

        if (world.isAirOrReplace(opos.m_7494_())
            || world.m_8055_(opos.m_7494_()).m_60713_(ModBlocks.SAND_SLAB.first)
            || world.m_8055_(opos.m_7494_()).m_204336_(BlockTags.f_215820_)
        ) {
            // Any counted desert sand neighbour sends the tick to the plain copy in the else
            // branch instead of the height logic.
            val desertBlocks = Dirs.count(Dirs.HEIGHT, opos, world, DesertSand.desertSandBlocks.value.asRule())

            if (desertBlocks == 0) {
                // Example: HEIGHT 2 with no catalyst (max 3) puts a HEIGHT 3 copy above; at HEIGHT
                // 3 the tick falls to the else branch.
                if (ostate.m_61143_(HEIGHT) < maxHeight.value) {
                    world.m_46597_(opos.m_7494_(), ostate.m_61124_(HEIGHT, ostate.m_61143_(HEIGHT) + 1))
                } else {
                    val heightSame = Dirs.count(Dirs.HEIGHT, opos.m_7494_(), world, ostate.m_60734_().asRule())

                    // More than two matching blocks around the position above place a copy there
                    // with unchanged height; otherwise a 7% roll on an empty spot may cap the
                    // column.
                    if (heightSame > 2) {
                        world.m_46597_(opos.m_7494_(), ostate.m_61124_(HEIGHT, ostate.m_61143_(HEIGHT)))
                    } else if (random.m_188501_() < 0.07f && world.m_46859_(opos.m_7494_())) {
                        // Of the caps, 55% are plants (a third of those are tall dry grass when
                        // Compatibility supplies it, otherwise Blocks.f_50036_) and 45% are sand
                        // slabs tinted with the nearby colour.
                        val topState = if (random.m_188501_() < 0.55f) {
                            if (Compatibility.TALL_DRY_GRASS != null && random.m_188501_() < 0.33) {
                                Compatibility.TALL_DRY_GRASS!!
                            } else {
                                Blocks.f_50036_.m_49966_()
                            }
                        } else {
                            ModBlocks.SAND_SLAB.defaultState.m_61124_(DesertSand.COLOR, nearbyColor.value)
                        }

                        world.m_46597_(opos.m_7494_(), topState)
                    }
                }
            } else {
                world.m_46597_(opos.m_7494_(), ostate)
            }

            for (vec in Dirs.loop(Dirs.HEIGHT, opos)) {
                val i = vec.first()
                var setAir = false

                // This tests the block at opos, not i; when it has the tag and exactly 4 of this
                // block are counted around opos, i is set to ostate and the slab step is skipped.
                if (world.m_8055_(opos).m_204336_(BlockTags.f_13029_)) {
                    val h = Dirs.count(Dirs.HEIGHT, opos, world, ostate.m_60734_().asRule())
                    if (h == 4) {
                        world.m_46597_(i, ostate)
                        setAir = true
                    }
                }

                if (!setAir) {
                    // Otherwise an empty i resting on a tagged block may get a sand slab;
                    // SandSlab.place can return null, and then nothing is set.
                    if (world.m_46859_(i) && world.m_8055_(i.m_7495_()).m_204336_(BlockTags.f_13029_)) {
                        val sand = SandSlab.place(random, world, i, nearbyColor.value)
                        if (sand != null) {
                            world.m_46597_(i, sand)
                        }
                    }
                }
            }
        }

        // Reached on every tick that passed the first roll, so this block stops ticking while the
        // copies placed above keep ostate's ACTIVE value.
        world.m_46597_(opos, ostate.m_61124_(ACTIVE, false))
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        if (!ctx.m_43725_().m_8055_(ctx.m_8083_().m_7495_()).m_204336_(BlockTags.f_13029_)) {
            return this.m_49966_().m_61124_(ACTIVE, false)
        }

        return super.m_5573_(ctx)
    }

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block,
        sourcePos: BlockPos,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)

        val desertBlocks = Dirs.count(Dirs.HEIGHT, pos, world, DesertSand.desertSandBlocks.value.asRule())
        if (desertBlocks == 0) {
            return
        }

        // Each guard returns early and leaves the state as it is: no desert sand around, a base
        // not tagged WEATHERED_SANDSTONE_ON, or the same block already above; only HEIGHT 0 blocks
        // are reactivated.
        if (!world.m_8055_(pos.m_7495_()).m_204336_(ModTags.WEATHERED_SANDSTONE_ON)) {
            return
        }

        if (world.m_8055_(pos.m_7494_()).m_60713_(state.m_60734_())) {
            return
        }

        if (state.m_61143_(HEIGHT) == 0) {
            world.m_46597_(pos, state.m_61124_(ACTIVE, true))
        }
    }
}
