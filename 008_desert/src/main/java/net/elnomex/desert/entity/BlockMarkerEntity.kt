/*
 * A server-side marker entity tied to one block position, carrying the block state it was spawned
 * for, which it saves and reloads through NBT under the "state" key. Every tick it may, with a 7%
 * chance, throw particles above a hypercharged overcharged sand rose. Every 600 ticks it checks
 * that the block at its position still matches the stored state, and calls method_5768 and stops
 * if not; otherwise it runs method_26199 on that block with a chance set by the block type. The
 * companion functions create at most one marker per block position.
 */
package net.elnomex.desert.entity

import kotlin.random.Random
import net.minecraft.class_1299
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_6335
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class BlockMarkerEntity(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {

  /**
   * Ticks since the last periodic check; it is reset to 0 just before the increment, so after the
   * first check (on the 602nd tick) a check fires every 600 ticks.
   */
  var counter = 0

  /**
   * Null until set by trySpawn or loaded from NBT; a marker with a null state fails the match
   * check at its first periodic check.
   */
  var state: class_2680? = null

  override fun method_5647(nbt: class_2487): class_2487 {
    val out = super.method_5647(nbt)
    // Nothing is written when state is null, so a reload leaves state null.
    state?.let { out.method_10566("state", class_2512.method_10686(it)) }
    return out
  }

  override fun method_5651(nbt: class_2487) {
    super.method_5651(nbt)
    if (nbt.method_10545("state")) {
      try {
        state =
          class_2512.method_10681(
            method_37908().method_30349().method_30530(
                class_7924.field_41254
              )
              .method_46771(),
            nbt.method_10562("state"),
          )
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * True only when the stored state's block is one of the six listed blocks; a null state gives
   * false.
   */
  val isLenientMatch: Boolean
  get() {
    val blocks = arrayOf(
      ModBlocks.NAMELESS_ALTAR_CORE.block,
      ModBlocks.FLOOD_TOTEM.block,
      ModBlocks.WELWITSCHIA.block,
      ModBlocks.OVERCHARGED_CRYSTAL.block,
      ModBlocks.OVERCHARGED_SAND_ROSE.block,
      ModBlocks.SANDY_DIAMOND_BLOCK.block
    )
    return state?.method_26204() in blocks
  }

  val stateAtPos: class_2680
  get() = method_37908().method_8320(method_24515())

  override fun method_5773() {
    if (method_37908().method_8608()) return


    val world = method_37908() as class_3218

    // Checked every tick, so with the 7% chance the effect averages about once per 14 ticks.
    if (Random.nextFloat() < 0.07f) {
      val state = this.state

      if (state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) == true) {
        if (OverchargedSandRoseBlock.isHypercharged(world, method_24515())) {
          // The random choice between 1.5 and 0.5 is passed to both particle calls below.
          val hSize = if (field_5974.method_43056()) 1.5 else 0.5

          UtilsDesert.spawnParticles(
            world,
            Desert.ModParticles.ELECTRIC_SPARK,
            method_19538().method_1031(0.0, 50.0, 0.0),
            10,
            hSize,
            0.0,
            0.0,
            100.0,
            0.0,
            true
          )

          UtilsDesert.spawnParticles(
            world,
            class_2398.field_29643,
            method_19538().method_1031(0.0, 50.0, 0.0),
            15,
            hSize,
            0.0,
            0.0,
            100.0,
            0.0,
            true
          )

          // Only then does every server player inside boxOf(pos, 120.0) get 42 particles sent at
          // their own position with a 7.0 spread on each axis.
          if (OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(this)) {
            val box = UtilsDesert.boxOf(method_24515(), 120.0)
            val players = world.method_8390(
              class_3222::class.java,
              box
            ) { true }
            for (p in players) {
              world.method_14166(p, class_2398.field_22247, false, p.method_23317(), p.method_23318(), p.method_23321(), 42, 7.0, 7.0, 7.0, 1.0)
            }
          }
        }
      }
    }

    if (counter > 600) {
      // Only evaluated by the branches that need it
      val noPlayer = lazy { ModUtils.isOutOfRandomTickRange(world, method_24515()) }

      // Both branches compare the stored state's block with the block now at the position; on a
      // mismatch the marker calls method_5768 and skips all effects below.
      if (isLenientMatch) {
        if (state?.method_27852(world.method_8320(method_24515()).method_26204()) != true) {
          method_5768()
          return
        }
      } else {
        val block = world.method_8320(method_24515()).method_26204()
        if (block != state?.method_26204()) {
          method_5768()
          return
        }
      }

      // Not part of the else-if chain, so it runs in addition to whichever branch below matches.
      if (state?.method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first) == true && field_5974.method_43057() < 0.3f && noPlayer.value) {
        world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
      }

      // Chances per check: vitalizer 60%, welwitschia 50%, overcharged crystal 75%, sandy diamond
      // block every time, enchanted sand rose and flood totem 30% and only when noPlayer is true.
      if (state?.method_27852(ModBlocks.VITALIZER.first) == true) {
        if (field_5974.method_43057() < 0.6f) {
          world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
        }
      } else if (state?.method_27852(ModBlocks.WELWITSCHIA.first) == true) {
        if (field_5974.method_43057() < 0.5f) {
          world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
        }
      } else if (state?.method_27852(ModBlocks.OVERCHARGED_CRYSTAL.first) == true) {
        if (field_5974.method_43057() < 0.75f) {
          world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
        }

      } else if (state?.method_27852(ModBlocks.SANDY_DIAMOND_BLOCK.first) == true) {
        world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
      } else if (state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) == true) {
        if (field_5974.method_43057() < 0.3f && noPlayer.value) {
          world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
        }
      } else if (state?.method_27852(ModBlocks.FLOOD_TOTEM.block) == true) {
        if (field_5974.method_43057() < 0.3f && noPlayer.value) {
          world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)

          // After the totem's own update, each flood block among the Dirs.HEIGHT_SQUARE positions
          // around the marker gets the same call.
          for (fp in Dirs.loop(Dirs.HEIGHT_SQUARE, method_24515())) {
            val st = world.method_8320(fp.pos)

            if (st.method_27852(ModBlocks.FLOOD.block)) {
              st.method_26199(world, fp.first(), world.field_9229)
            }
          }
        }
      }
      counter = 0
    }
    counter++
  }

  companion object {
    /**
     * Returns whether a marker was spawned; with a random tick speed of 10 or less it simply
     * defers to trySpawn.
     */
    fun trySpawnProb(world: class_3218, pos: class_2338, state: class_2680): Boolean {
      val rtick = world.method_8450().method_20746(class_1928.field_19399).method_20763()

      // Above a random tick speed of 10, spawning gets less likely as the speed rises
      if (rtick > 10 && Random.nextFloat() < 1f - (1f / (rtick - 10))) return false

      return trySpawn(world, pos, state)
    }

    fun trySpawn(world: class_3218, pos: class_2338, state: class_2680): Boolean {
      val area = Desert.Entities.BLOCK_MARKER
      val box = class_238.method_30048(pos.method_46558(), 1.5, 1.5, 1.5)
      // Only markers whose block position equals pos count, so neighbouring markers found by the
      // 1.5 box do not block spawning.
      val markers = world.method_18023(area, box) { it.method_24515() == pos }

      if (markers.isEmpty()) {
        val areaEffect = Desert.Entities.BLOCK_MARKER.method_5883(world)
        // The !! throws if the entity type fails to create an instance; the marker is placed at
        // the block's centre.
        areaEffect!!.method_33574(pos.method_46558())
        areaEffect.state = state
        world.method_8649(areaEffect)
        return true
      }
      return false
    }

  }
}
