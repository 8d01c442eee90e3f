// Stand-in for Fabric API 1.21 FabricItemGroupEntries: only what the desert mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1935;

/** The entries of an item group, in display order; mods add theirs while the group is built. */
public class FabricItemGroupEntries {
    private final List<class_1935> entries = new ArrayList<>();

    /** Adds the item (ItemGroup.Entries.add). */
    public void method_45421(class_1935 item) {
        entries.add(item);
    }
}
