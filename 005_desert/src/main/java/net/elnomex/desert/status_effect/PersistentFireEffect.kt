/*
 * Defines a class_1291 subclass whose method_5572 resets method_20803 to 15 seconds of ticks when
 * method_20802 is in 2..100 and, on a class_3218 world, spawns 20 particles one block above the
 * entity; method_5552 decides which durations run it.
 */
package net.elnomex.desert.status_effect

import net.minecraft.class_1291
import net.minecraft.class_1309
import net.minecraft.class_2398
import net.minecraft.class_3218
import net.minecraft.class_4081
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

class PersistentFireEffect : class_1291(class_4081.field_18272, 0xff6200) {
    override fun method_5572(entity: class_1309, amplifier: Int) {
        super.method_5572(entity, amplifier)
        // Relights a fire that is about to go out
        if (entity.method_20802() in 2..100) {
            entity.method_20803(15.secondsToTicks())

            val world = entity.method_37908()
            if (world is class_3218) {
                val particle = class_2398.field_11240

                val pos = entity.method_19538().method_1031(0.0, 1.0, 0.0)
                UtilsDesert.spawnParticles(
                    world, particle, pos,
                    20, 0.8, 0.02, 0.0, 1.0
                )
            }
        }
    }

    override fun method_5552(duration: Int, amplifier: Int): Boolean {
        // A duration of 45 passes only when amplifier is above 0, and a duration of 60 passes in
        // both cases.
        val k = if (amplifier > 0) 15 else 20
        return duration % k == 0
    }

    companion object {
    }
}
