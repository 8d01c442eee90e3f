/*
 * Registers desert sand as infectable by SculkHorde, turning into a state of
 * Compatibility.SCULK_SAND, which must be non-null.
 */
package net.elnomex.desert.compatibility.sculk

import com.github.sculkhorde.core.SculkHorde
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert

object SculkHandler {
  internal fun addSand() {
    SculkHorde.explicitInfectableBlocks.addEntry(Desert.ModBlocks.DESERT_SAND.first, Compatibility.SCULK_SAND!!.method_9564())
  }
}
