/*
 * Defines the cure ritual, a block ritual registered under rituals/cure with a stack of four
 * DESERT_FLOWER. Its block layout comes from a character grid plus a map from each character to an
 * item. perform runs the base ritual first. On a class_3218 world it then moves to the ritual
 * offset and widens its search box by boostValue. Within that box it grants two effects to
 * selected class_1309 entities and removes certain effects depending on infection.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_6025
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.utils.UtilsDesert

object CureRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/cure"),
    class_1799(Desert.ModItems.DESERT_FLOWER, 4)
) {
    override val id = "cure"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        // The base result is discarded; this method returns true in every case.
        super.perform(world, centerPos, entity)
        if (world is class_3218) {
            val centerPos = centerPos.method_10081(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            val boost = NamelessAltarRitual.boostValue(world, centerPos)
            // For example, boost 2 gives 160 + 32 = 192, which is passed as all three sizes of the
            // search box.
            val dist = 10.0 * 16 + 1.0 * 16 * boost
            val targ = NamelessAltarRitual.getPlayersFilter(entity as class_3222)


            for (e in world.method_8390(class_1309::class.java, class_238.method_30048(centerPos.method_46558(), dist, dist, dist)
            ) { true }) {

                // The caller always qualifies. Players qualify if they pass targ, which means
                // every player when targ is null. Any class_1296 qualifies, as does any class_6025
                // whose method_6139 is non-null.
                if(e == entity || e is class_1657 && (targ == null || targ.test(e)) || e is class_1296 || e is class_6025 && e.method_6139() != null){
                    // Durations are in ticks (20 per second); with boost 2 this one lasts 20 * 80
                    // = 1600 ticks and the next lasts 20 * 110 = 2200 ticks.
                    e.method_6092(class_1293(class_1294.field_5924, 20 * (60 + boost * 10)));
                    e.method_6092(class_1293(class_1294.field_5898, 20 * (90 + boost * 10)));
                }

                val infected = UtilsDesert.isInfected(e);
                // toList copies the effects, so the removals made inside the loop do not change
                // the collection being iterated.
                for (eff in e.method_6026().toList()) {
                    // Only effects that fail method_48559 and method_5591, with method_5578 below
                    // 3, are removed. Infected entities lose those whose type passes method_5573,
                    // and all others lose those whose type fails it.
                    if( !eff.method_48559() && !eff.method_5591() && eff.method_5578() < 3){
                        if( !infected && !eff.method_5579().method_5573() ){
                            e.method_6016(eff.method_5579())
                        }else if( infected && eff.method_5579().method_5573() ){
                            e.method_6016(eff.method_5579())
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Rows of the layout; every non-space character here has an entry in charsBlockMap.
     */
    override val charsTable: List<String>?
        get() = listOf(
            "v v",
            "SHS",
            "HHH",
            "GHG"
        )

    /**
     * Each character maps to an item and a § formatting string; S uses an empty string.
     */
    override val charsBlockMap: Map<Char, Pair<class_1792, String>>?
        get() = mapOf(
            'v' to (Desert.ModBlocks.SALT_CRYSTALS.second to "§d"),
            'S' to (Desert.ModBlocks.SALT_BLOCK.second to ""),
            'G' to (Desert.ModBlocks.GLAZED_SAND.second to "§3"),
            'H' to (class_1802.field_21086 to "§6")
        )
}
