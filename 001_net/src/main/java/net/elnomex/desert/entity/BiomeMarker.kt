/*
 * Marker entity that remembers the non-desert biome found 84 blocks above it and later undoes
 * desert spread once no desert blocks remain nearby. Every 2000 ticks it scans the surrounding
 * columns for desert sand, dry dirt or salt blocks. When none is found, it asks DesertBiome to put
 * the remembered biome back, and it kills itself if that succeeds. Only the remembered biome id is
 * saved, so counter starts again from zero after each load.
 */
package net.elnomex.desert.entity

import net.minecraft.core.BlockPos
import net.minecraft.core.registries.Registries
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Marker
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks

class BiomeMarker(entityType: EntityType<out Marker>, world: Level) : Marker(entityType, world) {
    var counter = 0
    var original: ResourceLocation? = null

    /**
     * Spreads checks across markers with a value in 0..499 taken from an inherited field's hash: a
     * hash of -1234 gives -234, then 234, so checks fire at counter 234, 2234, 4234 and so on.
     */
    private val seed = Math.abs(f_19820_.hashCode() % 500)

    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        if (nbt.m_128441_("original")) {
            this.original = ResourceLocation.m_135820_(nbt.m_128461_("original"))
        }
    }

    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        original?.let { nbt.m_128359_(
            "original",
            it.toString()
        ) }
        return (super.m_20240_(nbt) as CompoundTag)
    }

    override fun m_8119_() {
        super.m_8119_()
        if (m_9236_() is ServerLevel) {
            // Runs once, on the tick where counter is 1, and only if no biome was loaded from NBT;
            // a desert biome above is not recorded.
            if (counter == 1 && original == null) {
                val biome = m_9236_().m_204166_(m_20183_().m_6630_(84))
                if (!biome.m_203656_(ModTags.Biomes.DESERT_BIOMES)) {
                    this.original = (biome.m_203543_().get() as ResourceKey<*>).m_135782_()
                }
            }
            counter++
            if (counter % 2000 == seed) {
                check(m_9236_() as ServerLevel)
            }
        }
    }

    /**
     * Each scan stops at its first match. It first checks the 85-block column from -42 to +42
     * around the position from biomePos. Only if that column is bare does it check a 5×5 box of
     * the same height, 2125 positions.
     */
    fun check(world: ServerLevel) {
        var inf = 0
        val biome = net.elnomex.desert.desert.DesertBiome
        val pos = m_20183_()
        val blockPos = biome.biomePos(pos)

        // Look for remaining desert blocks in the column, then in a wider area
        for (i in BlockPos.m_121940_(blockPos.m_7918_(0, -42, 0), blockPos.m_7918_(0, 42, 0))) {
            val state: BlockState = world.m_8055_(i)
            if (DesertSand.isOf(state) || state.m_60713_(net.elnomex.desert.registry.ModBlocks.DRY_DIRT.first) || state.m_60713_(
                    ModBlocks.SALT_BLOCK.first)
            ) {
                inf++
                break
            }
        }

        if (inf == 0) {
            for (i in BlockPos.m_121940_(blockPos.m_7918_(-2, -42, -2), blockPos.m_7918_(2, 42, 2))) {
                val state: BlockState = world.m_8055_(i)
                if (DesertSand.isOf(state) || state.m_60713_(net.elnomex.desert.registry.ModBlocks.DRY_DIRT.first) || state.m_60713_(
                        ModBlocks.SALT_BLOCK.first)
                ) {
                    inf++
                    break
                }
            }
        }

        // Removal is attempted only when neither scan found a desert block.
        if (inf == 0) {
            if (restore(world)) {
                m_6074_()
            }
        }
    }

    /**
     * Returns false when no biome was recorded, so such a marker never removes itself through
     * check; a registry lookup or removal error is printed and also gives false.
     */
    fun restore(world: ServerLevel): Boolean {
        this.original?.let {
            try {
                val bm = world.m_9598_().m_175515_(Registries.f_256952_)
                val biome = bm.m_263177_(bm.m_7745_(it))
                return net.elnomex.desert.desert.DesertBiome.tryRemoveBiome(
                    world,
                    m_20183_(),
                    biome
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return false
    }
}
