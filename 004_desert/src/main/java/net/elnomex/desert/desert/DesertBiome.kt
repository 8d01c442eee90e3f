/*
 * Spreads and retracts the mod's desert biomes around a position, working on 8-block cells from
 * biomePos. tryAddBiome rewrites a box around the cell into one of three desert keys, then adds a
 * BiomeMarker if none is nearby. tryRemoveBiome restores each column from its Y_SAVE biome, or
 * from rbiome. Both count changes from UtilsDesert.fillBiome, treating null as zero.
 */
package net.elnomex.desert.desert

import kotlin.math.abs
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_5321
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.BiomeMarker
import net.elnomex.desert.utils.UtilsDesert

object DesertBiome {
  val DESERT: class_5321<class_1959> =
    class_5321.method_29179(class_7924.field_41236, class_2960.method_43902("desert","desert"))
  val DESERT_RAINY: class_5321<class_1959> =
    class_5321.method_29179(class_7924.field_41236, class_2960.method_43902("desert","desert_rainy"))
  val DESERT_TREES: class_5321<class_1959> =
    class_5321.method_29179(class_7924.field_41236, class_2960.method_43902("desert","desert_trees"))
  const val MASK = 0x7FFFFFF8

  /**
   * Reference height for a column's biome; HEIGHT gives biomePos its 8-block drop (40 / 5) and
   * tryRemoveBiome its span (40 * 2 - 24 = 56).
   */
  const val Y_SAVE = 300
  const val HEIGHT = 40

  fun tryAddBiome(world: class_3218, pos: class_2338) {
    val biome = world.method_23753(pos)
    // Blacklisted biomes at pos are never converted.
    if (biome.method_40220(Desert.Tags.DESERT_BLACKLIST)) return
    if (world.method_8311(pos.method_10086(2))) {
      // Example: pos (13, 70, -3) gives biomep (8, 56, -8).
      val biomep = biomePos(pos)
      // Skip cells that still match the reference biome at Y_SAVE when close to that height
      if (world.method_23753(biomep) == world.method_23753(biomep.method_33096(Y_SAVE)) && abs(biomep.method_10264() - Y_SAVE) < 56) return
      // All three fills cover biomep -4, -40, -4 to 4, 40, 4; DESERT_TREES goes onto
      // DESERT_BLACKLIST_LEAVES biomes, the rest split by comp_349().method_48163() between DESERT
      // and DESERT_RAINY.
      var tot = 0
      tot += UtilsDesert.fillBiome(world, biomep.method_10069(-4, -40, -4), biomep.method_10069(4, 40, 4),
        world.method_30349().method_30530(class_7924.field_41236).method_40264(DESERT_TREES).get()
      ) { it.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES) && !it.method_40220(Desert.Tags.BIOME_NO_REPLACE) && !it.method_40220(Desert.Tags.DESERT_BLACKLIST) } ?: 0
      tot += UtilsDesert.fillBiome(world, biomep.method_10069(-4, -40, -4), biomep.method_10069(4, 40, 4),
        world.method_30349().method_30530(class_7924.field_41236).method_40264(DESERT).get()
      ) { !it.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES) && !it.method_40220(Desert.Tags.BIOME_NO_REPLACE) && !it.method_40220(Desert.Tags.DESERT_BLACKLIST) && !it.comp_349().method_48163() } ?: 0
      tot += UtilsDesert.fillBiome(world, biomep.method_10069(-4, -40, -4), biomep.method_10069(4, 40, 4),
        world.method_30349().method_30530(class_7924.field_41236).method_40264(DESERT_RAINY).get()
      ) { !it.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES) && !it.method_40220(Desert.Tags.BIOME_NO_REPLACE) && !it.method_40220(Desert.Tags.DESERT_BLACKLIST) && it.comp_349().method_48163() } ?: 0
      // A marker is added only after a change and when no BiomeMarker lies in the 7, 80, 7 box at
      // the cell centre, so repeats don't stack.
      if (tot != 0) {
        val box = class_238.method_30048(biomep.method_46558(), 7.0, 80.0, 7.0)
        if (world.method_8390(BiomeMarker::class.java, box){true}.isEmpty()) {
          val entity = BiomeMarker(Desert.Entities.MARKER, world)
          entity.method_33574(biomep.method_46558())
          if (!biome.method_40220(Desert.Tags.DESERT_BIOMES)) {
            entity.setOriginal(biome.method_40230().get().method_29177())
          }
          world.method_8649(entity)
        }
      }
    }
  }

  // Snaps the position to the 8-block biome cell grid, one cell lower on the y axis
  fun biomePos(pos: class_2338) = class_2338(pos.method_10263().floorDiv(8) * 8, pos.method_10264().floorDiv(8) * 8 - HEIGHT / 5, pos.method_10260().floorDiv(8) * 8)

  fun tryRemoveBiome(world: class_3218, pos: class_2338, rbiome: class_6880<class_1959>): Boolean {
    val biome = world.method_23753(pos)
    val biomep = biomePos(pos)
    var res = 0
    // Each of the 81 columns is filled from 56 below to 56 above, replacing only DESERT_BIOMES
    // biomes; any change makes the result true.
    for (i in class_2338.method_10097(biomep.method_10069(-4, 0, -4), biomep.method_10069(4, 0, 4))) {
      var fbiome = world.method_23753(i.method_33096(Y_SAVE))
      if (fbiome.method_40220(Desert.Tags.DESERT_BIOMES)) fbiome = rbiome
      res += UtilsDesert.fillBiome(world, i.method_10069(0, -HEIGHT * 2 + 24, 0), i.method_10069(0, HEIGHT * 2 - 24, 0), fbiome) { it.method_40220(Desert.Tags.DESERT_BIOMES) } ?: 0
    }
    return res != 0
  }
}
