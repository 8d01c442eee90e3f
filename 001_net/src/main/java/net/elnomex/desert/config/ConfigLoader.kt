/*
 * ConfigLoader turns optional settings from the Midnight Config library into plain getter calls
 * that return a fixed default whenever the library is absent or a read fails. Whether the library
 * can be loaded is checked once, when the object is first initialized, and the answer is kept in
 * config. Each getter routes its read of Config through getOr, which consults that flag and
 * absorbs any exception thrown by the read. Mob spawn densities are looked up by entity id in a
 * map of lazy readers and turned into divisors.
 */
package net.elnomex.desert.config

import net.minecraft.resources.ResourceLocation
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.identifier
import org.jetbrains.annotations.CheckReturnValue

@CheckReturnValue
object ConfigLoader {

    /**
     * Whether the Midnight Config library is present
     */
    val config: Boolean = try{
        // Class.forName loads and initializes the named class. Only ClassNotFoundException is
        // caught, so only a missing class turns into false, after printing its stack trace.
        Class.forName("eu.midnightdust.lib.config.MidnightConfig")
        true
    }catch (e: ClassNotFoundException){
        e.printStackTrace()
        false
    }

    /**
     * Being inline, the get block runs in the caller without a lambda object. The default o is
     * evaluated before the check, at every call. Catching Throwable also covers errors such as a
     * class failing to link while Config is touched. Nothing is cached: a failing read prints its
     * trace and returns o again on each call.
     */
    private inline fun <T> getOr(o: T, get: () -> T): T =
        if(!config) o else try{ get() }catch (e: Throwable){
            e.printStackTrace()
            o
        }

    fun initCfg() {
        // Using Unit? as T lets null serve as the default. The result is discarded, so a failing
        // Config.init only prints a stack trace and does not stop the caller.
        if(config) getOr<Unit?>(null){ Config.init() }
    }

    fun fastSandFall(): Boolean {
        // Returns a constant and never reads Config.
        return false
    }

    /**
     * Enum-valued settings fall back to one fixed constant of the matching MiscJUtils enum.
     */
    fun infectMatchingSandOnly(): MiscJUtils.InfectSandColors = getOr(MiscJUtils.InfectSandColors.MATCHING_ONLY){
        Config.InfectMatchingSandColors
    }

    fun forceSandColors(): MiscJUtils.ForceSandColorMode = getOr(MiscJUtils.ForceSandColorMode.DISABLED){
        Config.ForceSandColor
    }

    /**
     * Each value is a lambda, so the setting is read again at every lookup and never captured when
     * the map is built. Each entry falls back to 1f.
     */
    private val spawnDensityMap = mapOf(
        identifier("alexsmobs","jerboa") to { getOr(1f){ Config.AMJerboaSpawnDensityModifier} },
        identifier("alexsmobs","rattlesnake") to { getOr(1f){ Config.AMRattlesnakeSpawnDensityModifier} },
        identifier("alexsmobs","roadrunner") to { getOr(1f){ Config.AMRoadrunnerSpawnDensityModifier} },
        identifier("alexsmobs","tarantula_hawk") to { getOr(1f){ Config.AMTarantulaHawkSpawnDensityModifier} },
        identifier("reanimal","vulture") to { getOr(1f){ Config.ReAnimalVultureSpawnDensityModifier} },
        identifier("minecraft","camel") to { getOr(1f){ Config.CamelSpawnDensityModifier} },
        identifier("born_in_chaos_v1","spirit_guide") to { getOr(1f){ Config.BICSpiritGuideSpawnDensityModifier} }
    )

    fun getMobSpawnDensityModifier(id: ResourceLocation): Double {
        // An id missing from the map gives null here, as does any entry whose lookup yields null.
        val ret = spawnDensityMap[id]?.invoke()?.toDouble()
        return when {
            // Values below 0.001, including zero and negatives, give 0.0 instead of being divided.
            // This avoids a division by zero or a negative result.
            ret != null && ret < 0.001 -> 0.0
            // The setting is inverted: a density of 2 gives 0.5, and 0.5 gives 2.0. Unknown ids
            // fall to the 1.0 branch below.
            ret != null -> 1.0/ret
            else -> 1.0
        }
    }

    fun diagonalInfection(): Boolean = getOr(false){ Config.DiagonalInfection }

    fun windGustPushRestrictions(): MiscJUtils.WindGustPushRestrictions = getOr(MiscJUtils.WindGustPushRestrictions.NO_CREATIVE_PLAYERS){
        Config.WindGustPushRestrictions_2
    }

    fun hyperchargedSandRoseChanceModifier(): Float = getOr(1f){ Config.HyperchargedSandRoseChanceModifier }

    fun dryDirtGradient(): MiscJUtils.DryDirtGradient = getOr(MiscJUtils.DryDirtGradient.COARSE_DIRT){
        Config.DryDirtGradient_2
    }

    fun desertWindSoundProbModifier(): Float = getOr(1f){ Config.DesertWindSoundProbModifier }

    fun bypassMode(): MiscJUtils.BypassMode = getOr(MiscJUtils.BypassMode.NONE){
        Config.DesertInfectionBypassMode
    }

    fun flowersBarrier(): MiscJUtils.FlowersBarrierMode = getOr(MiscJUtils.FlowersBarrierMode.DESERT_FLOWERS_ONLY){
        Config.FlowersBarrier
    }

    fun namelessAtlarEnabled(): Boolean = getOr(true){ Config.NamelessAltarRitualsEnabled }

    fun globalDamageMultiplier(): Float = getOr(1f){ Config.GlobalDamageMultiplier }

    fun saltPondOpaqueSodium1_20_4(): Boolean = getOr(true){ Config.SaltPondOpaqueSodium1_20_4 }

