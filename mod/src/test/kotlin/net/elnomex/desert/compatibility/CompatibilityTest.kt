/*
 * Fires the LOAD event of ServerWorldEvents with an anonymous MinecraftServer and the test world,
 * then checks the state Compatibility was left in. settedUp must be true, SEEDS and
 * invalidForNaturalSandSlab empty, areFluidsDynamic false, and every listed block reference null.
 * It then calls placeCactus on desert sand and expects class_2246.field_10029 above it.
 */
package net.elnomex.desert.compatibility

import net.elnomex.desert.TestGame
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// M9: the soft dependencies Compatibility.setup() looks up when a world loads (hook I1), with no other mod loaded
class CompatibilityTest {
    @Test
    fun worldLoadWithoutOtherModsFindsNoneAndCactiStayVanilla() {
        TestGame.start()
        val world = TestGame.world()

        // Goes through the event's invoker, not a direct call, so it relies on a listener already
        // being registered for LOAD.
        ServerWorldEvents.LOAD.invoker().onWorldLoad(object : MinecraftServer() {}, world)

        assertTrue(Compatibility.settedUp)
        assertTrue(Compatibility.SEEDS.isEmpty())
        assertTrue(Compatibility.invalidForNaturalSandSlab.isEmpty())
        assertFalse(Compatibility.areFluidsDynamic)
        // Each lookup here must be null when no other mod is present. A new lookup is only checked
        // once it is added to this list.
        listOf(Compatibility.BOP_ORANGE_SAND, Compatibility.SCULK_SAND, Compatibility.PHAYRIOSIS_PHAYROSSEN, Compatibility.GUSTER,
            Compatibility.SAND_PATH, Compatibility.TALL_DRY_GRASS, Compatibility.POLLUTION_CARBON, Compatibility.IM_SANDY_STONE,
            Compatibility.SAND_PILE, Compatibility.RED_SAND_PILE, Compatibility.SALT_BLOCK, Compatibility.ROOTED_SAND,
            Compatibility.SANDY_DIRT, Compatibility.FD_STRAW).forEach { assertNull(it) }

        val pos = class_2338(0, 64, 0)
        val sand = ModBlocks.DESERT_SAND.defaultState
        world.method_8501(pos, sand)
        // placeCactus needs the block cast to DesertSand. With no soft dependency found, the block
        // set above pos must be class_2246.field_10029.
        Compatibility.placeCactus(ModBlocks.DESERT_SAND.block as DesertSand, sand, pos, world)
        assertSame(class_2246.field_10029, world.method_8320(pos.method_10084()).method_26204())
    }
}
