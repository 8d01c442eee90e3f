/*
 * Declares the mod's settings as public static fields that MidnightConfig loads, saves and shows
 * on a config screen, grouped into three tabs named by the string constants. Until init runs, each
 * field keeps the default written here. Float sliders are limited to their min and max and move in
 * steps of one over precision.
 */
package net.elnomex.desert.config;

import eu.midnightdust.lib.config.MidnightConfig;

import net.elnomex.desert.MiscJUtils;

public class Config extends MidnightConfig {


    public static final String INFECTION = "infection";
    public static final String COMPAT    = "compat";
    public static final String DESERT    = "desert";

    /**
     * Registers this class under the id "desert", which names its saved file; call this once at
     * startup before any field is read for saved values.
     */
    public static void init() { MidnightConfig.init("desert", Config.class); }

    @Entry(category = INFECTION) public static boolean Autostart = false;
    @Entry(category = INFECTION) public static boolean AutostartInDesertsWG = false;

    /**
     * Steps of 0.001 from 0.2 to 1.999 give 1800 positions, with the default 1.0 at step 800 above
     * the minimum; 2.0 cannot be reached.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0.2, max = 1.999, precision = 1000)
    public static float Speed = 1.0f;

    @Entry(category = INFECTION, isSlider = true, min = 0.0, max = 1.0, precision = 1000)
    public static float SaltBlockProb = 0.97f;

    @Entry(category = INFECTION) public static boolean RandomTickDistantDesertBlocksViaAnEntity = true;
    @Entry(category = INFECTION) public static boolean ChangeBiome = false;
    @Entry(category = INFECTION) public static boolean DontDryWater = false;
    @Entry(category = INFECTION) public static boolean DisableInfection = false;
    @Entry(category = INFECTION) public static boolean DesertLongDistancePlayerTracker = true;
    /**
     * An enum entry is edited by cycling through BypassMode's five constants in declaration order,
     * starting from NONE.
     */
    @Entry(category = INFECTION) public static MiscJUtils.BypassMode DesertInfectionBypassMode = MiscJUtils.BypassMode.NONE;

    // Not an @Entry, so it does not appear in the config screen
    public static boolean HusksSometimesSummonWindGustsWhenSpawned = false;

    /**
     * This entry sits in the infection tab, unlike the other wind gust entries, which are all in
     * the desert tab.
     */
    @Entry(category = INFECTION) public static boolean WindGustPlaceDesertSand = false;
    @Entry(category = DESERT) public static boolean WindGustBreakBlocks = true;
    @Entry(category = DESERT) public static boolean PreventWindGustsFromPilingUpSand = false;
    @Entry(category = DESERT) public static boolean WindGustCanPushLooseSand = true;
    @Entry(category = DESERT) public static boolean WindGustsSynchronizedDirections = true;
    @Entry(category = DESERT) public static boolean TryMitigateCavernClogging = true;
    /**
     * Precision 100 gives steps of 0.01 over 0 to 3, so the slider has 301 positions.
     */
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 3.0, precision = 100)
    public static float WindGustSuspiciousSandSpawnModifier = 1.0f;

    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 3.0, precision = 100)
    public static float FlashFloodProbModifier = 1.0f;

    /**
     * The range runs up to 6, wider than the other modifiers, with steps of 0.001.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0.0, max = 6.0, precision = 1000)
    public static float PlantSpawnModifier = 1.0f;

    @Entry(category = DESERT) public static boolean OverchargedSandRoseSpawns = true;

    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 1.0, precision = 1000)
    public static float AddLootProbability = 0.15f;

    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 1.0, precision = 1000)
    public static float AddEquipmentProb = 0.4f;

    /**
     * Precision 20 gives coarse steps of 0.05 over 0 to 2, so 41 positions, and the default 0 sits
     * at the left end.
     */
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 2.0, precision = 20)
    public static float NaturalDesertPlantsWorldGenProb = 0.0f;

    /**
     * Precision 100 gives steps of 0.01 up to 5.
     */
    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 5.0, precision = 100)
    public static float NamelessConstructSpawnModifier = 1.0f;

    @Entry(category = DESERT, isSlider = true, min = 0.0, max = 5.0, precision = 100)
    public static float SandstormSpawnModifier = 1.0f;

    @Entry(category = DESERT) public static boolean ScorpionSpawning = true;
    @Entry(category = INFECTION) public static boolean WeatheredSandstone = true;
    @Entry(category = INFECTION) public static boolean TreesBlocksDesertRegardlessOfBiome = false;
    @Entry(category = DESERT) public static boolean DesertSinkAndHeat = true;
    @Entry(category = DESERT) public static boolean PlantsPlaceableOnSandSlabs = true;
    @Entry(category = DESERT) public static boolean FillingSandNeverDrops = false;
    @Entry(category = DESERT) public static boolean NamelessAltarRitualsEnabled = true;

    /**
     * The remaining entries, through DebugIds, all go in the compat tab.
     */
    @Entry(category = COMPAT) public static boolean SaltPondOpaqueSodium1_20_4 = true;
    @Entry(category = COMPAT) public static boolean PollutionCompat = true;
    @Entry(category = COMPAT) public static boolean GusterSpawnOnStorms = true;
    @Entry(category = COMPAT) public static boolean ColdSweatCompat = true;

    /**
     * DebugIds is shown in the compat tab, since no separate debug category exists.
     */
    @Entry(category = COMPAT) public static boolean DebugIds = false;
}
