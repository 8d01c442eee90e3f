/*
 * Picks and places desert vegetation during world generation and block updates. placePlant is the
 * entry point: it derives a spawn chance from biome tags, dryness, nearby MORE_PLANTS blocks and
 * pollution, then chooses a branch: a rare jujubier tree, a rare welwitschia, a compatibility
 * plant, a cactus, or a weighted pick from desertPlantsWList via desertPlantsPlace.
 * desertPlantsWList builds its weighted list and filters it with a seed from plantsSeed, so
 * world-gen calls for the same chunk zone reuse the same seed. hasCover and desertPlantCount are
 * standalone neighbourhood queries.
 */
package net.elnomex.desert.desert

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.entity.ai.behavior.ShufflingList
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.WorldGenLevel
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.Compatibility
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.compatibility.CompatPlants
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.isFullCube
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.LocationPredicate
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.countIsAtLeast
import org.jetbrains.annotations.CheckReturnValue

object DesertPlantsFns {
  @CheckReturnValue
  fun plantsSeed(world: WorldGenLevel, pos: BlockPos): Int {
    // Deterministic for a given chunk zone, so every world-gen call inside that zone gets the same
    // seed.
    return ModUtils.getChunkZoneRandomValue(world, pos, 0, 46981)
  }

  /**
   * Tests each HEIGHT_SQUARE offset moved by dist around pos and returns true once at least
   * minimum of them pass m_60838_; with the default minimum of 1 a single match is enough.
   */
  fun hasCover(world: Level, pos: BlockPos, dist: Int = 16, minimum: Int = 1): Boolean {
    return Dirs.loopState(Dirs.HEIGHT_SQUARE.map { it.m_142393_(dist) }, pos, world)
      .countIsAtLeast(minimum) {
        it.state.m_60838_(world, it.pos)
      }
  }

  /**
   * Scans the closed cube from -dist to +dist on every axis; the default dist of 10 checks 21 × 21
   * × 21 = 9261 positions. A block counts if it is a DesertPlant or one of the registered
   * compatibility plants.
   */
  fun desertPlantCount(world: LevelReader, pos: BlockPos, dist: Int = 10, noPlant: Block? = null): Int {
    return BlockPos.m_121940_(pos.m_7918_(-dist, -dist, -dist), pos.m_7918_(dist, dist, dist))
      .count {
        (world.m_8055_(it)).let { state ->
          state.m_60734_() is DesertPlant
            || CompatPlants.plants.value.contains(state.m_60734_())
        }
      }
  }

  /**
   * DESERT_GRASS can be added as up to three separate entries, so its effective weight is their
   * sum; for example, a grassland biome that is not DESERT_LUSH gets 11 + 10 + 10.
   */
  fun desertPlantsWList(world: LevelAccessor, pos: BlockPos, biome: Holder<Biome>): ShufflingList<CompatPlants.PlantEntry<BlockState>> {
    val list = mutableListOf<CompatPlants.PlantEntry<BlockState>>()

    list.add(CompatPlants.PlantEntry(ModBlocks.DESERT_GRASS.defaultState, 11, 1..1, LocationPredicate.TRUE))
    list.add(CompatPlants.PlantEntry(ModBlocks.CREOSOTE.defaultState, 1, 1..1, LocationPredicate.TRUE))

    if (biome.m_203656_(ModTags.Biomes.DESERT_GRASSLAND)) {
      list.add(CompatPlants.PlantEntry(ModBlocks.DESERT_GRASS_DENSE.defaultState, 10, 1..1, LocationPredicate.TRUE))
    } else {
      list.add(CompatPlants.PlantEntry(ModBlocks.SMALL_CACTI.defaultState, 10, 1..1, LocationPredicate.TRUE))
    }
    list.add(CompatPlants.PlantEntry(ModBlocks.GUERTOUFA.defaultState, 10, 1..1, LocationPredicate.TRUE))

    // common

    list.add(CompatPlants.PlantEntry(ModBlocks.LARGE_DESERT_GRASS.defaultState, 11, 1..1, LocationPredicate.TRUE))
    if (biome.m_203656_(ModTags.Biomes.DESERT_GRASSLAND)) {
      list.add(CompatPlants.PlantEntry(ModBlocks.DESERT_GRASS.defaultState, 10, 1..1, LocationPredicate.TRUE))
    } else list.add(CompatPlants.PlantEntry(ModBlocks.FISHHOOK_CACTUS.defaultState, 10, 1..1, LocationPredicate.TRUE))
    if (biome.m_203656_(ModTags.Biomes.DESERT_LUSH)) {
      list.add(CompatPlants.PlantEntry(ModBlocks.CREOSOTE.defaultState, 10, 1..1, LocationPredicate.TRUE))
    } else {
      list.add(CompatPlants.PlantEntry(ModBlocks.DESERT_GRASS.defaultState, 10, 1..1, LocationPredicate.TRUE))
    }

    // rare

    if (biome.m_203334_().m_264473_() && !biome.m_203656_(ModTags.Biomes.DESERT_GRASSLAND) || !(ThreadLocalRandom.current().nextFloat() < 0.35f)) {
      list.add(CompatPlants.PlantEntry(ModBlocks.GUERTOUFA.defaultState, 8, 1..1, LocationPredicate.TRUE))
    } else {
      list.add(CompatPlants.PlantEntry(ModBlocks.DESERT_LILY.defaultState, 10, 1..1, LocationPredicate.TRUE))
    }

    // pick plants

    val plantSeed = if (world is WorldGenLevel) plantsSeed(world, pos) else 0

    // The ratio comes from Random(plantSeed), so it ranges from 0.35 to 0.9 and is identical for
    // identical seeds.
    val list2 = ModUtils.randomListFilter(
      list,
      plantSeed,
      Random(plantSeed).nextDouble(0.35, 0.9).toFloat(),
      2..Int.MAX_VALUE
    )

    // Each surviving entry is added to the ShufflingList with its own weight.
    return list2.fold(ShufflingList()) { list, it -> list.m_147929_(it, it.weight); list }
  }

