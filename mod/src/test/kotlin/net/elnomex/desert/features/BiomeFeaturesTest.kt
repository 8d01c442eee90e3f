/*
 * Runs a biome's placed features over chunk (0, 0) and checks what Config switches change, using
 * DesertBiome.DESERT as the server registered it. With defaults, 100 seeded passes add no
 * DESERT_SAND. Once AutostartInDesertsWG is on, another 100 add some. With
 * NaturalDesertPlantsWorldGenProb at 1, a further 20 add plants, each on a block in the tag
 * field_15466. The world keeps its blocks across all three phases, and finally resets both Config
 * values.
 */
package net.elnomex.desert.features

import net.elnomex.desert.TestGame
import net.elnomex.desert.config.Config
import net.elnomex.desert.desert.DesertBiome
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_6575
import net.minecraft.class_6780
import net.minecraft.class_6880
import net.minecraft.class_7924
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BiomeFeaturesTest {
    // the chunk generator's part for chunk (0, 0): each step's placed features of the chunk's biome, from its origin
    private fun generate(world: class_3218, biome: class_6880<class_1959>, seed: Long) =
        biome.comp_349().method_30970().method_30983().forEach { step ->
            step.forEach { it.comp_349().method_39650(world, null, class_6575(seed), class_2338(0, world.method_31607(), 0)) }
        }

    /**
     * 16 × 11 × 16 = 2816 positions, covering x and z 0..15 and y 60..70; the ground laid below
     * reaches only y 63, so the rest is open for what the features add.
     */
    private val chunk = class_2338.method_10097(class_2338(0, 60, 0), class_2338(15, 70, 15)).map { it.method_10062() }

    @Test
    fun biomeFeaturesGenerateDesertSandAndPlantsOnSand() {
        TestGame.start()
        val world = TestGame.world()
        // a biome as the server loaded it, outside #desert:always_generate_desert_sand
        val biome = world.method_30349().method_30530(class_7924.field_41236).method_40264(DesertBiome.DESERT).get()
        // The lambda ignores its arguments, so every position in the chunk reports the loaded
        // biome and any feature that checks its biome sees DesertBiome.DESERT.
        world.method_8497(0, 0).method_38257(class_6780 { _, _, _, _ -> biome }, null)
        // sand over stone, with a strip of grass blocks at z 12..15
        chunk.filter { it.method_10264() <= 63 }.forEach {
            world.method_8501(it, (if (it.method_10264() < 63) class_2246.field_10340 else if (it.method_10260() >= 12) class_2246.field_10219 else class_2246.field_10102).method_9564())
        }
        // Counts DESERT_SAND anywhere in the chunk box, including sand left by earlier passes.
        fun desertSand() = chunk.count { world.method_8320(it).method_27852(ModBlocks.DESERT_SAND.block) }
        try {
            (0L until 100L).forEach { generate(world, biome, it) }
            assertEquals(0, desertSand())

            Config.AutostartInDesertsWG = true
            (0L until 100L).forEach { generate(world, biome, it) }
            assertTrue(desertSand() > 0)

            Config.NaturalDesertPlantsWorldGenProb = 1f
            (0L until 20L).forEach { generate(world, biome, it) }
            val plants = setOf(ModBlocks.DESERT_GRASS.block, ModBlocks.LARGE_DESERT_GRASS.block, ModBlocks.SMALL_CACTI.block)
            val placed = chunk.filter { world.method_8320(it).method_26204() in plants }
            assertTrue(placed.isNotEmpty())
            assertTrue(placed.all { world.method_8320(it.method_10074()).method_26164(class_3481.field_15466) }, "$placed")
        } finally {
            Config.AutostartInDesertsWG = false
            Config.NaturalDesertPlantsWorldGenProb = 0f
        }
    }
}
