/*
 * Declares a class_1291 subclass built from class_4081.field_18271 and a fixed hex value,
 * overriding method_5572 without changing its result.
 */
package net.elnomex.desert.status_effect

import net.minecraft.class_1291
import net.minecraft.class_1309
import net.minecraft.class_4081

class FortitudeStatusEffect() : class_1291(class_4081.field_18271, 0x42411e) {
    override fun method_5572(entity: class_1309, amplifier: Int): Boolean {
        // Passes both arguments straight to the superclass and returns its answer.
        return super.method_5572(entity, amplifier)
    }
}
