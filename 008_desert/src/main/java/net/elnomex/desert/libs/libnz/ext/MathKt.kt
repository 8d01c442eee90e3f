/*
 * Numeric and geometry helpers: tick conversion, boxes around a point, box volume, integer
 * division of block positions and yaw/pitch from a direction vector.
 */
package net.elnomex.desert.libs.libnz.ext

import kotlin.math.asin
import kotlin.math.atan2

import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_243

import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

@Contract(pure = true)
@CheckReturnValue
fun Int.squared() = this * this

/**
 * The same size goes to all three dimensions of method_30048; the ySize overloads change only the
 * middle one.
 */
@Contract(pure = true)
@CheckReturnValue
fun boxOf(center: class_243, size: Double): class_238 =
    class_238.method_30048(center, size, size, size)

@Contract(pure = true)
@CheckReturnValue
fun boxOf(center: class_243, size: Double, ySize: Double): class_238 =
    class_238.method_30048(center, size, ySize, size)

@Contract(pure = true)
@CheckReturnValue
fun boxOf(center: class_2338, size: Double): class_238 =
    class_238.method_30048(center.method_46558(), size, size, size)

@Contract(pure = true)
@CheckReturnValue
fun boxOf(center: class_2338, size: Double, ySize: Double): class_238 =
    class_238.method_30048(center.method_46558(), size, ySize, size)

@get:Contract(pure = true)
@get:CheckReturnValue
val class_238.volume: Double
    get() = method_17939() * method_17940() * method_17941()

/**
 * Uses 20 ticks per second, so 5 becomes 100.
 */
@Contract(pure = true)
@CheckReturnValue
fun Int.secondsToTicks() = this * 20

/**
 * Division truncates toward zero, so a coordinate of -3 divided by 2 gives -1; an i of 0 throws
 * ArithmeticException.
 */
@Contract(pure = true)
@CheckReturnValue
fun class_2338.divide(i: Int): class_2338 =
    class_2338(method_10263() / i, method_10264() / i, method_10260() / i)

@Deprecated("Use toCenterPos")
fun class_2338.toVec3d() = class_243(method_10263().toDouble(), method_10264().toDouble(), method_10260().toDouble())

@CheckReturnValue
fun class_243.asYawPitch(): Pair<Float, Float> =
    method_1029().let {
        // Yaw is atan2(field_1350, field_1352) of the method_1029 result in degrees minus 90,
        // pitch is asin of its negated field_1351; with field_1350 = 1 and the rest 0, yaw is 90 -
        // 90 = 0 and pitch 0.
        Pair(
            (atan2(it.field_1350, it.field_1352) * 180 / Math.PI).toFloat() - 90f,
            (asin(-it.field_1351) * 180 / Math.PI).toFloat()
        )
    }
