/*
 * Writes a desert.json into the game's config folder and has ConfigLoader.initCfg read it. It then
 * checks that speed, infection mode and Cold Sweat compatibility take the saved values. The
 * finally block deletes the file and removes the folder only if this test created it. It also puts
 * the shared Config fields back to their defaults, so later tests see unchanged settings.
 */
package net.elnomex.desert.config

import java.nio.file.Files
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.TestGame
import net.fabricmc.loader.api.FabricLoader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class ConfigFileTest {
    @Test
    fun savedSettingsInConfigDesertJsonAreLoadedByInitCfg() {
        TestGame.start()
        val dir = FabricLoader.getInstance().gameDir.resolve("config")
        val file = dir.resolve("desert.json")
        // This is recorded before createDirectories, so the cleanup never deletes a folder that
        // already existed.
        val madeDir = !Files.isDirectory(dir)
        Files.createDirectories(dir)
        try {
            Files.writeString(file, """{ "Speed": 2.5, "InfectionMode_2": "ONLY_SAND", "ColdSweatCompat": false }""")
            ConfigLoader.initCfg()
            assertEquals(2.5f, ConfigLoader.speed())
            assertEquals(MiscJUtils.InfectionMode.ONLY_SAND, ConfigLoader.infectionMode())
            assertFalse(ConfigLoader.coldSweatCompat())
        } finally {
            Files.deleteIfExists(file)
            if (madeDir) Files.deleteIfExists(dir)
            Config.Speed = 1f
            Config.InfectionMode_2 = MiscJUtils.InfectionMode.FULLY_ENABLED
            Config.ColdSweatCompat = true
        }
    }
}
