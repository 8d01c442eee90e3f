package net.elnomex.desert.utils

import net.minecraft.world.Difficulty
import net.minecraft.world.level.LevelAccessor

/**
 * A set of easier to define values based on difficulty, where easy, normal, and hard can be configured.
 *
 * @param easy The easy difficulty values, applies to peaceful too
 * @param normal The normal difficulty values
 * @param hard The hard difficulty values
 */
class DifficultyValues<T>(val easy: T, val normal: T, val hard: T) {
    /**
     * A set of easier to define values based on difficulty, where easy and normal are set to the normal value.
     *
     * @param normal The normal difficulty values, applies to easy and normal
     * @param hard The hard difficulty values
     */
    constructor(normal: T, hard: T) : this(normal, normal, hard)

    fun get(difficulty: Difficulty): T = when (difficulty) {
        Difficulty.PEACEFUL -> easy
        Difficulty.EASY -> easy
        Difficulty.NORMAL -> normal
        Difficulty.HARD -> hard
    }

    fun get(world: LevelAccessor): T = get(world.m_46791_())
}
