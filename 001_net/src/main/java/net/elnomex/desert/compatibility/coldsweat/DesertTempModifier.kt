/*
 * Defines a Cold Sweat world-temperature modifier that warms by day and cools by night.
 * badRegister maps ID to a fresh instance in the registry. applyToPlayer then fetches that
 * registered modifier and either replaces one of the same class on the player or adds it. Each
 * instance expires after ColdSweatUtils.TICKS.
 */
package net.elnomex.desert.compatibility.coldsweat

import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent
import com.momosoftworks.coldsweat.api.registry.TempModifierRegistry
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier
import com.momosoftworks.coldsweat.api.util.Temperature
import com.momosoftworks.coldsweat.api.util.placement.Matcher
import java.util.function.Function
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.elnomex.desert.Desert

class DesertTempModifier : TempModifier() {

    init {
        expires(ColdSweatUtils.TICKS)
    }

    override fun calculate(
        entity: LivingEntity,
        trait: Temperature.Trait
    ): Function<Double, Double> {
        // By day, an input of 1.0 lies in [0.88, 1.45], so 1.0 + 0.8 is clamped to 1.45. At night,
        // an input of 0.5 lies in [0.16, 1.52], so 0.5 - 1.2 is raised to 0.16.
        return if(entity.level().isDay) Function<Double, Double> { t -> addTemperature(t, 0.8, 0.88, 1.45) }
        else Function<Double, Double> { t -> addTemperature(t, -1.2, 0.16, 1.52) }
    }

    companion object {
        val ID: ResourceLocation = Desert.id("desert")

        fun applyToPlayer(player: Player, pos: BlockPos) {
            val modifier = TempModifierRegistry.getValue(ID).get()
            Temperature.replaceOrAddModifier(
                player,
                modifier,
                Temperature.Trait.WORLD,
                Matcher.SAME_CLASS)
        }

        /**
         * The cast throws ClassCastException if the event is not a TempModifierRegisterEvent.
         */
        fun badRegister(event: Any) {
            (event as TempModifierRegisterEvent).register(ID) { DesertTempModifier() }
        }

        // Inside [min, max] the result is clamped to the range; outside it only half the value is applied
        fun addTemperature(input: Double, value: Double, min: Double, max: Double): Double {
            return if(min <= input && input <= max) {
                if(value > 0) (input+value).coerceAtMost(max) else (input+value).coerceAtLeast(min)
            } else {
                // By day, an input of 0.5 falls outside the range and becomes 0.5 + 0.4 = 0.9,
                // with no clamping.
                input + value / 2
            }
        }
    }

}
