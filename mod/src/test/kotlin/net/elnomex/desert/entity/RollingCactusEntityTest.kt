/*
 * Exercises RollingCactusEntity through method_5643, using a source made from a zombie one block
 * away on x. A 2-point hit costs the cactus 1.5 health and the zombie 3. A lethal hit leaves a
 * second RollingCactusEntity near the first, and that one is a projectile of the same size. Both
 * tests spawn the cactus with method_47821 at block (0, 64, 0).
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_3730
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RollingCactusEntityTest {
    @Test
    fun punchingItBareHandedPricksTheAttacker() {
        TestGame.start()
        val world = TestGame.world()
        val cactus = Desert.Entities.ROLLING_CACTUS.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(1.0, 64.0, 0.0); world.method_8649(it) }
        val cactusHealth = cactus.method_6032()
        val zombieHealth = zombie.method_6032()

        assertTrue(cactus.method_5643(class_8109(world.method_30349()).method_48812(zombie), 2f))

        // Worked numbers: 2 dealt, 1.5 lost by the cactus, and the zombie still loses 3 although
        // it only dealt the hit.
        assertEquals(cactusHealth - 1.5f, cactus.method_6032(), 1e-4f)
        assertEquals(zombieHealth - 3f, zombie.method_6032(), 1e-4f)
    }

    @Test
    fun rollsOnAsAProjectileWhenKilled() {
        TestGame.start()
        val world = TestGame.world()
        val cactus = Desert.Entities.ROLLING_CACTUS.method_47821(world, class_2338(0, 64, 0), class_3730.field_16459)!!
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(1.0, 64.0, 0.0); world.method_8649(it) }

        // 1000 points is far above the cactus's health, so this single call must be the killing
        // one.
        cactus.method_5643(class_8109(world.method_30349()).method_48812(zombie), 1000f)

        // The search box is the old cactus's box grown by 2 on each side, and the filter drops the
        // original so that only a newly added cactus counts.
        val rolling = world.method_8390(RollingCactusEntity::class.java, cactus.method_5829().method_1014(2.0)) { it != cactus }
        assertEquals(1, rolling.size)
        assertTrue(rolling[0].isProjectile)
        assertEquals(cactus.size, rolling[0].size)
    }
}
