/*
 * Holds the mod's user-editable settings as static fields, which MidnightConfig fills from and
 * saves to the "desert" config when init runs.
 */
package net.elnomex.desert;

import eu.midnightdust.lib.config.MidnightConfig;

public class Config extends MidnightConfig {
    @Entry public static boolean WindGustBreakBlocks = true;
    /**
     * The slider limits this value to the range 0 to 6, with a default of 1.
     */
    @Entry(isSlider = true, min = 0, max = 6, precision = 1000) public static float PlantSpawnModifier = 1;
    @Entry public static boolean GusterSpawnOnStorms = true;
    @Entry public static boolean TreesBlocksDesertRegardlessOfBiome = false;
    @Entry public static boolean DesertSinkAndHeat = true;
    @Entry public static boolean WeatheredSandstone = true;
    @Entry public static boolean DisableInfection = false;
    /**
     * Until this runs, every field keeps its default value written above.
     */
    public static void init() {
        MidnightConfig.init("desert", Config.class);
    }
}
