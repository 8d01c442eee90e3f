/*
 * Defines an altar ritual that needs at least one WAND_O_GRASS in the player's inventory. When
 * performed on a server world, it spawns a square grid of RitualEffectMarker entities tied to this
 * ritual, placed around the shifted center. Each marker calls back into ritualMarkerTick. That
 * method finds a nearby surface spot above a PURIFY_DIRT block and runs WandOGrass.purify there.
 * It can also convert one block type beneath that spot and at 12 blocks out in each Dirs
 * direction. The grid grows with the altar boost value.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import kotlin.math.roundToInt

object VitalizeRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/vitalize"),
    class_1799(class_1802.field_8463, 6)) {

    private val id = "vitalize"
    override fun getId(): String {
        return id
    }

    override fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        // The && means the inventory count is checked only after the base checks pass.
        return super.isOtherValid(world, centerPos, entity) && entity.method_31548().method_18861(Desert.ModItems.WAND_O_GRASS) >= 1
    }

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        // Base perform runs first and on any world type, unlike the grid work below.
        super.perform(world, centerPos, entity)
        if (world is class_3218) {
            val rit = getRitualOffset(world, centerPos)
            val pos = centerPos.method_10081(rit.first)

            val boost = NamelessAltarRitual.boostValue(world, pos)
            val distance = 160.0 + boost * 32.0
            // Markers per side: boost 0 gives distance 160 and 160/40 = 4; boost 1 gives 192/40 =
            // 4.8, which rounds to 5.
            val dimension = (distance / CHUNK_STEP).roundToInt()

            // Grid starts distance/4 back on x and z: for boost 0 the start is -40, so the 4
            // points at step 40 fall at -40, 0, 40 and 80 relative to pos.
            UtilsDesert.iterateBlocksGridXZ(pos.method_10069((-distance/4).toInt(), 0, (-distance/4).toInt()), CHUNK_STEP, dimension, dimension)
                .forEach {
                    RitualEffectMarker.spawnAt(world, it, this)
                }

        }

        return true
    }

    override val charsTable: List<String>?
        get() = listOf(
            "vvv",
            "sfs",
            "WSW",
            "DDD"
        )

    override val charsBlockMap: Map<Char?, Pair<class_1792, String>?>?
        get() = mapOf(
            Pair('v', Pair(class_1802.field_17523, "§2")),
            Pair('s', Pair(Desert.ModBlocks.SAND_ROSE.second, "§e")),
            Pair('W', Pair(Desert.ModBlocks.WEATHERED_SANDSTONE.second, "§f")),
            Pair('D', Pair(class_1802.field_28655, "§7")),
            Pair('f', Pair(Desert.ModBlocks.DESERT_FLOWER.second, "§d")),
            Pair('S', Pair(class_1802.field_8858, "§e"))
        )

    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        if (world is class_3218) {
            // Starts from the column top that method_8598 gives for the marker position.
            var pos = world.method_8598(class_2902.class_2903.field_13203, marker.method_24515())
            if (!world.method_8320(pos.method_10074()).method_26164(Desert.Tags.PURIFY_DIRT)) {
                // First looks straight down, at most 32 blocks, for a position whose block is in
                // the tag.
                UtilsDesert.findNextDown(pos, { b -> world.method_8320(b).method_26164(Desert.Tags.PURIFY_DIRT) }, 32)?.let {
                    pos = it
                } ?: run {
                    // Fallback probes surface points 8, 15 and 11 blocks away; break only leaves
                    // the direction loop, so each later distance is still tried, measured from pos
                    // as already moved.
                    for (dist in intArrayOf(8, 15, 11)) {
                        for (dir in Dirs.DIRS) {
                            val check = world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(dir, dist))
                            if (world.method_8320(check.method_10074()).method_26164(Desert.Tags.PURIFY_DIRT)) {
                                pos = check
                                break
                            }
                        }
                    }
                }
            }

            // Runs whether or not any tagged block was found, using the last chosen pos.
            WandOGrass.purify(world, pos, 23)

            // Conversion happens only when the block under pos is field_10566; the same check then
            // repeats at surface points 12 blocks out in each direction.
            if (world.method_8320(pos.method_10074()).method_27852(class_2246.field_10566)) {
                world.method_8501(pos.method_10074(), class_2246.field_10219.method_9564())
                for (dir in Dirs.DIRS) {
                    val dpos = world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(dir, 12))
                    if (world.method_8320(dpos.method_10074()).method_27852(class_2246.field_10566)) {
                        world.method_8501(dpos.method_10074(), class_2246.field_10219.method_9564())
                    }
                }
            }
        }
        // Reports true even on a non-server world, where nothing was done.
        return true
    }

    val SIZE_BASE = 128
    /**
     * Spacing in blocks between grid markers; perform also divides distance by it to get the count
     * per side.
     */
    val CHUNK_STEP = 40
}
