/*
 * Checks the ethereal bridge core. When powered, it lays bridge blocks along one line from itself:
 * 16 long by default, 32 with an enchanted sand rose beside it, and shorter when a solid block
 * stands in the way. Losing power clears the bridge.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2741
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EtherealBridgeTest {
    private val core = class_2338(0, 64, 0)

    /**
     * Counts bridge blocks at offsets 1 to 40 from the core rather than stopping at the first gap,
     * so it equals the length only while the bridge is unbroken.
     */
    private fun bridgeLength(world: class_3218): Int =
        (1..40).count { world.method_8320(core.method_10089(it)).method_27852(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block) }

    private fun poweredCore(world: class_3218) {
        world.method_8501(core, ModBlocks.ETHEREAL_BRIDGE_CORE.defaultState.method_11657(class_2741.field_12525, class_2350.field_11034))
        world.method_8501(core.method_10067(), class_2246.field_10002.method_9564())
    }

    @Test
    fun poweredCoreExtendsTheBridgeAndRetractsItUnpowered() {
        TestGame.start()
        val world = TestGame.world()
        poweredCore(world)
        assertEquals(16, bridgeLength(world))
        assertEquals(class_2350.field_11034, world.method_8320(core.method_10078()).method_11654(class_2741.field_12525))

        world.method_8501(core.method_10067(), class_2246.field_10124.method_9564())
        assertEquals(0, bridgeLength(world))
    }

    @Test
    fun enchantedSandRoseNearTheCoreDoublesTheReach() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(core.method_10095().method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(core.method_10095(), ModBlocks.ENCHANTED_SAND_ROSE.method_9564())
        poweredCore(world)
        // 32 is twice the 16 of the plain case.
        assertEquals(32, bridgeLength(world))
    }

    @Test
    fun bridgeStopsAtASolidBlock() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(core.method_10089(6), class_2246.field_10340.method_9564())
        poweredCore(world)
        // The stone at offset 6 leaves offsets 1 to 5 for the bridge, hence 5.
        assertEquals(5, bridgeLength(world))
    }
}
