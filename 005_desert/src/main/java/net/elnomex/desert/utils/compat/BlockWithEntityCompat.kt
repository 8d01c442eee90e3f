/*
 * Makes the base block class's ticker-matching helper, method_31618, callable through a public
 * generic method that passes all three arguments straight through.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.class_2237
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_4970
import net.minecraft.class_5558

abstract class BlockWithEntityCompat(settings: class_4970.class_2251) : class_2237(settings) {
    fun <E : class_2586, A : class_2586> validateTicker(
        typeA: class_2591<A>?,
        typeE: class_2591<out E>,
        ticker: class_5558<E>): class_5558<A>? =
        method_31618(typeA, typeE, ticker)
}
