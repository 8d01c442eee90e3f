/*
 * Lights a wide area in two stages. perform, run only in a class_3218 world, spawns one
 * RitualEffectMarker per point of a grid around the offset centre and passes along this ritual and
 * the core. ritualMarkerTick then works from a single marker's block position. It scans 16 columns
 * from the top down and places field_10336 on dim spots that sit above a block passing
 * method_26234.
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.math.roundToInt

import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

object LightRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/light"),
    class_1799(class_1802.field_28410, 18)
) {

    override val id: String = "light"
    const val SIZE_BASE = 128
    const val CHUNK_STEP = 40

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)

        if (world is class_3218) {

            val dist = 160.0 + boostValue(world, centerPos) * 21.0
            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)

            // With boost 0, dist is 160, so count is round(160/40)=4 and the grid start is shifted
            // by -40 on x and z. With boost 2, dist is 202, count is round(5.05)=5 and the shift
            // is -50.
            val count = (dist/CHUNK_STEP).roundToInt()

            for(block in UtilsDesert.iterateBlocksGridXZ(
                centerPos.method_10069((-dist/4).toInt(),0,(-dist/4).toInt()),
                CHUNK_STEP, count, count
            )){
                RitualEffectMarker.spawnAt(world, block, this, core)
            }
        }
        return true
    }

    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {

        if(world is class_3218){


            val pos = marker.method_24515()

            pos.apply {

                // The 4 by 4 columns spaced 10 apart start 20 blocks back on x and z from the
                // marker.
                val squareBasePos = method_10069(-20, 0, -20)

                for (column in UtilsDesert.iterateBlocksGridXZ(
                    squareBasePos,
                    10, 4, 4
                )) {
                    var torchPos = world.method_8598(class_2902.class_2903.field_13203, column)
                    // Each column starts at the field_13203 heightmap top and descends until it
                    // reaches the world's method_31607 height.
                    while (torchPos.method_10264() > world.method_31607()) {

                        val state = world.method_8320(torchPos)
                        if(state.method_45474() || state.method_27852(ModBlocks.SAND_SLAB.first)) {
                            // A spot qualifies when its fluid state is empty, the block below
                            // passes method_26234 and field_9282 light is under 7. After placing,
                            // the scan jumps down 10 more blocks.
                            if(state.method_26227().method_15769() && world.method_8320(torchPos.method_10074()).method_26234(world, torchPos) && world.method_22336().method_15562(class_1944.field_9282).method_15543(torchPos) < 7){
                                world.method_8501(torchPos, class_2246.field_10336.method_9564())
                                torchPos = torchPos.method_10087(10)
                            }
                        }

                        // state is still the one read before any jump, but method_26234 is checked
                        // at the current torchPos. A true result adds one extra step down to the
                        // normal single step below.
                        if(state.method_26234(world, torchPos)){ //SKIP GROUND
                            torchPos = torchPos.method_10074()
                        }

                        torchPos = torchPos.method_10074()
                    }
                }
            }
        }
        return true
    }

    /**
     * The space in the second row has no entry in the block map.
     */
    override fun getCharsTable(): List<String>? {
        return listOf( "GGG",
                             " G ",
                             "LtL",
                             "LSL")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            'L' to (Pair(class_1802.field_8230, "§c")),
            'S' to (Pair(class_1802.field_8305, "§b")),
            'G' to (Pair(class_1802.field_8494, "§6")),
            't' to (Pair(class_1802.field_16539, "§e"))
        )
    }
}
