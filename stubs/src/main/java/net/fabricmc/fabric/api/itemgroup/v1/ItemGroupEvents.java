// Stand-in for Fabric API 1.21 ItemGroupEvents: only what the desert mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> ITEM_GROUP_EVENT_MAP = new HashMap<>();

    private ItemGroupEvents() {
    }

    /** The event fired when the entries of the item group {@code registryKey} are collected. */
    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> registryKey) {
        synchronized (ITEM_GROUP_EVENT_MAP) {
            return ITEM_GROUP_EVENT_MAP.computeIfAbsent(registryKey, key -> EventFactory.createArrayBacked(ModifyEntries.class, callbacks -> entries -> {
                for (ModifyEntries callback : callbacks) {
                    callback.modifyEntries(entries);
                }
            }));
        }
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
