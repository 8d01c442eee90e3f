/*
 * Reads mod settings from Config, and every accessor falls back to a hard-coded default. init
 * should run first. It checks whether eu.midnightdust.lib.config.MidnightConfig can be loaded,
 * switches config off if it cannot, and otherwise calls Config.init. Each accessor goes through
 * getOr, so a switched-off config or any exception while reading a field returns the default
 * written in that accessor.
 */
package net.elnomex.desert.config

object ConfigLoader {
    /**
     * This starts as true, so accessors called before init still try to read Config directly. Only
     * init sets it to false.
     */
    var config: Boolean = true

    /**
     * When config is false this returns o without calling get. Otherwise it returns get's result,
     * and if get throws it prints the stack trace and returns o. For example, sandstormModifier()
     * gives 1f if reading Config.SandstormSpawnModifier throws.
     */
    fun <T> getOr(o: T, get: () -> T): T {
        if (!config) return o
        try {
            return get()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return o
    }

    fun init() {
        try {
            Class.forName("eu.midnightdust.lib.config.MidnightConfig")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            config = false
            return
        }
        // The result of Config.init is thrown away. If it throws, the trace is only printed and
        // config stays true, so later reads are still attempted.
        getOr(null) { Config.init() }
    }

    fun saltPondOpaqueSodium1_20_4(): Boolean {
        return getOr<Boolean>(true) { Config.SaltPondOpaqueSodium1_20_4 }
    }

    fun sandstormModifier(): Float {
        return getOr<Float>(1f) { Config.SandstormSpawnModifier }
    }

    fun suspiciousSandSpawnModifier(): Float {
        return getOr<Float>(1f) { Config.WindGustSuspiciousSandSpawnModifier }
    }

    fun fillingSandNeverDrops(): Boolean {
        return getOr<Boolean>(false) { Config.FillingSandNeverDrops }
    }

    fun plantsPlaceableOnSandSlabs(): Boolean {
        return getOr<Boolean>(true) { Config.PlantsPlaceableOnSandSlabs }
    }

    fun scorpionSpawning(): Boolean {
        return getOr<Boolean>(true) { Config.ScorpionSpawning }
    }

    /**
     * Accessor names often differ from the Config field names. This one reads
     * RandomTickDistantDesertBlocksViaAnEntity, so search by field name when changing a setting.
     */
    fun tickerEnabled(): Boolean {
        return getOr<Boolean>(true) { Config.RandomTickDistantDesertBlocksViaAnEntity }
    }

    fun windGustNoSandPiling(): Boolean {
        return getOr<Boolean>(false) { Config.PreventWindGustsFromPilingUpSand }
    }

    fun windGustsSynchronizedDirections(): Boolean {
        return getOr<Boolean>(true) { Config.WindGustsSynchronizedDirections }
    }

    fun overchargedSandRoseSpawns(): Boolean {
        return getOr<Boolean>(true) { Config.OverchargedSandRoseSpawns }
    }

    fun saltBlockProb(): Float {
        return getOr<Float>(0.97f) { Config.SaltBlockProb }
    }

    fun huskSometimesSummonWindGusts(): Boolean {
        return getOr<Boolean>(true) { Config.HusksSometimesSummonWindGustsWhenSpawned }
    }

    fun changeBiome(): Boolean {
        return getOr<Boolean>(false) { Config.ChangeBiome }
    }

    fun pollutionCompat(): Boolean {
        return getOr<Boolean>(true) { Config.PollutionCompat }
    }

    fun debugIds(): Boolean {
        return getOr<Boolean>(false) { Config.DebugIds }
    }

    /**
     * Float values such as this 0.4 default, or any configured value, are returned as they are,
     * with no clamping to a range here.
     */
    fun addEquipmentProb(): Float {
        return getOr<Float>(0.4f) { Config.AddEquipmentProb }
    }

    fun dontDryWater(): Boolean {
        return getOr<Boolean>(false) { Config.DontDryWater }
    }

    fun speed(): Float {
        return getOr<Float>(1f) { Config.Speed }
    }

    fun coldSweatCompat(): Boolean {
        return getOr<Boolean>(true) { Config.ColdSweatCompat }
    }

    fun addLootProbability(): Float {
        return getOr<Float>(0.15f) { Config.AddLootProbability }
    }

    /**
     * This returns Config.WindGustCanPushLooseSand, not a field named after the accessor.
     */
    fun windGustDragSandAround(): Boolean {
        return getOr<Boolean>(true) { Config.WindGustCanPushLooseSand }
    }

    fun windGustPlaceDesertSand(): Boolean {
        return getOr<Boolean>(false) { Config.WindGustPlaceDesertSand }
    }

    fun autostart(): Boolean {
        return getOr<Boolean>(false) { Config.Autostart }
    }

    fun autostartWG(): Boolean {
        return getOr<Boolean>(false) { Config.AutostartInDesertsWG }
    }

    fun windGustBreaks(): Boolean {
        return getOr<Boolean>(true) { Config.WindGustBreakBlocks }
    }

    fun plantSpawnModifier(): Float {
        return getOr<Float>(1f) { Config.PlantSpawnModifier }
    }

    fun gusterSpawnOnStorms(): Boolean {
        return getOr<Boolean>(false) { Config.GusterSpawnOnStorms }
    }

    fun treesBlockDesertRegardlessOfBiome(): Boolean {
        return getOr<Boolean>(false) { Config.TreesBlocksDesertRegardlessOfBiome }
    }

    fun desertHeatAndSink(): Boolean {
        return getOr<Boolean>(true) { Config.DesertSinkAndHeat }
    }

    fun disableInfection(): Boolean {
        return getOr<Boolean>(false) { Config.DisableInfection }
    }

    fun weatheredSandstone(): Boolean {
        // The default is true when the config is off or the field cannot be read.
        return getOr<Boolean>(true) { Config.WeatheredSandstone }
    }
}
