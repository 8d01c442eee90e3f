/*
 * Tests the player tracker, which moves a tracker-type TickerMarker through desert chunks toward a
 * target player. It force-loads chunks on the way and records them in the world's saved data. Each
 * test builds its own server world whose save path points into a JUnit temporary folder, so the
 * saved data is written there and is not shared between tests. The tests cover stepping one chunk
 * toward a distant player, choosing which marker starts tracking through retarget, and dropping
 * saved chunks the world no longer forces.
 */
package net.elnomex.desert.desert

import java.nio.file.Files
import java.nio.file.Path
import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

// A16: the tracker ticker walks the desert toward the nearest player outside it, force-loading its chunks (saved in DesertSavedData)
class PlayerTrackerTest {
    @TempDir
    lateinit var saves: Path

    /**
     * The box is 2000 blocks wide and spans the build height, large enough to find every marker
     * these tests spawn.
     */
    private val everywhere = class_238(-1000.0, -64.0, -1000.0, 1000.0, 320.0, 1000.0)

    // the saved data is a file in the world's save folder
    private fun world(): class_3218 {
        TestGame.start()
        val save: Path = Files.createDirectories(saves.resolve("world"))
        // Only the save-path lookup is overridden, so every world save path resolves inside the
        // temporary world folder.
        val server = object : MinecraftServer() {
            override fun method_27050(path: class_5218): Path = save.resolve(path.method_27423())
        }
        return class_3218(server, class_1937.field_25179, 0L)
    }

    /**
     * Creates a player and teleports it into the given world at the given x, height 64 and z 8.5.
     */
    private fun player(world: class_3218, x: Double) = class_3222().also { it.method_48105(world, x, 64.0, 8.5, setOf(), 0f, 0f) }

    /**
     * Creates a ticker marker at the bottom center of pos and adds it to the world. The !! fails
     * the test if the entity type returns no entity.
     */
    private fun ticker(world: class_3218, pos: class_2338) = Desert.Entities.TICKER.method_5883(world)!!.also {
        it.method_33574(class_243.method_24953(pos))
        world.method_8649(it)
    }

    /**
     * Only markers whose isTracker is true are counted, so markers that are not trackers are left
     * out.
     */
    private fun trackers(world: class_3218) = world.method_8390(TickerMarker::class.java, everywhere) { it.isTracker }

    @Test
    fun trackerWalksIntoTheNextDesertChunkTowardThePlayerAndKeepsItLoaded() {
        val world = world()
        // desert sand over stone in chunks (0,0) and (1,0), away from the chunk-corner columns
        class_2338.method_10097(class_2338(1, 62, 1), class_2338(31, 62, 15)).forEach { world.method_8501(it, class_2246.field_10340.method_9564()) }
        // Column x = 16, the first column of chunk (1,0), gets no sand and only has the stone
        // below.
        class_2338.method_10097(class_2338(1, 63, 1), class_2338(31, 63, 15)).filter { it.method_10263() != 16 }
            .forEach { world.method_8501(it, ModBlocks.DESERT_SAND.defaultState) }
        // At x 600.5 the player is in chunk 37, far east of the desert, so the tracker's direction
        // of travel is +x.
        val player = player(world, 600.5)
        val tracker = ticker(world, class_2338(8, 63, 8)).also {
            it.tickerType = TickerMarker.TickerType.TRACKER
            it.playerTracker = PlayerTracker(it).apply { targetPos = player.method_24515() }
        }

        // The tracker is ticked only while its chunk x is still 0, so it stops moving as soon as
        // it crosses into chunk 1. The 30,000 is only an upper bound.
        repeat(30_000) { if (class_1923(tracker.method_24515()).field_9181 == 0) tracker.method_5773() }

        assertEquals(1, class_1923(tracker.method_24515()).field_9181)
        assertTrue(ModBlocks.DESERT_SAND.block == world.method_8320(tracker.method_24515()).method_26204())
        // Chunk (1,0), where the tracker now stands, and (2,0), the next one toward the player,
        // must be exactly the chunks the world forces. The saved list must hold the same chunks in
        // this order.
        val forced = listOf(class_1923(1, 0), class_1923(2, 0))
        assertEquals(forced.map { it.method_8324() }.toSet(), world.method_17984().toSet())
        assertEquals(forced, UtilsDesert.getSavedData(world).tickerForcedChunks)
    }

    @Test
    fun retargetStartsOneTrackerAtTheMarkerNearestTheOnlyPlayerOutsideTheDesert() {
        val world = world()
        ticker(world, class_2338(0, 64, 8))
        ticker(world, class_2338(200, 64, 8))
        player(world, 10.5) // within 50 blocks of a marker: in the desert
        // The wanderer is 150 blocks from the marker at x 200 and 350 from the one at x 0, so the
        // marker at x 200 is the nearer one.
        val wanderer = player(world, 350.5)

        assertFalse(PlayerTracker.retarget(world))

        // single() fails if retarget started no tracker or more than one.
        val tracker = trackers(world).single()
        assertEquals(class_2338(200, 64, 8), tracker.method_24515())
        assertEquals(wanderer.method_24515(), tracker.playerTracker!!.targetPos)
        // The marker at x 200 lies in chunk floor(200 / 16) = 12, and that chunk must be both
        // saved and forced.
        assertEquals(listOf(class_1923(12, 0)), UtilsDesert.getSavedData(world).tickerForcedChunks)
        assertTrue(world.method_17984().contains(class_1923(12, 0).method_8324()))
    }

    @Test
    fun savedChunksTheWorldNoLongerForcesAreForgotten() {
        val world = world()
        // Once this chunk is saved and forced, shouldInit returns false.
        PlayerTracker.setForceLoadedChunks(world, listOf(class_1923(3, 4)))
        assertFalse(PlayerTracker.shouldInit(world))

        world.method_17988(3, 4, false) // the world was restarted without its forced chunks
        // When the saved chunk is no longer forced, shouldInit returns true and the saved list is
        // found empty, so stale chunks are not carried over.
        assertTrue(PlayerTracker.shouldInit(world))
        assertTrue(UtilsDesert.getSavedData(world).tickerForcedChunks.isEmpty())
    }
}
