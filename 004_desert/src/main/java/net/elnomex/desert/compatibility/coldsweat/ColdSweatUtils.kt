/*
 * Holds two CallTry wrappers that run only when the Cold Sweat Temperature class can be loaded.
 * BadRegister registers the desert modifier. ApplyToPlayer adds it to a player when the config
 * enables the feature. ApplyToPlayer looks up the ID that BadRegister registers, so registration
 * must come first.
 */
package net.elnomex.desert.compatibility.coldsweat

import net.minecraft.class_1657
import net.elnomex.desert.compatibility.CompatibilityUtils
import net.elnomex.desert.config.ConfigLoader

object ColdSweatUtils {
    val BadRegister = object: CompatibilityUtils.CallTry<Any, Any>(){
        override val checkClass: String
            get() = "com.momosoftworks.coldsweat.api.util.Temperature"

        override fun call(param: Any): Any {
            DesertTempModifier.badRegister()
            // Returns Any() because CallTry requires a non-null result.
            return Any()
        }
    }

    val ApplyToPlayer = object: CompatibilityUtils.CallTry<class_1657, Any>(){
        override val checkClass: String
            get() = "com.momosoftworks.coldsweat.api.util.Temperature"

        override fun call(param: class_1657): Any {
            if(ConfigLoader.coldSweatCompat())
                DesertTempModifier
                    .applyToPlayer(param, param.method_24515())
            return Any()
        }
    }

    /**
     * This is the expiry length in ticks passed to each DesertTempModifier.
     */
    const val TICKS = 40
}
