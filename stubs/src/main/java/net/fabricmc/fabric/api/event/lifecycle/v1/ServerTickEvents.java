// Stand-in for Fabric API 1.21 ServerTickEvents: only what the desert mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;

public final class ServerTickEvents {
    private ServerTickEvents() {
    }

    /** Called at the start of each server world tick. */
    public static final Event<StartWorldTick> START_WORLD_TICK = EventFactory.createArrayBacked(StartWorldTick.class, callbacks -> world -> {
        for (StartWorldTick callback : callbacks) {
            callback.onStartTick(world);
        }
    });

    @FunctionalInterface
    public interface StartWorldTick {
        void onStartTick(class_3218 world);
    }
}
