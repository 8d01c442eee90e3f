/*
 * Decides at generation time whether a desert plant appears at a position and which one.
 * placePlant builds a spawn chance from biome tags, dryGradient, nearby MORE_PLANTS blocks,
 * undergroundWater and pollution. It then rolls against that chance and branches to a rare
 * Jujubier tree, a rare WELWITSCHIA, compatibility plants, a weighted pick made by
 * desertPlantsWList and placed by desertPlantsPlace, or a cactus or fallback block.
 * desertPlantsWList takes its filter seed from plantsSeed. hasCover and desertPlantCount are
 * separate queries that the rest of this code does not call.
 */
package net.elnomex.desert.desert

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_5281
import net.minecraft.class_6032
import net.minecraft.class_6880
import net.elnomex.desert.ModTags.BRANCHES
import net.elnomex.desert.ModTags.MORE_PLANTS
import net.elnomex.desert.ModTags.Biomes.DESERT_GRASSLAND
import net.elnomex.desert.ModTags.Biomes.DESERT_LUSH
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.compatibility.CompatPlants
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.LocationPredicate
import net.elnomex.desert.libs.libnz.utils.countIsAtLeast
import net.elnomex.desert.registry.ModBlocks.CREOSOTE
import net.elnomex.desert.registry.ModBlocks.DESERT_GRASS
import net.elnomex.desert.registry.ModBlocks.DESERT_GRASS_DENSE
import net.elnomex.desert.registry.ModBlocks.DESERT_LILY
import net.elnomex.desert.registry.ModBlocks.DESERT_SAND
import net.elnomex.desert.registry.ModBlocks.FISHHOOK_CACTUS
import net.elnomex.desert.registry.ModBlocks.GUERTOUFA
import net.elnomex.desert.registry.ModBlocks.JUJUBIER_LEAVES
import net.elnomex.desert.registry.ModBlocks.JUJUBIER_LOG
import net.elnomex.desert.registry.ModBlocks.LARGE_DESERT_GRASS
import net.elnomex.desert.registry.ModBlocks.SALT_BLOCK
import net.elnomex.desert.registry.ModBlocks.SMALL_CACTI
import net.elnomex.desert.registry.ModBlocks.WELWITSCHIA
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

object DesertPlantsFns {

