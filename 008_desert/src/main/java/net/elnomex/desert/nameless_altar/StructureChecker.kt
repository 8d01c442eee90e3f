/*
 * Checks whether the blocks around a position match a stored structure template, trying two
 * rotations. checkStructureRotation calls checkStructure once per rotation. checkStructure loads
 * the template by id from the world's method_14183 manager and applies the rotation to both the
 * placement data and the offset. It then maps the template's block infos to world positions and
 * compares each non-air entry with the block in the world.
 */
package net.elnomex.desert.nameless_altar

import net.minecraft.class_2246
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
        // field_11467 is tried first, so when both rotations match the result is field_11467. Null
        // means neither rotation matched.
        if (checkStructure(world, pos, offset, class_2470.field_11467, structId)) {
            return class_2470.field_11467
        }
        if (checkStructure(world, pos, offset, class_2470.field_11463, structId)) {
            return class_2470.field_11463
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
            val placementData = class_3492()
            placementData.method_15123(rotation)
            // The rotated offset shadows the parameter. It is used both to shift pos and as an
            // argument to method_16446.
            val offset = offset.method_10070(rotation)
            val blocks =
                placementData.method_15121(
                    (struct.get() as GetBlockInfos).desert_GetBlockInfos(),
                    pos.method_10081(offset)
                ).method_27125()
            for (inf in class_3499.method_16446(
                world,
                pos.method_10081(offset),
                offset,
                placementData,
                blocks
            )) {
                // if block is air, skip check
                if (!inf.comp_1342().method_26215()) {
                    // the template must not hold class_2246.field_9987, and the world must hold the expected block
                    if (inf.comp_1342().method_27852(class_2246.field_9987)) {
                        return false
                    } else if (!world.method_8320(inf.comp_1341()).method_27852(inf.comp_1342().method_26204())) {
                        return false
                    }
                }
            }
        } else {
            Desert.LOGGER.warn("no structure with id $structId")
            return false
        }
        // A template with no blocks, or with only air, also reaches this line and yields true.
        return true
    }
}
