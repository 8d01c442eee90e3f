/*
 * Reads and inserts energy on a block entity through whichever loader energy API is present. On
 * every call, getEnergyData and insertEnergy test whether the NeoForge IEnergyStorage class loads,
 * then use either their own CallTry or EnergyCompatForge's counterpart. An empty CallTry result
 * becomes null or -1 respectively. needsToChargedBeUp tells callers whether a block's registry id
 * uses the immersiveengineering namespace.
 */
package net.elnomex.desert.compatibility.energy

import kotlin.jvm.optionals.getOrElse
import kotlin.jvm.optionals.getOrNull

import net.minecraft.class_1937
import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_7923
import net.elnomex.desert.compatibility.CompatibilityUtils

import org.jetbrains.annotations.CheckReturnValue

/**
 * - [Neo] -> Energy Interface: net.neoforged.neoforge.energy.IEnergyStorage
 * - [Forge] -> Energy Interface: net.minecraftforge.energy.IEnergyStorage
 */
object EnergyCompatNeo {
    internal val DIRECTIONS: List<class_2350> = listOf(class_2350.field_11033, class_2350.field_11036)

    data class EnergyData(val current: Long, val max: Long) {
        companion object {
            /**
             * Uses -1 in both fields to mark a block entity with no energy storage; getEnergyData
             * returns null in its place.
             */
            val NULL = EnergyData(-1L, -1L)
        }
    }

    @CheckReturnValue
    fun getEnergyData(be: class_2586): EnergyData? {
        // The class lookup is repeated on each call rather than cached.
        val isNeoForge = runCatching {
            Class.forName("net.neoforged.neoforge.energy.IEnergyStorage")
        }.isSuccess
        val ret = if(isNeoForge) _getEnergyData.tryCall(be).getOrNull()
                  else           EnergyCompatForge._getEnergyData.tryCall(be).getOrNull()
        return if (ret == EnergyData.NULL) null else ret
    }

    private val _getEnergyData = object : CompatibilityUtils.CallTry<class_2586, EnergyData>() {
        override val checkClass: String = "net.neoforged.neoforge.energy.IEnergyStorage"

        override fun call(param: class_2586): EnergyData {
            return EnergyCompatNeoImpl.getEnergy(param) ?: EnergyData.NULL
        }
    }

    // Immersive Engineering blocks are accessed from the upper side
    @CheckReturnValue
    fun needsToChargedBeUp(state: class_2680, world: class_1937): Boolean {
        // If method_47983 yields null, the !! throws instead of the method returning false, so
        // false comes only from a namespace mismatch.
        val registryKey = class_7923.field_41175.method_47983(state.method_26204())
            ?.method_40230()!!.get().method_29177()
        return registryKey?.method_12836() == "immersiveengineering"
    }

    fun insertEnergy(be: class_2586, value: Int): Int {
        val isNeoForge = runCatching {
            Class.forName("net.neoforged.neoforge.energy.IEnergyStorage")
        }.isSuccess
        // Gives -1 when the CallTry yields an empty Optional; otherwise it gives whatever the
        // impl's insertEnergy returns.
        val ret = if(isNeoForge) _insertEnergy.tryCall(be to value).getOrElse { -1 }
                  else           EnergyCompatForge._insertEnergy.tryCall(be to value).getOrElse { -1 }
        return ret
    }

    private val _insertEnergy = object : CompatibilityUtils.CallTry<Pair<class_2586, Int>, Int>() {
        override val checkClass: String = "net.neoforged.neoforge.energy.IEnergyStorage"
        override fun call(param: Pair<class_2586, Int>): Int {
            return EnergyCompatNeoImpl.insertEnergy(param.first, param.second)
        }
    }
}
