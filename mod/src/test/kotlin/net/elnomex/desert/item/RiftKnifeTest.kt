/*
 * Checks the rift knife's cleave through its post-hit call. A player strikes an unarmored
 * scorpion. Another scorpion 6 blocks away is hurt, one 20 blocks away keeps full health, and a
 * rolling cactus only 3 blocks away keeps its health too. The cleave therefore depends on both
 * range and kind, not range alone.
 */
package net.elnomex.desert.item

import net.elnomex.desert.Desert
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1799
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RiftKnifeTest {
    @Test
    fun hittingOneCleavesItsKindNearby() {
        val world = ItemScene.world(floor = 24)
        val stack = class_1799(ModItems.RIFT_KNIFE)
        val player = ItemScene.player(world, held = stack)
        val target = ItemScene.mob(world, Desert.Entities.SCORPION, 0.5, 2.5)
        val near = ItemScene.mob(world, Desert.Entities.SCORPION, 6.5, 2.5)
        val far = ItemScene.mob(world, Desert.Entities.SCORPION, 0.5, 22.5)
        val other = ItemScene.mob(world, Desert.Entities.ROLLING_CACTUS, 3.5, 2.5)
        // Read before the hit so the cactus is compared to its own starting health, not to its
        // maximum.
        val otherHealth = other.method_6032()
        // an unarmored target: no armor bonus
        target.method_5996(class_5134.field_23724)!!.method_6192(0.0)

        ModItems.RIFT_KNIFE.method_7873(stack, target, player)

        // Together with the next check, this places the cleave's reach somewhere between 6 and 20
        // blocks from the struck target.
        assertTrue(near.method_6032() < near.method_6063())
        assertEquals(far.method_6063(), far.method_6032())
        assertEquals(otherHealth, other.method_6032())
    }
}
