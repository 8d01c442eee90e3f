/*
 * Empty abstract subclass of class_2237 that only forwards its settings to the superclass
 * constructor.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.class_2237
import net.minecraft.class_4970

@Suppress("LeakingThis")
abstract class BlockWithEntityCompat(settings: class_4970.class_2251) : class_2237(settings) {

}
