/*
 * Exposes DesertTempModifier.addTemperature as a Function on Double, with the fixed arguments 0.8,
 * 0.88 and 1.45.
 */
package net.elnomex.desert.compatibility.coldsweat

import java.util.function.Function

class DesertTempModifierCalculateClosure : Function<Double, Double> {
    override fun apply(t: Double): Double {
        return DesertTempModifier.addTemperature(t, 0.8, 0.88, 1.45)
    }
}
