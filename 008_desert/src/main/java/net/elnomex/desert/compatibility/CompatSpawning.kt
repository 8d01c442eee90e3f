/*
 * Resolves spawn entries for mobs from other mods and places them near a given position. init
 * builds entries keyed by id, and tryResolve drops any id with no match in class_7923.field_41177.
 * The rest go into the shared ANIMALS or MONSTERS lists, which stay empty until init runs.
 * runEntry takes one resolved entry, scales its search area by the configured density and tries up
 * to two spots.
 */
package net.elnomex.desert.compatibility

import java.util.function.BiPredicate
import java.util.function.Consumer

import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random

import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1463
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3730
import net.minecraft.class_7923
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

object CompatSpawning {
  /**
   * T is the id before lookup and the resolved entity type after; radius feeds the search box and
   * max defaults to one.
   */
  data class EntitySpawnEntry<T>(
    val entityType: T,
    val pred: BiPredicate<class_3218, class_2338>,
    val radius: Double = 74.0,
    val max: Int = 1,
    val modifier: Consumer<class_1297>? = null,
  )

  val ANIMALS = mutableListOf<EntitySpawnEntry<class_1299<*>>>()
  val MONSTERS = mutableListOf<EntitySpawnEntry<class_1299<*>>>()

  /**
   * Copies every field except the key, which is swapped for the looked-up type; yields null when
   * the id has no match.
   */
  fun tryResolve(entry: EntitySpawnEntry<class_2960>): EntitySpawnEntry<class_1299<*>>? {
    class_7923.field_41177.method_17966(entry.entityType).getOrNull()?.let {
      return EntitySpawnEntry(it, entry.pred, entry.radius, entry.max, entry.modifier)
    }
    return null
  }

  fun runEntry(world: class_3218, pos: class_2338, monster: Boolean, entry: EntitySpawnEntry<class_1299<*>>): class_1297? {
    val id = class_7923.field_41177.method_10221(entry.entityType)
    val modif = ConfigLoader.getMobSpawnDensityModifier(id)
    // A density modifier under 0.001 turns the mob off before any search is made.
    if (modif < 0.001) {
      return null
    }
    val places = 2
    repeat(places) {
      val baseClass = entry.entityType.method_31794()
      // The box size is radius doubled times the modifier, e.g. 84.0 with modifier 0.5 gives 84.0.
      val mPos = UtilsDesert.randSpawnLocationForMob(world, pos, baseClass, UtilsDesert.boxOf(pos, entry.radius * 2 * modif), monster, 1) {
        it.method_5864() == entry.entityType
      }
      mPos?.let { vec ->
        if (!world.method_23753(vec).method_40220(ModTags.Biomes.DESERT_BIOMES)) {
          val state = world.method_8320(vec.method_10074())
          // Monsters may stand on a salt block, animals may not; the first spawn that succeeds
          // gets the entry's modifier and is returned at once.
          if (!class_3481.field_29822.contains(state) && (monster || !state.method_27852(ModBlocks.SALT_BLOCK.block))) {
            entry.entityType.method_47821(world, vec, class_3730.field_16459)?.let { mob ->
              entry.modifier?.accept(mob)
              return mob
            }
          }
        }
      }
    }
    return null
  }

  private var init = false

  /**
   * The flag is set only after both lists are filled, so a repeat call adds nothing twice.
   */
  fun init() {
    if (init) {
      return
    }
    listOf<EntitySpawnEntry<class_2960>>(
      EntitySpawnEntry(identifier("alexsmobs", "jerboa"), { W, p -> W.method_23886() && W.isSkyVisibleOrSkylight(p.method_10084()) }, 84.0),
      EntitySpawnEntry(identifier("alexsmobs", "rattlesnake"), { W, p -> W.isSkyVisibleOrSkylight(p.method_10084()) }, 84.0),
      EntitySpawnEntry(identifier("alexsmobs", "roadrunner"), { W, p -> W.isSkyVisibleOrSkylight(p.method_10084()) }, 84.0),
      EntitySpawnEntry(identifier("alexsmobs", "tarantula_hawk"), { _, _ -> true }, 110.0),
      EntitySpawnEntry(identifier("reanimal", "vulture"), { W, p -> W.isSkyVisibleOrSkylight(p.method_10084()) }, 144.0),
      EntitySpawnEntry(identifier("minecraft", "camel"), { W, p -> W.isSkyVisibleOrSkylight(p.method_10084()) }, 200.0),
      // Rabbits need a nearby desert plant other than fishhook or small cacti
      EntitySpawnEntry(identifier("minecraft", "rabbit"), { W, p ->
        W.isSkyVisibleOrSkylight(p.method_10084()) && Random.nextFloat() < 0.5f && class_2338.method_10097(p.method_10069(-10, -10, -10), p.method_10069(10, 10, 10)).asSequence().filter({ it.method_10263() % 2 == 0 && it.method_10264() % 2 == 0 && it.method_10260() % 2 == 0 }).any { p ->
          val state = W.method_8320(p)
          // Scans only even coordinates in the 21-block cube, at most 11 per axis, so up to 1331
          // block reads, and only on the half of calls that pass the coin toss.
          state.method_26204() is DesertPlant && !state.method_27852(ModBlocks.FISHHOOK_CACTUS.block) && !state.method_27852(
            ModBlocks.SMALL_CACTI.block)
        }
      }, 150.0, 5, { animal ->
        // Spawned rabbits get the same variant and a second one next to them
        (animal as? class_1463)?.let {
          // The partner spawns at the rabbit's block position and gets the variant but not this
          // modifier.
          it.method_47853(class_1463.class_7990.field_41565)
          (it.method_37908() as? class_3218)?.let { world ->
            class_1299.field_6140.method_47821(world, it.method_24515(), class_3730.field_16459)?.let { partner ->
              partner.method_47853(class_1463.class_7990.field_41565)
            }
          }
        }
      }),
    ).mapNotNull { tryResolve(it) }.forEach(ANIMALS::add)
    // Uses the default radius 74.0 and max 1; ids that do not resolve are dropped without error.
    listOf<EntitySpawnEntry<class_2960>>(
      EntitySpawnEntry(identifier("born_in_chaos_v1", "spirit_guide"), { _, _ -> true }),
    ).mapNotNull { tryResolve(it) }.forEach(MONSTERS::add)
    Desert.LOGGER.info("Spawns ANIMALS $ANIMALS")
    Desert.LOGGER.info("Spawns MONSTERS $MONSTERS")
    init = true
  }
}
