/*
 * Gives every class_1309 entity in a large box around the offset altar centre one timed field_5912
 * effect, with both range and duration scaled by the boost value; this happens only in a
 * class_3218 world. The table and block map describe the altar layout.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object GlowRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/glow"),
    class_1799(class_1802.field_28659, 8)
) {

    override val id: String = "glow"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)

        if(world is class_3218) {

            val boost = boostValue(world, centerPos)

            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)

            // Range is 176 plus 26 per boost point, so boost 2 gives 228.
            val dist = 176.0 + boost * 26.0

            // The predicate accepts everything, so the caster and players are included.
            for (e in world.method_8390(
                class_1309::class.java,
                boxOf(centerPos, dist)
            ) { true }) {
                // Duration is 20*(160+10*boost), for example 3200 at boost 0 and 3600 at boost 2,
                // with no amplifier given.
                e.method_6092(class_1293(class_1294.field_5912, 20 * (8 * 20 + boost * 10)))
            }
        }
        return true
    }

    override fun getCharsTable(): List<String>? {
        return listOf( "bGb",
                             "GLG",
                             "GLG",
                             "GBG")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            'G' to (Pair(class_1802.field_8801, "§e")),
            'b' to (Pair(class_1802.field_28659, "§a")),
            'L' to (Pair(class_1802.field_28409, "§b")),
            'B' to (Pair(class_1802.field_8494, "§6"))
        )
    }
}
