/*
 * Adjusts a Tough As Nails temperature level by one step at positions tied to DesertSand. It
 * returns the input unchanged as soon as any guard fails. The guards run in order: the config
 * flag, a method_8314 reading above 7, and a DesertSand match at pos, method_10074 or
 * method_10087(2). DesertSand.isHeatColdApplicable is checked last. register must be called before
 * the library consults this modifier.
 */
package net.elnomex.desert.compatibility.toughasnails

import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader

import toughasnails.api.temperature.IPositionalTemperatureModifier
import toughasnails.api.temperature.TemperatureHelper
import toughasnails.api.temperature.TemperatureLevel

class DesertTemperatureModifier : IPositionalTemperatureModifier {
    override fun modify(
        level: class_1937,
        pos: class_2338,
        current: TemperatureLevel
    ): TemperatureLevel {
        if(!ConfigLoader.toughAsNailsCompat()) {
            return current
        }
        // A reading of exactly 7 still returns current; 8 or more passes.
        if(!(level.method_8314(class_1944.field_9284, pos) > 7)) {
            return current
        }
        val state = level.method_8320(pos)
        if(!DesertSand.isOf(state)) {
            val below = level.method_8320(pos.method_10074())
            if(!DesertSand.isOf(below)) {
                val below2 = level.method_8320(pos.method_10087(2))
                if(!DesertSand.isOf(below2)) {
                    return current
                }
            }
        }
        if(DesertSand.isHeatColdApplicable(null, level, pos)) {
            // When method_23886 is true the level drops one step; when it is false the level rises
            // one.
            return when(level.method_23886()) {
                true -> {
                    current.decrement(1)
                }
                false -> {
                    current.increment(1)
                }
            }
        }
        return current
    }

    companion object {
        fun register() {
            TemperatureHelper.registerPositionalTemperatureModifier(DesertTemperatureModifier())
        }
    }
}
