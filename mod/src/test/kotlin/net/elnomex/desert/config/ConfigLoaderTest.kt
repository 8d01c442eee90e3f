/*
 * Tests ConfigLoader's getters against values written directly into the shared Config fields. Each
 * test restores the defaults in finally, so the static state does not leak into other tests.
 */
package net.elnomex.desert.config

import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.libs.libnz.ext.identifier
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ConfigLoaderTest {
    @Test
    fun invalidValuesFallBackToTheDefault() {
        try {
            Config.Speed = 2f
            assertEquals(2f, ConfigLoader.speed())
            // A NaN speed is rejected and the getter returns the default of 1, while a valid 2
            // passes through unchanged.
            Config.Speed = Float.NaN
            assertEquals(1f, ConfigLoader.speed())
            // A null sand-color mode also falls back to DISABLED instead of failing.
            Config.ForceSandColor = null
            assertEquals(MiscJUtils.ForceSandColorMode.DISABLED, ConfigLoader.forceSandColors())
        } finally {
            Config.Speed = 1f
            Config.ForceSandColor = MiscJUtils.ForceSandColorMode.DISABLED
        }
    }

    @Test
    fun mobSpawnDensityIsTheInverseOfItsModifier() {
        try {
            Config.CamelSpawnDensityModifier = 2f
            // The density is the inverse of the modifier, so a modifier of 2 gives 1 / 2 = 0.5.
            assertEquals(0.5, ConfigLoader.getMobSpawnDensityModifier(identifier("minecraft", "camel")))
            Config.CamelSpawnDensityModifier = 0f
            // A zero modifier gives 0.0 instead of an infinite density. A mob with no modifier of
            // its own, here a zombie, gets 1.0.
            assertEquals(0.0, ConfigLoader.getMobSpawnDensityModifier(identifier("minecraft", "camel")))
            assertEquals(1.0, ConfigLoader.getMobSpawnDensityModifier(identifier("minecraft", "zombie")))
        } finally {
            Config.CamelSpawnDensityModifier = 1f
        }
    }

    @Test
    fun deprecatedDisableInfectionOnlyLimitsFullInfection() {
        try {
            Config.DisableInfection = true
            Config.InfectionMode_2 = MiscJUtils.InfectionMode.FULLY_ENABLED
            // The deprecated flag only lowers FULLY_ENABLED to ONLY_SAND_AND_INFECTED_BLOCKS. A
            // narrower mode such as ONLY_SAND is returned as set.
            assertEquals(MiscJUtils.InfectionMode.ONLY_SAND_AND_INFECTED_BLOCKS, ConfigLoader.infectionMode())
            Config.InfectionMode_2 = MiscJUtils.InfectionMode.ONLY_SAND
            assertEquals(MiscJUtils.InfectionMode.ONLY_SAND, ConfigLoader.infectionMode())
        } finally {
            Config.DisableInfection = false
            Config.InfectionMode_2 = MiscJUtils.InfectionMode.FULLY_ENABLED
        }
    }
}
