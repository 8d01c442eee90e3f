/*
 * Subclasses class_5689, passing its settings straight through and adding no behavior of its own.
 */
package net.elnomex.desert.block

import net.minecraft.class_4970
import net.minecraft.class_5689

class SaltedDripstone(settings: class_4970.class_2251) : class_5689(settings) {

}
