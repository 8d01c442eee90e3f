/*
 * Tests the hell anchor's block entity by driving its ticker by hand. tick() asks the HellAnchor
 * block for the ticker through method_31645 and calls it with the block entity at pos, as many
 * times as asked. One test places a mob far off and checks that it gains PERSITENT_FIRE within 80
 * ticks. The other counts ticks to show the anchor is removed on exactly the 600th.
 */
package net.elnomex.desert.block_entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.block.HellAnchor
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HellAnchorBlockEntityTest {
    private val pos = class_2338(0, 64, 0)

    // a natural anchor, as a hellbound sand rose leaves it in the Nether
    private fun world(): class_3218 {
        TestGame.start()
        val world = TestGame.world()
        // Only the anchor is placed, with no sand rose anywhere, which is the situation the second
        // test relies on.
        world.method_8501(pos, ModBlocks.HELL_ANCHOR.defaultState)
        return world
    }

    // the world ticks the block entity through the ticker its block hands out, while the anchor stands
    private fun tick(world: class_3218, times: Int) = repeat(times) {
        val state = world.method_8320(pos)
        // The state is read again each round, and a round is skipped once pos holds no
        // HellAnchorBlockEntity, so extra ticks after the anchor breaks do nothing.
        val anchor = world.method_8321(pos) as? HellAnchorBlockEntity ?: return@repeat
        (state.method_26204() as HellAnchor).method_31645(world, state, ModBlocksEntities.HELL_ANCHOR)!!
            .tick(world, pos, state, anchor)
    }

    @Test
    fun aNaturalAnchorSetsTheLivingAroundItOnPersistentFire() {
        val world = world()
        // The mob stands at 20.5, 40.0, -30.5: 24 blocks below pos and about 30 away on z, so the
        // fire must reach that far within 80 ticks.
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(20.5, 40.0, -30.5); world.method_8649(it) }

        tick(world, 80)

        assertTrue(zombie.method_6059(Desert.ModEffects.PERSITENT_FIRE.entryCompat))
    }

    @Test
    fun anAnchorWhoseSandRoseIsGoneBreaksItselfAfterHalfAMinute() {
        val world = world()

        // 599 ticks leave the anchor standing and one more removes it, fixing the limit at 600
        // ticks, which is half a minute at 20 ticks a second.
        tick(world, 599)
        assertTrue(world.method_8320(pos).method_27852(ModBlocks.HELL_ANCHOR.block))
        tick(world, 1)
        assertFalse(world.method_8320(pos).method_27852(ModBlocks.HELL_ANCHOR.block))
    }
}
