/*
 * Reacts when an entity on a class_3218 world is hurt by a living attacker within distance 5.
 * Usually it draws a red line to the attacker and puts effect field_5911 on it, lasting longer at
 * higher levels.
 */
package net.elnomex.desert.enchant

import kotlin.random.Random
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_3218
import net.elnomex.desert.block.OverchargedSandRoseBlock

class ElectrostaticEnchant {

    companion object {
        fun onUserDamaged(user: class_1309, attacker: class_1297, level: Int) {
            val world = user.method_37908()
            if (world is class_3218 && attacker is class_1309) {
                if (user.method_5739(attacker) < 5 && Random.nextFloat() < .95f) {
                    // The line is always drawn for an attacker without field_5911, and otherwise
                    // only one time in four.
                    if (!attacker.method_6059(class_1294.field_5911) || Random.nextFloat() < .25f)
                        OverchargedSandRoseBlock.redLine(world, user.method_19538(), attacker.method_19538())
                    if (attacker !is class_1657 || !attacker.method_7337()) {
                        // The duration is 20*(25+20*(level-1)), so level 1 gives 500 and level 2
                        // gives 900. If this call returns false and level > 1, a 300-long effect
                        // with amplifier 1 is tried instead.
                        if (!attacker.method_6092(
                                class_1293(class_1294.field_5911, 20 * (25 + 20 * (level - 1)))
                            ) && level > 1
                        ) {
                            attacker.method_6092(class_1293(class_1294.field_5911, 300, 1))
                        }
                    }
                }
            }
        }
    }

}
