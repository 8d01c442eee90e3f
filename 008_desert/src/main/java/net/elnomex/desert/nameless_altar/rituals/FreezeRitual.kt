/*
 * Runs the freeze ritual, and only in a class_3218 world. perform reads a boost level and shifts
 * the centre by the ritual offset. It then scans a box of class_1309 entities and drops the
 * caster, unselected players and class_6025 entities with a method_35057 value. The rest get timed
 * effects, and small class_1308 mobs are also re-centred and walled in with field_10295 blocks.
 * The table and block map give a layout of four rows of three letters, each letter paired with an
 * item and a § colour code.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_6025
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object FreezeRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/freeze"),
    class_1799(class_1802.field_8786, 5)
) {

    override val id: String = "freeze"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)


        if(world is class_3218){
            // Boost is read at the unshifted position, before the local centerPos below shadows
            // the parameter.
            val boost = boostValue(world, centerPos)

            // Range grows by 16 per boost point: boost 0 gives 160 and boost 2 gives 192, used for
            // all three box extents.
            val dist = 160.0 + boost * 16.0
            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)

            val targ = getPlayersFilter(entity as class_3222)

            for (e in world.method_8390(class_1309::class.java, class_238.method_30048(centerPos.method_46558(), dist, dist, dist)) { true }){
                if (e == entity) continue
                if(e is class_1657 && entity.method_49107() != e && targ?.test(e) != true ) continue
                if(e is class_6025 && e.method_35057() != null)continue

                if(e is class_1588 || e is class_1657){
                    e.method_32317(300)
                }
                // Durations are a base plus 10 per boost point, times 20. At boost 1 a player gets
                // 20*(120+10)=2600 at amplifier 1, while others get 20*(115+10)=2500 for both
                // effects, at amplifiers 6 and 128.
                if(e is class_1657){
                    e.method_6092(class_1293(class_1294.field_5909, 20* (120 + boost * 10), 1))
                } else {
                    e.method_6092(class_1293(class_1294.field_5909, 20* (115 + boost * 10), 6))
                    e.method_6092(class_1293(class_1294.field_5913, 20* (115 + boost * 10), 128))
                }

                if(e is class_1308) {
                    // Only mobs whose box extents are at most 2, under 1 and under 1 are walled
                    // in.
                    if(e.method_5829().method_17940() <= 2
                        && e.method_5829().method_17939() < 1
                        && e.method_5829().method_17941() < 1) {
                        val rpos = e.method_24515().method_46558().method_1031(0.0, -0.5, 0.0)
                        e.method_5859(rpos.field_1352, rpos.field_1351, rpos.field_1350)

                        // Walks the 27 positions from (-1,0,-1) to (1,2,1), skipping the mob's own
                        // block and its method_10084 block so its space stays open. A spot is
                        // filled only if method_26215 holds and its field_9282 light is under 10,
                        // and BlockBreaker.place then gets that spot, field_10124 and 1200 ticks.
                        for (pos in class_2338.method_10097(e.method_24515().method_10069(-1, 0, -1), e.method_24515().method_10069(1, 2, 1))) {
                            if (world.method_8320(pos).method_26215() && world.method_22336().method_15562(
                                    class_1944.field_9282
                                ).method_15543(pos) < 10 && pos != e.method_24515() && pos != e.method_24515().method_10084()
                            ) {
                                world.method_8501(pos, class_2246.field_10295.method_9564())
                                BlockBreaker.place(
                                    world,
                                    pos.method_10062(),
                                    class_2246.field_10295.method_9564(),
                                    class_2246.field_10124.method_9564(), false, false,
                                    20 * 60
                                )
                            }
                        }
                    }
                }
            }
        }

        // Returns true whether or not any entity was affected or the world was a class_3218.
        return true
    }

    override fun getCharsTable(): List<String>? {
        return listOf( "ppp",
                             "pSp",
                             "BSB",
                             "BSB")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            'p' to (Pair(class_1802.field_8081, "§3")),
            'B' to (Pair(class_1802.field_8178, "§9")),
            'S' to (Pair(class_1802.field_8749, "§f")),
        )
    }
}
