/*
 * Adds extra damage to a target, scaled from the last damage it took. The factor grows as
 * method_6032 falls toward a fifth of method_6063.
 */
package net.elnomex.desert.enchant

import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_3218
import net.minecraft.class_8109
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.utils.GetLastDamage
import net.elnomex.desert.utils.UtilsDesert

class SaltWoundEnchant {

    companion object {
        fun getAmount(level: Int, attacker: class_1297?, target: class_1309): Float {
            // With m = method_6063 and h = method_6032, m=20 and h=10 give 1-(10-4)/20 = 0.7, so
            // level 1 yields 0.7*0.26 = 0.182. Any h at or below m/5 gives a factor of 1.
            val mul = 1.0f -
                    (target.method_6032() - target.method_6063() * .2f).coerceAtLeast(0f) / target.method_6063()

            return mul * (0.16f + 0.1f * level)
        }

        fun apply(level: Int, attacker: class_1297?, target: class_1297) {
            val world = target.method_37908()
            if (world is class_3218 && target is class_1309) {
                val mul = getAmount(level, attacker, target)
                // The cast requires the target to implement GetLastDamage.
                val lastDmg = (target as GetLastDamage).desert_getLastDamageTaken()
                val add = lastDmg * mul
                // With no attacker, the source is built from class_8109.
                val source = attacker?.let { ModUtils.directAttackSource(it) }
                    ?: class_8109(world.method_30349()).method_48830()
                UtilsDesert.dealAdditionalDamage(source, add, target)
            }
        }
    }

}
