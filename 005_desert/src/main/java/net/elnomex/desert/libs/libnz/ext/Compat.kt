/*
 * Small adapters over entity, item, box and registry types. Most are wrappers that pass fixed
 * arguments to a single underlying call, and the entryCompat accessors return their receiver
 * unchanged. Others derive values such as box extents and a movement test. isMoving casts
 * class_3222 entities to IGetLastPPos, so those entities must implement that interface.
 */
package net.elnomex.desert.libs.libnz.ext

import java.util.UUID
import java.util.function.Consumer
import kotlin.math.abs
import net.minecraft.class_1291
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1324
import net.minecraft.class_1799
import net.minecraft.class_1887
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.class_5321
import net.minecraft.class_5455
import net.elnomex.desert.IGetLastPPos
import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

/**
 * Passes the same modifier first to method_6202 and then to method_26837, in that order.
 */
fun class_1324.overwritePersistentModifier(modif: class_1322) {
    method_6202(modif)
    method_26837(modif)
}

/**
 * abs keeps each extent non-negative whichever bound field holds the larger value. For example, X
 * bounds 2.0 and -1.5 give 3.5.
 */
val class_238.lengthX get() = abs(field_1320 - field_1323)
val class_238.lengthY get() = abs(field_1325 - field_1322)
val class_238.lengthZ get() = abs(field_1324 - field_1321)

@CheckReturnValue
fun <T : class_1297> class_1299<T>.spawn(
        world: class_3218,
        afterConsumer: Consumer<T>?,
        pos: class_2338,
        reason: class_3730,
        alignPosition: Boolean,
        invertY: Boolean
): T? {
    // Passes null as the second argument and forwards the other six unchanged.
    return method_5899(
            world,
            null,
            afterConsumer,
            pos,
            reason,
            alignPosition,
            invertY
    )
}

/**
 * The lambda given to method_7956 calls method_20235 on the entity with the given slot.
 */
fun class_1799.damage(damage: Int, entity: class_1309, slot: class_1304) =
        this.method_7956<class_1309>(damage, entity) { it.method_20235(slot) }

/**
 * Built from field_1323, field_1322 and field_1321, the same fields that lengthX, lengthY and
 * lengthZ subtract.
 */
val class_238.minPos get() = class_243(field_1323, field_1322, field_1321)

@get:CheckReturnValue
val class_1291.entryCompat get() = this

@get:CheckReturnValue
val class_1320.entryCompat: class_1320 get() = this

@CheckReturnValue
fun class_1887.entryCompat(reg: class_5455) = this

@CheckReturnValue
fun entityAttributeModifierCompat(identifier: UUID, name: String, value: Double, operation: class_1322.class_1323) = class_1322(identifier, name, value, operation)

// Key of the registry this key belongs to
val <T> class_5321<T>.registryRef: class_5321<class_2378<T>>
    /**
     * Fixes the JVM getter name to getRegistryRef.
     */
    @JvmName("getRegistryRef")
    get() {
        // method_29180 wraps the method_41185 value as a key typed to class_2378<T>.
        return class_5321.method_29180(method_41185())
    }

@CheckReturnValue
fun class_1309.getPreferredEquipmentSlot(item: class_1799) = class_1309.method_32326(item)

/**
 * Converts a [class_2960] to an attribute modifier identifier
 */
@Contract(pure = true)
@CheckReturnValue
fun attributeModifierId(id: class_2960): String = id.toString().replace(":", "_")

val class_1309.isMoving: Boolean
    @CheckReturnValue
    get() {
        // Only two axes count here. The field_11052 component is set to 0.0 before the method_1027
        // value is compared with 0.01.
        return if (this.method_18798().method_38499(class_2350.class_2351.field_11052, 0.0).method_1027() > 0.01) true else {
            if (this is class_3222) {
                // When velocity alone does not show movement, a class_3222 still counts as moving
                // while desert_getLastPosUpdateAge is at least field_6012 minus 6. For example,
                // with field_6012 at 100 the age must be 94 or more.
                this.field_6012 - 6 <= (this as IGetLastPPos).desert_getLastPosUpdateAge()
            } else {
                // Other entities are reported as not moving once the velocity check fails.
                false
            }
        }
    }

// Make IDEA shut up
@Suppress("UNUSED_EXPRESSION", "VARIABLE_WITH_REDUNDANT_INITIALIZER", "miraculously unused")
private fun makeIDEAShutUp() {
    var v: class_238? = null
    abs(0)
    var v3: class_243? = null
    var v4: class_1799? = null
    var v5: IGetLastPPos? = null
}
