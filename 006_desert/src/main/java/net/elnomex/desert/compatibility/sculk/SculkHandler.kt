/*
 * Registers DesertInfestationTable.INSTANCE with the Sculk Horde block-infestation API when
 * addSand is called.
 */
package net.elnomex.desert.compatibility.sculk

import com.github.sculkhorde.modding_api.BlockInfestationAPI

object SculkHandler {
    internal fun addSand() {
        BlockInfestationAPI.addBlockInfestationTable(DesertInfestationTable.INSTANCE)
    }
}
