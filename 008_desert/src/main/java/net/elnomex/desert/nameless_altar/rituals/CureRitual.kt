/*
 * Applies a cure in a box around the ritual center. First, the ritual player, players accepted by
 * getPlayersFilter, class_1296 entities and class_6025 entities with an owner get two status
 * effects that scale with the boost. Then every living entity in the box has some of its effects
 * stripped. Non-infected entities lose effects whose type fails method_5573, and infected ones
 * lose effects whose type passes it. Effects flagged by method_48559 or method_5591, or with an
 * amplifier of 3 or more, are kept.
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
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_6025
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * Four desert flowers form the ritual's displayed stack.
 */
object CureRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/cure"), class_1799(ModItems.DESERT_FLOWER, 4)) {
    override val id: String = "cure"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)
        if(world !is class_3218) return true

        val boost = boostValue(world, centerPos)

        // Boost 1 gives 176. That is the box size on each axis, centred on the center block's
        // middle.
        val dist = 160.0 + 16.0 * boost

        val center = centerPos.method_10081(getRitualOffset(world, centerPos).first)

        // This assumes the caster is a class_3222. A null filter lets every player through.
        val targ = getPlayersFilter(entity as class_3222)
        val box = class_238.method_30048(center.method_46558(), dist, dist, dist)

        for(e in world.method_8390(class_1309::class.java, box) { true }) {

            if(e == entity || e is class_1657 && (targ?.test(e) ?: true) || e is class_1296 || e is class_6025 && e.method_6139() != null) {
                // Durations are in ticks: 20 * (60 + 10 * boost) is 1600 at boost 2. The second
                // effect runs 20 * (180 + 20 * boost), which is 4400 at boost 2, with amplifier 1.
                e.method_6092(class_1293(
                    class_1294.field_5924,
                    20 * (60 + 10 * boost)
                ))
                e.method_6092(class_1293(
                    class_1294.field_5898,
                    20 * (180 + 20 * boost),
                    1
                ))
            }

            val isInfected = UtilsDesert.isInfected(e)

            // Iterates over a copy, so removing effects does not change the collection being
            // walked.
            for (eff in e.method_6026().toList()) {
                if(!eff.method_48559() && !eff.method_5591() && eff.method_5578() < 3) {
                    if(!isInfected && !unwrapEntry(eff.method_5579()).method_5573()) {
                        e.method_6016(eff.method_5579())
                    }

                    if(isInfected && unwrapEntry(eff.method_5579()).method_5573()) {
                        e.method_6016(eff.method_5579())
                    }
                }
            }
        }



        return true
    }

    /**
     * Each character of the pattern rows is resolved through getCharsBlockMap.
     */
    override fun getCharsTable(): List<String>? =
        listOf(
            "v v",
            "SHS",
            "HHH",
            "GHG"
        )


    /**
     * An empty prefix, as for 'S', adds no colour code.
     */
    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            'v' to Pair(ModBlocks.SALT_CRYSTALS.second, "§d"),
            'S' to Pair(ModBlocks.SALT_BLOCK.second, ""),
            'G' to Pair(ModBlocks.GLAZED_SAND.second, "§3"),
            'H' to Pair(class_1802.field_21086, "§6")
        )
    }
}
