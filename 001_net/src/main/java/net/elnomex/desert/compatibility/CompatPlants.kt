/*
 * Keeps a table of desert plants from other mods and places random clusters of them. The table is
 * resolved against the block registry on first use; ids whose block is missing are dropped, and
 * each weight is scaled by a per-namespace density setting. pickRandom chooses one entry for a
 * position using weights and the location predicates. applyEntry then scatters a cluster of that
 * entry around the position, placing each plant through trySpawnAt.
 */
package net.elnomex.desert.compatibility

import java.util.concurrent.ThreadLocalRandom
import java.util.function.BiFunction
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.ai.behavior.ShufflingList
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.identifier
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertPlantsFns
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.LocationPredicate
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert

object CompatPlants {

    /**
     * Maps a namespace to its density-setting getter. Namespaces not listed here fall back to
     * otherModsPlantsDensityModifier in both plantsBlocks and pickRandom.
     */
    private val mods: Map<String, () -> Float> = mapOf(
        "minecraft" to ConfigLoader::vanillaBackpPlantsDensityModifier,
        "regions_unexplored" to ConfigLoader::regionsUnexploredPlantsDensityModifier,
        "immersive_weathering" to ConfigLoader::immersiveWPlantsDensityModifier,
        "natures_spirit" to ConfigLoader::naturesSpiritPlantsDensityModifier
    )

