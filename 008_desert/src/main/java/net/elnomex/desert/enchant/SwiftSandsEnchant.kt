/*
 * Returns a speed modifier while a non-sneaking entity stands on sand, and null otherwise.
 */
package net.elnomex.desert.enchant

import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2680
import net.elnomex.desert.utils.UtilsDesert

class SwiftSandsEnchant {

    companion object {
        fun getVelocityModifier(entity: class_1309, level: Int, state: class_2680): Float? {
            var sneaking = false

            if (entity is class_1657) {
                sneaking = entity.method_5715()
            }

            val steppingState = entity.method_25936()
            if (!sneaking && UtilsDesert.isSand(steppingState)) {
                // Level 1 gives 0.2 and each further level adds 0.15, so level 3 gives 0.5.
                return 0.2f + 0.15f * (level - 1)
            }
            return null
        }
    }

}
