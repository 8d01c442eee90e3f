/*
 * Reads and fills a block entity's energy storage through the Forge ENERGY capability. Both
 * methods ask for the capability on one side: field_11036 when EnergyCompatNeo.needsToChargedBeUp
 * holds for method_11010 and the level from method_10997, otherwise field_11033, which is also
 * used when there is no level.
 */
package net.elnomex.desert.compatibility.energy

import kotlin.jvm.optionals.getOrNull

import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraftforge.common.capabilities.ForgeCapabilities
import net.minecraftforge.common.capabilities.ICapabilityProvider

object EnergyCompatForgeImpl {
    internal fun getEnergy(be: class_2586): EnergyCompatNeo.EnergyData? {
        val optional = (be as? ICapabilityProvider)?.getCapability(ForgeCapabilities.ENERGY, be.method_10997()?.let { level ->
            if(EnergyCompatNeo.needsToChargedBeUp(be.method_11010(), level)) class_2350.field_11036
            else class_2350.field_11033
        } ?: class_2350.field_11033)
            ?.resolve()
        // Null or -1 results here when be is not an ICapabilityProvider or exposes no energy
        // capability on that side.
        val cap = optional?.getOrNull() ?: return null
        // Both int readings are widened to Long for EnergyData.
        return EnergyCompatNeo.EnergyData(cap.energyStored.toLong(), cap.maxEnergyStored.toLong())
    }

    internal fun insertEnergy(be: class_2586, value: Int): Int {
        val optional = (be as? ICapabilityProvider)?.getCapability(ForgeCapabilities.ENERGY, be.method_10997()?.let { level ->
            if(EnergyCompatNeo.needsToChargedBeUp(be.method_11010(), level)) class_2350.field_11036
            else class_2350.field_11033
        } ?: class_2350.field_11033)
            ?.resolve()
        val cap = optional?.getOrNull() ?: return -1
        // With false as the second argument, the energy is really added, not simulated; ret is how
        // much was accepted, and it may be less than value.
        val ret = cap.receiveEnergy(value, false)
        // method_5431 runs after every insert that found a capability, even when ret is 0.
        be.method_5431()
        return ret
    }
}
