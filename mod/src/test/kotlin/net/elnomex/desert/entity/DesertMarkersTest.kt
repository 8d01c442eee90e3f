/*
 * Checks three marker entities: the temporary ticker that placed desert sand gets, the block
 * marker spawned for a special block, and the block breaker that swaps a block for a while and
 * then restores it. Each test lays a stone floor at y 63 around the origin and ticks the entities
 * by hand. Ticking stops once an entity is removed, so a removed entity is never ticked again.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// A16-A18: the marker entities that keep the desert and its special blocks ticking or restore blocks later
class DesertMarkersTest {
    /**
     * The box is 400 blocks wide and spans the build height, covering every entity these tests
     * spawn.
     */
    private val everywhere = class_238(-200.0, -64.0, -200.0, 200.0, 320.0, 200.0)

    /**
     * Starts the game, takes the test world and lays stone at y 63 on every column from -r to r on
     * both axes: 7 × 7 = 49 columns for the default r = 3.
     */
    private fun world(r: Int = 3): class_3218 = TestGame.start().let { TestGame.world() }.also { w ->
        for (x in -r..r) for (z in -r..r) w.method_8652(class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3)
    }

    @Test
    fun placedDesertSandGetsATemporaryTickerThatLeavesOnceTheSandIsGone() {
        val world = world(40) // the ticker looks at the surface up to 36 blocks around
        val pos = class_2338(1, 64, 1)
        world.method_8652(pos, ModBlocks.DESERT_SAND.defaultState, 3)
        // The sand block's placement hook is called here by hand. single() then requires exactly
        // one marker in the world.
        ModBlocks.DESERT_SAND.block.method_9567(world, pos, world.method_8320(pos), null, null)
        val ticker = world.method_8390(TickerMarker::class.java, everywhere) { true }.single()
        assertEquals(TickerMarker.TickerType.TEMPORARY, ticker.tickerType)
        assertEquals(pos, ticker.method_24515())

        // Replacing the sand with stone must make the ticker remove itself within 1000 ticks.
        world.method_8652(pos, class_2246.field_10340.method_9564(), 3)
        repeat(1000) { if (!ticker.method_31481()) ticker.method_5773() }
        assertTrue(ticker.method_31481())
    }

    @Test
    fun blockMarkerIsSpawnedOnceAndLeavesWhenItsBlockIsGone() {
        val world = world()
        val pos = class_2338(1, 64, 1)
        val state = ModBlocks.VITALIZER.defaultState
        world.method_8652(pos, state, 3)
        // A second trySpawn at the same position returns false, so the vitalizer gets only one
        // marker.
        assertTrue(BlockMarkerEntity.trySpawn(world, pos, state))
        assertFalse(BlockMarkerEntity.trySpawn(world, pos, state))
        val marker = world.method_8390(BlockMarkerEntity::class.java, everywhere) { true }.single()
        // 700 ticks with the vitalizer still in place must not remove the marker.
        repeat(700) { marker.method_5773() }
        assertFalse(marker.method_31481())

        world.method_8652(pos, class_2246.field_10340.method_9564(), 3)
        repeat(700) { if (!marker.method_31481()) marker.method_5773() }
        assertTrue(marker.method_31481())
    }

    @Test
    fun blockBreakerPutsThePreviousBlockBackUnlessTheBlockChangedMeanwhile() {
        val world = world()
        val pos = class_2338(1, 64, 1)
        val other = class_2338(-1, 64, -1)
        world.method_8652(pos, class_2246.field_10340.method_9564(), 3)
        world.method_8652(other, class_2246.field_10340.method_9564(), 3)
        // Both positions take the block given here for a time of 40. The stone they held before is
        // what the breakers are expected to put back.
        BlockBreaker.setBlockAndReplace(world, pos, class_2246.field_10295.method_9564(), time = 40)
        BlockBreaker.setBlockAndReplace(world, other, class_2246.field_10295.method_9564(), time = 40)
        assertSame(class_2246.field_10295, world.method_8320(pos).method_26204())
        // Changing the other position before the time runs out must stop its breaker from
        // restoring the stone.
        world.method_8652(other, class_2246.field_10566.method_9564(), 3)

        val breakers = world.method_8390(BlockBreaker::class.java, everywhere) { true }
        assertEquals(2, breakers.size)
        // 41 ticks pass the time of 40. After them, pos is stone again, other keeps the block set
        // above, and both breakers have removed themselves.
        repeat(41) { breakers.forEach { if (!it.method_31481()) it.method_5773() } }
        assertSame(class_2246.field_10340, world.method_8320(pos).method_26204())
        assertSame(class_2246.field_10566, world.method_8320(other).method_26204())
        assertTrue(breakers.all { it.method_31481() })
    }
}
