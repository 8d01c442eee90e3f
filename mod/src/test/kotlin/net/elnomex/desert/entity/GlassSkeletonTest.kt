/*
 * Checks how the glass skeleton reacts to damage. A zombie's hit raises its attack by 1.5 and
 * leaves a 35-tick cloud, and a killing blow leaves one of 70 ticks. Cactus damage is refused, and
 * being extinguished while burning kills it. The skeleton is spawned through its entity type, and
 * damage comes from the world's damage sources.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1295
import net.minecraft.class_1299
import net.minecraft.class_5134
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GlassSkeletonTest {
    @Test
    fun hitsLeaveGlassShardsCloudsAndBoostItsAttack() {
        TestGame.start()
        val world = TestGame.world()
        // The !! fails the test if spawning returns null.
        val skeleton = Desert.Entities.GLASS_SKELETON.method_47821(world, net.minecraft.class_2338(0, 64, 0), net.minecraft.class_3730.field_16459)!!
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(2.0, 64.0, 0.0); world.method_8649(it) }
        val attack = skeleton.method_45325(class_5134.field_23721)

        // The hit of 3 must be accepted, and afterwards the attack must be 1.5 above the value
        // read before it.
        assertTrue(skeleton.method_5643(class_8109(world.method_30349()).method_48812(zombie), 3f))
        assertEquals(attack + 1.5, skeleton.method_45325(class_5134.field_23721), 1e-9)
        val clouds = world.method_8390(class_1295::class.java, skeleton.method_5829().method_1014(8.0)) { true }
        // The list comparison also requires exactly one cloud, with a duration of 35.
        assertEquals(listOf(35), clouds.map { it.method_5605() })

        // the killing blow leaves a cloud lasting twice as long
        assertTrue(skeleton.method_5643(class_8109(world.method_30349()).method_48812(zombie), 100f))
        // The first cloud is still present, so both durations are sorted before comparing: the
        // killing blow's 70 is twice 35.
        assertEquals(listOf(35, 70), world.method_8390(class_1295::class.java, skeleton.method_5829().method_1014(8.0)) { true }.map { it.method_5605() }.sorted())
    }

    @Test
    fun ignoresCactiButExplodesWhenExtinguished() {
        TestGame.start()
        val world = TestGame.world()
        val skeleton = Desert.Entities.GLASS_SKELETON.method_47821(world, net.minecraft.class_2338(0, 64, 0), net.minecraft.class_3730.field_16459)!!
        val health = skeleton.method_6032()

        // Damage from this source returns false and leaves health unchanged.
        assertFalse(skeleton.method_5643(class_8109(world.method_30349()).method_48826(), 5f))
        assertEquals(health, skeleton.method_6032())

        // After 100 ticks of fire are set and then put out, the skeleton must already be dead,
        // with no tick in between.
        skeleton.method_20803(100)
        skeleton.method_5646()
        assertTrue(skeleton.method_29504())
    }
}
