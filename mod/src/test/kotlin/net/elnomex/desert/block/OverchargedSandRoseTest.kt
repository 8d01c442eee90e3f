/*
 * Tests the overcharged sand rose through its block entity and its random ticks. rose() builds
 * states from NATURAL, HYPERCHARGE and HELLCHARGE, place() puts one on stone at pos and returns
 * its OverchargedSandRoseBlockEntity, and tick() runs the block's own ticker by hand. One test
 * follows a hellbound rose that turns a spot near the world bottom into field_10164 until the link
 * check drops it back to hypercharged. The other compares what natural and placed roses do to a
 * nearby player and a glass skeleton.
 */
package net.elnomex.desert.block

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OverchargedSandRoseTest {
    private val pos = class_2338(0, 64, 0)

    private fun rose(natural: Boolean, hypercharge: Int = 0, hellcharge: Int = 0): class_2680 =
        ModBlocks.OVERCHARGED_SAND_ROSE.defaultState
            .method_11657(OverchargedSandRoseBlock.NATURAL, natural)
            .method_11657(OverchargedSandRoseBlock.HYPERCHARGE, hypercharge)
            .method_11657(OverchargedSandRoseBlock.HELLCHARGE, hellcharge)

    // on stone, so that the rose keeps standing whatever its random ticks put around it
    private fun place(world: class_3218, state: class_2680): OverchargedSandRoseBlockEntity {
        world.method_8501(pos.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(pos, state)
        return world.method_8321(pos) as OverchargedSandRoseBlockEntity
    }

    // the world ticks the block entity through the ticker its block hands out
    private fun tick(world: class_3218, times: Int = 1) = repeat(times) {
        // The state is read again on every repeat, so a tick that changes HELLCHARGE changes the
        // ticker path taken next time. The !! fails the test if method_31645 hands out no ticker
        // for this type.
        val state = world.method_8320(pos)
        (state.method_26204() as OverchargedSandRoseBlock).method_31645(world, state, ModBlocksEntities.OVERCHARGED_SAND_ROSE)!!
            .tick(world, pos, state, world.method_8321(pos) as OverchargedSandRoseBlockEntity)
    }

    @Test
    fun hellboundRoseMeltsTheWorldBottomUntilItsAnchorIsFoundMissing() {
        TestGame.start()
        val world = TestGame.world()
        val be = place(world, rose(natural = false, hypercharge = 2, hellcharge = 1))
        // The anchor position is set by hand, so the rose starts out linked without any anchor
        // block being built.
        be.hellAnchorPos = class_2338(0, 20, 0)
        // The watched spot lies ten blocks above world.method_31607(): if that returns -64, the
        // spot is at y -54.
        val lava = class_2338(1, world.method_31607() + 10, 0)

        tick(world, 4)
        assertTrue(world.method_8320(lava).method_27852(class_2246.field_10164))
        // Melting does not use up the charge: HELLCHARGE is still 1 after four ticks.
        assertEquals(1, world.method_8320(pos).method_11654(OverchargedSandRoseBlock.HELLCHARGE))

        // every 600 ticks the link is checked: no anchor in another world answers, so the rose falls back to hypercharged
        be.age = 599
        tick(world)
        assertNull(be.hellAnchorPos)
        // Losing the anchor clears HELLCHARGE but keeps HYPERCHARGE at 2.
        assertEquals(0, world.method_8320(pos).method_11654(OverchargedSandRoseBlock.HELLCHARGE))
        assertEquals(2, world.method_8320(pos).method_11654(OverchargedSandRoseBlock.HYPERCHARGE))
        // The spot is cleared by hand, so any field_10164 seen after the next four ticks would
        // mean the rose is still melting.
        world.method_8501(lava, class_2246.field_10124.method_9564())
        tick(world, 4)
        assertTrue(world.method_8320(lava).method_26215())
    }

    @Test
    fun naturalRoseZapsPlayersButAPlacedOneOnlyMonsters() {
        TestGame.start()
        // Each call builds a fresh world from GlazedSandZapTest.world(), so the two runs share no
        // entities. The player stands three blocks to one side on x and the skeleton three blocks
        // to the other. Both runs use seed 5 and five random ticks, so they differ only in
        // NATURAL.
        fun zapped(natural: Boolean): Pair<Boolean, Boolean> {
            val world = GlazedSandZapTest.world()
            place(world, rose(natural))
            val player = class_3222().also { it.method_48105(world, 3.5, 64.0, 0.5, setOf(), 0f, 0f) }
            val skeleton = Desert.Entities.GLASS_SKELETON.method_5883(world)!!.also { it.method_5814(-3.5, 64.0, 0.5); world.method_8649(it) }
            val random = SeededRandom(5)
            repeat(5) { world.method_8320(pos).method_26199(world, pos, random) }
            // Each flag is true when that entity's method_6032 has fallen below its method_6063.
            return (player.method_6032() < player.method_6063()) to (skeleton.method_6032() < skeleton.method_6063())
        }
        // For a natural rose only the player's flag is checked.
        assertTrue(zapped(natural = true).first)
        val (player, monster) = zapped(natural = false)
        assertFalse(player)
        // A placed rose leaves the player alone but still hits the skeleton.
        assertTrue(monster)
    }
}
