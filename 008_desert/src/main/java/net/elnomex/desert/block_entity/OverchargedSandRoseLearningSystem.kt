/*
 * Helper bound to one OverchargedSandRoseBlockEntity, with NBT read and write entry points that
 * take the same compound and registry lookup parameters as block entity persistence, plus a data
 * class for position-based data points.
 */
package net.elnomex.desert.block_entity

import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_7225

class OverchargedSandRoseLearningSystem(val blockEntity: OverchargedSandRoseBlockEntity) {
    fun readNbt(nbt: class_2487, registryLookup: class_7225.class_7874?) {

    }

    fun writeNbt(nbt: class_2487, registryLookup: class_7225.class_7874?) {

    }

    fun checkMemoryBlock(world: class_3218, pos: class_2338): Boolean {
        TODO()
    }

    /**
     * The out projection lets targetType hold any class_1299 whose type argument is class_1309 or
     * a subtype of it.
     */
    data class FloatingBlockDataPoint(val pos: class_2338,
                                      val surfState: class_2680,
                                      val targetType: class_1299<out class_1309>)

}
