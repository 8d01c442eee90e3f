/*
 * Tests how ScorpionEntity passes the effect field_5920 to other mobs. When hit through
 * method_5643, it gives the effect only to an attacker close by: a zombie 1.5 blocks out on x gets
 * it, one at 8.5 does not, though both hits register. When its own method_6121 lands on prey one
 * block off, the prey is hurt and gets the same effect.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_3730
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ScorpionEntityTest {
    @Test
    fun stingsWithWitherOnlyAttackersWithinReach() {
        TestGame.start()
        val world = TestGame.world()
        val scorpion = Desert.Entities.SCORPION.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!
        // Both zombies stand on the same z and height as the scorpion's spawn block and differ
        // only in x, so distance alone separates them.
        val near = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(1.5, 64.0, 0.5); world.method_8649(it) }
        val far = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(8.5, 64.0, 0.5); world.method_8649(it) }
        val sources = class_8109(world.method_30349())

        // The far hit goes first and is checked at once, so the near hit cannot be what gave the
        // far zombie the effect.
        assertTrue(scorpion.method_5643(sources.method_48812(far), 1f))
        assertFalse(far.method_6059(class_1294.field_5920))
        assertTrue(scorpion.method_5643(sources.method_48812(near), 2f))
        assertTrue(near.method_6059(class_1294.field_5920))
    }

    @Test
    fun itsBitePoisonsWithWither() {
        TestGame.start()
        val world = TestGame.world()
        val scorpion = Desert.Entities.SCORPION.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!
        val prey = class_1299.field_6085.method_5883(world)!!.also { it.method_5814(1.0, 64.0, 0.5); world.method_8649(it) }

        // method_6121 must report success, and the prey's health must then be below its maximum.
        assertTrue(scorpion.method_6121(prey))
        assertTrue(prey.method_6032() < prey.method_6063())
        assertTrue(prey.method_6059(class_1294.field_5920))
    }
}
