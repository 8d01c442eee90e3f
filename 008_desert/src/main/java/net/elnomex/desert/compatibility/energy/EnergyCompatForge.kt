/*
 * Provides the Forge-side energy calls that EnergyCompatNeo uses when the NeoForge energy
 * interface cannot be loaded. Each is a CallTry keyed on Forge's IEnergyStorage class name that
 * delegates to EnergyCompatForgeImpl.
 */
package net.elnomex.desert.compatibility.energy

import net.minecraft.class_2586
import net.elnomex.desert.compatibility.CompatibilityUtils

object EnergyCompatForge {
    internal val _getEnergyData = object : CompatibilityUtils.CallTry<class_2586, EnergyCompatNeo.EnergyData>() {
        override val checkClass: String = "net.minecraftforge.energy.IEnergyStorage"
        override fun call(param: class_2586): EnergyCompatNeo.EnergyData {
            // A null from the impl becomes EnergyData.NULL, which EnergyCompatNeo.getEnergyData
            // turns back into null.
            return EnergyCompatForgeImpl.getEnergy(param) ?: EnergyCompatNeo.EnergyData.NULL
        }

    }

    internal val _insertEnergy = object : CompatibilityUtils.CallTry<Pair<class_2586, Int>, Int>() {
        override val checkClass: String = "net.minecraftforge.energy.IEnergyStorage"
        override fun call(param: Pair<class_2586, Int>): Int {
            return EnergyCompatForgeImpl.insertEnergy(param.first, param.second)
        }
    }
}
