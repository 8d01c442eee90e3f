/*
 * Checks SentientRiftEntity's damage handling. A 4.2-point hit sourced from a zombie costs it
 * exactly 2 health. A 100-point hit from a source built from an arrow and the zombie is refused by
 * method_5643 and costs nothing.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_3730
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class SentientRiftEntityTest {
    @Test
    fun bareHandedHitsAreHalvedAndArrowsPassThrough() {
        TestGame.start()
        val world = TestGame.world()
        val rift = Desert.Entities.SENTIENT_RIFT.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(1.0, 64.0, 0.0); world.method_8649(it) }
        val sources = class_8109(world.method_30349())
        val health = rift.method_6032()

        rift.method_5643(sources.method_48812(zombie), 4.2f)
        assertEquals(health - 2f, rift.method_6032(), 1e-4f)

        // The arrow is created but never added to the world; it only feeds the damage source.
        val arrow = class_1299.field_6122.method_5883(world)!!
        assertFalse(rift.method_5643(sources.method_48815(arrow, zombie), 100f))
        // Compared with the health read before both hits, so any loss from the arrow would show as
        // a gap beyond 2.
        assertEquals(health - 2f, rift.method_6032(), 1e-4f)
    }
}
