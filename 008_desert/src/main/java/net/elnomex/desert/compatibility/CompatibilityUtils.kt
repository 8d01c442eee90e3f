/*
 * Helpers for optional integrations: getStateVar finds a block's state property by name and value
 * type, and CallTry wraps a call that may need classes from another mod, caching in success
 * whether it may run.
 */
package net.elnomex.desert.compatibility

import java.util.Optional

import net.minecraft.class_2248
import net.minecraft.class_2769
import net.elnomex.desert.Desert

object CompatibilityUtils {
  inline fun <reified T : Comparable<T>> getStateVar(block: class_2248, name: String): class_2769<T>? {
    // Returns the first property whose name matches and whose every allowed value is a T, or null
    // when none does.
    return block.method_9595().method_11659().firstNotNullOfOrNull { prop ->
      prop
        .takeIf { it.method_11898().all { it is T } && prop.method_11899() == name }
        ?.let { p ->
          @Suppress("UNCHECKED_CAST")
          (p as class_2769<T>)
        }
    }
  }

  abstract class CallTry<T, R : Any> {
    protected abstract fun call(param: T): R
    var success: Boolean? = null
    open val checkClass: String? = null

    /**
     * The class check runs once; after any thrown call success turns false, so later calls return
     * empty without calling.
     */
    fun tryCall(param: T): Optional<R> {
      if (success == null && checkClass != null) {
        try {
          Class.forName(checkClass)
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
        } catch (t: Throwable) {
          Desert.LOGGER.warn("Failed to call function, $t")
          t.printStackTrace()
          success = false
        }
      }
      return Optional.empty()
    }
  }
}
