/*
 * Checks glass shards in two ways. Under the same random ticks, NATURAL shards turn to air while
 * PERSISTENT ones stay. Breaking shards with an empty hand gives the player the mod's glass shards
 * effect.
 */
package net.elnomex.desert.block

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GlassShardsBlockTest {
    @Test
    fun naturalShardsVanishButPlacedOnesStay() {
        TestGame.start()
        val world = TestGame.world()
        val natural = class_2338(0, 64, 0)
        val placed = class_2338(5, 64, 0)
        world.method_8501(natural, ModBlocks.GLASS_SHARDS.defaultState.method_11657(GlassShardsBlock.TYPE, GlassShardsBlock.GlassShardsType.NATURAL))
        world.method_8501(placed, ModBlocks.GLASS_SHARDS.defaultState.method_11657(GlassShardsBlock.TYPE, GlassShardsBlock.GlassShardsType.PERSISTENT))
        // One SeededRandom(11) serves both cells in turn, so each gets a different share of the
        // draws over the 60 rounds; a cell turned to air is skipped.
        val random = SeededRandom(11)
        repeat(60) {
            for (pos in listOf(natural, placed)) {
                val state = world.method_8320(pos)
                if (!state.method_26215()) state.method_26199(world, pos, random)
            }
        }
        assertTrue(world.method_8320(natural).method_26215())
        assertFalse(world.method_8320(placed).method_26215())
    }

    @Test
    fun breakingThemBareHandedCuts() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        val state = ModBlocks.GLASS_SHARDS.defaultState
        val player = class_3222()
        world.method_8649(player)
        // Calls the break callback directly, with no block entity and the empty stack of a bare
        // hand; the shards are never set in the world for this.
        ModBlocks.GLASS_SHARDS.block.method_9556(world, player, pos, state, null, class_1799.field_8037)
        assertTrue(player.method_6059(Desert.ModEffects.GLASS_SHARDS.entryCompat))
    }
}
