/*
 * Levels the ground in a square around the altar's ritual position to one height, and says so
 * through a Boolean result. perform takes a surface height from each column of the square and uses
 * their median as the target level. It then runs two passes over the same columns: low columns are
 * filled up to that level and high ones are cut down to it. Last, loose items near the center are
 * gathered. isOtherValid and perform derive the square's size and center the same way, from
 * boostValue and getRitualOffset.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.utils.UtilsDesert

object FlatteningRitual : NamelessAltarRitual.BlockRitual(
  Desert.id("rituals/flattening"),
  class_1799(class_1802.field_8634, 3)
) {

  override val id = "flattening"
  /**
   * Rows of the layout pattern; each non-space character is a key in getCharsBlockMap.
   */
  override fun getCharsTable(): List<String>? = listOf(
    "   ",
    "___",
    "GGG",
    "CCC",
  )
  /**
   * Maps each pattern character to an item and the formatting prefix shown with it.
   */
  override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = mapOf(
    'C' to (class_1802.field_27039 to "§e"),
    'G' to (class_1802.field_8494 to "§6"),
    '_' to (class_1802.field_8664 to "§2")
  )

  /**
   * Refuses the ritual if the box UtilsDesert.boxOf builds from rPos, dist and 150 holds any
   * NamelessAltarCoreBlockEntity; the filter lambda accepts every match. Otherwise the result of
   * the parent check is returned.
   */
  override fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
    val boost = NamelessAltarRitual.boostValue(world, centerPos)
    val dist = SIZE_BASE + SIZE_BOOST * boost
    val rPos = centerPos.method_10081(NamelessAltarRitual.getRitualOffset(world, centerPos).first)

    if (world.getBlockEntitiesByClass(NamelessAltarCoreBlockEntity::class.java, UtilsDesert.boxOf(rPos, dist.toDouble(), 150.0)) { true }.any()) {
      return false
    }

    return super.isOtherValid(world, centerPos, entity)
  }

  override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
    super.perform(world, centerPos, entity, core)
    if (world is class_3218) {
      val boost = NamelessAltarRitual.boostValue(world, centerPos)
      val dist = SIZE_BASE + SIZE_BOOST * boost
      val ritualPos = centerPos.method_10081(NamelessAltarRitual.getRitualOffset(world, centerPos).first)

      val surfaceHeightSample = ArrayList<Int>()
      // A lambda, not a list, so each pass gets a fresh iteration of the square from -dist/2 to
      // +dist/2 around ritualPos; with dist 40 that is -20 to +20 on both axes.
      val planeIter = { class_2338.method_10097(ritualPos.method_10069(-dist/2, 0, -dist/2), ritualPos.method_10069(dist/2, 0, dist/2)) }

      // collect surface height samples
      for (posMut in planeIter()) {
        val top = UtilsDesert.ignoreDimensionRoofsGetTop(
          world,
          world.method_8598(class_2902.class_2903.field_13203, posMut).method_10074()
        )
        // Columns whose top is in FLATTENING_IGNORE add no sample, so they do not pull the median.
        if (!ModTags.Blocks.FLATTENING_IGNORE.contains(world.method_8320(top))) {
          surfaceHeightSample += top.method_10264()
        }
      }

      // Too few samples ends the ritual with false before any block changes, though super.perform
      // has already run.
      if (surfaceHeightSample.size < 4) return false

      surfaceHeightSample.sort()

      // Integer median: samples [60, 62, 63, 70] give (62 + 63) / 2 = 62; samples [60, 62, 70]
      // give 62.
      val medHeight = if (surfaceHeightSample.size % 2 == 0) {
        (surfaceHeightSample[surfaceHeightSample.size / 2 - 1] +
          surfaceHeightSample[surfaceHeightSample.size / 2]) / 2
      } else {
        surfaceHeightSample[surfaceHeightSample.size / 2]
      }

      surfaceHeightSample.clear()

      val isCheapBlock = { state: class_2680  ->
        ModTags.Blocks.FLATTENING_CHEAP_BLOCKS.contains(state)
      }
      // Only blocks outside the cheap tag, isAirReplaceOrSandSlab and NO_DROPS produce drops when
      // broken.
      val shouldDrop = { state: class_2680 ->
        !isCheapBlock(state) && !state.isAirReplaceOrSandSlab() && !ModTags.NO_DROPS.contains(state)
      }

      // The second pass reads the world as the first pass left it.
      repeat(2) {
        for (posMut in planeIter()) {
          val topSolidGround = world.method_8598(class_2902.class_2903.field_13203, posMut.method_10062())
            .method_10074()
          val topBlock = world.method_8320(topSolidGround)
          val fillFromHeight =  topSolidGround.method_10264() < medHeight

          // Filling covers columns below the median, and columns exactly at it whose method_15769
          // on method_26227 is false.
          if (fillFromHeight || (topSolidGround.method_10264() == medHeight && !topBlock.method_26227().method_15769())) {
            // Falls back to this state when no match is found in the 10 positions searched below;
            // the first match wins.
            var catchBlock = class_2246.field_10445.method_9564()
            // search below for a cheap solid block to fill with
            for (i in 1..10) {
              val bState = world.method_8320(topSolidGround.method_10087(i))
              if (isCheapBlock(bState) && bState.method_26234(world, topSolidGround.method_10087(i))) {
                catchBlock = bState
                break
              }
            }
            // place if in air
            if (!world.isFullCube(topSolidGround.method_10074())) {
              val belowState = world.method_8320(topSolidGround.method_10074())
              if (!belowState.isVeryTough()) {
                world.method_8501(topSolidGround.method_10074(), class_2246.field_10445.method_9564())
              }
            }
            // fill
            var fPos = topSolidGround
            // The bound is inclusive, so the column is filled up to medHeight itself; very tough,
            // method_31709 and PROTECTED_BLOCKS positions are left as they are.
            while (fPos.method_10264() <= medHeight) {
              val fBlock = world.method_8320(fPos)
              if (!fBlock.isVeryTough() && !fBlock.method_31709() && !ModTags.Blocks.PROTECTED_BLOCKS.contains(fBlock)) {
                // removes grass etc
                val upB = world.method_8320(fPos.method_10084())
                if (!shouldDrop(upB)) {
                  world.method_8501(fPos.method_10084(), class_2246.field_10124.method_9564())
                }
                world.method_22352(fPos, shouldDrop(fBlock))
                world.method_8501(fPos, catchBlock)
              }

              fPos = fPos.method_10084()
            }
            // When the loop ends, fPos is one past the last level it checked, so the original
            // cheap top block is put back there as the surface.
            if (isCheapBlock(topBlock)) {
              val downBlock = world.method_8320(fPos.method_10074())
              if (!downBlock.isVeryTough() && world.method_8321(fPos.method_10074()) == null) {
                world.method_8501(fPos.method_10074(), topBlock)
              }
            }
          } else if (topSolidGround.method_10264() > medHeight) {
            // the ground is too high
            if (!shouldDrop(world.method_8320(topSolidGround.method_10084()))) {
              world.method_8501(topSolidGround.method_10084(), class_2246.field_10124.method_9564())
            }
            var rPos = topSolidGround
            while (rPos.method_10264() > medHeight) {
              val rBlock = world.method_8320(rPos)
              if (!rBlock.isVeryTough() && !rBlock.method_31709() && !ModTags.Blocks.PROTECTED_BLOCKS.contains(rBlock)) {
                world.method_22352(rPos, shouldDrop(rBlock))
              }
              rPos = rPos.method_10074()
            }
            // restore the cheap surface block on the lowered ground
            if (isCheapBlock(topBlock)) {
              val bState = world.method_8320(rPos)
              if (!bState.isVeryTough()) {
                if (!world.isFullCube(rPos.method_10074())) {
                  if (!world.method_8320(rPos.method_10074()).isVeryTough()) {
                    world.method_8501(rPos.method_10074(), class_2246.field_10445.method_9564())
                  }
                }
                world.method_8501(rPos, topBlock)
              }
            }
          }
        }
      }

      // gather loose items at the center
      val topPos = world.method_8598(class_2902.class_2903.field_13203, ritualPos)
        .method_10084()

      // Only items whose method_24921 is null are moved, to ritualPos's x and z at topPos's
      // height; the box is dist + 4 wide, so it reaches past the square.
      for (item in world.method_8390(class_1542::class.java, UtilsDesert.boxOf(ritualPos, dist + 4.0, 512.0)) { it.method_24921() == null }) {
        item.method_5859(ritualPos.method_10263().toDouble(), topPos.method_10264().toDouble(), ritualPos.method_10260().toDouble())
      }
    }

    // Any ritual that passed the sample check returns true, as does a call on a world that is not
    // a class_3218.
    return true
  }

  /**
   * Square size is SIZE_BASE + SIZE_BOOST * boost: boost 2 gives 32 + 16 = 48, a span of -24 to
   * +24.
   */
  const val SIZE_BASE = 32
  const val SIZE_BOOST = 8
}
