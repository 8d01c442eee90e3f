/*
 * Reads the mod's settings through a guard that falls back to hard-coded defaults. init checks
 * whether the MidnightConfig library class can be found and clears config if it cannot. After
 * that, each getter returns its default without touching Config. Otherwise getOr runs the lambda
 * that reads Config and returns the default if any Throwable is thrown. Call init first, because
 * before it runs config is still true and getters read Config directly.
 */
package net.elnomex.desert.config

import net.elnomex.desert.MiscJUtils

object ConfigLoader {
    /**
     * Starts true, so reads made before init reach Config and rely only on getOr's catch.
     */
    var config = true
    /**
     * T is inferred from the default and the lambda. For example, with config false
     * flashFloodProbModifier returns 1f. With config true and a throwing read, it prints the stack
     * trace and still returns 1f.
     */
    fun <T> getOr(o: T, get: () -> T): T = if (!config) o else
        try { get() } catch (e: Throwable) { e.printStackTrace(); o }
    fun init() {
        try {
            // Checks for the library by name only, so Config is not used when the library is
            // absent.
            Class.forName("eu.midnightdust.lib.config.MidnightConfig")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            config = false
            return
        }
        // The result is thrown away. If Config.init fails, the error is only printed and config
        // stays true, so each later getter still tries Config and falls back one call at a time.
        getOr(null) { Config.init() }
    }
    fun bypassMode(): MiscJUtils.BypassMode = getOr(MiscJUtils.BypassMode.NONE) { Config.DesertInfectionBypassMode }
    fun namelessAtlarEnabled(): Boolean = getOr(true) { Config.NamelessAltarRitualsEnabled }
    fun saltPondOpaqueSodium1_20_4(): Boolean = getOr(true) { Config.SaltPondOpaqueSodium1_20_4 }
    fun playerTracker(): Boolean = getOr(true) { Config.DesertLongDistancePlayerTracker }
    fun flashFloodProbModifier(): Float = getOr(1f) { Config.FlashFloodProbModifier }
    fun sandstormModifier(): Float = getOr(1f) { Config.SandstormSpawnModifier }
    fun suspiciousSandSpawnModifier(): Float = getOr(1f) { Config.WindGustSuspiciousSandSpawnModifier }
    fun fillingSandNeverDrops(): Boolean = getOr(false) { Config.FillingSandNeverDrops }
    fun plantsPlaceableOnSandSlabs(): Boolean = getOr(true) { Config.PlantsPlaceableOnSandSlabs }
    fun scorpionSpawning(): Boolean = getOr(true) { Config.ScorpionSpawning }
    fun namelessConstructSpawnModifier(): Float = getOr(1f) { Config.NamelessConstructSpawnModifier }
    fun tickerEnabled(): Boolean = getOr(true) { Config.RandomTickDistantDesertBlocksViaAnEntity }
    fun windGustNoSandPiling(): Boolean = getOr(false) { Config.PreventWindGustsFromPilingUpSand }
    @Deprecated(message = "maybe ?")
    fun generateGraniteIfQuarksLargeRockClustersAreEnabled(): Boolean = false
    fun tryMitigateCavernClogging(): Boolean = getOr(true) { Config.TryMitigateCavernClogging }
    fun windGustsSynchronizedDirections(): Boolean = getOr(true) { Config.WindGustsSynchronizedDirections }
    fun overchargedSandRoseSpawns(): Boolean = getOr(true) { Config.OverchargedSandRoseSpawns }
    /**
     * Unlike most Float getters here, which default to 1f, this one falls back to 0.97f.
     */
    fun saltBlockProb(): Float = getOr(0.97f) { Config.SaltBlockProb }
    fun huskSometimesSummonWindGusts(): Boolean = getOr(true) { Config.HusksSometimesSummonWindGustsWhenSpawned }
    fun changeBiome(): Boolean = getOr(false) { Config.ChangeBiome }
    fun pollutionCompat(): Boolean = getOr(true) { Config.PollutionCompat }
    /**
     * These getters have no declared return type, so the type follows the default: Boolean for
     * false, Float for 0.4f.
     */
    fun debugIds() = getOr(false) { Config.DebugIds }
    fun addEquipmentProb() = getOr(0.4f) { Config.AddEquipmentProb }
    fun dontDryWater() = getOr(false) { Config.DontDryWater }
    fun speed() = getOr(1f) { Config.Speed }
    fun coldSweatCompat() = getOr(true) { Config.ColdSweatCompat }
    fun addLootProbability() = getOr(0.15f) { Config.AddLootProbability }
    fun windGustDragSandAround() = getOr(true) { Config.WindGustCanPushLooseSand }
    fun windGustPlaceDesertSand() = getOr(false) { Config.WindGustPlaceDesertSand }
    fun autostart() = getOr(false) { Config.Autostart }
    fun autostartWG() = getOr(false) { Config.AutostartInDesertsWG }
    /**
     * The default 0f means this setting gives nothing unless Config supplies a value.
     */
    fun naturalDesertPlantsGenerationProb() = getOr(0f) { Config.NaturalDesertPlantsWorldGenProb }
    fun windGustBreaks() = getOr(true) { Config.WindGustBreakBlocks }
    fun plantSpawnModifier() = getOr(1f) { Config.PlantSpawnModifier }
    fun gusterSpawnOnStorms() = getOr(false) { Config.GusterSpawnOnStorms }
    fun treesBlockDesertRegardlessOfBiome() = getOr(false) { Config.TreesBlocksDesertRegardlessOfBiome }
    fun desertHeatAndSink() = getOr(true) { Config.DesertSinkAndHeat }
    fun disableInfection() = getOr(false) { Config.DisableInfection }
    fun weatheredSandstone() = getOr(true) { Config.WeatheredSandstone }
}
