/*
 * Defines a block ritual that spawns RitualEffectMarker entities on a square XZ grid around the
 * ritual position when performed. Each marker's tick then places a block on dark ground spots near
 * it. perform sizes the grid from the boost value, and ritualMarkerTick scans columns from the
 * surface downward. Both act only when the world is a class_3218.
 */
package net.elnomex.desert.nameless_altar.rituals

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
import kotlin.math.roundToInt

object DrytRitual : NamelessAltarRitual.BlockRitual(
      Desert.id("rituals/dry"),
      class_1799(ModBlocks.SALT_CRYSTALS.second, 18),
    ) {

  override val id = "dry"
  override fun getCharsTable(): List<String>? = listOf(
    "vvv",
    "DSD",
    "SPS",
    "DSD"
  )
  override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = mapOf(
    'L' to (class_1802.field_8230 to "§c"),
    'S' to (class_1802.field_8305 to "§b"),
    'G' to (class_1802.field_8494 to "§6"),
    't' to (class_1802.field_16539 to "§e")
  )

  override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
    // The super call runs first and its result is ignored, so this method returns true whatever
    // happens.
    super.perform(world, centerPos, entity, core)

    if (world is class_3218) {
      // The grid is laid out around centerPos shifted by the ritual offset, not around centerPos
      // itself.
      val ritualPos = centerPos.method_10081(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
      val boost = NamelessAltarRitual.boostValue(world, ritualPos)
      // Example: boost 0 gives dist 160, sideBlocks round(160/40) = 4 and a start shifted by -40
      // on X and Z. Boost 2 gives dist 202, sideBlocks round(5.05) = 5 and a shift of -50, since
      // 202/4 truncates.
      val dist = 160.0 + boost.toDouble() * 21
      val sideBlocks = (dist / CHUNK_STEP).roundToInt()
      val startPos = ritualPos.method_10069(-dist.toInt()/4, 0, -dist.toInt()/4)


      // One marker is spawned per grid position, each linked to this ritual and the core.
      for (block in UtilsDesert.iterateBlocksGridXZ(startPos, CHUNK_STEP, sideBlocks, sideBlocks)) {
        RitualEffectMarker.spawnAt(
          world,
          block,
          this,
          core
        )
      }
    }

    return true
  }

  override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
    if (world is class_3218) {
      val pos = marker.method_24515()
      // Scans a 4 by 4 grid of columns with step 10, starting 20 blocks back on X and Z from the
      // marker.
      val startPos = pos.method_10069(-20, 0, -20)

      for (column in UtilsDesert.iterateBlocksGridXZ(startPos, 10, 4, 4)) {
        // Each column starts at the top position given by the field_13203 heightmap.
        val surfacePos = world.method_8598(class_2902.class_2903.field_13203, column)
        var torchPos = surfacePos

        // Each pass moves torchPos down at least one block, so the loop ends at the world's bottom
        // Y.
        while (torchPos.method_10264() > world.method_31607()) {
          val state = world.method_8320(torchPos)
          // A spot qualifies if its block passes method_45474 or is SAND_SLAB, holds no fluid,
          // sits on a block passing method_26234, and has a field_9282 light level below 7.
          if ((state.method_45474() || state.method_27852(ModBlocks.SAND_SLAB.first)) &&
          state.method_26227().method_15769()) {
            if (world.method_8320(torchPos.method_10074()).method_26234(world, torchPos)) {
              if (world.method_22336().method_15562(class_1944.field_9282).method_15543(torchPos) < 7) {
                world.method_8501(torchPos, class_2246.field_10336.method_9564())
                // After a placement the scan jumps 10 blocks down, so placements in one column end
                // up at least 11 blocks apart.
                torchPos = torchPos.method_10087(10)
              }
            }
          }

          // Uses the state read before any jump, tested at the current torchPos; when it passes,
          // the scan steps one extra block down.
          if (state.method_26234(world, torchPos)) {
            torchPos = torchPos.method_10074()
          }
          torchPos = torchPos.method_10074()
        }
      }
    }
    return true
  }

  val SIZE_BASE = 128
  val CHUNK_STEP = 40
}
