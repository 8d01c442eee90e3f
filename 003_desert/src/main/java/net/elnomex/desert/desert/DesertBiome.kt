/*
 * Turns a block of biome cells around a position into this mod's desert biomes, and later puts the
 * old biomes back. tryAddBiome snaps the position with biomePos. It then fills the same 9 by 81 by
 * 9 region three times, with the trees, desert and rainy desert biomes, each fill guarded by tag
 * checks. It spawns one BiomeMarker only when something changed and no marker is already nearby.
 * tryRemoveBiome walks the same 9 by 9 columns and writes back the biome read at Y_SAVE, or the
 * caller-given biome when that one is itself a desert biome.
 */
package net.elnomex.desert.desert

import kotlin.math.abs
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import net.minecraft.class_5321
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.BiomeMarker
import net.elnomex.desert.utils.UtilsDesert

object DesertBiome {
    val DESERT: class_5321<class_1959> = class_5321.method_29179(class_7924.field_41236, Desert.id("desert"))
    val DESERT_RAINY: class_5321<class_1959> = class_5321.method_29179(class_7924.field_41236, Desert.id("desert_rainy"))
    val DESERT_TREES: class_5321<class_1959> = class_5321.method_29179(class_7924.field_41236, Desert.id("desert_trees"))
    const val MASK = Int.MAX_VALUE - 7

    /**
     * The height whose biome each column keeps as its saved one; tryRemoveBiome reads it back when
     * restoring.
     */
    const val Y_SAVE = 300
    /**
     * Half the height of the filled region: fills run from 40 below to 40 above the snapped
     * position.
     */
    const val HEIGHT = 40

    /**
     * Nothing changes if the biome at pos carries the desert blacklist tag, or if the world check
     * on the block two above pos fails.
     */
    fun tryAddBiome(world: class_3218, pos: class_2338) {
        val biome = world.method_23753(pos)
        // Blacklisted biomes never place markers.
        if (biome.method_40220(Desert.Tags.DESERT_BLACKLIST)) return
        return if (world.method_8311(pos.method_10086(2))) {
            // The next check skips the work when the snapped cell has the same biome as the cell
            // at Y_SAVE and lies within HEIGHT + 16 = 56 of it. For example, y 256 gives |256 -
            // 300| = 44 < 56.
            val biomep = biomePos(pos)
            // Make sure to view y level in the original biome.
            if (world.method_23753(biomep) == world.method_23753(biomep.method_33096(Y_SAVE)) && abs(biomep.method_10264() - Y_SAVE) < (HEIGHT + 16)) return

            // Make a pillar of trees before making a pillar of biome.
            val treesBiome = world.method_30349().method_30530<class_1959>(class_7924.field_41236).method_40264(DESERT_TREES).get()

            // Each fill covers x and z offsets from -4 to 4 and y offsets from -40 to 40 around
            // biomep; a null count counts as 0, and tot adds up all three fills.
            var tot = UtilsDesert.fillBiome(
                world, biomep.method_10069(-4, -HEIGHT, -4), biomep.method_10069(4, HEIGHT, 4), treesBiome
            ) {
                // Only cells whose biome has the leaves blacklist tag, and neither the no-replace
                // tag nor the desert blacklist tag, become the trees biome.
                it.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES)
                        && !it.method_40220(Desert.Tags.BIOME_NO_REPLACE)
                        && !it.method_40220(Desert.Tags.DESERT_BLACKLIST)
            } ?: 0

            // Create the first pillar.
            val desertBiome = world.method_30349().method_30530<class_1959>(class_7924.field_41236).method_40264(DESERT).get()
            tot += UtilsDesert.fillBiome(
                world, biomep.method_10069(-4, -HEIGHT, -4), biomep.method_10069(4, HEIGHT, 4), desertBiome
            ) {
                // The desert fill takes cells without the leaves tag whose biome has no
                // precipitation; the rainy fill below takes the ones that have it.
                !it.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES)
                        && !it.method_40220(Desert.Tags.BIOME_NO_REPLACE)
                        && !it.method_40220(Desert.Tags.DESERT_BLACKLIST)
                        && !it.comp_349().method_48163()
            } ?: 0

            // Create the second pillar if precipitation exists.
            val rainyBiome = world.method_30349().method_30530<class_1959>(class_7924.field_41236).method_40264(DESERT_RAINY).get()
            tot += UtilsDesert.fillBiome(
                world, biomep.method_10069(-4, -HEIGHT, -4), biomep.method_10069(4, HEIGHT, 4), rainyBiome
            ) {
                !it.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES)
                        && !it.method_40220(Desert.Tags.BIOME_NO_REPLACE)
                        && !it.method_40220(Desert.Tags.DESERT_BLACKLIST)
                        && it.comp_349().method_48163()
            } ?: 0

            // Make sure that some replacing was done before spawning a marker.
            if (tot == 0) return

            // If a marker was already here, don't add another.
            val box = class_238.method_30048(biomep.method_46558(), 7.0, 2.0 * HEIGHT, 7.0)
            // The filter accepts every entity, so any BiomeMarker in a 7 by 80 by 7 box around
            // biomep counts as already present.
            if (world.method_8390(BiomeMarker::class.java, box) { true }.isNotEmpty()) return

            // Add a BiomeMarker
            BiomeMarker(Desert.Entities.MARKER, world).also {
                it.method_33574(biomep.method_46558())

                // The marker records the biome found at pos only when that biome is not one of the
                // desert biomes; otherwise original is not assigned here.
                if (!biome.method_40220(Desert.Tags.DESERT_BIOMES))
                    it.original = biome.method_40230().get().method_29177()
                world.method_8649(it)
            }
            return
        } else return
    }

    /**
     * Returns true when at least one fill reports a nonzero count. Each of the 9 by 9 columns is
     * filled from 56 below to 56 above biomep, and only cells now in a desert biome are rewritten.
     */
    fun tryRemoveBiome(world: class_3218, pos: class_2338, rbiome: class_6880<class_1959>): Boolean {
        world.method_23753(pos)
        val biomep = biomePos(pos)
        var res = 0
        val min = biomep.method_10069(-4, 0, -4)
        val max = biomep.method_10069(4, 0, 4)
        for (i in class_2338.method_10097(min, max)) {
            // Look up the biome stored at the saved y level for this X/Z column.
            val fbiome = world.method_23753(i.method_33096(Y_SAVE))
            // When the biome at Y_SAVE is a desert biome, rbiome becomes the target instead; any
            // other saved biome is written back as it is.
            val futureBiome = if (fbiome.method_40220(Desert.Tags.DESERT_BIOMES)) {
                rbiome
            } else {
                fbiome
            }

            res += UtilsDesert.fillBiome(
                world, i.method_10069(0, -(HEIGHT + 16), 0), i.method_10069(0, HEIGHT + 16, 0), futureBiome
            ) {
                it.method_40220(Desert.Tags.DESERT_BIOMES)
            } ?: 0
        }
        return res != 0
    }

    /**
     * Snaps a block position down to a multiple of 8 on every axis,
     * then lowers it by 8 in y.
     */
    fun biomePos(pos: class_2338): class_2338 {
        // floorDiv rounds toward negative infinity, so pos (13, 70, -3) gives (8, 56, -8); plain
        // division would give 0 for z.
        val x = pos.method_10263().floorDiv(8) * 8
        val y = pos.method_10264().floorDiv(8) * 8 - 8
        val z = pos.method_10260().floorDiv(8) * 8
        return class_2338(x, y, z)
    }


}
