/*
 * Lets a block report whether it should be replaced after a neighbor update: implementers supply
 * method_9558, and handleNeighborUpdate checks the state against world and pos.
 */
package net.elnomex.desert.block

import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_4538

interface SimpleCanPlaceBlock {
    fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean

    fun handleNeighborUpdate(state: class_2680, pos: class_2338, world: class_1936) : class_2680? {
        if (!state.method_26184(world, pos)) {
            return class_2246.field_10124.method_9564()
        }

        // Null means the block keeps its current state; a non-null result is the state to put at
        // pos instead.
        return null
    }
}
