/*
 * Function object that converts a class_2338 argument to a class_2520 through
 * class_2512.method_10692.
 */
package net.elnomex.desert.utils

import net.minecraft.class_2338
import net.minecraft.class_2512
import net.minecraft.class_2520

// Writes a block position as NBT
internal object FastNbtHandlerHANDLERSClosure8 : (Nothing) -> class_2520 {
    /**
     * Any argument that is not a class_2338 makes the cast throw ClassCastException.
     */
    override fun invoke(data: Nothing): class_2520 = class_2512.method_10692(data as class_2338)
}
