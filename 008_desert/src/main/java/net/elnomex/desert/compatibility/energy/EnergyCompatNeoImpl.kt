/*
 * Gives the same read and insert operations through the NeoForge block EnergyStorage capability.
 * The lookup takes the level, position, state, the block entity and a side chosen the same way as
 * in EnergyCompatForgeImpl. A missing handler gives null from getEnergy and -1 from insertEnergy.
 */
package net.elnomex.desert.compatibility.energy

import net.minecraft.class_2350
import net.minecraft.class_2586
import net.neoforged.neoforge.capabilities.Capabilities

object EnergyCompatNeoImpl {
    internal fun getEnergy(be: class_2586): EnergyCompatNeo.EnergyData? {
        val cap = Capabilities.EnergyStorage.BLOCK.getCapability(
            be.method_10997(),
            be.method_11016(),
            be.method_11010(),
            be,
            be.method_10997()?.let { level ->
                if (EnergyCompatNeo.needsToChargedBeUp(be.method_11010(), level)) class_2350.field_11036
                else class_2350.field_11033
            } ?: class_2350.field_11033)
        // Stored and maximum energy are widened from Int to Long.
        return cap?.let { EnergyCompatNeo.EnergyData(it.energyStored.toLong(), it.maxEnergyStored.toLong()) }
    }

    internal fun insertEnergy(be: class_2586, value: Int): Int {
        val cap = Capabilities.EnergyStorage.BLOCK.getCapability(
            be.method_10997(),
            be.method_11016(),
            be.method_11010(),
            be,
            be.method_10997()?.let { level ->
                if (EnergyCompatNeo.needsToChargedBeUp(be.method_11010(), level)) class_2350.field_11036
                else class_2350.field_11033
            } ?: class_2350.field_11033)
        // A result of -1 marks a missing handler, which keeps it apart from 0 when the handler
        // refused all energy.
        val ret = cap?.receiveEnergy(value, false) ?: return -1
        // method_5431 is called whenever a handler was found, whatever amount it accepted.
        be.method_5431()
        return ret
    }
}
