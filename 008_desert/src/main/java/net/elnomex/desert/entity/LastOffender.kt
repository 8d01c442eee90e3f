/*
 * Marks nearby entities that implement LastOffender with the offender that provoked them, through
 * one companion function that searches a box in the offender's world, filters by a caller
 * predicate, and emits particles over each newly marked entity.
 */
package net.elnomex.desert.entity

import java.util.function.Predicate

import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_3218
import net.elnomex.desert.utils.UtilsDesert

interface LastOffender {
    /**
     * Null means no offender is recorded yet; offend writes it only then, or whenever replace is
     * true.
     */
    var lastOffender: class_1309?

    companion object {
        fun offend(
            offender: class_1309,
            box: class_238,
            pred: Predicate<class_1309>,
            replace: Boolean = false
        ): Boolean {
            // A class_1657 offender whose method_7337 returns true marks nothing.
            if (offender is class_1657 && offender.method_7337()) return false
            var ret = false
            val world = offender.method_37908()
            world.method_8390(
                class_1309::class.java, box
            ) { e -> e is LastOffender && pred.test(e) }.forEach { entity ->
                if (entity is LastOffender) {
                    // Without replace, the first recorded offender is kept.
                    if (entity.lastOffender == null || replace) {
                        entity.lastOffender = offender
                        if (world is class_3218) {
                            UtilsDesert.spawnParticles(
                                world,
                                class_2398.field_11231,
                                entity.method_19538().method_1031(0.0, 1.0, 0.0),
                                10,
                                1.0,
                                0.1
                            )
                        }
                        ret = true
                    }
                }
            }
            // True if at least one entity was marked; with two matches, one already set and
            // replace false, one is marked and true is returned.
            return ret
        }
    }
}
