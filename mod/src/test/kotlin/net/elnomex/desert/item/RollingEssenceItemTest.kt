/*
 * Checks that using rolling essence in the main hand spawns exactly one rolling cactus. The cactus
 * must be marked as a projectile, must have the player as its owner, and the item must go on
 * cooldown.
 */
package net.elnomex.desert.item

import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_238
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RollingEssenceItemTest {
    @Test
    fun rightClickThrowsARollingCactusOwnedByThePlayer() {
        val world = ItemScene.world()
        val player = ItemScene.player(world, held = class_1799(ModItems.ROLLING_ESSENCE))

        ModItems.ROLLING_ESSENCE.method_7836(world, player, class_1268.field_5808)

        // Searches a cube reaching 8 blocks from the origin on each axis, and the predicate
        // accepts every cactus found.
        val thrown = world.method_8390(RollingCactusEntity::class.java, class_238(-8.0, -8.0, -8.0, 8.0, 8.0, 8.0)) { true }
        // Exactly one: a double spawn would fail here as well as a missing one.
        assertEquals(1, thrown.size)
        assertTrue(thrown[0].isProjectile)
        assertSame(player, thrown[0].owner)
        assertTrue(player.method_7357().method_7904(ModItems.ROLLING_ESSENCE))
    }
}
