/*
 * Defines an altar block ritual that spreads ground purification over a square grid around the
 * altar. perform spawns one RitualEffectMarker per grid cell and writes a keep_dunes flag into
 * each marker's NBT, chosen by which wand the player carries. Each marker then runs
 * ritualMarkerTick, which looks for ground tagged PURIFY_DIRT near it, calls WandOGrass.purify
 * there with radius 23, and swaps certain blocks 12 blocks out in each direction.
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.math.roundToInt

import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.contains
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

object VitalizeRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/vitalize"), class_1799(class_1802.field_8463, 6)) {
    override val id = "vitalize"

    val SIZE_BASE = 128
    /**
     * Spacing in blocks between markers on both X and Z, and also the divisor that turns the reach
     * into markers per row.
     */
    val CHUNK_STEP = 40

    override fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        // Either wand variant is enough, on top of the base class checks.
        return super.isOtherValid(world, centerPos, entity)
                && ( entity.method_31548().method_18861(ModItems.WAND_O_GRASS) >= 1
                || entity.method_31548().method_18861(ModItems.WAND_O_GRASS_NO_DUNES) >= 1 )
    }

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)
        if (world is class_3218) {
            // Example: a boost of 2 gives dist 224, so count is round(5.6) = 6 and the grid starts
            // 56 blocks back on X and Z. A boost of 0 gives dist 160, 4 markers per row and a
            // start 40 blocks back.
            val dist = 160.0 + boostValue(world, centerPos) * 32.0
            val offsetPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            val count = (dist / CHUNK_STEP.toDouble()).roundToInt()

            val inventory = entity.method_31548()
            // Dunes are kept unless the no-dunes wand is present, so carrying both wands turns
            // keeping off.
            val keepDunes = !inventory.contains(ModItems.WAND_O_GRASS_NO_DUNES)

            val startPos = offsetPos.method_10069((-(dist / 4)).toInt(), 0, (-(dist / 4)).toInt())

            for (pos in UtilsDesert.iterateBlocksGridXZ(startPos, CHUNK_STEP, count, count)) {
                // The flag is written only when spawnAt returns a marker.
                RitualEffectMarker.spawnAt(world, pos, this, core)?.customNbt?.method_10556("keep_dunes", keepDunes)
            }
        }
        return true
    }

    /**
     * Every character used here has an entry in getCharsBlockMap.
     */
    override fun getCharsTable(): List<String> {
        return listOf(
            "vvv",
            "sfs",
            "WSW",
            "DDD"
        )
    }

    /**
     * Pairs each pattern character with an item and a § formatting code string.
     */
    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>> {
        return mapOf(
            'v' to (class_1802.field_17523 to "§2"),
            's' to (ModBlocks.SAND_ROSE.second to "§e"),
            'W' to (ModBlocks.WEATHERED_SANDSTONE.second to "§f"),
            'D' to (class_1802.field_28655 to "§7"),
            'f' to (ModBlocks.DESERT_FLOWER.second to "§d"),
            'S' to (class_1802.field_8858 to "§e")
        )
    }

    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        if (world is class_3218) {
            // check block below to find ground up to 32 blocks down
            var pos = world.method_8598(class_2902.class_2903.field_13203, marker.method_24515())
            // The search runs only when the block under the surface position is not tagged
            // PURIFY_DIRT.
            if (!world.method_8320(pos.method_10074()).method_26164(ModTags.PURIFY_DIRT)) {
                pos = UtilsDesert.findNextDown(pos, { world.method_8320(it).method_26164(ModTags.PURIFY_DIRT) }, 32)
                    ?: run {
                        // no ground below, look around at a few distances instead
                        val BOOM_TRIES = arrayOf(8, 15, 11)
                        // Distances are tried in the order 8, 15, 11. break leaves only the inner
                        // loop, so a later distance can replace an earlier match, and offsets
                        // after a match start from the matched position. If nothing matches, pos
                        // stays as it was.
                        for (ii in BOOM_TRIES) {
                            for (i in Dirs.DIRS) {
                                val posF = world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(i, ii))
                                if (world.method_8320(posF.method_10074()).method_26164(ModTags.PURIFY_DIRT)) {
                                    pos = posF
                                    break
                                }
                            }
                        }
                        pos
                    }
            }
            // A marker without the flag keeps dunes.
            val keep_dunes = marker.customNbt.tryGetBool("keep_dunes") ?: true
            WandOGrass.purify(world, pos, 23, keepDunes = keep_dunes)

            for (i in Dirs.DIRS) {
                val dpos = world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(i, 12))
                // Only a block equal to class_2246.field_10566 is replaced, so other ground under
                // the probe stays as it is.
                if (world.method_8320(dpos.method_10074()).method_27852(class_2246.field_10566)) {
                    world.method_8501(dpos.method_10074(), class_2246.field_10219.method_9564())
                }
            }
        }
        return true
    }
}
