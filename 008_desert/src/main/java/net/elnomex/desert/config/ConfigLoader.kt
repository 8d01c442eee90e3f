/*
 * Exposes the mod's settings as typed getters that read fields of a Config class when the
 * MidnightConfig library can be loaded, and fall back to hard-coded defaults when it cannot. Each
 * getter reads through getOr, which also substitutes the default when the read returns null or a
 * NaN float, or throws. The library check runs once in the object's initializer, before the
 * spawn-density table is built, and initCfg runs Config.init() behind the same guard. Mob spawn
 * density is looked up by entity identifier and inverted into a multiplier.
 */
package net.elnomex.desert.config

import net.minecraft.class_2960
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.libs.libnz.ext.identifier

import org.jetbrains.annotations.CheckReturnValue

@CheckReturnValue
object ConfigLoader {
    /**
     * Set once during initialization: true only if the MidnightConfig class can be loaded by name.
     * When false, getOr returns the default without invoking its lambda, so the getters leave
     * Config untouched.
     */
    val config: Boolean
    /**
     * Keys are entity identifiers. Each value is a lambda, so the Config field is read again on
     * every lookup rather than captured once here.
     */
    private val spawnDensityMap: Map<class_2960, () -> Float>
    /**
     * Flips to true after the first null option is reported, so the warning and stack dump appear
     * at most once per run.
     */
    private var warned = false

    init {
        // Only ClassNotFoundException is caught; its trace is printed and the flag becomes false,
        // which switches every getter to its default.
        config = try {
            Class.forName("eu.midnightdust.lib.config.MidnightConfig")
            true
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        }

        // Every entry defaults to 1f, which getMobSpawnDensityModifier turns into a multiplier of
        // 1.0, the same result as an identifier missing from the map.
        spawnDensityMap = mapOf(
            identifier("alexsmobs", "jerboa") to { getOr(1f) { Config.AMJerboaSpawnDensityModifier.toFloat() } },
            identifier("alexsmobs", "rattlesnake") to { getOr(1f) { Config.AMRattlesnakeSpawnDensityModifier.toFloat() } },
            identifier("alexsmobs", "roadrunner") to { getOr(1f) { Config.AMRoadrunnerSpawnDensityModifier.toFloat() } },
            identifier("alexsmobs", "tarantula_hawk") to { getOr(1f) { Config.AMTarantulaHawkSpawnDensityModifier.toFloat() } },
            identifier("reanimal", "vulture") to { getOr(1f) { Config.ReAnimalVultureSpawnDensityModifier.toFloat() } },
            identifier("minecraft", "camel") to { getOr(1f) { Config.CamelSpawnDensityModifier.toFloat() } },
            identifier("minecraft", "rabbit") to { getOr(1f) { Config.RabbitSpawnDensityModifier.toFloat() } },
            identifier("born_in_chaos_v1", "spirit_guide") to { getOr(1f) { Config.BICSpiritGuideSpawnDensityModifier.toFloat() } }
        )
    }

    // used for defaults.
    private fun <T> getOr(defaultValue: T, get: () -> T): T{
        // Without the library the default is returned at once and get is never invoked.
        if(!config) {
            return defaultValue
        }
        return try {
            // Typed as T? so that a null coming back from get can be tested even when T itself is
            // non-null.
            val ret : T? = get()
            if(ret == null && !warned) {
                Desert.LOGGER.warn(
                    "Null value of a config option detected, using the default value (" +
                        "$defaultValue" +
                        "). No further warnings of this kind will be issued during the current execution. Stack trace will be printed bellow"
                )
                warned = true
                // Dumps the current thread's stack at the moment of detection, one frame per warn
                // line, which includes this getOr frame and the getter that called it.
                for (s in Thread.currentThread().stackTrace) {
                    Desert.LOGGER.warn(s.toString())
                }
                Desert.LOGGER.warn("")
            }
            // Only Float results are checked. Double fields pass through toFloat in the lambdas
            // first, so a Double NaN arrives here as a Float NaN and also yields the default.
            if(ret is Float) {
                if(ret.isNaN()) {
                    // NaN values fall back to the default
                    return defaultValue
                }
            }
            // A null also reaches this line after the warning has been issued, and later nulls
            // fall back silently because warned is already true.
            ret ?: defaultValue
        } catch (e: Throwable) {
            e.printStackTrace()
            defaultValue
        }
    }

    fun initCfg() {
        if(config) {
            // The null default is used only for the guard getOr provides: an exception from
            // Config.init() is printed and swallowed. The outer check repeats getOr's own config
            // test.
            getOr(null) { Config.init() }
        }
    }

