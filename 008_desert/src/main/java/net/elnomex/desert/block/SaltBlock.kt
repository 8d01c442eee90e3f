/*
 * Gives the salt block its effects on its surroundings and on entities. Placing it or updating a
 * neighbour runs update, which scans the blocks around and above it and changes each one by the
 * first rule that matches: convert it, break it, dry it out or clear it. Standing on it calls
 * onEntityStep, which can damage living entities or remove one kind of item entity, with the
 * damage halved under the condition checked in method_9591. tryPlace places salt, and sometimes
 * unstable desert sand, from a config gate and the blocks two above and around. The helpers live
 * in the companion object, and no state is kept between calls.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_4970
import net.minecraft.class_5455
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.canSeeSkyOrWater
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap

class SaltBlock(settings: class_4970.class_2251?) : class_2248(settings) {
  companion object {
    const val PROB_MINUS = 0.04f

    // Applies the salt's effect to the surrounding cube and the layer above it.
    fun update(state: class_2680, world: class_1937, pos: class_2338) {
      // Any world that is not a class_3218 gets no changes, so only that side of the game runs the
      // scan.
      if (world !is class_3218) return
      (Dirs.loop(Dirs.CUBE, pos) + Dirs.loop(Dirs.CUBE_ONLY_UP, pos.method_10084())).forEach { (pos2) ->
        val state = world.method_8320(pos2)
        // && binds tighter than ||, so the field_29822 tag counts only when the block is not
        // DRY_DIRT, while field_10362 matches on its own.
        if (state.method_26164(class_3481.field_29822) && !state.method_27852(ModBlocks.DRY_DIRT.first) || state.method_27852(class_2246.field_10362)) {
          world.method_8501(pos2, class_2246.field_10253.method_9564())
        } else if (state.method_26164(ModTags.DESERT_REMOVE) || state.method_26164(ModTags.SALT_BREAKS) || state.method_26204() is class_2261) {
          world.method_22352(pos2, false)
        } else if (state.method_27852(class_2246.field_10295)) {
          world.method_8501(pos2, class_2246.field_10382.method_9564())
        } else {
          // The drying rule applies only when both method_8530 and the sky check two blocks above
          // pos2 pass.
          if (world.method_8530()) {
            if (world.isSkyVisibleOrSkylight(pos2.method_10086(2))) {
              val fluidState = state.method_26227()
              if (fluidState.isWaterSource()) {
                // A plain field_10382 block is removed entirely, while a block carrying the
                // field_12508 property keeps its block and only has that property set to false.
                if (state.method_27852(class_2246.field_10382) || state.method_28498(class_2741.field_12508)) {
                  // Only isolated water sources dry out
                  if (Dirs.loop(Dirs.CUBE, pos2).none { world.method_8316(it.first()).isWaterSource() }) {
                    if (state.method_27852(class_2246.field_10382)) {
                      world.method_8501(pos2, class_2246.field_10124.method_9564())
                    } else {
                      world.method_8501(pos2, state.method_11657(class_2741.field_12508, false))
                    }
                    poof(world, pos)
                  }
                }
                // Every water source that reaches here skips the remaining rules, whether it dried
                // or not, so the dynamic-fluid and slab rules never see it.
                return@forEach
              }
            }
          }
          // Runs only when Compatibility.areFluidsDynamic is set, the fluid has the field_15517
          // tag and the block above fails method_22351. A desert sand block above stops it, and so
          // does a failed canSeeSkyOrWater check with 13.
          if (Compatibility.areFluidsDynamic && state.method_26227().method_15767(class_3486.field_15517) && !world.method_22351(pos2.method_10084())) {
            val upper = world.method_8320(pos2.method_10084())
            if (!DesertSand.isOf(upper) && world.canSeeSkyOrWater(pos2, 13)) {
              DesertBlocksFns.evaporateDynamicWater(world, pos2)
              return@forEach
            }
          }
          // A SAND_SLAB whose field_12508 property is true becomes field_10124, the same state a
          // dried field_10382 source gets.
          if (state.method_27852(ModBlocks.SAND_SLAB.block) && state.method_11654(class_2741.field_12508)) {
            world.method_8501(pos2, class_2246.field_10124.method_9564())
          }
        }
      }
    }

    /**
     * modifier scales both damage amounts. killTag adds a second entity-type tag beside SALT_KILL,
     * and a null killTag adds nothing.
     */
    fun onEntityStep(
      world: class_1937, pos: class_2338, state: class_2680, entity: class_1297,
      modifier: Float = 1f, lowHpDamageFraction: Float = 0.22f, killTag: class_6862<class_1299<*>>? = null
    ) {
      if (world is class_3218) {
        if (entity is class_1309) {
          // Entities of a tagged type take 1.0 × modifier damage on every call.
          if (entity.method_5864().method_20210(ModTags.Entities.SALT_KILL) || killTag != null && entity.method_5864().method_20210(killTag)) {
            entity.method_5643(damageSource(world.method_30349(), pos), 1.0f * modifier)
          }
          // This chance roll is separate from the tag check, so a tagged entity can be hit twice
          // in one call. For example, a health ratio of 4/20 = 0.2 is below the default 0.22, so
          // the entity has a 2.5% chance of damage.
          if (Random.nextFloat() < 0.025f && entity.method_6032() / entity.method_6063() < lowHpDamageFraction) {
            entity.method_5643(damageSource(world.method_30349(), pos), 1.0f * modifier)
          }
        } else if (entity is class_1542 && entity.method_6983().method_31574(class_1802.field_8777)) {
          entity.method_5768()
          world.method_45447(null, pos, class_3417.field_14585, class_3419.field_15245)
        }
      }
    }

    fun damageType(registryManager: class_5455): class_6880<class_8110> {
      // The damage type is looked up in the registry under the "sandblaster" id through Desert.id,
      // and unwrap returns the entry.
      return unwrap(registryManager.method_30530(class_7924.field_42534).method_55841(Desert.id("sandblaster")))
    }

    fun damageSource(registryManager: class_5455, pos: class_2338): class_1282 {
      // The damage position comes from pos.method_46558(), and the type from damageType.
      return class_1282(damageType(registryManager), pos.method_46558())
    }

    fun poof(world: class_3218, pos: class_2338) {
      UtilsDesert.playSound(world, pos.method_46558(), class_3417.field_15102, class_3419.field_15245, 0.34f)
      UtilsDesert.spawnParticles(world, class_2398.field_11204, pos.method_10084().method_46558(), 6, 0.33, 0.05)
    }

    // Places salt where there is unstable sand or water two blocks above.
    fun tryPlace(world: class_1936, pos: class_2338, color: DesertSand.Color) {
      // A config value at or below 1.0E-8 turns placement off. Past that gate, the block two above
      // must be unstable DesertSand or pass method_22351.
      if (ConfigLoader.saltBlockProb() > 1.0E-8f && (
        DesertSand.isOf(world.method_8320(pos.method_10086(2))) &&
        world.method_8320(pos.method_10086(2)).method_11654(DesertSand.TYPE).unstable ||
        world.method_22351(pos.method_10086(2)))
      ) {
        val old = world.method_8320(pos)
        // The block must carry the SALT_REPLACE tag and must not be unstable sand. A block with no
        // TYPE property counts as not unstable.
        if (old.method_26164(ModTags.SALT_REPLACE) && old.getOrNull(DesertSand.TYPE)?.unstable != true) {
          // This needs at least 5 positions of HEIGHT_SQUARE that are air or replaceable, or that
          // hold stable sand, plus a SALT_REPLACE or field_25806 block below pos.
          if (Dirs.loop(Dirs.HEIGHT_SQUARE, pos).count { world.isAirOrReplace(it.pos) || world.method_8320(it.pos).getOrNull(DesertSand.TYPE)?.unstable == false } >= 5 &&
            (world.method_8320(pos.method_10074()).method_26164(ModTags.SALT_REPLACE) || world.method_8320(pos.method_10074()).method_26164(class_3481.field_25806))) {
            // Coloured unstable sand goes at pos with salt beneath it. Otherwise salt goes at pos
            // itself.
            world.method_8652(
              pos,
              DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, color).method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
              3
            )
            world.method_8652(pos.method_10074(), ModBlocks.SALT_BLOCK.defaultState, 3)
          } else {
            world.method_8652(pos, ModBlocks.SALT_BLOCK.defaultState, 3)
          }
          world.method_8652(pos.method_10074(), ModBlocks.SALT_BLOCK.defaultState, 3)
        }
      }
    }
  }

  override fun method_9591(
    world: class_1937,
    pos: class_2338,
    state: class_2680,
    entity: class_1297,
  ) {
    super.method_9591(world, pos, state, entity)
    onEntityStep(
      world,
      pos,
      state,
      entity,
      run { if (world.method_8520(pos.method_10084())) 0.5f else 1.0f },
    )
  }

  override fun method_9612(
    state: class_2680,
    world: class_1937,
    pos: class_2338,
    sourceBlock: class_2248?,
    sourcePos: class_2338?,
    notify: Boolean,
  ) {
    super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
    // A neighbour change reruns the scan, so blocks that arrive next to the salt later are also
    // converted.
    update(state, world, pos)
  }

  override fun method_9567(
    world: class_1937,
    pos: class_2338,
    state: class_2680,
    placer: class_1309?,
    itemStack: class_1799?,
  ) {
    super.method_9567(world, pos, state, placer, itemStack)
    update(state, world, pos)
  }
}
