/*
 * Registers DesertTemperatureModifier through a CompatibilityUtils.CallTry whose checkClass names
 * the Tough As Nails TemperatureHelper class.
 */
package net.elnomex.desert.compatibility.toughasnails

import net.elnomex.desert.compatibility.CompatibilityUtils

object TempLoader {
    fun registerTemperature() {
        object : CompatibilityUtils.CallTry<Any, Any>() {
            override val checkClass: String
                get() = "toughasnails.api.temperature.TemperatureHelper"

            override fun call(param: Any): Any {
                DesertTemperatureModifier.register()
                // Neither this value nor the tryCall result is used.
                return Any()
            }
        }.tryCall(Any())
    }
}
