/*
 * Measures how much horizontal speed a zombie keeps after one downward move onto sand or stone,
 * with and without Swift Sands boots. This checks the enchantment's speed-up and that it applies
 * on sand only. The enchantment is looked up in the world's registry by its mod id. Each step uses
 * a new zombie, so equipment and velocity never carry over from one step to the next.
 */
package net.elnomex.desert.enchant

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1313
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_7924
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SwiftSandsEnchantTest {
    // The SwiftSandsMixin raises a living entity's velocity multiplier, which the game applies after each move
    @Test
    fun bootsWithSwiftSandsSpeedTheirWearerUpOnSandOnly() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(class_2338(0, 63, 0), class_2246.field_10102.method_9564())
        world.method_8501(class_2338(8, 63, 0), class_2246.field_10340.method_9564())
        // .get() throws if the enchantment is not registered, so the test fails here, before any
        // measurement.
        val swiftSands = world.method_30349().method_30530(class_7924.field_41265).method_55841(Desert.id("swift_sands")).get()

        // a zombie lands on the block at x while walking east: the velocity it keeps
        fun step(x: Double, level: Int): Double {
            val zombie = class_1299.field_6051.method_5883(world)!!
            zombie.method_5814(x, 64.0, 0.5)
            // With level 0 the zombie wears nothing on its feet, which gives the baseline.
            if (level > 0) zombie.method_5673(class_1304.field_6166, class_1799(class_1802.field_8370).also { it.method_7978(swiftSands, level) })
            zombie.method_18799(class_243(0.1, 0.0, 0.0))
            // Moving down by 0.1 from y 64 lands the zombie on the block at y 63, so that block's
            // effect and the boots apply after this move.
            zombie.method_5784(class_1313.field_6308, class_243(0.0, -0.1, 0.0))
            return zombie.method_18798().field_1352
        }

        // Each step starts at 0.1. No enchantment keeps 0.1, level 1 gives 0.12 (×1.2), and level
        // 2 gives 0.135 (×1.35). Level 2 over stone at x 8.5 stays at 0.1.
        assertEquals(0.1, step(0.5, 0), 1e-6)
        assertEquals(0.12, step(0.5, 1), 1e-6)
        assertEquals(0.135, step(0.5, 2), 1e-6)
        assertEquals(0.1, step(8.5, 2), 1e-6)
    }
}
