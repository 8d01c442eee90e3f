/*
 * A Cold Sweat modifier that nudges world temperature by time of day. calculate picks a warming
 * function when the world's method_8530 is true and a cooling one otherwise. addTemperature clamps
 * inside its band and applies half the change outside it. applyToPlayer fetches the registered
 * instance by ID and adds it under the WORLD trait, and each instance expires after
 * ColdSweatUtils.TICKS.
 */
package net.elnomex.desert.compatibility.coldsweat

import com.momosoftworks.coldsweat.api.registry.TempModifierRegistry
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier
import com.momosoftworks.coldsweat.api.util.Placement
import com.momosoftworks.coldsweat.api.util.Temperature

import java.util.function.Function

import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2960

class DesertTempModifier : TempModifier() {
    override fun calculate(entity: class_1309, trait: Temperature.Trait): Function<Double, Double> {
        return if(entity.method_37908().method_8530())
            // For example, at day an input of 1.0 gives 1.0 + 0.8 = 1.8, clamped to 1.52, while an
            // input of 0.5 gives 0.5 + 0.4 = 0.9.
            Function { t -> addTemperature(t, 0.8, 0.88, 1.52) }
        else Function { t -> addTemperature(t, -1.2, 0.16, 1.00) }
    }

    companion object{
        val ID: class_2960 = class_2960("desert", "desert")

        /**
         * Positive values clamp at max and negative values at min, but only when the input already
         * lies within min..max.
         */
        fun addTemperature(input:Double, value:Double, min:Double, max:Double): Double
                = if(input in min..max) if(value > 0) (input+value).coerceAtMost(max) else (input+value).coerceAtLeast(min) else input+(value/2.0)


        fun applyToPlayer(player: class_1657, pos: class_2338) {
            Temperature.addOrReplaceModifier(
                player as class_1309,
                TempModifierRegistry.getValue(ID).get() as TempModifier,
                Temperature.Trait.WORLD, Placement.Duplicates.BY_CLASS
            )
        }

        fun badRegister() {
            TempModifierRegistry.register(ID){ DesertTempModifier() }
        }
    }

    init{
        expires(ColdSweatUtils.TICKS)
    }


}
