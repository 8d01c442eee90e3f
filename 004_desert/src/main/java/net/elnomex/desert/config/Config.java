/*
 * Holds the mod's adjustable settings as public static fields that MidnightConfig fills and edits,
 * grouped under three category keys. Other code reads the fields directly. Until init registers
 * the class under the "desert" id, the declared defaults apply.
 */
package net.elnomex.desert.config;

import eu.midnightdust.lib.config.MidnightConfig;

public class Config extends MidnightConfig {
    public static final String INFECTION = "infection";
    public static final String COMPAT = "compat";
    public static final String DESERT = "desert";

    public static void init() {
        MidnightConfig.init("desert", Config.class);
    }

    @Entry(category = INFECTION) public static boolean Autostart = false;

    /**
     * The slider bounds Speed to 0.2–1.999. A precision of 1000 rounds values to steps of 0.001,
     * so 1.2345 becomes 1.235.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0.2, max = 1.999, precision = 1000)
    public static float Speed = 1f;

    /**
     * This is a probability slider from 0 to 1 with a default of 0.97.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0, max = 1, precision = 1000)
    public static float SaltBlockProb = 0.97f;

    /// Changes the biome of an area to desert when infection is happening
    @Entry(category = INFECTION) public static boolean ChangeBiome = false;

    /// Stop water from drying up when infection is happening
    @Entry(category = INFECTION) public static boolean DontDryWater = false;

    @Entry(category = INFECTION) public static boolean DisableInfection = false;

    @Entry(category = INFECTION) public static boolean HusksSometimesSummonWindGustsWhenSpawned = true;

    @Entry(category = INFECTION) public static boolean WindGustPlaceDesertSand = false;

    @Entry(category = DESERT) public static boolean WindGustBreakBlocks = true;

    @Entry(category = DESERT, isSlider = true, min = 0, max = 1, precision = 1000)
    public static float AddLootProbability = 0.15f;

    @Entry(category = DESERT, isSlider = true, min = 0, max = 1, precision = 1000)
    public static float AddEquipmentProb = .4f;

    @Entry(category = INFECTION) public static boolean WeatheredSandstone = true;

    /**
     * Unlike the probability sliders, this modifier can go up to 6.
     */
    @Entry(category = INFECTION, isSlider = true, min = 0, max = 6, precision = 1000)
    public static float PlantSpawnModifier = 1f;

    @Entry(category = INFECTION) public static boolean TreesBlocksDesertRegardlessOfBiome = false;

    @Entry(category = DESERT) public static boolean DesertSinkAndHeat = true;

    /// Air Pollution effects on infection
    @Entry(category = COMPAT) public static boolean PollutionCompat = true;

    /// Wind Storm from Gusters
    @Entry(category = COMPAT) public static boolean GusterSpawnOnStorms = true;

    /// Body heat and Temperature
    @Entry(category = COMPAT) public static boolean ColdSweatCompat = true;

    /**
     * This setting sits under compat even though it only switches debug ids.
     */
    @Entry(category = COMPAT) public static boolean DebugIds = false;

}
