/*
 * Wraps the Cold Sweat entry points in CompatibilityUtils.CallTry objects whose checkClass names
 * Cold Sweat's Temperature class. Both objects route into DesertTempModifier's companion
 * functions, one for modifier registration and one for applying the modifier to a player.
 */
package net.elnomex.desert.compatibility.coldsweat

import net.minecraft.class_1657
import net.elnomex.desert.compatibility.CompatibilityUtils
import net.elnomex.desert.config.ConfigLoader

object ColdSweatUtils {
    /**
     * Lifetime in ticks given to expires() by each DesertTempModifier.
     */
    const val TICKS = 40

    val BadRegister = object: CompatibilityUtils.CallTry<Any,Any>() {
        override val checkClass: String get() = "com.momosoftworks.coldsweat.api.util.Temperature"

        override fun call(event: Any): Any {
            DesertTempModifier.badRegister(event)
            return Any()
        }
    }

    val ApplyToPlayer = object : CompatibilityUtils.CallTry<class_1657,Any>() {
        override val checkClass: String get() = "com.momosoftworks.coldsweat.api.util.Temperature"

        override fun call(param: class_1657): Any {
            // Skips the modifier entirely unless the config enables Cold Sweat compatibility; a
            // fresh Any is returned either way.
            if(ConfigLoader.coldSweatCompat()) {
                val pos = param.method_24515()
                DesertTempModifier.applyToPlayer(
                    param,pos
                )
            }
            return Any()
        }
    }
}
