/*
 * A test on a world position that receives the biome lazily, so implementations that ignore it
 * never trigger the lookup.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_1937
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_6880

fun interface LocationPredicate {
    fun test(world: class_1937, pos: class_2338, biome: Lazy<class_6880<class_1959>>): Boolean

    companion object {
        val TRUE: LocationPredicate =
            LocationPredicate { world: class_1937, pos: class_2338, biome: Lazy<class_6880<class_1959>> -> true }

        /**
         * Supplies the biome as a lazy world.method_23753(pos), which runs only if the predicate
         * reads it.
         */
        fun LocationPredicate.test(world: class_1937, pos: class_2338): Boolean {
            return this.test(world, pos, lazy { world.method_23753(pos) })
        }
    }
}