    /**
     * modifier scales the base chance. ignoreSky lets placement skip the requirement that the
     * field_9284 level two blocks up is above 2.
     */
    fun placePlant(
        origin: class_2338,
        sandState: class_2680,
        pos: class_2338,
        world: class_1936,
        modifier: Float = 0.94f,
        ignoreSky: Boolean = false
    ) {
        // This shadows the parameter, so every later check uses the derived position and never the
        // caller's pos.
        val pos = pos.method_10074()
        val biome = UtilsDesert.getBiomeDesert(world, pos)

        // The higher base applies only when method_33599 is false and the biome is DESERT_LUSH or
        // dryGradient gives a result. With the default modifier and a config multiplier of 1, that
        // is 0.01*0.94 = 0.0094; otherwise it is 0.004*0.94 = 0.00376.
        var chanceModifier =
            if (!biome.comp_349().method_33599(pos) && (biome.method_40220(DESERT_LUSH) || DesertBlocksFns.dryGradient(sandState, pos, world, 0L) != null))
                0.01f * modifier * ConfigLoader.plantSpawnModifier()
            else
                0.004f * modifier * ConfigLoader.plantSpawnModifier()

        if (!biome.comp_349().method_48163()) {
            // For example, 0.0094 / 1.33 gives about 0.00707.
            chanceModifier /= 1.33f
        }

        // blocks tagged MORE_PLANTS nearby double the chance
        if (Dirs.loopState(Dirs.HEIGHT_SQUARE, pos.method_10084(), world).any { it.state.method_26164(MORE_PLANTS) }) {
            chanceModifier *= 2f
        }

        // The roll comes first, so the costly column scan runs on only about chanceModifier*10 of
        // calls (9.4% at 0.0094). If water is found, 0.0094 becomes 0.0658.
        if (Random.nextFloat() < chanceModifier * 10 && undergroundWater(pos, world)) {
            chanceModifier *= 7f
        }

        if (UtilsDesert.polluted(world, pos)) {
            chanceModifier /= 2.0f
        }

        // This is the main spawn roll. It also needs method_22347 to be true one block above, plus
        // the light condition unless ignoreSky is set.
        if (world.method_8409().method_43057() < chanceModifier && world.method_22347(pos.method_10084()) &&
            (world.method_8314(class_1944.field_9284, pos.method_10086(2)) > 2 || ignoreSky)
        ) {
            // Generate Jujubier trees
            if (world.method_8409().method_43057() < 0.008f && world.method_22347(pos.method_10086(2))
            ) {
                // Scans a 25×19×25 box, which is 11875 positions. Any JUJUBIER_LEAVES or
                // SALT_BLOCK inside cancels the tree, which keeps trees and salt apart.
                if (
                    class_2338.method_10097(pos.method_10069(-12, -9, -12), pos.method_10069(12, 9, 12))
                        .none { bpos ->
                            val b = world.method_8320(bpos)
                            b.method_27852(JUJUBIER_LEAVES.first) || b.method_27852(SALT_BLOCK.block)
                        }
                ) {
                    JujubierLog.placeTree(world, pos.method_10084(), JUJUBIER_LOG.first, JUJUBIER_LEAVES.first, true)
                    // One random Dirs.DIRS neighbour above pos gets DESERT_GRASS or
                    // LARGE_DESERT_GRASS. This happens only if that spot passes method_22347 and
                    // the block beneath carries the field_15466 tag.
                    val ppos = pos.method_10084().method_10093(Dirs.DIRS.random())
                    if (world.method_22347(ppos) && world.method_8320(ppos.method_10074()).method_26164(class_3481.field_15466)) {
                        world.method_8652(
                            ppos,
                            arrayOf(DESERT_GRASS.first, LARGE_DESERT_GRASS.first).random().method_9564(),
                            3
                        )
                    }
                }
                return
            }

            // stop if desert related plants are already nearby
            if (class_2338.method_10097(pos.method_10069(-3, -3, -3), pos.method_10069(3, 3, 3))
                    .any { p ->
                        world.method_8320(p).run {
                            // Checks the 7×7×7 box. Any DesertPlant, BRANCHES-tagged block,
                            // field_10029 or WELWITSCHIA ends the call, so plants keep a
                            // three-block spacing.
                            method_26204() is DesertPlant
                                    || method_26164(BRANCHES)
                                    || method_27852(class_2246.field_10029)
                                    || method_27852(WELWITSCHIA.block)
                        }
                    }
            )
                return

            // 4 in 6 chance, halved in biomes without precipitation
            if (world.method_8409().method_43048(6) > 1 &&
                (biome.comp_349().method_48163() || world.method_8409().method_43048(2) != 0)
            ) {
                // WELWITSCHIA needs method_48163 true, method_8712() of at least 0.49 and a 0.2%
                // roll. If any of these fails, control goes to the compatibility/list branch, not
                // to the cactus branch.
                if (biome.comp_349().method_48163() && biome.comp_349().method_8712() >= 0.49 && world.method_8409().method_43057() < 0.002f) {

                    // At least 3 of the positions 8 steps out along each Dirs.DIRS direction from
                    // pos.method_10087(2) must be full cubes. No HEIGHT_SQUARE position above pos
                    // may be a full cube.
                    if (Dirs.DIRS.map { ring -> pos.method_10087(2).method_10079(ring, 8) }
                            .count { p -> world.isFullCube(pos = p) } >= 3 &&
                        Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10084()).none { (p, _) ->
                            world.isFullCube(pos = p)
                        }
                    ) {
                        // Any BlockMarkerEntity within boxOf(pos, 150.0) whose state is
                        // WELWITSCHIA blocks a new one. A marker with a null state does not count.
                        if (world.method_8390(
                                BlockMarkerEntity::class.java,
                                UtilsDesert.boxOf(pos, 150.0),
                            ) {
                                it.state?.method_27852(WELWITSCHIA.block) ?: false
                            }.none()
                        ) {
                            world.method_8652(pos.method_10084(), WELWITSCHIA.defaultState, 3)
                        }
                    }
                } else {
                    // When compatibility plants exist in a class_3218 world, 30% of calls try
                    // CompatPlants first. Of the other 70%, half reach desertPlantsPlace, which is
                    // 35% overall. A null pick also falls back with a 50% roll.
                    if (world is class_3218 && CompatPlants.plants.value.isNotEmpty() && Random.nextFloat() < 0.3f) {
                        val entry = CompatPlants.pickRandom(world, pos.method_10084())
                        if (entry != null)
                            CompatPlants.applyEntry(world, pos.method_10084(), entry)
                        else if (Random.nextFloat() < 0.5f)
                            desertPlantsPlace(world, pos, biome)
                    } else if (Random.nextFloat() < 0.5f)
                        desertPlantsPlace(world, pos, biome)
                }
            } else
                if (world.method_8409().method_43048(2) == 0) {
                    // Half of this branch delegates the cactus to Compatibility, passing
                    // DESERT_SAND.
                    Compatibility.placeCactus(DESERT_SAND.block, sandState, pos, world)
                } else {
                    world.method_8652(
                        pos.method_10084(),
                        if (world.method_8409().method_43048(1) == 0) {
                            // In DESERT_GRASSLAND, 60% of these placements become CREOSOTE;
                            // everything else gets field_10428.
                            if (biome.method_40220(DESERT_GRASSLAND) && Random.nextFloat() < 0.6)
                                CREOSOTE.defaultState
                            else
                                class_2246.field_10428.method_9564()
                        } else
                            class_2246.field_10124.method_9564(),
                        3
                    )
                }
        }
    }

    /**
     * Samples every second y from pos.y-6 down to pos.y-40, which is 18 positions. Returns true at
     * the first one that is a water source with a field_9284 level of 1 or less.
     */
    @CheckReturnValue
    private fun undergroundWater(
        pos: class_2338,
        world: class_1936,
    ): Boolean {
        for (y in pos.method_10264() - 6 downTo pos.method_10264() - 40 step 2) {
            if (world.method_8316(pos.method_33096(y)).isWaterSource() &&
                world.method_8314(class_1944.field_9284, pos.method_33096(y)) <= 1
            )
                return true
        }
        return false
    }

    /**
     * Maps each HEIGHT_SQUARE offset through method_35862(dist). Returns true once at least
     * minimum of those positions pass method_26234, so minimum 0 always yields true.
     */
    @CheckReturnValue
    fun hasCover(
        world: class_1937,
        pos: class_2338,
        dist: Int = 16,
        minimum: Int = 1
    ): Boolean = Dirs.loopState(
            Dirs.HEIGHT_SQUARE.map { it.method_35862(dist) },
            pos, world
        ).countIsAtLeast(minimum) { vstate -> vstate.state.method_26234(world, vstate.pos()) }

    /**
     * Builds eight weighted entries, and the same state can repeat. Outside DESERT_GRASSLAND and
     * DESERT_LUSH, DESERT_GRASS appears twice (11 and 10). Both variants carry 10, so the raw
     * weights before filtering total 73 when the last slot is DESERT_LILY and 71 when it is
     * GUERTOUFA. The filtered entries are folded into a class_6032, each keeping its own weight.
     */
    @CheckReturnValue
    fun desertPlantsWList(
        world: class_1936,
        pos: class_2338,
        biome: class_6880<class_1959>
    ): class_6032<CompatPlants.PlantEntry<class_2680>> {
        val plants = mutableListOf<CompatPlants.PlantEntry<class_2680>>(
            CompatPlants.PlantEntry(DESERT_GRASS.defaultState, 11, 1..1, LocationPredicate.TRUE),
            CompatPlants.PlantEntry(CREOSOTE.defaultState, 1, 1..1, LocationPredicate.TRUE),
        )
        plants += if (biome.method_40220(DESERT_GRASSLAND))
            CompatPlants.PlantEntry(DESERT_GRASS_DENSE.defaultState, 10, 1..1, LocationPredicate.TRUE)
        else
            CompatPlants.PlantEntry(SMALL_CACTI.defaultState, 10, 1..1, LocationPredicate.TRUE)

        plants += CompatPlants.PlantEntry(
            GUERTOUFA.defaultState,
            10,
            1..1,
            LocationPredicate.TRUE
        )

        plants += CompatPlants.PlantEntry(LARGE_DESERT_GRASS.defaultState, 11, 1..1, LocationPredicate.TRUE)

        plants += if (biome.method_40220(DESERT_GRASSLAND))
            CompatPlants.PlantEntry(DESERT_GRASS.defaultState, 10, 1..1, LocationPredicate.TRUE)
        else
            CompatPlants.PlantEntry(FISHHOOK_CACTUS.defaultState, 10, 1..1, LocationPredicate.TRUE)

        plants += if (biome.method_40220(DESERT_LUSH))
            CompatPlants.PlantEntry(CREOSOTE.defaultState, 10, 1..1, LocationPredicate.TRUE)
        else
            CompatPlants.PlantEntry(DESERT_GRASS.defaultState, 10, 1..1, LocationPredicate.TRUE)

        // This slot uses the unseeded ThreadLocalRandom, so it can differ between calls even when
        // the seed is the same. The lily is possible only when method_48163 is false or the biome
        // is DESERT_GRASSLAND.
        plants += if ((!biome.comp_349().method_48163() || biome.method_40220(DESERT_GRASSLAND)) && ThreadLocalRandom.current().nextFloat() < 0.35f)
            CompatPlants.PlantEntry(DESERT_LILY.defaultState, 10, 1..1, LocationPredicate.TRUE)
        else
            CompatPlants.PlantEntry(GUERTOUFA.defaultState, 8, 1..1, LocationPredicate.TRUE)


        // Worlds that are not class_5281 all use seed 0 and therefore share one filter ratio.
        val seed = if (world is class_5281) plantsSeed(world, pos) else 0

        val filtered = ModUtils.randomListFilter(
            plants,
            seed,
            Random(seed).nextDouble(0.35, 0.9).toFloat(),
            2..Int.MAX_VALUE
        )

        return filtered.fold(class_6032<CompatPlants.PlantEntry<class_2680>>()) { li, e -> li.method_35093(e, e.weight) }
    }

    /**
     * Passes the position one step up both to the list builder and to the placement. It calls
     * method_35088 on the weighted list before taking the entry of first().
     */
    private fun desertPlantsPlace(
        world: class_1936,
        pos: class_2338,
        biome: class_6880<class_1959>
    ) {
        desertPlantsWList(world, pos.method_10084(), biome).apply {
            method_35088()
            world.method_8652(pos.method_10084(), first().entry, 3)
        }
    }

    /**
     * Uses a fixed salt of 46981. desertPlantsWList uses the result both as the filter seed and to
     * seed the ratio.
     */
    @CheckReturnValue
    fun plantsSeed(
        world: class_5281,
        pos: class_2338
    ): Int = ModUtils.getChunkZoneRandomValue(world, pos, salt = 46981)

    /**
     * Counts DesertPlant blocks and blocks listed in CompatPlants.plants over a cube with side
     * 2*dist+1. With the default of 10, that is 21³ = 9261 positions.
     */
    @CheckReturnValue
    fun desertPlantCount(
        world: class_4538,
        pos: class_2338,
        dist: Int = 10,
        noPlant: class_2248? = null
    ): Int = class_2338.method_10097(pos.method_10069(-dist, -dist, -dist), pos.method_10069(dist, dist, dist))
        .count { bpos ->
            world.method_8320(bpos).run {
                method_26204() is DesertPlant || CompatPlants.plants.value.contains(method_26204())
            }
        }
}
