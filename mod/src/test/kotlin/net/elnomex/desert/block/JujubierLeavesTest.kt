/*
 * Checks that using the jujubier leaves yields fruit only at AGE 3. At AGE 2 the call to
 * method_55766 must return something other than class_1269.field_5812 and leave AGE at 2. At AGE 3
 * it must return field_5812, leave one or two JUJUBE items around pos and move AGE to 4.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1269
import net.minecraft.class_1542
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2350
import net.minecraft.class_3222
import net.minecraft.class_3965
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JujubierLeavesTest {
    private val pos = class_2338(0, 70, 0)

    @Test
    fun rightClickHarvestsOnlyFruitingLeaves() {
        TestGame.start()
        val world = TestGame.world()
        val player = class_3222()
        player.method_48105(world, 0.5, 68.0, 2.5, setOf(), 0f, 0f)
        // The hit is aimed at the centre of pos on the field_11033 face, and the same hit is
        // reused for both calls below.
        val hit = class_3965(pos.method_46558(), class_2350.field_11033, pos, false)
        val leaves = ModBlocks.JUJUBIER_LEAVES.block

        // The first call is made on an unripe state, to show that harvesting is refused before AGE
        // 3.
        world.method_8501(pos, ModBlocks.JUJUBIER_LEAVES.defaultState.method_11657(JujubierLeaves.AGE, 2))
        assertNotEquals(class_1269.field_5812, leaves.method_55766(world.method_8320(pos), world, pos, player, hit))
        assertEquals(2, world.method_8320(pos).method_11654(JujubierLeaves.AGE))

        // Setting the block again replaces the AGE 2 state, so the second call starts from AGE 3
        // whatever the first call did.
        world.method_8501(pos, ModBlocks.JUJUBIER_LEAVES.defaultState.method_11657(JujubierLeaves.AGE, 3))
        assertEquals(class_1269.field_5812, leaves.method_55766(world.method_8320(pos), world, pos, player, hit))

        // This counts items, not entities: it adds the stack counts of every class_1542 holding
        // JUJUBE within a box grown by 2 around pos. One entity holding 2 counts as 2, and two
        // entities holding 1 each also count as 2.
        val jujubes = world.method_8390(class_1542::class.java, class_238(pos).method_1014(2.0)) { true }
            .filter { it.method_6983().method_31574(ModItems.JUJUBE) }.sumOf { it.method_6983().method_7947() }
        // A range is used rather than one value, because the number of fruit can vary from one
        // harvest to the next.
        assertTrue(jujubes in 1..2)
        // After harvest the leaves go to AGE 4, one step past fruiting, and not back to an early
        // age.
        assertEquals(4, world.method_8320(pos).method_11654(JujubierLeaves.AGE))
    }
}
