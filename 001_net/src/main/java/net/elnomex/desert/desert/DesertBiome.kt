/*
 * Spreads the three desert biomes through a box around a block and later reverts them, using the
 * biome stored at height Y_SAVE in each column as the record of what was there. tryAddBiome snaps
 * the block to the grid with biomePos and checks the spot with canChangeBiomeAt. It then runs
 * three fill passes that choose which existing biomes become tree, dry or rainy desert. If the
 * passes report a nonzero total and no marker is nearby, it spawns a BiomeMarker. tryRemoveBiome
 * refills each column of a 9 by 9 area from the Y_SAVE biome.
 */
package net.elnomex.desert.desert

import org.jetbrains.annotations.Contract
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceKey
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.entity.BiomeMarker
import net.elnomex.desert.utils.UtilsDesert
import java.lang.Math.floorDiv
import kotlin.math.abs

object DesertBiome {
    val DESERT = ResourceKey.create(Registries.BIOME, Desert.id("desert"))
    val DESERT_RAINY = ResourceKey.create(Registries.BIOME, Desert.id("desert_rainy"))
    val DESERT_TREES = ResourceKey.create(Registries.BIOME, Desert.id("desert_trees"))
    const val MASK = 0x7FFFFFF8
    const val Y_SAVE = 300
    const val BIOME_HEIGHT = 42

    @Contract(pure = true)
    fun biomeFilter(biome: Holder<Biome>): Boolean {
        // Passes only biomes with neither tag that are not warm enough to rain at the fixed
        // position 0,64,0.
        return !biome.`is`(ModTags.Biomes.BIOME_NO_REPLACE) && !biome.`is`(ModTags.Biomes.DESERT_BIOMES) && !biome.value().warmEnoughToRain(BlockPos(0,64,0))
    }

    fun canChangeBiomeAt(world: ServerLevel,pos: BlockPos,biomeAt: Holder<Biome>? = null): Boolean{
        val biomeAt = biomeAt ?: world.getBiome(pos)
        if (biomeFilter(biomeAt)) {
            if (!biomeAt.value().warmEnoughToRain(pos)) {
                // The position must be at least 58 blocks from Y_SAVE, so y at most 242 or at
                // least 358; this keeps the reference layer at Y_SAVE untouched.
                if (abs(pos.y - Y_SAVE) >= 58) {
                    // The change is allowed if the biome is tagged REMOVE, or if it equals the
                    // biome at Y_SAVE in the same column.
                    if (biomeAt.`is`(ModTags.Biomes.REMOVE) || biomeAt == world.getBiome(pos.atY(Y_SAVE))) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun tryAddBiome(world: ServerLevel, pos: BlockPos) {
        val biome = world.getBiome(pos)
        if (biome.`is`(ModTags.Biomes.DESERT_BLACKLIST)) return
        if (!world.canSeeSky(pos.above(2))) return
        // Example: block (13, 70, -3) snaps to (8, 56, -8), because floorDiv(70, 8) * 8 - 8 = 56
        // and floorDiv(-3, 8) = -1.
        val biomep = biomePos(pos)
        if (!canChangeBiomeAt(world,biomep)) return

        var tot = 0
        // The tree pass takes biomes tagged DESERT_BLACKLIST_LEAVES, and the next two passes split
        // the untagged rest by precipitation; a null result counts as 0.
        tot += UtilsDesert.fillBiome(world, biomep.offset(-4, -42, -4), biomep.offset(4, 42, 4),world.registryAccess().registryOrThrow(Registries.BIOME).getHolder(DESERT_TREES).get()) { biome: Holder<Biome> ->
            biome.`is`(ModTags.Biomes.DESERT_BLACKLIST_LEAVES) &&
                    !biome.`is`(ModTags.Biomes.BIOME_NO_REPLACE) &&
                    !biome.`is`(ModTags.Biomes.DESERT_BLACKLIST)
        } ?: 0
        tot += UtilsDesert.fillBiome(world, biomep.offset(-4, -42, -4), biomep.offset(4, 42, 4),world.registryAccess().registryOrThrow(Registries.BIOME).getHolder(DESERT).get()) { biome: Holder<Biome> ->
            !biome.`is`(ModTags.Biomes.DESERT_BLACKLIST_LEAVES) &&
                    !biome.`is`(ModTags.Biomes.BIOME_NO_REPLACE) &&
                    !biome.`is`(ModTags.Biomes.DESERT_BLACKLIST) &&
                    !biome.value().hasPrecipitation()
        } ?: 0
        tot += UtilsDesert.fillBiome(world, biomep.offset(-4, -42, -4), biomep.offset(4, 42, 4),world.registryAccess().registryOrThrow(Registries.BIOME).getHolder(DESERT_RAINY).get()) { biome: Holder<Biome> ->
            !biome.`is`(ModTags.Biomes.DESERT_BLACKLIST_LEAVES) &&
                    !biome.`is`(ModTags.Biomes.BIOME_NO_REPLACE) &&
                    !biome.`is`(ModTags.Biomes.DESERT_BLACKLIST) &&
                    biome.value().hasPrecipitation()
        } ?: 0
        if (tot != 0) {
            // Looks for an existing marker in a 7 by 84 by 7 box around the grid point, so one
            // area gets at most one marker per call.
            val entities = world.getEntitiesOfClass(
                BiomeMarker::class.java, AABB.ofSize(biomep.center, 7.0, 84.0, 7.0)
            ) { true }
            if (entities.isEmpty()) {
                val marker = BiomeMarker(Desert.Entities.MARKER, world)
                marker.moveTo(biomep.center)
                if (!biome.`is`(ModTags.Biomes.DESERT_BIOMES)) {
                    // The prior biome is recorded only if it was not already a desert biome.
                    marker.original = biome.unwrapKey().get().location()
                }
                world.addFreshEntity(marker)
            }
        }
    }

    // Snaps to the 8-block grid, one cell below on the y axis
    fun biomePos(pos: BlockPos): BlockPos {
        return BlockPos(
            (floorDiv(pos.x, 8)) * 8,
            (floorDiv(pos.y, 8)) * 8 - 8,
            (floorDiv(pos.z, 8)) * 8
        )
    }

    fun tryRemoveBiome(world: ServerLevel, pos: BlockPos,rbiome: Holder<Biome>): Boolean {
        world.getBiome(pos)
        val biomep = biomePos(pos)
        var res = 0
        for (checkPos in BlockPos.betweenClosed(biomep.offset(-4,0,-4), biomep.offset(4,0,4))) {
            // A column's reference biome is read at Y_SAVE; if that is itself a desert biome,
            // rbiome is used instead.
            var fbiome = world.getBiome(checkPos.atY(Y_SAVE))
            if (fbiome.`is`(ModTags.Biomes.DESERT_BIOMES))
                fbiome = rbiome
            // Refills 58 blocks above and below, matching the distance limit in canChangeBiomeAt,
            // and replaces only desert or REMOVE-tagged biomes.
            res += UtilsDesert.fillBiome(world,checkPos.offset(0,-58,0),checkPos.offset(0,58,0),fbiome){
                if (it.`is`(ModTags.Biomes.DESERT_BIOMES) || it.`is`(ModTags.Biomes.REMOVE)) true else false
            } ?: 0
        }
        return res != 0
    }
}
