/*
 * Passes a class_3218 to WorldAccessCached and reads method_8412 once, at construction, into seed.
 */
package net.elnomex.desert.utils

import net.minecraft.class_3218

class ServerWorldCached(val serverWorld: class_3218) : WorldAccessCached(serverWorld) {
    val seed: Long = serverWorld.method_8412()
    fun serverWorldClear(): class_3218 = serverWorld
}
