/*
 * Tests the jujubier tree, both through the JUJUBIER feature and through JujubierLog.placeTree
 * directly. On a sand floor, logs fill the origin and the block above, the floor below is kept,
 * and leaves appear within a 25-by-25 area. With no floor laid, the trunk extends one block below
 * the origin, while a field_9987 block above it stays. A third test searches for a seed that fixes
 * the tree's shape, then checks where leaves land and that a field_10503 block three above the
 * origin is gone.
 */
package net.elnomex.desert.features

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2975
import net.minecraft.class_3111
import net.minecraft.class_3218
import net.minecraft.class_5819
import net.minecraft.class_6575
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// G4: the jujubier tree feature (JujubierLog.placeTree)
class JujubierFeatureTest {
    private val origin = class_2338(0, 64, 0)
    /**
     * Getters rather than stored values, so ModBlocks is read only when a test body uses them,
     * after TestGame.start() has run.
     */
    private val log get() = ModBlocks.JUJUBIER_LOG.block
    private val leaves get() = ModBlocks.JUJUBIER_LEAVES.block

    // the tree's shape is drawn from the world's random
    private class SeededWorld(seed: Long) : class_3218() {
        /**
         * One random per world, shared by every draw the tree makes, so the sequence it consumes
         * follows from the seed alone.
         */
        private val random = class_6575(seed)
        override fun method_8409(): class_5819 = random
    }

    private fun place(world: class_3218) =
        class_2975(Desert.ModFeatures.JUJUBIER, class_3111.field_24894).method_12862(world, null, class_6575(1L), origin)

    @Test
    fun growsATrunkOnTheGroundWithLeavesAround() {
        TestGame.start()
        val world = TestGame.world()
        class_2338.method_10097(class_2338(-12, 63, -12), class_2338(12, 63, 12)).forEach { world.method_8501(it, class_2246.field_10102.method_9564()) }

        assertTrue(place(world))

        assertSame(log, world.method_8320(origin).method_26204())
        assertSame(log, world.method_8320(origin.method_10084()).method_26204())
        assertSame(class_2246.field_10102, world.method_8320(origin.method_10074()).method_26204())
        // Leaves may land anywhere from y 64 to 72 within 12 blocks on x and z; the test needs
        // only one.
        assertTrue(class_2338.method_10097(class_2338(-12, 64, -12), class_2338(12, 72, 12)).any { world.method_8320(it).method_27852(leaves) })
    }

    @Test
    fun trunkReachesDownIntoAirButSparesWhatFeaturesCannotReplace() {
        TestGame.start()
        val world = TestGame.world()
        // field_9987 sits where the trunk's second block would go; the assertions below expect it
        // kept while the trunk still takes the origin and the block beneath it.
        world.method_8501(origin.method_10084(), class_2246.field_9987.method_9564())

        place(world)

        assertSame(log, world.method_8320(origin.method_10074()).method_26204())
        assertSame(log, world.method_8320(origin).method_26204())
        assertSame(class_2246.field_9987, world.method_8320(origin.method_10084()).method_26204())
    }

    @Test
    fun clearingNearbyLeavesSurvivesTheReRolledShape() {
        TestGame.start()
        // draws: re-roll (< 0.16), then a tree with a two-block trunk whose branches never step up,
        // so the first leaves go right above the trunk at origin + 2
        val seed = (0L..100_000L).first { s ->
            val r = class_6575(s)
            r.method_43057() < 0.16f && r.method_43057() >= 0.16f && r.method_43057() >= 0.6f &&
                (0..r.method_39332(2, 8)).all { r.method_43057() >= 0.25f }
        }
        val world = SeededWorld(seed)
        val foreign = origin.method_10086(3)
        // A field_10503 block one above the spot where the first leaves go.
        world.method_8501(foreign, class_2246.field_10503.method_9564())

        // Called directly rather than through the feature, so the world's seeded random alone
        // decides the shape.
        JujubierLog.placeTree(world, origin, log, leaves, removeNearbyLeaves = true)

        assertSame(leaves, world.method_8320(origin.method_10086(2)).method_26204())
        assertFalse(world.method_8320(foreign).method_27852(class_2246.field_10503))
    }
}
