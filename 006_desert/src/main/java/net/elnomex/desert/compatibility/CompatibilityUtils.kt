/*
 * Lets the mod call into optional integrations so that a missing class or a thrown error gives an
 * empty Optional instead of a crash. Subclasses supply call and, if they choose, checkClass.
 * Callers go through tryCall.
 */
package net.elnomex.desert.compatibility

import java.util.Optional

import net.elnomex.desert.Desert

class CompatibilityUtils {
    // Calls into an optional mod; the presence of checkClass is verified once, and any failure disables further calls.
    abstract class CallTry<T, R : Any> {
        /**
         * This is null until the first tryCall. Once it is false, every later tryCall returns
         * empty without running call.
         */
        var success: Boolean? = null

        open val checkClass: String? = null

        protected abstract fun call(param: T): R

        fun tryCall(param: T): Optional<R> {
            if (success == null && checkClass != null) {
                success = try {
                    Class.forName(checkClass)
                    true
                } catch (e: ClassNotFoundException) {
                    Desert.LOGGER.info("Compat class not found : " + checkClass)
                    false
                }
            } else if (success == null) {
                // With no checkClass, the first tryCall simply marks the integration usable.
                success = true
            }
            if (success == true) {
                try {
                    return Optional.of(call(param))
                } catch (v: Throwable) {
                    Desert.LOGGER.warn("Failed to call function, $v")
                    v.printStackTrace()
                    // After one failure, this call and all later ones return empty.
                    success = false
                }
            }
            return Optional.empty()
        }
    }
}
