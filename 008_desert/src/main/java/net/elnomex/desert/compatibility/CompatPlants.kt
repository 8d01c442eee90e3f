/*
 * Picks and places plants from a weighted table of ids near a desert position. The table is
 * resolved into block states the first time it is used, and each weight is scaled by a
 * per-namespace config modifier. pickRandom narrows that list with a seeded filter, the density
 * check and each entry's location predicate, then draws one by weight. applyEntry takes the pick
 * and skips it when the scan area already holds four or more of that block. Otherwise it makes
 * repeated spread attempts, and each one goes through trySpawnAt to check the spot and the
 * placement rules.
 */
package net.elnomex.desert.compatibility

import java.util.concurrent.ThreadLocalRandom
import java.util.function.BiFunction
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_6032
import net.minecraft.class_7923
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertPlantsFns.desertPlantCount
import net.elnomex.desert.desert.DesertPlantsFns.hasCover
import net.elnomex.desert.desert.DesertPlantsFns.plantsSeed
import net.elnomex.desert.libs.libnz.ModUtils.placeBlock
import net.elnomex.desert.libs.libnz.ModUtils.randomListFilter
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.LocationPredicate
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert.getBiomeDesert
import net.elnomex.desert.utils.UtilsDesert.getLocalSurface

object CompatPlants {

    /**
     * T is an id inside plantsIds and a default block state inside plantsBlocks.
     */
    data class PlantEntry<T>(
        val entry: T,
        val weight: Int,                // Higher is more common, relative to others in the list
        val count: IntRange,            // Amount to place, picked at random from this range
        val predicate: LocationPredicate,      // Where the plant may spawn
        val blockChange: BiFunction<class_1937, class_2338, class_2680?>? = null, // Alternative state to place instead, if any
        val spreadZone: Int = 3,        // Space it attempts to spread in
        val scanZone: Int = 11          // Area scanned for existing plants, spawning is skipped if there are too many
    )

    /**
     * Maps a namespace to its density modifier; each value is a lambda, so the config is read at
     * every lookup. Namespaces not listed here use otherModsPlantsDensityModifier, both in
     * plantsBlocks and in pickRandom.
     */
    private val mods = mapOf(
        // Vanilla backport mods
        "minecraft" to { ConfigLoader.vanillaBackpPlantsDensityModifier() },
        // Worldgen mods
        "regions_unexplored" to { ConfigLoader.regionsUnexploredPlantsDensityModifier() },
        "immersive_weathering" to { ConfigLoader.immersiveWPlantsDensityModifier() },
        "natures_spirit" to { ConfigLoader.naturesSpiritPlantsDensityModifier() }
    )

    /**
     * Location rule shared by the entries: hasCover with the given distance and minimum, then a
     * check on the biome value, which is only resolved if hasCover passes because of the
     * short-circuiting &&.
     */
    private fun grassPred(dist: Int = 18, min: Int = 1) =
        LocationPredicate { w, p, biome -> hasCover(w, p, dist, min) && biome.value.comp_349().method_48163() }

    /**
     * Builds an entry's blockChange: calls where nextFloat is below 0.25, about a quarter, return
     * the tall id's default state, and the rest return null so trySpawnAt falls back to the
     * entry's own state. If the tall id looks up to an air default state, no function is made.
     */
    private fun withTallVariant(tallVariantId: class_2960): BiFunction<class_1937, class_2338, class_2680?>? {
        val tallVar = (class_7923.field_41175.method_10223(tallVariantId))
        return if (!tallVar.method_9564().method_26215()) {
            BiFunction { w, p -> if (w.field_9229.method_43057() < .25F) tallVar.method_9564() else null }
        } else {
            null
        }
    }

