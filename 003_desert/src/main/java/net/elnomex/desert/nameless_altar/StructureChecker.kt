/*
 * Tests whether the blocks in the world match a stored structure under one of two rotations.
 * checkStructureRotation tries field_11467 first and then field_11463 through checkStructure, and
 * returns the first rotation that matches, or null if neither does. checkStructure loads the
 * structure by structId and rotates both the offset and the structure's block list. It then
 * compares each resulting block with the world. An unknown id is logged and counts as no match.
 */
package net.elnomex.desert.nameless_altar

import net.minecraft.class_2338
import net.minecraft.class_2470
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3492
import net.minecraft.class_3499
import net.elnomex.desert.Desert
import net.elnomex.desert.utils.GetBlockInfos

object StructureChecker {
    fun checkStructureRotation(
        world: class_3218,
        pos: class_2338,
        offset: class_2338,
        structId: class_2960
    ): class_2470? {
        when {
            // If both rotations match, field_11467 wins because it is checked first.
            checkStructure(world, pos, offset, class_2470.field_11467, structId) -> return class_2470.field_11467
            checkStructure(world, pos, offset, class_2470.field_11463, structId) -> return class_2470.field_11463
        }
        return null
    }

    fun checkStructure(
        world: class_3218,
        pos: class_2338,
        offset: class_2338,
        rotation: class_2470,
        structId: class_2960
    ): Boolean {
        val struct = world.method_14183().method_15094(structId)
        if (struct.isPresent) {
            val s = struct.get()
            val placement = class_3492()
            placement.method_15123(rotation)
            // This shadows the parameter, so every later use gets the rotated offset.
            val offset = offset.method_10070(rotation)
            val blocks = placement.method_15121(
                (s as GetBlockInfos).desert_GetBlockInfos(),
                pos.method_10081(offset)
            ).method_27125()
            for (inf in class_3499.method_16446(world, pos.method_10081(offset), offset, placement, blocks)) {
                // A block passes if its comp_1342 reports method_26215, or if the world block at
                // comp_1341 matches; the first failing block ends the check.
                if (
                    !(inf.comp_1342().method_26215() || world.method_8320(inf.comp_1341()).method_27852(inf.comp_1342().method_26204()))
                ) {
                    return false
                }
            }
        } else {
            Desert.LOGGER.warn("no structure with id $structId")
            return false
        }
        return true
    }
}
