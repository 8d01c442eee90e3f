/*
 * Wraps the sand registration in a CallTry keyed by SculkHorde's class name; call ignores its
 * parameter, runs SculkHandler.addSand and returns a new Object.
 */
package net.elnomex.desert.compatibility.sculk

import net.elnomex.desert.compatibility.CompatibilityUtils

class SculkUtils {
  val AddSand = object : CompatibilityUtils.CallTry<Any, Any>() {
    override val checkClass: String
      get() = "com.github.sculkhorde.core.SculkHorde"

    override fun call(param: Any): Any {
      SculkHandler.addSand()
      return Object()
    }
  }
}
