/*
 * Defines a block ritual that, in a class_3218 world, deals 2.5 damage to class_1309 entities in a
 * box around the ritual position and applies three effects whose durations grow with boost.
 * perform runs the base step first and takes the boost, offset, player filter and box from the
 * base class. Each candidate then passes a chain of skips that spares the performer, players
 * rejected by the filter, and any class_6025 with a non-null method_35057().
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
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5354
import net.minecraft.class_6025
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object PoisonRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/poison"),
    class_1799(class_1802.field_8635, 4)) {

    override val id: String get() = "poison"

    override fun getCharsTable(): List<String>? = listOf(
        "vvv",
        "vvv",
        "CMC",
        "CMC"
    )

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = mapOf(
        Pair('v', Pair(class_1802.field_21992, "\u00a74")),
        Pair('C', Pair(class_1802.field_8797, "\u00a77")),
        Pair('M', Pair(class_1802.field_8682, "\u00a7c"))
    )
    override fun perform(
        world: class_1937,
        centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        super.perform(world, centerPos, entity, core)
        if (world is class_3218) {
            val boost = boostValue(world, centerPos)
            val ritualPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            // Boost 0 gives a reach of 160.0, and boost 3 gives 160 + 48 = 208.0.
            val dist = 160.0 + boost * 16.0
            val targ = getPlayersFilter(entity as class_3222)
            for (e in world.method_8390(class_1309::class.java, boxOf(ritualPos, dist)) {
                // Every class_1296 is excluded by the query predicate before the skips below.
                it !is class_1296
            }) {
                // && binds tighter than ||, so there are three separate skips: a class_5354 whose
                // method_29511() is false, the performer itself, and any player other than
                // entity.method_49107() that targ does not accept. When targ is null, every such
                // player is skipped.
                if (e is class_5354 && !e.method_29511() || e == entity || (e is class_1657 && entity.method_49107() != e && targ?.test(e) != true)) continue
                if (e is class_6025 && e.method_35057() != null) continue
                e.method_5643(e.method_48923().method_48830(), 2.5f)
                // Durations are in ticks at 20 per second: boost 0 gives 1800, and boost 2 gives
                // 20 * 110 = 2200.
                e.method_6092(class_1293(class_1294.field_5899, 20 * (90 + boost * 10)))
                // The last two effects share one duration: boost 0 gives 4000 ticks, and boost 5
                // gives 20 * 260 = 5200.
                e.method_6092(class_1293(class_1294.field_5911, 20 * (200 + boost * 12)))
                e.method_6092(class_1293(class_1294.field_5919, 20 * (200 + boost * 12)))
            }
        }
        return true
    }

}
