/*
 * Checks the enriched quartz crystal in two ways. One random tick must turn each quartz ore around
 * its anchor into the anchor's smooth netherrack and add one to COUNT per ore. Its loot must
 * follow COUNT, giving quartz for a grown crystal and the crystal item for COUNT_PLAYER.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_5542
import net.minecraft.class_8567
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EnrichedQuartzCrystalTest {
    private val pos = class_2338(0, 60, 0)

    @Test
    fun crystalEatsQuartzOreAroundItsAnchor() {
        TestGame.start()
        val world = TestGame.world()
        // The anchor is the smooth netherrack directly above the crystal; each of the three ores
        // is one step from it.
        val anchor = pos.method_10084()
        world.method_8501(anchor, ModBlocks.SMOOTH_NETHERRACK.defaultState)
        val ores = listOf(anchor.method_10084(), anchor.method_10078(), anchor.method_10095())
        ores.forEach { world.method_8501(it, class_2246.field_10213.method_9564()) }
        world.method_8501(pos, ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState
            .method_11657(class_5542.field_27087, class_2350.field_11033)
            .method_11657(EnrichedQuartzCrystal.COUNT, 1))

        // A single tick with the world's own random must eat all three ores.
        world.method_8320(pos).method_26199(world, pos, world.field_9229)

        ores.forEach { assertTrue(world.method_8320(it).method_27852(ModBlocks.SMOOTH_NETHERRACK.block)) }
        // COUNT goes from 1 to 4, one step for each of the three ores eaten.
        assertEquals(4, world.method_8320(pos).method_11654(EnrichedQuartzCrystal.COUNT))
    }

    @Test
    fun dropsQuartzByCountOrItselfWhenPlayerPlaced() {
        TestGame.start()
        val world = TestGame.world()
        fun drops(count: Int) = ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState
            .method_11657(EnrichedQuartzCrystal.COUNT, count)
            .method_26189(class_8567.class_8568(world).method_51874(class_181.field_24424, pos.method_46558()))

        val grown = drops(5).single()
        assertSame(class_1802.field_8155, grown.method_7909())
        // quartz scales with the count (5 here)
        assertTrue(grown.method_7947() >= 5 && grown.method_7947() % 5 == 0)
        assertSame(ModBlocks.ENRICHED_QUARTZ_CRYSTAL.item, drops(EnrichedQuartzCrystal.COUNT_PLAYER).single().method_7909())
    }
}
