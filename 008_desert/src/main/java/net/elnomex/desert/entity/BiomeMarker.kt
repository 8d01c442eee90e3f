/*
 * Remembers the non-desert biome found 84 blocks above the marker on its second pass, and reverts
 * to it once desert blocks vanish nearby. The remembered id round-trips through NBT under
 * "original". Periodically, check scans around DesertBiome.biomePos for desert sand, dry dirt or
 * salt. Finding none, restore resolves original in the registry and passes it to
 * DesertBiome.tryRemoveBiome, calling method_5768 on success.
 */
package net.elnomex.desert.entity

import net.minecraft.class_1299
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.minecraft.class_7924
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.desert.DesertBiome
import net.elnomex.desert.registry.ModBlocks
import kotlin.math.abs

class BiomeMarker(entityType: class_1299<out class_6335?>, world: class_1937) : class_6335(entityType, world) {
    var counter = 0
    var original: class_2960? = null

    /**
     * The absolute value of a remainder by 500 lies in 0 to 499, so markers check at different
     * counts.
     */
    private val seed = abs(this.field_6021.hashCode() % 500)

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        if (nbt.method_10545("original")) {
            original = class_2960.method_12829(nbt.method_10558("original"))
        }
    }

    override fun method_5647(nbt: class_2487): class_2487 {
        if (this.original != null) {
            nbt.method_10582("original", this.original!!.toString())
        }
        return super.method_5647(nbt)
    }

    override fun method_5773() {
        super.method_5773()
        if (this.method_37908() is class_3218) {
            // Matches only on the second pass, since counter is raised after this test. A marker
            // loaded with original already set skips sampling, and a desert-tagged biome is never
            // stored.
            if (counter == 1 && original == null) {
                val biome = this.method_37908().method_23753(this.method_24515().method_10086(84))
                if (!biome.method_40220(ModTags.Biomes.DESERT_BIOMES)) {
                    original = biome.method_40230().get().method_29177()
                }
            }

            // Checks fire when counter modulo 2000 equals seed; seed 137 gives counts 137, 2137
            // and 4137.
            counter++
            if (counter % 2000 == seed) {
                this.check(this.method_37908() as class_3218)
            }
        }
    }


    fun check(world: class_3218) {
        var inf = 0
        val biomePos = DesertBiome.biomePos(this.method_24515())
        // Scans an 85-block column from 42 below to 42 above biomePos, and the first match ends
        // the scan.
        for (pos in class_2338.method_10097(biomePos.method_10069(0, -42, 0), biomePos.method_10069(0, 42, 0))) {
            val state = world.method_8320(pos)
            if (DesertSand.isOf(state) || state.method_27852(ModBlocks.DRY_DIRT.first) || state.method_27852(ModBlocks.SALT_BLOCK.first)) {
                //Correct, found desert/salt block
                inf++
                break
            }
        }
        // The 5 by 5 box around the column is scanned only when the column held no match.
        if (inf == 0) {
            //Not found in the column, searching around
            for (pos in class_2338.method_10097(biomePos.method_10069(-2, -42, -2), biomePos.method_10069(2, 42, 2))) {
                val state = world.method_8320(pos)
                if (DesertSand.isOf(state) || state.method_27852(ModBlocks.DRY_DIRT.first) || state.method_27852(ModBlocks.SALT_BLOCK.first)) {
                    //Okay, found something here
                    inf++
                    break
                }
            }
        }
        if (inf == 0) {
            // The marker is removed only when restore reports success, so a failed restore is
            // retried at the next check.
            if (restore(world)) {
                this.method_5768()
            }
        }
    }

    @Suppress("KotlinConstantConditions")
    fun restore(world: class_3218): Boolean {
        if (this.original != null) {
            // Lookup or removal errors are printed and end in false.
            try {
                val bm = world.method_30349().method_30530(class_7924.field_41236)
                val biome = bm.method_47983(bm.method_10223(this.original!!))
                return DesertBiome.tryRemoveBiome(world, this.method_24515(), biome)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return false
    }

}
