/*
 * Defines a compatibility hook that names a Sculk Horde class for CompatibilityUtils to check, and
 * whose call adds sand through SculkHandler and logs it.
 */
package net.elnomex.desert.compatibility.sculk

import net.elnomex.desert.Desert
import net.elnomex.desert.compatibility.CompatibilityUtils

object SculkUtils {

    val AddSand: CompatibilityUtils.CallTry<Any, Any> = object : CompatibilityUtils.CallTry<Any, Any>() {
        override val checkClass: String get() {
            return "com.github.sculkhorde.core.SculkHorde"
        }

        override fun call(param: Any): Any {
            SculkHandler.addSand()
            Desert.LOGGER.info("Added Sculk horde compatibility (infestation table)")
            // The parameter is ignored, and the returned object carries no data.
            return Any()
        }

    }

}
