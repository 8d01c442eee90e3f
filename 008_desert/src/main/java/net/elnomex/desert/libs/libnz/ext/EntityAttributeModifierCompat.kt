/*
 * Exposes the modifier operation field_6328 under the nested name Operation.ADD.
 */
package net.elnomex.desert.libs.libnz.ext

import net.minecraft.class_1322

@Suppress("UNUSED")
object EntityAttributeModifierCompat {
    object Operation {
        val ADD: class_1322.class_1323 = class_1322.class_1323.field_6328
    }
}
