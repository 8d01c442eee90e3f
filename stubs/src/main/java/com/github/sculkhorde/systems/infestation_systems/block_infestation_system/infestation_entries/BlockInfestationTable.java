// Stand-in for Sculk Horde BlockInfestationTable: only what the desert mod calls.
package com.github.sculkhorde.systems.infestation_systems.block_infestation_system.infestation_entries;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4538;

/**
 * Which blocks the Sculk Horde may infest, and into what. This base table holds no entries, so it infests
 * nothing; mods override the three lookups.
 */
public class BlockInfestationTable {
    private final float priority;
    private final boolean enabled;

    public BlockInfestationTable(float priority, boolean enabled) {
        this.priority = priority;
        this.enabled = enabled;
    }

    public boolean canBeInfectedByThisTable(class_3218 world, class_2338 pos) {
        return false;
    }

    public class_2680 getInfestedVariant(class_1937 world, class_2338 pos) {
        return null;
    }

    public class_2680 getNormalVariant(class_4538 world, class_2338 pos) {
        return null;
    }
}
