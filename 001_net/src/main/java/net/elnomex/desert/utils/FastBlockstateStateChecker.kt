package net.elnomex.desert.utils

import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import org.jetbrains.annotations.CheckReturnValue

/**
 * Class to allow fast checking for baseblocks and their blockstates.
 * For up to 10 matching states this uses a Set, above that a List.
 * We should not incur allocation from predicate checks.
 */
class FastBlockstateStateChecker private constructor(
    private val pred: (BlockState) -> Boolean,
    private val blocks: Lazy<Array<Block>>,
) {
    companion object {
        private const val SIZE_CUTOFF = 10

        @CheckReturnValue
        fun ofArray(blocks: Lazy<Array<Block>>, pred: (BlockState) -> Boolean) =
            FastBlockstateStateChecker(pred, blocks)
    }

    constructor(block: Lazy<Block>, pred: (BlockState) -> Boolean)
            : this(pred, lazy { arrayOf(block.value) })

    private var init = false
    private var statesSet: Set<BlockState>? = null
    private var statesList: List<BlockState>? = null

    private fun initStates() {
        val states =
            blocks.value.flatMap { b -> b.m_49965_().m_61056_().filter { pred(it) } }
        if (states.size > SIZE_CUTOFF) {
            statesList = states
        } else {
            statesSet = states.toSet()
        }
        init = true
    }

    fun check(state: BlockState): Boolean {
        if (!init) initStates()
        return statesList?.let { state in it } ?: (state in statesSet!!)
    }
}
