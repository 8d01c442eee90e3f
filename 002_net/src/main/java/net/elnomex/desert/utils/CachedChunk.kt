package net.elnomex.desert.utils

import net.minecraft.core.BlockPos
import net.minecraft.core.SectionPos
import net.minecraft.tags.FluidTags
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.material.FluidState
import net.minecraft.world.level.material.Fluids
import net.elnomex.desert.AssertionsEnabled

class CachedChunk(private val world: LevelReader, pos: BlockPos) : BlockGetter {
    private val chunk: ChunkAccess = world.m_46865_(pos)
    private val topY = world.m_151558_()
    private val bottomY = world.m_141937_()

    companion object {
        val VOID_BLOCK = Blocks.f_50626_.m_49966_()

        val VOID_FLUID = Fluids.f_76191_.m_76145_()
    }

    fun containsPos(pos: BlockPos): Boolean {
        val cpos = chunk.m_7697_()
        val ret = SectionPos.m_123171_(pos.m_123341_()) == cpos.f_45578_ && cpos.f_45579_ == SectionPos.m_123171_(pos.m_123343_())
        assert(
            !ret || pos.m_123341_() >= cpos.m_45604_() && pos.m_123341_() <= cpos.m_45608_() && pos.m_123343_() >= cpos.m_45605_() && pos.m_123343_() <= cpos.m_45609_()
        ) {
            "BlockPos not in chunk : ChunkPos : " + chunk.m_7697_() + ", start " + chunk.m_7697_()
                .m_45615_() + "; BlockPos : " + pos + " "
        }

        return ret
    }

    override fun m_7702_(pos: BlockPos): BlockEntity? = world.m_7702_(pos)

    override fun m_8055_(pos: BlockPos): BlockState {
        if (m_151562_(pos.m_123342_())) {
            return VOID_BLOCK
        }

        return if (containsPos(pos)) {
            val state = chunk.m_8055_(pos)

            // The assertion switch is read here, but no check is run against the world.
            if (AssertionsEnabled.value) {
            }
            if (AssertionsEnabled.value) {
            }
            state!!
        } else {
            world.m_8055_(pos)!!
        }
    }

    override fun m_6425_(pos: BlockPos): FluidState {
        if (m_151562_(pos.m_123342_())) {
            return VOID_FLUID
        }

        return if (containsPos(pos)) {
            val state = chunk.m_6425_(pos)

            // The assertion switch is read here, but no check is run against the world.
            if (AssertionsEnabled.value) {
            }
            state!!
        } else {
            world.m_6425_(pos)!!
        }
    }

    override fun m_141928_(): Int {
        return world.m_141928_()
    }

    override fun m_141937_(): Int {
        return bottomY
    }

    override fun m_151562_(y: Int): Boolean {
        return y < bottomY || y >= topY
    }

    fun isWater(pos: BlockPos) = m_6425_(pos).m_205070_(FluidTags.f_13131_)

    fun isAir(pos: BlockPos) = m_8055_(pos).m_60795_()
}
