/*
 * Declares the mod's user settings as public static fields that the MidnightConfig library loads,
 * saves and shows on a config screen, split into three categories named by the string constants.
 * Game code reads the fields directly, so each holds its declared default until init registers the
 * class and the library fills it from the saved settings. @Entry fields are settings, and slider
 * entries are bounded by min and max. @Comment fields hold no setting; they act as spacers and
 * subheadings between groups of entries, in the order they are declared.
 */
package net.elnomex.desert.config;

import eu.midnightdust.lib.config.MidnightConfig;

import net.elnomex.desert.MiscJUtils;

public class Config extends MidnightConfig {
    /**
     * Every annotation below uses one of these three category ids. DESERT is also the id passed to
     * init, so changing it changes both that category and the id the whole config is registered
     * under.
     */
    public static final String INFECTION = "infection";
    public static final String COMPAT = "compat";
    public static final String DESERT = "desert";

    /**
     * Must run before any saved value is expected in the fields. It hands this class to
     * MidnightConfig under DESERT, and the library then works on the annotated static fields.
     */
    public static void init() {
        MidnightConfig.init(DESERT, Config.class);
    }

    /**
     * Defaults to COARSE_DIRT, whose getBlock result never depends on Compatibility. By contrast,
     * SANDY_DIRT can make getBlock return null.
     */
    @Entry(category = INFECTION) public static MiscJUtils.DryDirtGradient DryDirtGradient_2 = MiscJUtils.DryDirtGradient.COARSE_DIRT;
    @Comment(category = INFECTION) public static Comment spacer5;
    @Comment(category = INFECTION) public static Comment subcat_difficulty;
    @Entry(category = INFECTION) public static boolean Autostart = false;
    @Entry(category = INFECTION) public static boolean AutostartInDesertsWG = false;
    @Entry(category = INFECTION) public static boolean ChangeBiome = false;
    /**
     * The slider runs from 0.2 to 1.999 with precision 1000, which means steps of 0.001, so the
     * highest value stays just below 2.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0.2, max = 1.999, precision = 1000) public static float Speed = 1f;
    @Entry(category = INFECTION) public static boolean DisableInfection = false;
    @Entry(category = INFECTION) public static boolean TreesBlocksDesertRegardlessOfBiome = false;
    @Entry(category = INFECTION) public static boolean DontDryWater = false;
    @Entry(category = INFECTION) public static MiscJUtils.FlowersBarrierMode FlowersBarrier = MiscJUtils.FlowersBarrierMode.DESERT_FLOWERS_ONLY;
    @Entry(category = INFECTION) public static MiscJUtils.BypassMode DesertInfectionBypassMode = MiscJUtils.BypassMode.NONE;
    @Entry(category = INFECTION) public static boolean WindGustPlaceDesertSand = false;
    @Entry(category = INFECTION) public static boolean DiagonalInfection = false;
    /**
     * No precision is given, so this 0 to 4 slider moves by the library's default step; it starts
     * at 1.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0.0, max = 4.0) public static float HyperchargedSandRoseChanceModifier = 1f;
    @Entry(category = INFECTION) public static MiscJUtils.InfectSandColors InfectMatchingSandColors = MiscJUtils.InfectSandColors.MATCHING_ONLY;
    @Comment(category = INFECTION) public static Comment spacer1;
    @Comment(category = INFECTION) public static Comment subcat_ticking;
    @Entry(category = INFECTION) public static boolean RandomTickDistantDesertBlocksViaAnEntity = true;
    /**
     * min and max are written as integers but apply to a float field. Precision 100 gives steps of
     * 0.01, so there are 400 steps between 0 and 4.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0, max = 4, precision = 100) public static float RandomTickDistantDesertSpeedModifier = 1f;
    @Comment(category = INFECTION) public static Comment spacer6;
    @Comment(category = INFECTION) public static Comment subcat_other;
    /**
     * A probability slider from 0 to 1 in steps of 0.001. The default 0.97 lies on that grid as
     * 970/1000.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0, max = 1, precision = 1000) public static float SaltBlockProb = 0.97f;
    @Entry(category = INFECTION) public static boolean DesertLongDistancePlayerTracker = true;
    /**
     * Unlike the spacer and subcat_ fields, this comment follows a single entry, so its text goes
     * with DesertLongDistancePlayerTracker rather than opening a group.
     */
    @Comment(category = INFECTION) public static Comment DesertLongDistancePlayerTrackerComment;
    @Comment(category = INFECTION) public static Comment spacer9;
    @Entry(category = INFECTION, isSlider = true, min = 0, max = 6, precision = 1000) public static float PlantSpawnModifier = 1.0f;
    @Entry(category = INFECTION) public static boolean WeatheredSandstone = true;
    @Entry(category = INFECTION) public static MiscJUtils.ForceSandColorMode ForceSandColor = MiscJUtils.ForceSandColorMode.DISABLED;
    public static boolean HusksSometimesSummonWindGustsWhenSpawned = false;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 3.0) public static float DesertWindSoundProbModifier = 1f;
    @Entry(category = DESERT) public static boolean OverchargedSandRoseSpawns = true;
    /**
     * Precision 20 makes the slider move in steps of 0.05 from 0 to 2. The default of 0 is the
     * bottom of that range.
     */
    @Entry(category = DESERT, isSlider = true, min = 0, max = 2, precision = 20) public static float NaturalDesertPlantsWorldGenProb = 0f;
    @Entry(category = DESERT) public static boolean PlantsPlaceableOnSandSlabs = true;
    @Entry(category = DESERT) public static boolean FillingSandNeverDrops = false;
    @Entry(category = DESERT) public static boolean NamelessAltarRitualsEnabled = true;
    @Entry(category = DESERT) public static boolean TryMitigateCavernClogging = true;
    @Comment(category = DESERT) public static Comment spacer2;
    @Comment(category = DESERT) public static Comment subcat_wind_gusts;
    @Entry(category = DESERT) public static boolean WindGustCanPushLooseSand = true;
    @Entry(category = DESERT) public static boolean WindGustsSynchronizedDirections = true;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 3.0, precision = 100) public static float WindGustSuspiciousSandSpawnModifier = 1f;
    @Entry(category = DESERT) public static boolean WindGustBreakBlocks = true;
    @Entry(category = DESERT) public static boolean PreventWindGustsFromPilingUpSand = false;
    /**
     * Defaults to NO_CREATIVE_PLAYERS. The enum also offers animal-based restrictions and
     * DISABLE_PUSHING.
     */
    @Entry(category = DESERT) public static MiscJUtils.WindGustPushRestrictions WindGustPushRestrictions_2 = MiscJUtils.WindGustPushRestrictions.NO_CREATIVE_PLAYERS;
    @Comment(category = DESERT) public static Comment spacer4;
    @Comment(category = DESERT) public static Comment subcat_mechanics;
    @Entry(category = DESERT) public static boolean DesertSinkAndHeat = true;
    /**
     * The lower bound of 0.25 keeps the slider from setting this multiplier to zero; at the top it
     * can reach five times the default.
     */
    @Entry(category = DESERT, isSlider = true, min = 0.25, max = 5.0, precision = 100) public static float GlobalDamageMultiplier = 1f;
    /**
     * This probability and the next one both run from 0 to 1 in steps of 0.001, with defaults of
     * 0.15 and 0.4.
     */
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 1.0, precision = 1000) public static float AddLootProbability = 0.15f;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 1.0, precision = 1000) public static float AddEquipmentProb = 0.4f;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 3.0, precision = 100) public static float FlashFloodProbModifier = 1f;
    @Comment(category = DESERT) public static Comment spacer3;
    @Comment(category = DESERT) public static Comment subcat_spawning;
    /**
     * The spawn modifiers in this group share one shape: 0 to 6 in steps of 0.01, with a default
     * of 1.
     */
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 6.0, precision = 100) public static float NamelessConstructSpawnModifier = 1f;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 6.0, precision = 100) public static float GlassSkeletonSpawnModifier = 1f;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 6.0, precision = 100) public static float RollingCactusSpawnModifier = 1f;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 6.0, precision = 100) public static float SentientRiftSpawnModifier = 1f;
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 6.0, precision = 100) public static float SandstormSpawnModifier = 1f;
    @Entry(category = DESERT) public static boolean ScorpionSpawning = true;
    /**
     * COMPAT entries start here. The field name, digits and underscores included, serves as the
     * stored key, so renaming any entry field stops a value saved under the old name from being
     * read back.
     */
    @Entry(category = COMPAT) public static boolean SaltPondOpaqueSodium1_20_4 = true;
    @Entry(category = COMPAT) public static boolean PollutionCompat = true;
    @Entry(category = COMPAT) public static boolean ColdSweatCompat = true;
    @Entry(category = COMPAT) public static boolean ToughAsNailsCompat = true;
    @Entry(category = COMPAT) public static boolean DebugIds = false;
    @Comment(category = COMPAT) public static Comment spacer7;
    @Comment(category = COMPAT) public static Comment subcat_compat_spawning;
    @Entry(category = COMPAT) public static boolean GusterSpawnOnStorms = true;
    /**
     * These spawn density sliders, like HyperchargedSandRoseChanceModifier, give no precision, so
     * they use the library's default step over 0 to 4.
     */
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float AMRattlesnakeSpawnDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float AMJerboaSpawnDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float AMRoadrunnerSpawnDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float AMTarantulaHawkSpawnDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float ReAnimalVultureSpawnDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float CamelSpawnDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float BICSpiritGuideSpawnDensityModifier = 1f;
    @Comment(category = COMPAT) public static Comment spacer8;
    @Comment(category = COMPAT) public static Comment subcat_compat_plants;
    /**
     * The plant density modifiers repeat the 0 to 4 slider shape of the spawn density group above,
     * each defaulting to 1.
     */
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float VanillaBackpPlantsDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float RegionsUnexploredPlantsDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float NaturesSpiritPlantsDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float ImmersiveWPlantsDensityModifier = 1f;
    @Entry(category = COMPAT, isSlider = true, min = 0.0, max = 4.0) public static float OtherModsPlantsDensityModifier = 1f;
}