    fun debugDamages(): Boolean{
        return getOr(false) { Config.DebugDamages }
    }

    fun globalWeaponDamageMultiplier(): Float{
        // Numeric options are converted with toFloat inside the lambda, which fixes T as Float and
        // makes the default 1f match that type.
        return getOr(1f) { Config.GlobalWeaponDamageMultiplier.toFloat() }
    }

    fun normalWindGustSpawnModifier(): Float{
        return getOr(1f) { Config.NormalWindGustSpawnModifier.toFloat() }
    }

    fun quartzCatalystSpawnModifier(): Float{
        return getOr(1f) { Config.QuartzCatalystSpawnModifier.toFloat() }
    }

    fun weakenInfectedUnderDaylightProbabilityModifier(): Float{
        // Unlike most float getters this one defaults to 0 rather than 1.
        // placeGraniteDuringInfectionChance and naturalDesertPlantsGenerationProb also default to
        // 0.
        return getOr(0f) { Config.WeakenInfectedUnderDaylightProbabilityModifier.toFloat() }
    }

    fun placeGraniteDuringInfectionChance(): Float{
        return getOr(0f) { Config.PlaceGraniteDuringInfectionChance.toFloat() }
    }

    fun hellboundSandRoseSpawnFireModifier(): Float{
        return getOr(1f) { Config.HellboundSandRoseSpawnFireModifier.toFloat() }
    }

    fun hellboundSandRoseDigSpeedModifier(): Float{
        return getOr(1f) { Config.HyperchargedSandRoseDigSpeedModifier.toFloat() }
    }

    fun vengelessHusksCanSpawnAnywhere(): Boolean{
        return getOr(false) { Config.VengefulHusksCanSpawnAnywhere }
    }

    fun rabbitSpawnDensityModifier(): Float{
        return getOr(1f) { Config.RabbitSpawnDensityModifier.toFloat() }
    }

    fun vengelessHusksSpawnProbModifier(): Float{
        return getOr(1f) { Config.VengefulHusksSpawnProbModifier.toFloat() }
    }

    fun glassSkeletonGlassShardsSpawnModifier(): Float{
        return getOr(1f) { Config.GlassSkeletonGlassShardsSpawnModifier.toFloat() }
    }

    fun fastSandFall(): Boolean{
        return false
    }

    fun infectMatchingSandOnly(): MiscJUtils.InfectSandColors{
        // Enum options are returned as read, without conversion. A null or failing read yields
        // MATCHING_ONLY_STRICT.
        return getOr(MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT) { Config.InfectMatchingSandColors }
    }

    fun forceSandColors(): MiscJUtils.ForceSandColorMode {
        return getOr(MiscJUtils.ForceSandColorMode.DISABLED) { Config.ForceSandColor }
    }

    fun getMobSpawnDensityModifier(id: class_2960): Double {
        // The safe calls yield null for an identifier absent from the map, which falls through to
        // 1.0.
        val ret : Double? = spawnDensityMap[id]?.invoke()?.toDouble()
        // Modifiers below 0.001, zero and negatives included, give 0.0 instead of being divided.
        // For example, 0 would otherwise produce Infinity and -2 would produce -0.5.
        return if(ret != null && ret < 0.001) {
            0.0
        } else if(ret != null) {
            // The result is the reciprocal of the modifier: 2 yields 0.5, 0.5 yields 2.0 and 0.001
            // yields 1000.0.
            1.0 / ret
        } else 1.0
    }

    fun diagonalInfection(): Boolean {
        return getOr(false) { Config.DiagonalInfection }
    }

    fun windGustPushRestrictions(): MiscJUtils.WindGustPushRestrictions {
        return getOr(MiscJUtils.WindGustPushRestrictions.NO_CREATIVE_PLAYERS) { Config.WindGustPushRestrictions_2 }
    }

    fun hyperchargedSandRoseChanceModifier(): Float {
        return getOr(1f) { Config.HyperchargedSandRoseChanceModifier.toFloat() }
    }

    fun dryDirtGradient(): MiscJUtils.DryDirtGradient {
        return getOr(MiscJUtils.DryDirtGradient.COARSE_DIRT) { Config.DryDirtGradient_2 }
    }

    fun desertWindSoundProbModifier(): Float {
        return getOr(1f) { Config.DesertWindSoundProbModifier.toFloat() }
    }

