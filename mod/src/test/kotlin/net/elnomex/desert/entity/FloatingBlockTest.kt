/*
 * Checks two behaviors of the floating block entity. Made to fall from y 70 above a stone block,
 * it removes itself and leaves one area effect cloud. A player touching it receives the glass
 * shards effect.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.minecraft.class_1295
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FloatingBlockTest {
    @Test
    fun fallsIntoAGlassShardsCloud() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(class_2338(0, 63, 0), class_2246.field_10340.method_9564())
        // Spawned at y 70, the block starts six blocks above the top of the stone at y 63.
        val block = Desert.Entities.FLOATING_BLOCK.method_5883(world)!!.also { it.method_5814(0.5, 70.0, 0.5); world.method_8649(it) }

        block.startFall()
        // 200 ticks bound the fall, and ticking stops once the entity is removed.
        repeat(200) { if (!block.method_31481()) block.method_5773() }

        assertTrue(block.method_31481())
        // Exactly one cloud must lie within 4 blocks of the entity's final box, so a second cloud
        // would fail the count.
        assertEquals(1, world.method_8390(class_1295::class.java, block.method_5829().method_1014(4.0)) { true }.size)
    }

    @Test
    fun touchingItCutsPlayers() {
        TestGame.start()
        val world = TestGame.world()
        val block = Desert.Entities.FLOATING_BLOCK.method_5883(world)!!.also { it.method_5814(0.5, 70.0, 0.5); world.method_8649(it) }
        val player = class_3222().also { it.method_48105(world, 0.5, 70.0, 0.5, setOf(), 0f, 0f) }

        // The collision hook is called directly with the player, without moving either entity.
        block.method_5694(player)

        assertTrue(player.method_6059(Desert.ModEffects.GLASS_SHARDS.entryCompat))
    }
}
