// Stand-in for Sculk Horde BlockInfestationAPI: only what the desert mod calls.
package com.github.sculkhorde.modding_api;

import com.github.sculkhorde.systems.infestation_systems.block_infestation_system.infestation_entries.BlockInfestationTable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the infestation tables that mods add. */
public final class BlockInfestationAPI {
    private static final List<BlockInfestationTable> TABLES = new CopyOnWriteArrayList<>();

    private BlockInfestationAPI() {
    }

    public static void addBlockInfestationTable(BlockInfestationTable table) {
        TABLES.add(table);
    }
}
