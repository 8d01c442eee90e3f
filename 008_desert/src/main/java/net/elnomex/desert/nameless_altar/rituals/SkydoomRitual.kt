/*
 * Defines a block-pattern altar ritual. On a server world it picks one hostile or infected living
 * target within a boosted radius, applies an effect and attaches a RitualEffectMarker to it. If no
 * target is found, it tells the player and drops items back at the ritual spot. ritualMarkerTick
 * then drives that marker: it follows the target, strips effects from the strongest nearby mob or
 * player, and spawns entities there and at random nearby points. The marker's time value decides
 * when the tick reports it is done.
 */
package net.elnomex.desert.nameless_altar.rituals

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

object SkydoomRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/sky_doom"),
    class_1799(ModItems.DESERT_FLOWER, 24)
) {
    override val id: String = "sky_doom"

    override fun perform(
        world: class_1937,
        centerPos: class_2338,
        pentity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        super.perform(world, centerPos, pentity, core)
        if (world is class_3218) {
            // Search distance grows by 16 per boost step; for example, a boostValue of 2 gives 128
            // + 32 = 160.
            val dist = 128.0 + boostValue(world, centerPos) * 16.0
            val ritualPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            val box = boxOf(ritualPos, dist)
            // Candidates need method_6063 above 40, and must either be class_1588 instances or be
            // infected according to UtilsDesert.
            val list = world.method_8390(
                class_1309::class.java,
                box
            ) { it.method_6063() > 40f && (it is class_1588 || UtilsDesert.isInfected(it)) }
            // Prefer strong and infected targets, slightly penalising distance from the altar
            val entity = list.maxByOrNull { -it.method_19538().method_1022(ritualPos.method_46558()) / 20.0 + it.method_6063() + if (UtilsDesert.isInfected(it)) 30 else 0 }
            // Score example: an infected candidate with method_6063 of 100 at distance 200 scores
            // -10 + 100 + 30 = 120, which beats an uninfected 110 standing on the altar.
            if (entity != null) {
                // Duration argument is 20 * 120 = 2400, with amplifier 2.
                entity.method_6092(class_1293(class_1294.field_5909, 20 * 120, 2))
                RitualEffectMarker.spawnAt(world, entity.method_24515(), this, core, entity)
                // Only targets with method_6063 up to 140 also yield two of each reward item;
                // stronger targets yield none.
                if (entity.method_6063() <= 140f) {
                    class_2248.method_9577(world, ritualPos, ModItems.ENCHANTED_SAND_ROSE.method_7854().method_46651(2))
                    class_2248.method_9577(world, ritualPos, class_1802.field_8494.method_7854().method_46651(2))
                }
            } else {
                // The !! on extraItem means it must be non-null whenever no target is found.
                pentity.method_43496(class_2561.method_43471("item.desert.ritual_plan_sky_doom.no_target"))
                class_2248.method_9577(world, ritualPos, ModItems.ENCHANTED_SAND_ROSE.method_7854())
                class_2248.method_9577(world, ritualPos, class_1799(class_1802.field_8494, 3))
                class_2248.method_9577(world, ritualPos, class_1799(class_1802.field_27039, 4))
                class_2248.method_9577(world, ritualPos, extraItem!!)
            }
        }
        // Returns true on every path, including non-server worlds, where only super.perform runs.
        return true
    }

    /**
     * Each string is one pattern row, and each char is a key in getCharsBlockMap, which pairs it
     * with an item and a formatting code.
     */
    override fun getCharsTable(): List<String>? = listOf("vRv", "CGC", "CGC", "SGS")
    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = mapOf(
        'v' to Pair(ModBlocks.SALT_CRYSTALS.second, "§d"),
        'R' to Pair(ModItems.ENCHANTED_SAND_ROSE, "§9"),
        'G' to Pair(class_1802.field_8494, "§6"),
        'C' to Pair(class_1802.field_27039, "§e"),
        'S' to Pair(ModBlocks.GLAZED_SAND.item, "§3")
    )

    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        // The method returns !cont, so true means the marker should stop; cont can only be cleared
        // on time values divisible by 10.
        var cont = true
        if (world is class_3218) {
            class_2398.field_29644.let { UtilsDesert.spawnParticles(world, it, marker.method_19538(), 2, 2.0, 1.0) }

            if (marker.time % 10 == 0) {
                // With no live target the limit is -495; finding the target raises it to -750, so,
                // for example, at time -600 a marker still tracking its target keeps going.
                cont = marker.time >= -495
                marker.targetUUID?.let { uuid ->
                    world.method_14190(uuid)?.let {
                        marker.method_5814(it.method_23317(), it.method_23318(), it.method_23321())
                        cont = marker.time >= -750
                    }
                }
                val box = boxOf(marker.method_24515(), 20.0)
                val list = world.method_8390(class_1309::class.java, box) { e -> e is class_1308 || e is class_1657 }
                // Among nearby class_1308 instances and players, the one with the highest
                // method_6063 loses three effects and becomes the spawn point; if there are none,
                // the marker's position is used.
                val targetPos = list.maxByOrNull { it.method_6063() }?.also {
                    it.method_6016(class_1294.field_5924)
                    it.method_6016(class_1294.field_5907)
                    it.method_6016(class_1294.field_5918)
                }?.method_19538() ?: marker.method_19538()
                class_1299.field_6112.method_5883(world)!!.apply { method_33574(targetPos); world.method_8649(this) }
                if (marker.time % 20 == 0) {
                    // On every 20th time value, a second spawn lands at an offset of -40 to 39 on
                    // each horizontal axis, because nextInt excludes its upper bound.
                    var pos = world.method_8598(class_2902.class_2903.field_13203, marker.method_24515().method_10069(ThreadLocalRandom.current().nextInt(-40, 40), 0, ThreadLocalRandom.current().nextInt(-40, 40)))
                    // If any living entity is inside the 12-distance box, the spawn moves to the
                    // first one's block position.
                    world.method_8390(class_1309::class.java, boxOf(pos, 12.0)) { true }.firstOrNull()?.let { pos = it.method_24515() }
                    class_1299.field_6112.method_5883(world)!!
                        .apply { method_33574(pos.method_46558()); world.method_8649(this) }
                }
            }
        }
        return !cont
    }
}
