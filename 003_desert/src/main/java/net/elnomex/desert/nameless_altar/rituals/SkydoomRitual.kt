/*
 * Defines the sky_doom ritual: it chooses one strong hostile or infected creature near the boosted
 * center and marks it with a RitualEffectMarker. The marker then calls ritualMarkerTick
 * repeatedly. That method moves the marker onto the tracked entity, strips three effects from the
 * highest-health mob or player near it and spawns bolts, some at random nearby spots. A victim
 * with max health up to 140 also drops a bonus of items. If there is no candidate, the caster gets
 * a message and an item refund.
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
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.utils.UtilsDesert

object SkydoomRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/sky_doom"), class_1799(Desert.ModItems.DESERT_FLOWER, 24)
) {
    override val id = "sky_doom"

    override fun perform(world: class_1937, centerPos: class_2338, pentity: class_1657): Boolean {
        super.perform(world, centerPos, pentity)
        if (world is class_3218) {
            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            // This uses a smaller base than the other rituals: 128 plus 16 per boost level.
            val dist = 8.0*4*4 + boostValue(world, centerPos)*8*2
            val box = boxOf(centerPos, dist)
            // Candidates need max health above 40. The score is −distance/20 + max health, plus 25
            // if infected. For example, a hostile 100 blocks away with 60 health scores 55. An
            // infected mob 20 blocks away with 41 health scores 65 and wins.
            val target = world.method_8390(class_1309::class.java, box, {
                it.method_6063() > 40f && (it is class_1588 || UtilsDesert.isInfected(it))
            }).maxByOrNull { -it.method_19538().method_1022(centerPos.method_46558())/20.0 + it.method_6063() + (if (UtilsDesert.isInfected(it)) 25 else 0) }
            if (target != null) {
                target.method_6092(class_1293(class_1294.field_5909, 20*60*2, 2))
                RitualEffectMarker.spawnAt(world, target.method_24515(), this@SkydoomRitual, target)
                // Weaker targets, at 140 max health or less, also drop two enchanted sand roses
                // and two of field_8494 at the center.
                if (target.method_6063() <= 140f) {
                    class_2248.method_9577(world, centerPos, Desert.ModItems.ENCHANTED_SAND_ROSE.method_7854().method_46651(2))
                    class_2248.method_9577(world, centerPos, class_1802.field_8494.method_7854().method_46651(2))
                }
            } else {
                // With no target, the caster is told and items are dropped back. getExtraItem()
                // must be non-null here.
                pentity.method_43496(class_2561.method_43471("item.desert.ritual_plan_sky_doom.no_target"))

                class_2248.method_9577(world, centerPos, Desert.ModItems.ENCHANTED_SAND_ROSE.method_7854())
                class_2248.method_9577(world, centerPos, class_1799(class_1802.field_8494, 3))
                class_2248.method_9577(world, centerPos, class_1799(class_1802.field_27039, 4))
                class_2248.method_9577(world, centerPos, getExtraItem()!!)
            }
        }
        return true
    }


    override fun getCharsTable(): List<String>? {
        return listOf<String>("vRv", "CGC", "CGC", "SGS")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf<Char, Pair<class_1792, String>>(
            Pair<Char, Pair<class_1792, String>>('v', Pair(Desert.ModBlocks.SALT_CRYSTALS.second, "§d")),
            Pair<Char, Pair<class_1792, String>>('R', Pair(Desert.ModItems.ENCHANTED_SAND_ROSE, "§9")),
            Pair<Char, Pair<class_1792, String>>('G', Pair(class_1802.field_8494, "§6")),
            Pair<Char, Pair<class_1792, String>>('C', Pair(class_1802.field_27039, "§e")),
            Pair<Char, Pair<class_1792, String>>('S', Pair(Desert.ModBlocks.GLAZED_SAND.item, "§3")),
        )
    }

    /**
     * Acts only on server ticks where marker.time is a multiple of 10, which for Kotlin's % also
     * covers negative times. On other ticks cont stays true, so the method returns false.
     */
    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        var cont = true
        if (world is class_3218 && marker.time % 10 == 0) {
            // An untracked marker continues while time ≥ −345. If the target UUID still resolves,
            // the marker moves onto that entity and the limit extends to −600.
            cont = marker.time >= -345
            marker.targetUUID?.let { UUID ->
                world.method_14190(UUID)?.let {
                    marker.method_20620(it.method_23317(), it.method_23318(), it.method_23321())
                    cont = marker.time >= -60 * 10
                }
            }
            // The box uses size 20 around the marker. Only class_1308 or players count, and the
            // one with the highest max health loses three status effects.
            val box = boxOf(marker.method_24515(), 10.0*2)
            val target = world.method_8390(class_1309::class.java, box, {
                it is class_1308 || it is class_1657
            }).maxByOrNull { it.method_6063() }
            if (target != null) {
                target.method_6016(class_1294.field_5924)
                target.method_6016(class_1294.field_5907)
                target.method_6016(class_1294.field_5918)
            }
            ((target?.method_19538()) ?: marker.method_19538()).let {
                val bolt = class_1299.field_6112.method_5883(world)!!
                bolt.method_33574(it)
                world.method_8649(bolt)
            }

            // Every 20 ticks, a column is chosen with x and z offsets in [−40, 40) and lifted to
            // the heightmap top. If any living entity is within a size-12 box of it, the first one
            // found becomes the strike point.
            if (marker.time % 20 == 0) {
                var pos = world.method_8598(
                    class_2902.class_2903.field_13203,
                    marker.method_24515().method_10069(
                        ThreadLocalRandom.current().nextInt(-10*4, 10*4),
                        0,
                        ThreadLocalRandom.current().nextInt(-10*4, 10*4)
                    )
                )
                pos = (world.method_8390(class_1309::class.java, boxOf(pos, 3.0*4), { true })
                    .firstOrNull()?.method_24515()) ?: pos

                class_1299.field_6112.method_5883(world)!!.apply {
                    method_33574(pos.method_46558())
                    world.method_8649(this)
                }
            }
        }
        // Returns true once a time limit has passed, which signals the caller through the inverted
        // flag.
        return !cont
    }
}
