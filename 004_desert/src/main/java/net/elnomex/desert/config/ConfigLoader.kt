/*
 * Gives typed reads of the Config settings, each with a hard-coded fallback, all routed through
 * getOr. init clears config when MidnightConfig is missing from the classpath, so every getter
 * then returns its default. Otherwise init calls Config.init, and a getter still falls back when
 * reading Config throws.
 */
package net.elnomex.desert.config

object ConfigLoader {
  /**
   * Stays true unless init fails to find MidnightConfig, so getters called before init read Config
   * directly.
   */
  var config = true
  fun <T> getOr(o: T, get: () -> T): T {
    if (!config) return o
    try {
      return get()
    } catch (e: Throwable) {
      e.printStackTrace()
      return o
    }
  }

  fun init() {
    try {
      Class.forName("eu.midnightdust.lib.config.MidnightConfig")
    } catch (e: ClassNotFoundException) {
      e.printStackTrace()
      config = false
      return
    }
    // A failure inside Config.init is printed by getOr and leaves config true, so later getters
    // still try Config.
    getOr<Any?>(null) {
      Config.init()
    }
  }

  /**
   * Example: without MidnightConfig, saltBlockProb() returns 0.9f.
   */
  fun saltBlockProb() = getOr(0.9f) {
    Config.SaltBlockProb
  }

  fun huskSometimesSummonWindGusts() = getOr(true) {
    Config.HusksSometimesSummonWindGustsWhenSpawned
  }
  fun changeBiome() = getOr(false) {
    Config.ChangeBiome
  }
  fun pollutionCompat() = getOr(true) {
    Config.PollutionCompat
  }

  fun debugIds() = getOr(false) {
    Config.DebugIds
  }

  fun addEquipmentProb() = getOr(0.5f) {
    Config.AddEquipmentProb
  }

  fun dontDryWater() = getOr(false) {
    Config.DontDryWater
  }

  fun speed() = getOr(1f) {
    Config.Speed
  }

  fun coldSweatCompat() = getOr(true) {
    Config.ColdSweatCompat
  }

  fun addLootProbability() = getOr(0.11f) {
    Config.AddLootProbability
  }

  fun windGustPlaceDesertSand() = getOr(false) {
    Config.WindGustPlaceDesertSand
  }

  fun autostart() = getOr(false) {
    Config.Autostart
  }

  fun windGustBreaks() = getOr(true) {
    Config.WindGustBreakBlocks
  }

  fun plantSpawnModifier() = getOr(1f) {
    Config.PlantSpawnModifier
  }

  fun gusterSpawnOnStorms() = getOr(false) {
    Config.GusterSpawnOnStorms
  }

  fun treesBlockDesertRegardlessOfBiome() = getOr(false) {
    Config.TreesBlocksDesertRegardlessOfBiome
  }

  fun desertHeatAndSink() = getOr(true) {
    Config.DesertSinkAndHeat
  }

  fun disableInfection() = getOr(false) {
    Config.DisableInfection
  }

  fun weatheredSandstone() = getOr(true) {
    Config.WeatheredSandstone
  }
}
