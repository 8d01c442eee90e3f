/*
 * Checks whom glazed sand zaps, using companion helpers shared with GlazedSandPaneTest. world()
 * fetches the test world, and player() and mob() put an entity at (0.5, 65, 0.5), above the block
 * at pos. touch() calls the block's entity callback at a position, and hurt() compares health with
 * its maximum. Natural glazed sand must hurt players but not zombies, while powered placed sand
 * hurts the zombie and spares the cow.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2709
import net.minecraft.class_3218
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// Glazed sand (and its pane) zapping whoever touches it
class GlazedSandZapTest {
    private val pos = class_2338(0, 64, 0)

    companion object {
        // the damage type desert:zap comes from the mod's data pack
        fun world(): class_3218 = TestGame.world()

        fun player(world: class_3218): class_3222 = class_3222().also {
            it.method_48105(world, 0.5, 65.0, 0.5, emptySet<class_2709>(), 0f, 0f)
        }

        // Fails at once through !! if the entity type yields null; otherwise it places the mob
        // above pos and adds it to the world.
        fun <T : class_1309> mob(world: class_3218, type: class_1299<T>): T = type.method_5883(world)!!.also {
            it.method_5814(0.5, 65.0, 0.5)
            world.method_8649(it)
        }

        // an entity inside the block's outline, as the world reports it to the block
        fun touch(world: class_3218, at: class_2338, entity: class_1297) {
            val state = world.method_8320(at)
            // Calls the callback directly, so the entity's own position is never checked.
            state.method_26204().method_9548(state, world, at, entity)
        }

        // Counts any loss below maximum health, which requires the entity to start at full health.
        fun hurt(entity: class_1309) = entity.method_6032() < entity.method_6063()
    }

    @Test
    fun naturalGlazedSandZapsPlayersButNotMobs() {
        val world = world()
        world.method_8501(pos, ModBlocks.GLAZED_SAND.defaultState)
        val player = player(world)
        val zombie = mob(world, class_1299.field_6051)

        touch(world, pos, player)
        touch(world, pos, zombie)

        assertTrue(hurt(player))
        assertEquals(zombie.method_6063(), zombie.method_6032())
    }

    @Test
    fun poweredGlazedSandZapsHostileMobsButSparesAnimals() {
        val world = world()
        world.method_8501(pos, ModBlocks.GLAZED_SAND.defaultState.method_11657(GlazedSandBlock.NATURAL, false))
        world.method_8501(pos.method_10078(), class_2246.field_10002.method_9564())
        val zombie = mob(world, class_1299.field_6051)
        val cow = mob(world, class_1299.field_6085)

        touch(world, pos, zombie)
        touch(world, pos, cow)

        assertTrue(hurt(zombie))
        assertEquals(cow.method_6063(), cow.method_6032())
    }
}