  /**
   * origin is not read. modifier and ConfigLoader.plantSpawnModifier() scale the base chance
   * linearly.
   */
  fun placePlant(origin: BlockPos, state: BlockState, pos: BlockPos, world: LevelAccessor, modifier: Float = 0.94f, ignoreSky: Boolean = false) {
    val pos = pos.m_7495_()
    val biome = UtilsDesert.getBiomeDesert(world, pos)

    // With modifier 0.94 and a config factor of 1, the chance is 0.0104 × 0.94 ≈ 0.0098 in the
    // first case and 0.0044 × 0.94 ≈ 0.0041 otherwise.
    var noise = if (
      (!biome.m_203334_().m_198904_(pos) && biome.m_203656_(ModTags.Biomes.DESERT_LUSH))
      || DesertBlocksFns.dryGradient(state, pos, world, 0L) != null
    ) {
      0.0104f * modifier * ConfigLoader.plantSpawnModifier()
    } else {
      0.0044f * modifier * ConfigLoader.plantSpawnModifier()
    }
    // A MORE_PLANTS block around the position above doubles the chance, and pollution then halves
    // it, so both together cancel out.
    noise *= if (
      Dirs.loopState(Dirs.HEIGHT_SQUARE, pos.m_7494_(), world).any { it.state.m_204336_(ModTags.MORE_PLANTS) }
    ) {
      2.0f
    } else 1.0f

    if (UtilsDesert.polluted(world, pos)) {
      noise /= 2.0f
    }

    // The position above the ground block must pass m_46859_ before anything is placed.
    if (world.m_213780_().m_188501_() < noise && world.m_46859_(pos.m_7494_())) {
      val y = 2
      // Sky light is read two blocks above the ground block; ignoreSky skips this check.
      if ( (world.m_45517_(LightLayer.SKY, pos.m_6630_(y)) > 2 || ignoreSky)) {
        // whether to place a jujubier tree instead
        if (world.m_213780_().m_188501_() < 0.008f && world.m_46859_(pos.m_6630_(y))) {
          // The search box is 25 × 19 × 25 blocks. If leaves are found, this call places nothing,
          // because the tree branch was already chosen.
          val height = 9
          val distance = 12
          val noJuju = BlockPos.m_121940_(pos.m_7918_(-distance, -height, -distance), pos.m_7918_(distance, height, distance))
            .none{ (world.m_8055_(it)).m_60713_(ModBlocks.JUJUBIER_LEAVES.first) }
          if (noJuju) {
            JujubierLog.placeTree(world, pos.m_7494_(), ModBlocks.JUJUBIER_LOG.first, ModBlocks.JUJUBIER_LEAVES.first, true)
            // plant grass next to the tree
            val ppos = pos.m_7494_().m_121945_(Dirs.DIRS.random())
            // The grass goes on one random side of the trunk base, and only where the block below
            // carries the f_13029_ tag.
            if (world.m_46859_(ppos) && world.m_8055_(ppos.m_7495_()).m_204336_(BlockTags.f_13029_)) {
              val plants = arrayOf(ModBlocks.DESERT_GRASS.first, ModBlocks.LARGE_DESERT_GRASS.first)
              world.m_7731_(ppos, plants.random().m_49966_(), 3)
            }
          }
        } else {
          // The 7 × 7 × 7 box also counts branches, Blocks.f_50128_ and welwitschia, so none of
          // these end up crowded together.
          if (BlockPos.m_121940_(pos.m_7918_(-3, -3, -3), pos.m_7918_(3, 3, 3)).any {
            (world.m_8055_(it)).run { m_60734_() is DesertPlant || m_204336_(ModTags.BRANCHES) || m_60713_(Blocks.f_50128_) || m_60713_(ModBlocks.WELWITSCHIA.block) }
          }) return // no new plant next to an existing one
          // m_188503_(6) > 1 passes for 2 through 5, which is four of six outcomes; without the
          // biome check, a second 50% roll follows.
          if (world.m_213780_().m_188503_(6) > 1 && (biome.m_203334_().m_264473_() || world.m_213780_().m_188503_(2) != 0)) {
            // Rare welwitschia path: besides the 0.003 roll, it needs the m_264473_ biome check
            // and an m_47554_ value of at least 0.49.
            if (biome.m_203334_().m_264473_() && biome.m_203334_().m_47554_() >= 0.49 && world.m_213780_().m_188501_() < 0.003f) {
              val count = Dirs.DIRS.map { pos.m_6625_(y).m_5484_(it, 8) }.count{ world.isFullCube(it) }
              // When fewer than three full cubes are found, nothing is placed, because the else-if
              // branches below are skipped.
              if (count >= 3) {
                if (Dirs.loop(Dirs.HEIGHT_SQUARE, pos.m_7494_()).none { world.isFullCube(it.component1()) }) {
                  // the marker entity is only found in loaded chunks, so search a large box
                  if (world.m_6443_(BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 150.0)){ it.state?.m_60713_(ModBlocks.WELWITSCHIA.block) == true }.isEmpty()) {
                    world.m_7731_(pos.m_7494_(), ModBlocks.WELWITSCHIA.defaultState, 3)
                  }
                }
                return // don't do anything additional
              }
            } else if (world is ServerLevel && CompatPlants.plants.value.isNotEmpty() && Random.nextFloat() < 0.3f) {
              val entry = CompatPlants.pickRandom(world, pos.m_7494_())
              if (entry != null) {
                CompatPlants.applyEntry(world, pos.m_7494_(), entry)
              } else if (Random.nextFloat() < 0.5f) {
                desertPlantsPlace(world, pos, biome)
              }
            } else if (Random.nextFloat() < 0.5f) {
              desertPlantsPlace(world, pos, biome)
            }
          } else {
            // Fallback for the remaining rolls: half the time a cactus goes through Compatibility,
            // otherwise a single block is set above the ground.
            if (world.m_213780_().m_188503_(2) == 0) {
              Compatibility.placeCactus(ModBlocks.DESERT_SAND.block as DesertSand, state, pos, world)
            } else {
              world.m_7731_(pos.m_7494_(), if (world.m_213780_().m_188503_(1) == 0) {
                // In grassland biomes, creosote replaces Blocks.f_50036_ 60% of the time.
                if (biome.m_203656_(ModTags.Biomes.DESERT_GRASSLAND) && Random.nextFloat() < 0.6) {
                  ModBlocks.CREOSOTE.defaultState
                } else Blocks.f_50036_.m_49966_()
              } else Blocks.f_50016_.m_49966_(), 3)
            }
          }
        }
      }
    }
  }

  private fun desertPlantsPlace(world: LevelAccessor, pos: BlockPos, biome: Holder<Biome>) {
    // The list is built for the position above the ground block, so in world generation its seed
    // comes from that position's chunk zone.
    val plants = desertPlantsWList(world, pos.m_7494_(), biome)
    // The list is shuffled before first() is taken, so the placed state is a weighted random pick
    // among the filtered entries.
    plants.m_147922_()
    world.m_7731_(pos.m_7494_(), plants.first().entry, 3)
  }
}
