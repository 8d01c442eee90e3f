/*
 * Provides helpers for optional compatibility. getStateVar finds a block-state property by name
 * whose values are all of type T. CallTry runs a call only after a class-presence check, and
 * caches the outcome in success.
 */
package net.elnomex.desert.compatibility

import java.util.Optional
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.properties.Property
import net.elnomex.desert.Desert

object CompatibilityUtils {

    /**
     * reified T makes the runtime is-check possible. The first property that matches both the name
     * and the value types wins. An empty values list passes all() trivially.
     */
    inline fun <reified T : Comparable<T>> getStateVar(block: Block, name: String): Property<T>? {
        for (stateVar in block.m_49965_().m_61092_()) {
            val values = stateVar.m_6908_()
            if (values.all { it is T } && stateVar.m_61708_() == name) {
                return stateVar as Property<T>
            }
        }
        return null
    }

    abstract class CallTry<T, R> {
        protected abstract fun call(param: T): R

        open val checkClass: String? = null

        /**
         * null means not yet checked, true lets calls run, and false blocks them for this instance
         * from then on.
         */
        var success: Boolean? = null

        fun tryCall(param: T): Optional<R> {
            // The class lookup runs once. Without checkClass, the first call is always attempted.
            if (success == null && checkClass != null) {
                try {
                    Class.forName(checkClass!!)
                    success = true
                } catch (e: ClassNotFoundException) {
                    Desert.LOGGER.info("Compat class not found : $checkClass")
                    success = false
                }
            } else if (success == null) {
                success = true
            }
            if (success == true) {
                try {
                    return Optional.of(call(param))
                } catch (v: Throwable) {
                    Desert.LOGGER.warn("Failed to call function, $v")
                    v.printStackTrace()
                    // Any throwable disables later calls, so every later tryCall returns an empty
                    // Optional.
                    success = false
                }

            }
            return Optional.empty()
        }
    }
}
