/*
 * Status effect that refreshes a value on the affected entity on a fixed period: method_5552
 * chooses which durations trigger an update, then method_5572 resets the entity's fire ticks and
 * spawns particles.
 */
package net.elnomex.desert.status_effect

import net.minecraft.class_1291
import net.minecraft.class_1309
import net.minecraft.class_2398
import net.minecraft.class_3218
import net.minecraft.class_4081
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

class PersistentFireEffect : class_1291(class_4081.field_18272, 0xFF6200) {

    override fun method_5552(duration: Int, amplifier: Int): Boolean {
        // The period is 20 at amplifier 0 and 15 at amplifier 1 or more; at amplifier 0 a duration
        // of 40 triggers (40 % 20 == 0), but 39 does not.
        val time = if (amplifier > 0) 15 else 20
        return (duration % time) == 0
    }

    override fun method_5572(entity: class_1309, amplifier: Int): Boolean {
        super.method_5572(entity, amplifier)

        val fireTicks = entity.method_20802()
        // Only a count of 2 to 100 is reset, so a larger count is kept and 0 or 1 is not
        // restarted.
        if (fireTicks in 2..100) {
            entity.method_20803(15.secondsToTicks())

            if (entity.method_37908() is class_3218) {
                UtilsDesert.spawnParticles(
                    entity.method_37908() as class_3218,
                    class_2398.field_11240,
                    entity.method_19538().method_1031(0.0, 1.0, 0.0),
                    20,
                    0.8,
                    0.02,
                    0.0,
                    1.0,
                    0.0,
                )
            }
        }

        return true
    }

    companion object {
    }
}
