/*
 * CallTry guards calls into optional mods with a cached three-state success flag. Null means
 * unchecked, true means usable, and false means disabled. The first tryCall probes checkClass
 * once, or assumes success when it is unset. Any Throwable from call logs the error, sets the flag
 * false and returns empty, and every later tryCall returns empty without retrying.
 */
package net.elnomex.desert.compatibility

import java.util.Optional

import net.elnomex.desert.Desert

class CompatibilityUtils {
    abstract class CallTry<T, R : Any> {
        var success: Boolean? = null
        /**
         * Subclasses override this; if it stays null, no class probe happens.
         */
        open val checkClass: String? = null

        protected abstract fun call(param: T): R

        /**
         * Returns Optional.of(call(param)) only while success is true, and empty otherwise.
         */
        fun tryCall(param: T): Optional<R> {
            if(success == null && checkClass != null){
                try{
                    Class.forName(checkClass)
                    success = true
                }catch (ex: ClassNotFoundException){
                    Desert.LOGGER.info("Compat class not found : $checkClass")
                    success = false
                }
            } else if(success == null) success = true

            if(success == true)
                try{
                    return Optional.of(call(param))
                }catch (ex: Throwable){
                    Desert.LOGGER.warn("Failed to call function, $ex")
                    ex.printStackTrace()
                    success = false
                }

            return Optional.empty()
        }
    }
}
