/*
 * Adapts UtilsDesert.isInfected into a predicate on class_1309 entities.
 */
package net.elnomex.desert.entity

import net.minecraft.class_1309
import net.elnomex.desert.utils.UtilsDesert

/**
 * The receiver is cast on every call, so a null or other receiver throws.
 */
internal class GlassSkeletonDamageCloudEntityClosure(private val receiver: Any?) : (class_1309) -> Boolean {
    override fun invoke(entity: class_1309): Boolean {
        return (receiver as UtilsDesert).isInfected(entity)
    }
}
