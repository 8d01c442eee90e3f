/*
 * Builds scenes for the item tests on TestGame's world. world lays the floor, player creates and
 * places a player with the given view, creative flag and held item, and mob adds an entity at a
 * point. world is the only one of the three that calls TestGame.start(), so a test builds its
 * world through it before the other two.
 */
package net.elnomex.desert.item

import net.elnomex.desert.TestGame
import net.minecraft.class_1268
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2709
import net.minecraft.class_3218
import net.minecraft.class_3222

// A small stage for the item tests: a stone floor at y = 0, players and mobs standing on it
internal object ItemScene {
    /**
     * Lays (2 × floor + 1)² blocks, with x and z from -floor to floor: 17 × 17 = 289 for the
     * default 8.
     */
    fun world(floor: Int = 8): class_3218 {
        TestGame.start()
        val world = TestGame.world()
        for (x in -floor..floor) for (z in -floor..floor)
            world.method_8501(class_2338(x, 0, z), class_2246.field_10340.method_9564())
        return world
    }

    fun player(world: class_3218, x: Double = 0.5, y: Double = 1.0, z: Double = 0.5, yaw: Float = 0f, pitch: Float = 0f,
               sneaking: Boolean = false, creative: Boolean = false, held: class_1799? = null): class_3222 {
        // Sneaking comes from an anonymous subclass whose method_5715 always returns true.
        val player = if (sneaking) object : class_3222() { override fun method_5715() = true } else class_3222()
        player.method_48105(world, x, y, z, emptySet<class_2709>(), yaw, pitch)
        player.method_31549().field_7477 = creative
        // With held left null, the main hand is not set.
        if (held != null) player.method_6122(class_1268.field_5808, held)
        return player
    }

    fun <T : class_1297> mob(world: class_3218, type: class_1299<T>, x: Double, z: Double): T {
        val mob = type.method_5883(world)!!
        // Height 1.0 is the top of the floor laid at y 0, so the mob stands on it.
        mob.method_5814(x, 1.0, z)
        world.method_8649(mob)
        return mob
    }
}