    fun playerTracker(): Boolean = getOr(true){ Config.DesertLongDistancePlayerTracker }

    fun flashFloodProbModifier(): Float = getOr(1f){ Config.FlashFloodProbModifier }

    fun sandstormModifier(): Float = getOr(1f){ Config.SandstormSpawnModifier }

    fun sentientRiftModifier(): Float = getOr(1f){ Config.SentientRiftSpawnModifier }

    fun suspiciousSandSpawnModifier(): Float = getOr(1f){ Config.WindGustSuspiciousSandSpawnModifier }

    fun fillingSandNeverDrops(): Boolean = getOr(false){ Config.FillingSandNeverDrops }

    fun plantsPlaceableOnSandSlabs(): Boolean = getOr(true){ Config.PlantsPlaceableOnSandSlabs }

    fun scorpionSpawning(): Boolean = getOr(true){ Config.ScorpionSpawning }

    fun namelessConstructSpawnModifier(): Float = getOr(1f){ Config.NamelessConstructSpawnModifier }

    fun glassSkeletonSpawnModifier(): Float = getOr(1f){ Config.GlassSkeletonSpawnModifier }

    fun rollingCactusSpawnModifier(): Float = getOr(1f){ Config.RollingCactusSpawnModifier }

    fun tickerEnabled(): Boolean = getOr(true){ Config.RandomTickDistantDesertBlocksViaAnEntity }

    fun tickerSpeedModifier(): Float = getOr(1f){ Config.RandomTickDistantDesertSpeedModifier }

    fun windGustNoSandPiling(): Boolean = getOr(false){ Config.PreventWindGustsFromPilingUpSand }

    /**
     * Always returns false, whatever is in Config.
     */
    @Deprecated("maybe ?")
    fun generateGraniteIfQuarksLargeRockClustersAreEnabled(): Boolean = false

    fun tryMitigateCavernClogging(): Boolean = getOr(true){ Config.TryMitigateCavernClogging }

    fun windGustsSynchronizedDirections(): Boolean = getOr(true){ Config.WindGustsSynchronizedDirections }

    fun overchargedSandRoseSpawns(): Boolean = getOr(true){ Config.OverchargedSandRoseSpawns }

    /**
     * Unlike most float settings, which fall back to 1f, the probabilities here and at
     * addEquipmentProb, addLootProbability and naturalDesertPlantsGenerationProb have their own
     * fallbacks. These are 0.97, 0.4, 0.15 and 0.
     */
    fun saltBlockProb(): Float = getOr(0.97f){ Config.SaltBlockProb }

    fun huskSometimesSummonWindGusts(): Boolean = getOr(true){ Config.HusksSometimesSummonWindGustsWhenSpawned }

    fun changeBiome(): Boolean = getOr(false){ Config.ChangeBiome }

    fun pollutionCompat(): Boolean = getOr(true){ Config.PollutionCompat }

    fun debugIds(): Boolean = getOr(false){ Config.DebugIds }

    fun addEquipmentProb(): Float = getOr(0.4f){ Config.AddEquipmentProb }

    fun dontDryWater(): Boolean = getOr(false){ Config.DontDryWater }

    fun speed(): Float = getOr(1f){ Config.Speed }

    fun coldSweatCompat(): Boolean = getOr(true){ Config.ColdSweatCompat }

    fun toughAsNailsCompat(): Boolean = getOr(true){ Config.ToughAsNailsCompat }

    fun addLootProbability(): Float = getOr(0.15f){ Config.AddLootProbability }

    fun windGustDragSandAround(): Boolean = getOr(true){ Config.WindGustCanPushLooseSand }

    fun windGustPlaceDesertSand(): Boolean = getOr(false){ Config.WindGustPlaceDesertSand }

    fun autostart(): Boolean = getOr(false){ Config.Autostart }

    fun autostartWG(): Boolean = getOr(false){ Config.AutostartInDesertsWG }

    fun naturalDesertPlantsGenerationProb(): Float = getOr(0f){ Config.NaturalDesertPlantsWorldGenProb }

    fun windGustBreaks(): Boolean = getOr(true){ Config.WindGustBreakBlocks }

    fun plantSpawnModifier(): Float = getOr(1f){ Config.PlantSpawnModifier }

    fun vanillaBackpPlantsDensityModifier(): Float = getOr(1f){ Config.VanillaBackpPlantsDensityModifier }

    fun regionsUnexploredPlantsDensityModifier(): Float = getOr(1f){ Config.RegionsUnexploredPlantsDensityModifier }

    fun otherModsPlantsDensityModifier(): Float = getOr(1f){ Config.OtherModsPlantsDensityModifier }

    fun immersiveWPlantsDensityModifier(): Float = getOr(1f){ Config.ImmersiveWPlantsDensityModifier }

    fun naturesSpiritPlantsDensityModifier(): Float = getOr(1f){ Config.NaturesSpiritPlantsDensityModifier }

    fun gusterSpawnOnStorms(): Boolean = getOr(false){ Config.GusterSpawnOnStorms }

    fun treesBlockDesertRegardlessOfBiome(): Boolean = getOr(false){ Config.TreesBlocksDesertRegardlessOfBiome }

    fun desertHeatAndSink(): Boolean = getOr(true){ Config.DesertSinkAndHeat }

    /**
     * The fallback differs from one Boolean setting to the next: false here, true for
     * weatheredSandstone below. Changing a default changes behavior only when the library is
     * absent or the read throws.
     */
    fun disableInfection(): Boolean = getOr(false){ Config.DisableInfection }

    fun weatheredSandstone(): Boolean = getOr(true){ Config.WeatheredSandstone }

}
