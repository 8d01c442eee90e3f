/*
 * Screens each template block while it is placed: method_15110 reads the state already in the
 * world at pos and returns null at the first failed check. If every check passes, it returns
 * whatever the parent method returns. CODEC wraps one shared instance, which works because the
 * processor keeps no fields.
 */
package net.elnomex.desert.desert.nameless_city

import net.elnomex.desert.Desert
import com.mojang.serialization.Codec
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_2595
import net.minecraft.class_3491
import net.minecraft.class_3492
import net.minecraft.class_3499
import net.minecraft.class_3828
import net.minecraft.class_4538
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.NamelessCityPart
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab

class NamelessCityProcessor : class_3491() {

    companion object {
        val CODEC = Codec.unit(NamelessCityProcessor())
    }

    override fun method_16772(): class_3828<*> {
        return Desert.NAMELESS_CITY_PROCESSOR
    }

    override fun method_15110(
        world: class_4538,
        pos: class_2338,
        pivot: class_2338,
        originalBlockInfo: class_3499.class_3501,
        currentBlockInfo: class_3499.class_3501,
        data: class_3492
    ): class_3499.class_3501? {

        val wState = world.method_8320(pos)

        // Template entries whose state passes method_26215 yield null before any world checks.
        if (currentBlockInfo.comp_1342().method_26215()) {
            return null
        }

        // Only world states that pass isAirReplaceOrSandSlab or match REPLACE_BLOCKS may be
        // overwritten.
        if (!(wState.isAirReplaceOrSandSlab() || wState.method_26164(ModTags.REPLACE_BLOCKS))) {
            return null
        }

        val blockEntity = world.method_8321(pos.method_10074())
        if (blockEntity is class_2595) {
            return null
        }

        // The skip needs both readings: field_9282 at 7 or more and field_9284 under 14. For
        // example, readings of 7 and 15 let the block through.
        if (world.method_8314(class_1944.field_9282, pos) >= 7 && world.method_8314(class_1944.field_9284, pos) < 14) {
            return null
        }

        if (NamelessCityPart.getBlocksToRemove(world, pos, null).isNotEmpty()) {
            return null
        }

        return super.method_15110(world, pos, pivot, originalBlockInfo, currentBlockInfo, data)
    }
}
