/*
 * Turns the area around a position into one of three desert biomes, and can later restore it.
 * tryAddBiome snaps the position to an 8-block cell and checks it with canChangeBiomeAt. It then
 * runs three fills chosen by each existing biome's tags and method_48163 flag, and spawns a
 * BiomeMarker recording the replaced biome. tryRemoveBiome refills desert or REMOVE-tagged entries
 * in each column from the biome found at height Y_SAVE.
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
import net.elnomex.desert.ModTags.Biomes.BIOME_NO_REPLACE
import net.elnomex.desert.ModTags.Biomes.DESERT_BIOMES
import net.elnomex.desert.ModTags.Biomes.DESERT_BLACKLIST
import net.elnomex.desert.ModTags.Biomes.DESERT_BLACKLIST_LEAVES
import net.elnomex.desert.ModTags.Biomes.REMOVE
import net.elnomex.desert.entity.BiomeMarker
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.Contract

object DesertBiome {
  val DESERT: class_5321<class_1959> = class_5321.method_29179(class_7924.field_41236, Desert.id("desert"))
  val DESERT_RAINY: class_5321<class_1959> = class_5321.method_29179(class_7924.field_41236, Desert.id("desert_rainy"))
  val DESERT_TREES: class_5321<class_1959> = class_5321.method_29179(class_7924.field_41236, Desert.id("desert_trees"))

  const val MASK = 2147483640
  const val Y_SAVE = 300

  @Contract(pure = true)
  fun biomeFilter(biome: class_6880<class_1959>): Boolean {
    // method_33599 is checked at the fixed position (0, 64, 0), so the result does not depend on
    // where the biome sits.
    return !biome.method_40220(BIOME_NO_REPLACE) && !biome.method_40220(DESERT_BIOMES) &&
      !biome.comp_349().method_33599(class_2338(0, 64, 0))
  }

  fun canChangeBiomeAt(world: class_3218, pos: class_2338, biomeAt: class_6880<class_1959>? = null): Boolean {
    val biomeAt1 = biomeAt ?: world.method_23753(pos)
    if (!biomeFilter(biomeAt1))
      return false

    if (biomeAt1.comp_349().method_33599(pos))
      return false

    // A position within 57 blocks of Y_SAVE is refused: y = 250 gives |250 - 300| = 50 < 58, so y
    // from 243 to 357 is never changed.
    if (abs(pos.method_10264() - Y_SAVE) < 58)
      return false

    // Unless the biome is marked for removal, it must match the biome at the save height
    if (!biomeAt1.method_40220(REMOVE)) {
      if (biomeAt1 != world.method_23753(pos.method_33096(Y_SAVE))) {
        return false
      }
    }

    return true
  }

  fun tryAddBiome(world: class_3218, pos: class_2338) {
    val biome = world.method_23753(pos)
    if (biome.method_40220(DESERT_BLACKLIST))
      return

    // Requires sky visibility or skylight two blocks above pos.
    if (!world.isSkyVisibleOrSkylight(pos.method_10086(2)))
      return

    val biomep = biomePos(pos)
    if (!canChangeBiomeAt(world, biomep)) {
      return
    }

    var tot = 0
    // Each fill covers x and z from -4 to 4 and y from -42 to 42 around the cell, with null
    // counted as 0. This first fill writes the tree desert only over LEAVES-tagged biomes.
    tot += UtilsDesert.fillBiome(
      world,
      biomep.method_10069(-4, -42, -4),
      biomep.method_10069(4, 42, 4),
      world.method_30349().method_30530(class_7924.field_41236).method_40264(DESERT_TREES).get()
    ) {
      it.method_40220(DESERT_BLACKLIST_LEAVES) && !it.method_40220(BIOME_NO_REPLACE) && !it.method_40220(DESERT_BLACKLIST)
    } ?: 0

    tot += UtilsDesert.fillBiome(
      world,
      biomep.method_10069(-4, -42, -4),
      biomep.method_10069(4, 42, 4),
      world.method_30349().method_30530(class_7924.field_41236).method_40264(DESERT).get()
    ) {
      // The other two fills split the remaining biomes on method_48163: false gets DESERT and true
      // gets DESERT_RAINY.
      !it.method_40220(DESERT_BLACKLIST_LEAVES) &&
              !it.method_40220(BIOME_NO_REPLACE) &&
              !it.method_40220(DESERT_BLACKLIST) &&
              !it.comp_349().method_48163()
    } ?: 0

    tot += UtilsDesert.fillBiome(
      world,
      biomep.method_10069(-4, -42, -4),
      biomep.method_10069(4, 42, 4),
      world.method_30349().method_30530(class_7924.field_41236).method_40264(DESERT_RAINY).get()
    ) {
      !it.method_40220(DESERT_BLACKLIST_LEAVES) &&
              !it.method_40220(BIOME_NO_REPLACE) &&
              !it.method_40220(DESERT_BLACKLIST) &&
              it.comp_349().method_48163()
    } ?: 0

    if (tot != 0) {
      // The box spans 7 by 84 by 7 blocks centred on the cell.
      val box = class_238.method_30048(biomep.method_46558(), 7.0, 84.0, 7.0)
      // Spawn a marker only if none is nearby yet
      if (world.method_8390(BiomeMarker::class.java, box) { true }.isEmpty()) {
        val preentity: BiomeMarker = BiomeMarker(Desert.Entities.MARKER, world)
        preentity.method_33574(biomep.method_46558())
        // original stays unset when the pre-fill biome was already a desert biome.
        if (!biome.method_40220(DESERT_BIOMES)) {
          preentity.original = biome.method_40230().get().method_29177()
        }
        world.method_8649(preentity)
      }
    }
  }

  /**
   * Rounds each coordinate down to a multiple of 8 and lowers y by one more cell: (13, 70, -3)
   * gives (8, 56, -8).
   */
  fun biomePos(pos: class_2338): class_2338 {
    return class_2338(
      pos.method_10263().floorDiv(8) * 8,
      pos.method_10264().floorDiv(8) * 8 - 8,
      pos.method_10260().floorDiv(8) * 8
    )
  }

  fun tryRemoveBiome(world: class_3218, pos: class_2338, rbiome: class_6880<class_1959>): Boolean {
    world.method_23753(pos)

    val biomep = biomePos(pos)

    var res = 0
    for (i in class_2338.method_10097(biomep.method_10069(-4, 0, -4), biomep.method_10069(4, 0, 4))) {
      // The reference biome is read at Y_SAVE in this column, with rbiome used when that biome is
      // itself a desert.
      val (_, fbiome) = i.method_33096(Y_SAVE).let { it to world.method_23753(it) }
      res +=
        UtilsDesert.fillBiome(
          world,
          i.method_10069(0, -58, 0),
          i.method_10069(0, 58, 0),
          if (fbiome.method_40220(DESERT_BIOMES)) rbiome else fbiome,
        ) {
          // Only desert or REMOVE-tagged entries within 58 blocks of the cell height are
          // rewritten.
          it.method_40220(DESERT_BIOMES) || it.method_40220(REMOVE)
        } ?: 0
    }

    return res != 0
  }

  /**
   * Sums to 42, the vertical offset tryAddBiome fills above and below the cell.
   */
  const val BIOME_HEIGHT = 1 + 20 + 16 + 5
}
