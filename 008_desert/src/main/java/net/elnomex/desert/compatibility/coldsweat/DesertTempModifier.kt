/*
 * Defines a Cold Sweat temperature modifier registered under the mod's "desert" id. badRegister
 * gives the registry event a factory that creates fresh instances. applyToPlayer fetches the
 * registered modifier by that id and sets it on the player's WORLD trait, replacing one of the
 * same class. calculate picks one of two fixed shifts, which addTemperature applies.
 */
package net.elnomex.desert.compatibility.coldsweat

import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent
import com.momosoftworks.coldsweat.api.registry.TempModifierRegistry
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier
import com.momosoftworks.coldsweat.api.util.Temperature
import com.momosoftworks.coldsweat.api.util.placement.Matcher

import java.util.function.Function

import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.elnomex.desert.Desert

class DesertTempModifier : TempModifier() {
    init {
        // Each instance lasts ColdSweatUtils.TICKS (40) ticks.
        expires(ColdSweatUtils.TICKS)
    }
    override fun calculate(entity: class_1309, trait: Temperature.Trait): Function<Double, Double> {
        // If method_8530() holds, input 1.0 becomes min(1.8, 1.45) = 1.45; otherwise 1.0 becomes
        // max(-0.2, 0.16) = 0.16. The t!! throws on a null input.
        return if(entity.method_37908().method_8530()) Function { t: Double? -> addTemperature(t!!,0.8,0.88,1.45) }
        else Function { t: Double? -> addTemperature(t!!,-1.2,0.16,1.52) }
    }


    companion object {
        private val ID: class_2960 = Desert.id("desert")
        fun getID(): class_2960 { return ID }
        fun applyToPlayer(player: class_1657,pos: class_2338) {
            val match = Matcher.SAME_CLASS

            Temperature.replaceOrAddModifier(
                player, TempModifierRegistry.getValue(getID()).get() as TempModifier, Temperature.Trait.WORLD, match)
        }

        fun badRegister(event: Any) {
            (event as TempModifierRegisterEvent).register(ID) { DesertTempModifier() }
        }

        fun addTemperature(input: Double, value: Double, min: Double, max: Double): Double {
            return if(input in min..max){
                // inside the range the result is clamped to the range edge it moves towards
                if(value>0){
                    (input+value).coerceAtMost(max)
                }else{
                    (input+value).coerceAtLeast(min)
                }
            }else{
                // Outside the range only half of value is added, unclamped: input 2.0 with value
                // 0.8 and range 0.88..1.45 gives 2.4.
                input + (value/2.0)
            }
        }
    }
}
