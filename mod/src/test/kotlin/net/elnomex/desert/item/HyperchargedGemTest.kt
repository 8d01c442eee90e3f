/*
 * Checks HYPERCHARGED_GEM used with the main hand while a GLASS_SKELETON stands 10 blocks ahead of
 * the player. With two OVERCHARGED_CRYSTALS_BLOCK items in the inventory, the use returns
 * field_5812, creates one OverchargedShockwave aimed at that mob, leaves one block and sets a
 * cooldown. With none, it returns field_5814 and creates no shockwave.
 */
package net.elnomex.desert.item

import net.elnomex.desert.Desert
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_238
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HyperchargedGemTest {
    /**
     * A 64-block cube centred on the origin, searched for shockwaves after each use.
     */
    private val around = class_238(-32.0, -32.0, -32.0, 32.0, 32.0, 32.0)

    @Test
    fun aimingAtAMobSendsAShockwaveForOneCrystalsBlock() {
        // A floor of 16 lays 33 × 33 blocks, reaching past the mob at z 10.5.
        val world = ItemScene.world(floor = 16)
        val player = ItemScene.player(world, held = class_1799(ModItems.HYPERCHARGED_GEM))
        // Two blocks in, so consuming one leaves the count of 1 checked below.
        player.method_31548().method_7394(class_1799(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.item, 2))
        // the player faces south (+z)
        val target = ItemScene.mob(world, Desert.Entities.GLASS_SKELETON, 0.5, 10.5)

        val result = ModItems.HYPERCHARGED_GEM.method_7836(world, player, class_1268.field_5808)

        assertEquals(class_1269.field_5812, result.method_5467())
        val shockwaves = world.method_8390(OverchargedShockwave::class.java, around) { true }
        assertEquals(1, shockwaves.size)
        assertSame(target, shockwaves[0].target)
        assertEquals(1, player.method_31548().method_29280({ it.method_31574(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.item) }, 0, null))
        assertTrue(player.method_7357().method_7904(ModItems.HYPERCHARGED_GEM))
    }

    @Test
    fun withoutCrystalsItFails() {
        val world = ItemScene.world(floor = 16)
        val player = ItemScene.player(world, held = class_1799(ModItems.HYPERCHARGED_GEM))
        ItemScene.mob(world, Desert.Entities.GLASS_SKELETON, 0.5, 10.5)

        val result = ModItems.HYPERCHARGED_GEM.method_7836(world, player, class_1268.field_5808)

        assertEquals(class_1269.field_5814, result.method_5467())
        assertTrue(world.method_8390(OverchargedShockwave::class.java, around) { true }.isEmpty())
    }
}
