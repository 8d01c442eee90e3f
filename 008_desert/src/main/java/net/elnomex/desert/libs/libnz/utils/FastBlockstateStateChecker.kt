/*
 * Caches which states of a lazily given block array pass a predicate and answers membership checks
 * against them. Construction only stores the array and predicate, and the first check forces the
 * array and collects each block's method_9595().method_11662() entries that pass pred.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_2248
import net.minecraft.class_2680
import org.jetbrains.annotations.CheckReturnValue

class FastBlockstateStateChecker private constructor(pred: (class_2680) -> Boolean, blocks: Lazy<Array<class_2248>>) {
    private val blocks: Lazy<Array<class_2248>>
    private val pred: (class_2680) -> Boolean

    /**
     * The new lazy keeps block.value unread until the first check.
     */
    constructor(block: Lazy<class_2248>, pred: (class_2680) -> Boolean) : this(pred, lazy { arrayOf<class_2248>(block.value) })

    init {
        this.pred = pred
        this.blocks = blocks
    }

    private var init: Boolean = false

    private var statesSet: Set<class_2680>? = null
    private var statesList: List<class_2680>? = null

    private fun initStates() {
        val states = this.blocks.value.flatMap { b: class_2248 -> b.method_9595().method_11662().filter(pred) }
        // More than SIZE_CUTOFF (10) matches go into a list and 10 or fewer into a hash set, so 11
        // states give a linear scan per check.
        if (states.size > SIZE_CUTOFF) statesList = states
        else statesSet = states.toSet()
        this.init = true
    }

    fun check(state: class_2680): Boolean {
        if (!this.init) initStates()
        // initStates fills exactly one of the two fields, so the !! on the chosen branch holds.
        return if (statesList != null) statesList!!.contains(state)
        else statesSet!!.contains(state)
    }

    companion object {
        @CheckReturnValue
        fun ofArray(blocks: Lazy<Array<class_2248>>, pred: (class_2680) -> Boolean): FastBlockstateStateChecker {
            return FastBlockstateStateChecker(pred, blocks)
        }

        private const val SIZE_CUTOFF = 10
    }
}
