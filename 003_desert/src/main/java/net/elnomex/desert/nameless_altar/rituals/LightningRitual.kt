/*
 * Defines the lightning altar ritual, whose layout and item cost go to the BlockRitual base. Its
 * layout is a four-row grid of three characters, and each character maps to an item and a
 * formatting string. On a server world, perform shifts the center by the ritual offset and reads
 * the boost there. It then strikes, burns and applies an effect to every matching living entity in
 * a box whose size grows with that boost.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object LightningRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/thunder"), class_1799(Desert.ModItems.DESERT_FLOWER, 7)
) {
    override val id = "lightning"

    /**
     * Calls super.perform before the server check, so the base logic runs on both sides; the
     * method always returns true.
     */
    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        super.perform(world, centerPos, entity)
        if (world is class_3218) {
            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            val boost = boostValue(world, centerPos)
            // The reach is 160 plus 16 per boost level, so a boost of 2 gives 192.
            val dist = 8.0*4*5 + boost*8*2
            val box = boxOf(centerPos, dist)
            // Only entities whose type is in the Desert.Tags.WITHER tag, or for which
            // method_5999() is true, are hit.
            for (e in world.method_8390(class_1309::class.java, box, {
                    it.method_5864().method_20210(Desert.Tags.WITHER) || it.method_5999()
            })) {
                val thund = class_1299.field_6112.method_5883(world)!!
                thund.method_33574(e.method_19538())
                world.method_8649(thund)
                e.method_20803(500)
                // The duration is in ticks: (60 + boost·10)·20, so a boost of 2 gives 1600 ticks,
                // or 80 seconds.
                e.method_6092(class_1293(class_1294.field_5909, (60 + boost*10) * 20))
            }
        }
        return true
    }

    /**
     * Each string is one row of the structure, and each character is a key into getCharsBlockMap.
     */
    override fun getCharsTable(): List<String>? {
        return listOf<String>("vvv", "SBS", "GGG", "SGS")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf<Char, Pair<class_1792, String>>(
            Pair<Char, Pair<class_1792, String>>('v', Pair(Desert.ModBlocks.SALT_CRYSTALS.second, "§d")),
            Pair<Char, Pair<class_1792, String>>('S', Pair(Desert.ModBlocks.SALT_BLOCK.second, "")),
            Pair<Char, Pair<class_1792, String>>('G', Pair(Desert.ModBlocks.GLAZED_SAND.second, "§3")),
            Pair<Char, Pair<class_1792, String>>('B', Pair(class_1802.field_8494, "§6")),
        )
    }
}
