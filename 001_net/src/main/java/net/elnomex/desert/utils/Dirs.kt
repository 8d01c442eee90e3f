/*
 * Extension helpers that turn blocks, block states, block tags and block arrays into
 * structure-template RuleTest matchers, plus two counting checks over sequences. The counting
 * checks stop as soon as the answer is settled, and they exit earlier when
 * Dirs.SizedSequence.sizeOf returns a known size.
 */
package net.elnomex.desert.utils

import net.minecraft.tags.TagKey
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockMatchTest
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockStateMatchTest
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTestType
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest
import org.jetbrains.annotations.CheckReturnValue

@CheckReturnValue
fun Block.asRule() = BlockMatchTest(this)
@CheckReturnValue
fun BlockState.asRule() = BlockStateMatchTest(this)
@CheckReturnValue
fun TagKey<Block>.asRule() = TagMatchTest(this)

@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
@CheckReturnValue
fun Array<Block>.asRule() = object : RuleTest() {
    // Matches when the array contains the value from the state's m_60734_, so an empty array never
    // matches.
    override fun m_213865_(
        state: BlockState,
        random: RandomSource
    ): Boolean {
        return this@asRule.contains(state.m_60734_())
    }

    override fun m_7319_(): RuleTestType<*> = throw NotImplementedError()
}

/**
 * Checks if at least [minI] elements of the sequence satisfy [predicate].
 */
@CheckReturnValue
inline fun <T> Sequence<T>.countIsAtLeast(minI: Int, predicate: (T) -> Boolean): Boolean {
    var count = 0
    var loops = 0
    // A null size turns off the shortfall exit below. With an empty sequence the loop never runs,
    // so the result is false whatever minI is.
    val len = Dirs.SizedSequence.sizeOf(this)
    for (e in this) {
        if (predicate(e)) count++
        loops++
        if (count >= minI) {
            return true
        }
        //Shortcuts if we know the size of the sequence
        if (len != null && (minI - count) > (len - loops)) {
            return false
        }
    }
    return false
}


/**
 * Checks if fewer than [maxI] elements of the sequence satisfy [predicate].
 */
@CheckReturnValue
inline fun <T> Sequence<T>.countIsAtMost(maxI: Int, predicate: (T) -> Boolean): Boolean {
    var count = 0
    var loops = 0
    // The result is true only while matches stay below maxI, and an empty sequence returns true.
    val len = Dirs.SizedSequence.sizeOf(this)
    for (e in this) {
        if (predicate(e)) count++
        loops++
        if (count >= maxI) {
            return false
        }
        //Shortcuts if we know the size of the sequence
        if (len != null && (maxI - count) > (len - loops)) {
            return true
        }
    }
    return true
}
