/*
 * Checks three math helpers: tick conversion at 20 ticks a second, boxes centred on a block's
 * centre, and yaw and pitch that follow Minecraft facing.
 */
package net.elnomex.desert.libs.libnz.ext

import net.minecraft.class_2338
import net.minecraft.class_243
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MathKtTest {
    @Test
    fun secondsToTicksUsesTwentyTicksASecond() {
        assertEquals(300, 15.secondsToTicks())
    }

    @Test
    fun boxOfIsCenteredOnTheBlockCenter() {
        // The block centre is (10.5, 64.5, −2.5). Half of 4 across and half of 2 in height give a
        // minimum corner of (8.5, 63.5, −4.5) and a volume of 4 × 2 × 4 = 32.
        val box = boxOf(class_2338(10, 64, -3), 4.0, 2.0)
        assertEquals(class_243(8.5, 63.5, -4.5), box.method_61125())
        assertEquals(32.0, box.volume)
        // With one size, it is a cube: 3³ = 27.
        assertEquals(27.0, boxOf(class_243(0.0, 0.0, 0.0), 3.0).volume)
    }

    @Test
    fun asYawPitchFollowsMinecraftFacing() {
        assertEquals(0f, class_243(0.0, 0.0, 2.0).asYawPitch().first, 1e-4f) // south
        // Facing south is yaw 0 and facing east is −90, and looking straight up is pitch −90.
        assertEquals(-90f, class_243(3.0, 0.0, 0.0).asYawPitch().first, 1e-4f) // east
        assertEquals(-90f, class_243(0.0, 1.0, 0.0).asYawPitch().second, 1e-4f) // up
    }
}
