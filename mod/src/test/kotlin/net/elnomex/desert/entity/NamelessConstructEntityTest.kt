/*
 * Checks the nameless construct's speed. Holding a straight x velocity of 0.2 for 20 ticks raises
 * its movement speed above 1.2 times the base. A zombie's hit resets the speed to the base, and
 * the construct's death releases one gust next to it.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_3730
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NamelessConstructEntityTest {
    @Test
    fun runningStraightAcceleratesAndAHitStopsIt() {
        TestGame.start()
        val world = TestGame.world()
        val construct = Desert.Entities.NAMELESS_CONSTRUCT.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!
        val base = construct.method_6029()

        repeat(20) {
            // The velocity is set again before every tick, so the construct keeps moving straight
            // along +x.
            construct.method_18799(class_243(0.2, 0.0, 0.0))
            construct.method_5773()
        }
        assertTrue(construct.method_6029() > base * 1.2f, "${construct.method_6029()} vs $base")

        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(1.0, 64.0, 0.0); world.method_8649(it) }
        // The hit must be accepted. Afterwards the speed must equal the value read before any
        // running.
        assertTrue(construct.method_5643(class_8109(world.method_30349()).method_48812(zombie), 2f))
        assertEquals(base, construct.method_6029())
    }

    @Test
    fun releasesAGustOnDeath() {
        TestGame.start()
        val world = TestGame.world()
        val construct = Desert.Entities.NAMELESS_CONSTRUCT.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!

        // Damage of 1000 must kill the construct, and its gust must appear within 2 blocks of the
        // construct's box.
        construct.method_5643(class_8109(world.method_30349()).method_48830(), 1000f)

        assertTrue(construct.method_29504())
        assertEquals(1, world.method_8390(Gust::class.java, construct.method_5829().method_1014(2.0)) { true }.size)
    }
}
