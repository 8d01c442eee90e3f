/*
 * Wraps two temperature calls as CallTry objects that share one checkClass name: one passes an
 * event to DesertTempModifier.badRegister, the other applies the desert modifier to a player.
 */
package net.elnomex.desert.compatibility.coldsweat

import net.minecraft.world.entity.player.Player
import net.elnomex.desert.compatibility.CompatibilityUtils
import net.elnomex.desert.config.ConfigLoader

object ColdSweatUtils {

    val BadRegister: CompatibilityUtils.CallTry<Any, Any> = object : CompatibilityUtils.CallTry<Any, Any>() {
        override val checkClass: String get() {
            return "com.momosoftworks.coldsweat.api.util.Temperature"
        }

        override fun call(event: Any): Any {
            DesertTempModifier.badRegister(event)
            // The returned Any carries no data.
            return Any()
        }
    }

    val ApplyToPlayer: CompatibilityUtils.CallTry<Player, Any> = object : CompatibilityUtils.CallTry<Player, Any>() {
        override val checkClass: String get() {
            return "com.momosoftworks.coldsweat.api.util.Temperature"
        }

        override fun call(param: Player): Any {
            // The modifier is applied only when ConfigLoader.coldSweatCompat() is true; otherwise
            // nothing is applied, but a new Any is still returned.
            if(ConfigLoader.coldSweatCompat()) {
                // The modifier gets the player's current block position along with the player.
                val pos = param.blockPosition()
                DesertTempModifier.applyToPlayer(param, pos)
            }
            return Any()
        }

    }

    const val TICKS = 40

}
