package net.elnomex.desert.block

import net.minecraft.class_5819

// A repeatable Random for driving random ticks in block tests
class SeededRandom(seed: Long) : class_5819 {
    /**
     * The same seed gives the same rolls on every run; only these four draws are overridden.
     */
    private val random = java.util.Random(seed)
    override fun method_43048(bound: Int): Int = random.nextInt(bound)
    override fun method_43056(): Boolean = random.nextBoolean()
    override fun method_43057(): Float = random.nextFloat()
    override fun method_43058(): Double = random.nextDouble()
}
