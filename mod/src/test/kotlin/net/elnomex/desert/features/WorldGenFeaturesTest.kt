/*
 * Places three world-generation features directly at (0, 64, 0) with a chosen seed and checks
 * their effect on blocks laid around the origin. DESERT_GENERATION puts DESERT_SAND at the origin
 * only once AutostartInDesertsWG is on. DESERT_PLANTS places nothing until
 * NaturalDesertPlantsWorldGenProb is raised, and then only at y 64 over field_10102.
 * REPLACE_WITH_SAND rewrites a field_10566 layer and the field_10340 layers under it. Config is
 * global, so each test that changes it restores it in finally.
 */
package net.elnomex.desert.features

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.config.Config
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2975
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3218
import net.minecraft.class_6575
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WorldGenFeaturesTest {
    private val origin = class_2338(0, 64, 0)

    private fun place(feature: class_3031<class_3111>, world: class_3218, seed: Long) =
        class_2975(feature, class_3111.field_24894).method_12862(world, null, class_6575(seed), origin)

    private fun fill(world: class_3218, state: class_2680, y: Int, r: Int = 6) =
        class_2338.method_10097(class_2338(-r, y, -r), class_2338(r, y, r)).forEach { world.method_8501(it, state) }

    private fun count(world: class_3218, pred: (class_2680) -> Boolean) =
        class_2338.method_10097(class_2338(-10, 50, -10), class_2338(10, 80, 10)).count { pred(world.method_8320(it)) }

    @Test
    fun desertSandPatchesOnlyWithAutostart() {
        TestGame.start()
        // the first draw of this seed passes the 5% patch chance
        val seed = (0L..10_000L).first { class_6575(it).method_43057() < 0.05f }
        try {
            val world = TestGame.world()
            fill(world, class_2246.field_10102.method_9564(), 64, 3)
            // The second call uses the same seed and the same floor, so only the Config switch
            // separates its true from this false.
            assertFalse(place(Desert.ModFeatures.DESERT_GENERATION, world, seed))
            assertEquals(0, count(world) { it.method_27852(ModBlocks.DESERT_SAND.block) })

            Config.AutostartInDesertsWG = true
            assertTrue(place(Desert.ModFeatures.DESERT_GENERATION, world, seed))
            assertTrue(world.method_8320(origin).method_27852(ModBlocks.DESERT_SAND.block))
        } finally {
            Config.AutostartInDesertsWG = false
        }
    }

    @Test
    fun desertPlantsGrowOnlyOnSand() {
        TestGame.start()
        try {
            val world = TestGame.world()
            // Called on the untouched world before NaturalDesertPlantsWorldGenProb is raised, so
            // it must return false.
            assertFalse(place(Desert.ModFeatures.DESERT_PLANTS, world, 1L))

            Config.NaturalDesertPlantsWorldGenProb = 2f
            fill(world, class_2246.field_10102.method_9564(), 63)
            // Overwrites the z -6..-1 half of the layer with field_10340, leaving field_10102 only
            // at z 0..6, so the plants' positions show which ground they accept.
            class_2338.method_10097(class_2338(-6, 63, -6), class_2338(6, 63, -1)).forEach { world.method_8501(it, class_2246.field_10340.method_9564()) }
            assertTrue(place(Desert.ModFeatures.DESERT_PLANTS, world, 1L))
            val plants = setOf(ModBlocks.DESERT_GRASS.block, ModBlocks.LARGE_DESERT_GRASS.block, ModBlocks.SMALL_CACTI.block)
            // Searches y 62..66, so a plant at the wrong height would still be found and fail the
            // y == 64 check below.
            val placed = class_2338.method_10097(class_2338(-6, 62, -6), class_2338(6, 66, 6)).map { it.method_10062() }.filter { world.method_8320(it).method_26204() in plants }
            assertTrue(placed.isNotEmpty())
            assertTrue(placed.all { it.method_10264() == 64 && world.method_8320(it.method_10074()).method_27852(class_2246.field_10102) }, "$placed")
        } finally {
            Config.NaturalDesertPlantsWorldGenProb = 0f
        }
    }

    @Test
    fun replaceWithSandTurnsDirtToSandOverSandstone() {
        TestGame.start()
        val world = TestGame.world()
        // Three field_10340 layers at y 60..62 and a field_10566 layer at 63, each 5 × 5 around
        // the origin.
        fill(world, class_2246.field_10340.method_9564(), 60, 2)
        fill(world, class_2246.field_10340.method_9564(), 61, 2)
        fill(world, class_2246.field_10340.method_9564(), 62, 2)
        fill(world, class_2246.field_10566.method_9564(), 63, 2)

        assertTrue(place(Desert.ModFeatures.REPLACE_WITH_SAND, world, 1L))

        assertTrue(world.method_8320(origin.method_10074()).method_27852(class_2246.field_10102))
        // (2, y, -2) is a corner of the 5 × 5 layers, so the change must reach their edge.
        for (y in 60..62) assertTrue(world.method_8320(class_2338(2, y, -2)).method_27852(class_2246.field_9979), "y=$y")
        assertEquals(0, count(world) { it.method_27852(class_2246.field_10566) })
    }
}