    /**
     * Each row gives the id, the base weight, the range of plants per cluster and the location
     * predicate, plus optionally a tall-variant swap and a spread radius.
     */
    private val plantsIds = listOf<PlantEntry<ResourceLocation>>(
        PlantEntry(identifier("immersive_weathering", "dune_grass"), 4, 3..6, grassPred(min = 3), spreadZone = 6),
        PlantEntry(identifier("ferdinandsflowers", "dry_shrub"), 4, 3..6, grassPred(min = 3), spreadZone = 6),
        PlantEntry(identifier("ferdinandsflowers", "devils_claw_vine"), 4, 3..6, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "devils_claw")), spreadZone = 6),
        PlantEntry(identifier("ferdinandsflowers", "yucca"), 4, 3..6, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "yucca_flower"))),
        PlantEntry(identifier("ferdinandsflowers", "mojave_indigo_bush"), 4, 3..6, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "dry_shrub"))),
        PlantEntry(identifier("ferdinandsflowers", "desert_paintbrush"), 4, 4..7, grassPred(min = 3), withTallVariant(identifier("ferdinandsflowers", "orange_australian_flame_pea"))),
        PlantEntry(identifier("biomeswevegone", "aloe_vera"), 4, 3..6, grassPred(min = 3), spreadZone = 6),
        PlantEntry(identifier("short_dry_grass"), 10, 5..8, grassPred(), withTallVariant(identifier("tall_dry_grass"))),
        PlantEntry(identifier("regions_unexplored", "sandy_grass"), 7, 5..8, grassPred(), withTallVariant(identifier("regions_unexplored", "small_desert_shrub"))),
        PlantEntry(identifier("mysticsbiomes", "desert_grass"), 4, 4..8, grassPred()),
        PlantEntry(identifier("biomesoplenty", "desert_grass"), 7, 3..7, grassPred()),
        PlantEntry(identifier("natures_spirit", "scorched_grass"), 7, 3..7, grassPred(), withTallVariant(identifier("natures_spirit", "tall_scorched_grass"))),
        PlantEntry(identifier("natures_spirit", "aureate_succulent"), 4, 3..7, grassPred(), withTallVariant(identifier("natures_spirit", "ornate_succulent"))),
    )

    /**
     * count is how many plants one cluster tries to place, spreadZone is the random offset radius
     * around the cluster origin, and scanZone is the radius for counting existing plants before a
     * cluster starts.
     */
    data class PlantEntry<T>(val entry: T, val weight: Int, val count: IntRange, val predicate: LocationPredicate, val blockChange: BiFunction<Level, BlockPos, BlockState?>? = null, val spreadZone: Int = 3, val scanZone: Int = 11)

    /**
     * Resolved once, on first access, so the lookups run after registration. Later config changes
     * don't alter the weights computed here.
     */
    val plantsBlocks: Lazy<List<PlantEntry<BlockState>>> = lazy {
        plantsIds.mapNotNull { plantsId ->
            val block = BuiltInRegistries.f_256975_.m_7745_(plantsId.entry)
            if (block == null || block.m_49966_().m_60795_()) {
                // Block not present or empty -> ignore
                null
            } else {
                Desert.LOGGER.info("[Plant compat] Added $block")
                // The id's namespace picks the density setting.
                val modif = when (val specificModConf = mods[plantsId.entry.m_135827_()]) {
                    null -> ConfigLoader.otherModsPlantsDensityModifier()
                    else -> specificModConf()
                }
                // Example: base weight 4 with modifier 0.5 gives 2, and with 1.5 gives 6. With 0.1
                // it rounds to 0 and is raised to 1, so a weight never drops to zero here.
                PlantEntry(
                    block.m_49966_(),
                    (plantsId.weight * modif).roundToInt().coerceAtLeast(1),
                    plantsId.count,
                    plantsId.predicate,
                    plantsId.blockChange,
                    plantsId.spreadZone
                )
            }
        }
    }

    /**
     * The same entries as plain blocks, in the same order as plantsBlocks.
     */
    val plants: Lazy<List<Block>> = lazy {
        plantsBlocks.value.map { it.entry.m_60734_() }
    }

    /**
     * The returned function, applied in trySpawnAt, swaps in the tall variant 25% of the time. It
     * returns null otherwise, so the base state is used. If the variant's lookup gives the empty
     * state, no function is attached at all.
     */
    private fun withTallVariant(tallVariantId: ResourceLocation): BiFunction<Level, BlockPos, BlockState?>? {
        val b = BuiltInRegistries.f_256975_.m_7745_(tallVariantId)
        return if (b.m_49966_().m_60795_())
            null
        else
            BiFunction { world, _ ->
                if (world.f_46441_.m_188501_() < 0.25f)
                    b.m_49966_()
                else
                    null
            }
    }

    /**
     * dist and min are passed as the larger and smaller cover radii. The biome condition must also
     * hold.
     */
    private fun grassPred(dist: Int = 18, min: Int = 1): LocationPredicate = LocationPredicate { world, pos, biome ->
        DesertPlantsFns.hasCover(world, pos, moreCoverRadius = dist, lessCoverRadius = min) && biome.value.m_203334_().m_264473_()
    }

    /**
     * The biome is lazy, so it is computed only if a predicate asks for it. The candidate list is
     * first cut down by randomListFilter using a seed derived from the world and position.
     */
    fun pickRandom(world: ServerLevel, airPos: BlockPos): PlantEntry<BlockState>? {
        val biomeL = lazy { UtilsDesert.getBiomeDesert(world, airPos) }
        val plants = ModUtils.randomListFilter(plantsBlocks.value, DesertPlantsFns.plantsSeed(world, airPos))
        return plants.filter { e ->
            val density = when (val specificModConf = mods[e.entry.m_222976_().m_203543_().get().m_135782_().m_135827_()]) {
                null -> ConfigLoader.otherModsPlantsDensityModifier()
                else -> specificModConf()
            }
            // Needed because the weights in plantsBlocks are at least 1. Entries whose namespace
            // has density near zero are removed here instead, which fully disables that mod's
            // plants.
            density > 1e-6f
        }
            .filter { it.predicate.test(world, airPos, biomeL) }
            .fold(ShufflingList<PlantEntry<BlockState>>()) { acc, entry -> acc.apply { m_147929_(entry, entry.weight) } }
            .let {
                if (it.any()) {
                    // Weighted shuffle, so the first element is a pick weighted by entry.weight.
                    // Returns null when nothing passes the filters.
                    it.m_147922_()
                    it.first()
                } else
                    null
            }
    }

    fun applyEntry(world: ServerLevel, airPos: BlockPos, entry: PlantEntry<BlockState>?) {
        // No cluster starts if 4 or more of this block already stand within scanZone. A null entry
        // does nothing.
        if (entry != null && DesertPlantsFns.desertPlantCount(world, airPos, scanZone = entry.scanZone, entry.entry.m_60734_()) < 4) {
            // nextInt has an exclusive upper bound, so spreadZone 3 gives offsets from -3 to 2.
            val randSpread = { ThreadLocalRandom.current().nextInt(-entry.spreadZone, entry.spreadZone) }
            var plantCount = entry.count.random()
            var ppos: BlockPos? = null
            while (plantCount > 0) {
                // Each attempt picks a random point near airPos and then takes the surface above
                // it.
                val pos = airPos.m_7918_(randSpread(), randSpread(), randSpread())
                val airSurf = UtilsDesert.getLocalSurface(world, pos, antiFluidAndLeaf = true).m_7494_()
                // 40% of the time the chain is broken and the next plant starts from the fresh
                // surface point.
                if (Random.nextFloat() < 0.4f) {
                    ppos = null
                }
                // After a success, the next plant is tried next to the previous one at a random
                // Dirs.HEIGHT_SQUARE offset. This name shadows the parameter.
                val airPos = when {
                    ppos != null -> ppos.m_121955_(Dirs.HEIGHT_SQUARE.random())
                    else -> airSurf
                }
                if (trySpawnAt(world, entry, airPos)) {
                    plantCount--
                    ppos = airPos
                } else {
                    ppos = null
                    // A failed attempt uses up a plant only 15% of the time. The loop still ends,
                    // but may take many tries where nothing can be placed.
                    if (Random.nextFloat() < 0.15)
                        plantCount--
                }
            }
        }
    }

    /**
     * Places the entry at airPos and returns whether it was placed.
     */
    private fun trySpawnAt(world: ServerLevel, entry: PlantEntry<BlockState>, airPos: BlockPos): Boolean {
        // The target must be air, be tagged REPLACE_BLOCKS_PLANTS, or already be dry grass.
        if (!(
                world.m_46859_(airPos) ||
                    world.m_8055_(airPos).m_204336_(ModTags.REPLACE_BLOCKS_PLANTS) ||
                    world.m_8055_(airPos).m_60713_(ModBlocks.DRY_GRASS.block)
                ))
            return false

        // The tall variant, when the change function returns one, replaces the entry's state.
        val state = entry.blockChange?.apply(world, airPos) ?: entry.entry
        // The state's own placement check at this position decides. On failure nothing is placed
        // and the caller may reset its chain.
        return if (state.m_60710_(world, airPos)) {
            ModUtils.placeBlock(world, airPos, state)
            true
        } else
            false
    }
}