    fun bypassMode(): MiscJUtils.BypassMode {
        return getOr(MiscJUtils.BypassMode.NONE) { Config.DesertInfectionBypassMode }
    }

    fun flowersBarrier(): MiscJUtils.FlowersBarrierMode {
        return getOr(MiscJUtils.FlowersBarrierMode.DESERT_FLOWERS_ONLY) { Config.FlowersBarrier }
    }

    fun namelessAtlarEnabled(): Boolean {
        return getOr(true) { Config.NamelessAltarRitualsEnabled }
    }

    fun globalDamageMultiplier(): Float {
        return getOr(1f) { Config.GlobalDamageMultiplier.toFloat() }
    }

    fun globalMaxHealthMultiplier(): Float {
        return getOr(1f) { Config.GlobalMaxHealthMultiplier.toFloat() }
    }

    fun saltPondOpaqueSodium1_20_4(): Boolean {
        return getOr(true) { Config.SaltPondOpaqueSodium1_20_4 }
    }

    fun playerTracker(): Boolean {
        return getOr(true) { Config.DesertLongDistancePlayerTracker }
    }

    fun flashFloodProbModifier(): Float {
        return getOr(1f) { Config.FlashFloodProbModifier.toFloat() }
    }

    fun sandstormModifier(): Float {
        return getOr(1f) { Config.SandstormSpawnModifier.toFloat() }
    }

    fun sentientRiftModifier(): Float {
        return getOr(1f) { Config.SentientRiftSpawnModifier.toFloat() }
    }

    fun suspiciousSandSpawnModifier(): Float {
        return getOr(1f) { Config.WindGustSuspiciousSandSpawnModifier.toFloat() }
    }

    fun fillingSandNeverDrops(): Boolean {
        return getOr(false) { Config.FillingSandNeverDrops }
    }

    fun plantsPlaceableOnSandSlabs(): Boolean {
        return getOr(true) { Config.PlantsPlaceableOnSandSlabs }
    }

    fun scorpionSpawning(): Boolean{
        return getOr(true) { Config.ScorpionSpawning }
    }

    fun namelessConstructSpawnModifier(): Float {
        return getOr(1f) { Config.NamelessConstructSpawnModifier.toFloat() }
    }

    fun glassSkeletonSpawnModifier(): Float {
        return getOr(1f) { Config.GlassSkeletonSpawnModifier.toFloat() }
    }

    fun rollingCactusSpawnModifier(): Float {
        return getOr(1f) { Config.RollingCactusSpawnModifier.toFloat() }
    }

    fun tickerEnabled(): Boolean {
        // Like the other boolean options defaulting to true, this stays on when the library is
        // absent or the field reads null.
        return getOr(true) { Config.RandomTickDistantDesertBlocksViaAnEntity }
    }

    fun tickerSpeedModifier(): Float {
        return getOr(1f) { Config.RandomTickDistantDesertSpeedModifier.toFloat() }
    }

    @Suppress("SpellCheckingInspection")
    fun windGustNoSandPiling(): Boolean {
        return getOr(false) { Config.PreventWindGustsFromPilingUpSand }
    }

    @Deprecated("maybe ?")
    fun generateGraniteIfQuarksLargeRockClustersAreEnabled(): Boolean {
        return false
    }

    @Suppress("SpellCheckingInspection")
    fun tryMitigateCavernClogging(): Boolean {
        return getOr(true) { Config.TryMitigateCavernClogging }
    }

    fun windGustsSynchronizedDirections(): Boolean {
        return getOr(true) { Config.WindGustsSynchronizedDirections }
    }
    fun overchargedSandRoseSpawns(): Boolean {
        return getOr(true) { Config.OverchargedSandRoseSpawns }
    }

    fun saltBlockProb(): Float {
        // The scaling is applied after getOr, so a modifier of 2 gives 1.98, and without the
        // library the result is 0.99.
        return getOr(1f) { Config.SaltBlockProbModifier.toFloat() } * .99f // keeps the default just below 100%
    }

    fun huskSometimesSummonWindGusts(): Boolean {
        return getOr(true) { Config.HusksSometimesSummonWindGustsWhenSpawned }
    }

    fun changeBiome(): Boolean {
        return getOr(false) { Config.ChangeBiome }
    }

    fun pollutionCompat(): Boolean {
        return getOr(true) { Config.PollutionCompat }
    }

    fun debugIds(): Boolean {
        return getOr(false) { Config.DebugIds }
    }

