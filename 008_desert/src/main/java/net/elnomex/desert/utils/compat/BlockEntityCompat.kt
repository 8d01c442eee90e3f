/*
 * Extends class_2586 with two optional hooks: method_11014 runs the superclass read and then
 * readNbtCompat, and method_11007 runs the superclass write and then writeNbtCompat, both passing
 * the same nbt and lookup. Subclasses override only the hooks, so superclass data is always
 * handled before theirs.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_5321
import net.minecraft.class_7225
import net.minecraft.class_7871

abstract class BlockEntityCompat(
    type: class_2591<*>,
    pos: class_2338,
    state: class_2680
) : class_2586(type, pos, state) {

    /**
     * Uses the given lookup, falling back to field_11863's method_30349 when it is null; a null
     * field_11863 in that case, or a key method_46751 cannot resolve, throws through !!.
     */
    protected fun <T> getRegistryLookup(
        key: class_5321<out class_2378<T>>,
        lookup: class_7225.class_7874?
    ): class_7871<T> =
        (lookup ?: field_11863!!.method_30349()).method_46758().method_46751(key)!!

    override fun method_11014(nbt: class_2487, registryLookup: class_7225.class_7874) {
        super.method_11014(nbt, registryLookup)
        readNbtCompat(nbt, registryLookup)
    }

    override fun method_11007(nbt: class_2487, registryLookup: class_7225.class_7874) {
        super.method_11007(nbt, registryLookup)
        writeNbtCompat(nbt, registryLookup)
    }

    open fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) { }

    open fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) { }

}
