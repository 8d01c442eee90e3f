/*
 * Exposes DesertTempModifier.addTemperature as a Function on Double, with the fixed arguments
 * -1.2, 0.16 and 1.52.
 */
package net.elnomex.desert.compatibility.coldsweat

import java.util.function.Function

class DesertTempModifierCalculateClosure2 : Function<Double, Double> {
    override fun apply(t: Double): Double {
        return DesertTempModifier.addTemperature(t, -1.2, 0.16, 1.52)
    }
}