    fun addEquipmentProb(): Float {
        // This and addLootProbability use their own fractional defaults, 0.4 and 0.15, instead of
        // the neutral 1 used by most modifiers.
        return getOr(.4f) { Config.AddEquipmentProb.toFloat() }
    }

    fun dontDryWater(): Boolean {
        return getOr(false) { Config.DontDryWater }
    }

    fun speed(): Float {
        return getOr(1f) { Config.Speed.toFloat() }
    }

    fun coldSweatCompat(): Boolean {
        return getOr(true) { Config.ColdSweatCompat }
    }

    fun toughAsNailsCompat(): Boolean {
        return getOr(true) { Config.ToughAsNailsCompat }
    }

    fun addLootProbability(): Float {
        return getOr(.15f) { Config.AddLootProbability.toFloat() }
    }

    fun windGustDragSandAround(): Boolean {
        return getOr(true) { Config.WindGustCanPushLooseSand }
    }

    fun windGustSandPlacement(): MiscJUtils.WindGustSandMode {
        return getOr(MiscJUtils.WindGustSandMode.PLACE_NORMAL_SAND) { Config.WindGustSandPlacement }
    }

    fun windGustPlaceDesertSand(): Boolean {
        // Has no field of its own and inherits windGustSandPlacement's fallback. The default
        // PLACE_NORMAL_SAND gives false here; only PLACE_DESERT_SAND gives true.
        return windGustSandPlacement() == MiscJUtils.WindGustSandMode.PLACE_DESERT_SAND
    }

    fun autostart(): Boolean {
        return getOr(false) { Config.Autostart }
    }

    fun autostartWG(): Boolean {
        return getOr(false) { Config.AutostartInDesertsWG }
    }

    fun naturalDesertPlantsGenerationProb(): Float {
        return getOr(0f) { Config.NaturalDesertPlantsWorldGenProb.toFloat() }
    }

    fun windGustBreaks(): Boolean {
        return getOr(true) { Config.WindGustBreakBlocks }
    }

    fun plantSpawnModifier(): Float {
        return getOr(1f) { Config.PlantSpawnModifier.toFloat() }
    }

    fun vanillaBackpPlantsDensityModifier(): Float {
        return getOr(1f) { Config.VanillaBackpPlantsDensityModifier.toFloat() }
    }

    fun regionsUnexploredPlantsDensityModifier(): Float {
        return getOr(1f) { Config.RegionsUnexploredPlantsDensityModifier.toFloat() }
    }

    fun otherModsPlantsDensityModifier(): Float {
        return getOr(1f) { Config.OtherModsPlantsDensityModifier.toFloat() }
    }

    fun immersiveWPlantsDensityModifier(): Float {
        return getOr(1f) { Config.ImmersiveWPlantsDensityModifier.toFloat() }
    }

    fun naturesSpiritPlantsDensityModifier(): Float {
        return getOr(1f) { Config.NaturesSpiritPlantsDensityModifier.toFloat() }
    }

    fun gusterSpawnOnStorms(): Boolean {
        return getOr(false) { Config.GusterSpawnOnStorms }
    }

    fun treesBlockDesertRegardlessOfBiome(): Boolean {
        return getOr(false) { Config.TreesBlocksDesertRegardlessOfBiome }
    }

    fun desertHeatAndSink(): Boolean {
        return getOr(true) { Config.DesertSinkAndHeat }
    }

    fun infectionMode(): MiscJUtils.InfectionMode {
        return getOr(MiscJUtils.InfectionMode.FULLY_ENABLED) {
            // The DisableInfection flag takes effect only while InfectionMode_2 is FULLY_ENABLED,
            // downgrading it to ONLY_SAND_AND_INFECTED_BLOCKS; any other chosen mode wins over the
            // flag. Both fields are read in one lambda, so a failure reading either returns
            // FULLY_ENABLED.
            if(Config.DisableInfection && Config.InfectionMode_2 == MiscJUtils.InfectionMode.FULLY_ENABLED) {
                MiscJUtils.InfectionMode.ONLY_SAND_AND_INFECTED_BLOCKS
            } else Config.InfectionMode_2
        }
    }

    @Deprecated(message = "Use infectionMode instead")
    fun disableInfection(): Boolean {
        // Reads only the flag, so it can disagree with infectionMode. With the flag true and
        // InfectionMode_2 set to something other than FULLY_ENABLED, this returns true while
        // infectionMode returns that other mode unchanged.
        return getOr(false) { Config.DisableInfection }

    }

    fun weatheredSandstone(): Boolean {
        return getOr(true) { Config.WeatheredSandstone }
    }
}
