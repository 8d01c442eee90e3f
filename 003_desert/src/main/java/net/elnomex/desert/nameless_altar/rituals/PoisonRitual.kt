/*
 * Defines the poison altar ritual, which applies four status effects to living entities around a
 * boosted center. The area and boost are worked out as in the other block rituals. Non-class_1296
 * entities are gathered first, and a chain of skip rules then spares passive, allied or protected
 * targets. The layout grid and the character-to-item map describe the structure the base class
 * checks.
 */
package net.elnomex.desert.nameless_altar.rituals

import java.util.function.Predicate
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
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5354
import net.minecraft.class_6025
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object PoisonRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/poison"), class_1799(class_1802.field_8635, 4)
) {
    override val id = "poison"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        super.perform(world, centerPos, entity)
        if (world is class_3218) {
            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            val boost = boostValue(world, centerPos)
            val dist = 8.0*4*5 + boost*8*2
            // The caster is cast to class_3222 here and again in the skip test. A null filter
            // means other players are only hit through the method_49107 check.
            val targ: Predicate<class_1309>? = getPlayersFilter(entity as class_3222)
            val box = boxOf(centerPos, dist)
            for (e in world.method_8390(class_1309::class.java, box, {
                    it !is class_1296
            })) {
                // && binds tighter than ||, so any one group skips the entity. The groups are a
                // class_5354 with method_29511() false, the caster, a player that is neither the
                // caster's method_49107() result nor accepted by targ, and a class_6025 that has a
                // method_35057() value.
                if (
                    e is class_5354 && !e.method_29511()
                    || e == entity
                    || e is class_1657 && (entity as class_3222).method_49107() != e
                    && (targ == null || !targ.test(e))
                    || e is class_6025 && e.method_35057() != null
                ) continue

                // No duration is passed, so this effect uses the class_1293 constructor's default.
                e.method_6092(class_1293(class_1294.field_5921))
                // With a boost of 1, field_5899 lasts 2000 ticks, while field_5911 and field_5919
                // last 3800 ticks.
                e.method_6092(class_1293(class_1294.field_5899, (90 + boost*10) * 20))
                e.method_6092(class_1293(class_1294.field_5911, (180 + boost*10) * 20))
                e.method_6092(class_1293(class_1294.field_5919, (180 + boost*10) * 20))
            }
        }
        return true
    }

    override fun getCharsTable(): List<String>? {
        return listOf<String>("vvv", "vvv", "CMC", "CMC")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf<Char, Pair<class_1792, String>>(
            Pair<Char, Pair<class_1792, String>>('v', Pair(class_1802.field_21992, "§4")),
            Pair<Char, Pair<class_1792, String>>('C', Pair(class_1802.field_8797, "§7")),
            Pair<Char, Pair<class_1792, String>>('M', Pair(class_1802.field_8682, "§c")),
        )
    }
}
