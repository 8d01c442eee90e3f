/*
 * A marker entity that records the non-desert biome above its position and later tries to restore
 * it. On its second server tick it stores that biome's id in original, which is saved to and read
 * from NBT. Every 2000 ticks, offset by seed, check looks nearby for the mod's desert blocks. When
 * it finds none it calls restore, which resolves the id and hands it to DesertBiome.
 */
package net.elnomex.desert.entity

import kotlin.math.abs
import net.minecraft.class_1299
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.desert.DesertBiome

class BiomeMarker(entityType: class_1299<out class_6335>, world: class_1937) : class_6335(entityType, world) {
    /**
     * Counts ticks in a server world only. The NBT methods here don't save it, so it starts again
     * from 0 after a reload.
     */
    var counter = 0
    var original: class_2960? = null
    // Spreads the periodic checks of different markers over time
    private val seed = abs(this.field_6021.hashCode()%500)

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        if(nbt.method_10545("original")) {
            original = class_2960.method_12829(nbt.method_10558("original"))
        }
    }

    override fun method_5647(nbt: class_2487): class_2487 {
        original?.let {
            nbt.method_10582("original", it.toString())
        }
        val result = super.method_5647(nbt)
        return result;
    }

    override fun method_5773() {
        super.method_5773()
        if((this.method_37908() is class_3218)) {
            // Runs once, on the second server tick. A biome with the desert tag is not recorded,
            // which leaves original null and makes restore return false.
            if(counter == 1 && original == null) {
                val biome = this.method_37908().method_23753(this.method_24515().method_10086(80))
                if(!biome.method_40220(Desert.Tags.DESERT_BIOMES)) {
                    original = biome.method_40230().get().method_29177()
                }
            }
            counter+=1
            // seed is between 0 and 499, so with seed 37 the check fires when counter reaches 37,
            // 2037, 4037 and so on.
            if(counter%2000 == seed) {
                check(this.method_37908() as class_3218)
            }
        }
    }

    fun check(world: class_3218) {
        var inf = 0;
        val blockPos = DesertBiome.biomePos(this.method_24515())
        // Scans an inclusive column from 40 below to 40 above the biomePos result. The first
        // matching block sets inf and ends the scan.
        for (i in class_2338.method_10097(blockPos.method_10069(0, -40, 0), blockPos.method_10069(0, 40, 0))) {
            val state = world.method_8320(i)
            if(state.method_27852(Desert.ModBlocks.DESERT_SAND.first)
                || state.method_27852(Desert.ModBlocks.DRY_DIRT.first)
                || state.method_27852(Desert.ModBlocks.SALT_BLOCK.first)) {
                inf++;
                break;
            }
        }
        if(inf==0) {
            // Reached only when the column held no match. The search widens to a 5 by 81 by 5 box
            // before giving up.
            for (i in class_2338.method_10097(blockPos.method_10069(-2, -40, -2), blockPos.method_10069(2, 40, 2))) {
                val state = world.method_8320(i)
                if(state.method_27852(Desert.ModBlocks.DESERT_SAND.first)
                    || state.method_27852(Desert.ModBlocks.DRY_DIRT.first)
                    || state.method_27852(Desert.ModBlocks.SALT_BLOCK.first)) {
                    inf++;
                    break;
                }
            }
        }
        // method_5768 runs only when restore returns true, so a failed restore leaves the marker
        // to retry at its next scheduled check.
        if(inf == 0 && restore(world)) {
            this.method_5768()
        }
    }

    fun restore(world: class_3218): Boolean {
        // An exception from the registry lookup or the biome swap is printed and treated as
        // failure, the same as a null original.
        if(original != null) {
            try {
                val registry = world.method_30349().method_30530(class_7924.field_41236)
                val biomeEntry = registry.method_47983(registry.method_10223(original!!))
                return DesertBiome.tryRemoveBiome(world, this.method_24515(), biomeEntry)
            } catch(ex: Exception) {
                ex.printStackTrace()
            }
        }
        return false
    }
}
