/*
 * Registers a block and a class_1747 built from it under the same id, queuing both in
 * Desert.ModBlocks and Desert.ModItems rather than in this instance, and returns them as a pair.
 */
package net.elnomex.desert.utils

import kotlin.Pair

import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_2248
import net.elnomex.desert.Desert

abstract class RegBlocks(namespace: String) : Reg<class_2248>(namespace) {
    open fun blockItem(block: class_2248, id: String): Pair<class_2248, class_1792> {
        Desert.ModBlocks.register(block, id)
        val x: class_1792 = Desert.ModItems.register(
            class_1747(block, class_1792.class_1793()),
            id
        )
        return Pair(block, x)
    }
}