    /**
     * The positional arguments after the predicate are blockChange then spreadZone; scanZone keeps
     * its default of 11.
     */
    private val plantsIds = listOf<PlantEntry<class_2960>>(
        PlantEntry(identifier("immersive_weathering", "dune_grass"), 4, 3..6, grassPred(min = 3), null, 6),
        PlantEntry(identifier("ferdinandsflowers", "dry_shrub"), 4, 3..6, grassPred(min = 3), null, 6),
        PlantEntry(identifier("ferdinandsflowers", "devils_claw_vine"), 4, 3..6, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "devils_claw")), 6),
        PlantEntry(identifier("ferdinandsflowers", "yucca"), 4, 3..6, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "yucca_flower")), 3),
        PlantEntry(identifier("ferdinandsflowers", "mojave_indigo_bush"), 4, 3..6, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "dry_shrub")), 3),
        PlantEntry(identifier("ferdinandsflowers", "desert_paintbrush"), 4, 4..7, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "orange_australian_flame_pea")), 3),
        PlantEntry(identifier("biomeswevegone", "aloe_vera"), 4, 3..6, grassPred(min = 3), null, 6),
        PlantEntry(identifier("short_dry_grass"), 10, 5..8, grassPred(), withTallVariant(identifier("tall_dry_grass")), 3),
        PlantEntry(identifier("regions_unexplored", "sandy_grass"), 7, 5..8, grassPred(), withTallVariant(identifier("regions_unexplored", "small_desert_shrub")), 3),
        PlantEntry(identifier("mysticsbiomes", "desert_grass"), 4, 4..8, grassPred(), null, 3),
        PlantEntry(identifier("biomesoplenty", "desert_grass"), 7, 3..7, grassPred(), null, 3),
        PlantEntry(identifier("natures_spirit", "scorched_grass"), 7, 3..7, grassPred(), withTallVariant(identifier("natures_spirit", "tall_scorched_grass")), 3),
        PlantEntry(identifier("natures_spirit", "aureate_succulent"), 4, 3..7, grassPred(), withTallVariant(identifier("natures_spirit", "ornate_succulent")), 3),
    )

    // Valid plants based on loaded mods and density modifiers above
    val plantsBlocks = lazy {
        // Ids whose looked-up block has an air default state are dropped, so only blocks found in
        // the registry survive and get logged.
        plantsIds.mapNotNull {
            val block = class_7923.field_41175.method_10223(it.entry)
            if (block.method_9564().method_26215()) return@mapNotNull null
            Desert.LOGGER.info("[Plant compat] Added ${block}")
            // Weight example: base 10 with modifier 0.5 gives 5, while modifier 0.04 gives 0.4,
            // which rounds to 0 and is raised to 1, so no resolved entry has zero weight; zero
            // modifiers are removed in pickRandom instead.
            val modif = mods[it.entry.method_12836()]?.invoke()
                ?: ConfigLoader.otherModsPlantsDensityModifier()

            PlantEntry(
                block.method_9564(),
                (it.weight * modif).roundToInt().coerceAtLeast(1),
                it.count,
                it.predicate,
                it.blockChange,
                it.spreadZone
            )
        }
    }

    /**
     * Block of each resolved entry, in the same order as plantsBlocks.
     */
    val plants = lazy { plantsBlocks.value.map { it.entry.method_26204() } }

    fun pickRandom(world: class_3218, airPos: class_2338): PlantEntry<class_2680>? {
        // Lazy so the biome is looked up only if a predicate asks for it, and at most once per
        // call.
        val biomeL = lazy { getBiomeDesert(world, airPos) }
        val wList = randomListFilter(plantsBlocks.value, plantsSeed(world, airPos))
            // Filter out disabled densities
            .filter {
                // The resolved entry keeps only a state, so the namespace is read back from its
                // block's registry key to match the id namespace used in plantsBlocks. A modifier
                // at or below 0.000001 counts as disabled.
                val modif = mods[it.entry.method_41520().method_40230().get().method_29177().method_12836()]?.invoke()
                    ?: ConfigLoader.otherModsPlantsDensityModifier()

                modif > 0.000001F
            }
            .filter { it.predicate.test(world, airPos, biomeL) }
            .fold(class_6032<PlantEntry<class_2680>>()) { w, i -> w.method_35093(i, i.weight) }

        // Shuffling the weighted list orders it by weight-driven random keys, so its first element
        // is a weighted pick; an empty list yields null.
        return if (wList.any()) {
            wList.method_35088()
            wList.firstOrNull()
        } else null
    }

    fun applyEntry(world: class_3218, airPos: class_2338, entry: PlantEntry<class_2680>?) {
        entry ?: return
        val block = entry.entry.method_26204()

        // Count of this block already inside scanZone; four or more skips placement entirely.
        val plantsC = desertPlantCount(world, airPos, entry.scanZone, block)

        // Offsets run from -spreadZone to spreadZone - 1 because the bound is exclusive, e.g.
        // -3..2 for 3; spreadZone must be above zero or nextInt throws.
        val randSpread = { ThreadLocalRandom.current().nextInt(-entry.spreadZone, entry.spreadZone) }

        if (plantsC < 4) {
            var count = entry.count.random(Random)
            var prev: class_2338? = null

            while (count > 0) {
                // Fresh candidate for this round: the spot above what getLocalSurface returns
                // around a random offset from airPos.
                val airSurf = getLocalSurface(world,
                    airPos.method_10069(randSpread(), randSpread(), randSpread()),
                    true
                ).method_10084()

                // Breaks the chain 40% of the time, so placements mix clumps grown from the last
                // success with freshly scattered spots.
                if (Random.nextFloat() < .4F) prev = null

                // After a success, steps from it by a random Dirs.HEIGHT_SQUARE offset instead of
                // using airSurf.
                val ppos = (prev?.method_10081(Dirs.HEIGHT_SQUARE.random(Random)) ?: airSurf)

                if (trySpawnAt(world, entry, ppos)) {
                    count--
                    prev = ppos
                } else {
                    // Failures only sometimes lower count, so with count 5 and every attempt
                    // failing the loop averages about 5 / 0.15 ≈ 33 attempts before ending.
                    prev = null

                    // A failed attempt only uses up the count 15% of the time
                    if (Random.nextFloat() < .15) {
                        count--
                    }
                }
            }
        }
    }

    private fun trySpawnAt(
        world: class_3218,
        entry: PlantEntry<class_2680>,
        airPos: class_2338
    ): Boolean {
        // The target must be air, a block tagged REPLACE_BLOCKS_PLANTS, or this mod's dry grass;
        // anything else rejects the spot without placing.
        return if (world.method_22347(airPos) || world.method_8320(airPos).method_26164(ModTags.REPLACE_BLOCKS_PLANTS) || world.method_8320(
                airPos
            ).method_27852(ModBlocks.DRY_GRASS.block)
        ) {
            // blockChange is asked again for each spot, so the tall variant is rolled
            // independently every time.
            val state = entry.blockChange?.apply(world, airPos) ?: entry.entry

            // Places only if the chosen state accepts this position; when a tall variant was
            // picked, that variant is what gets checked.
            if (state.method_26184(world, airPos)) {
                placeBlock(world, airPos, state)
                return true
            } else false
        } else {
            false
        }
    }
}
