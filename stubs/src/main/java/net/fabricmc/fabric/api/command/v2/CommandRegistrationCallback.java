// Stand-in for Fabric API 1.21 CommandRegistrationCallback (command v2): only what the desert mod calls.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

@FunctionalInterface
public interface CommandRegistrationCallback {
    /** Called when the server's command dispatcher is set up, so that mods add their commands to it. */
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class, callbacks -> (dispatcher, registryAccess, environment) -> {
        for (CommandRegistrationCallback callback : callbacks) {
            callback.register(dispatcher, registryAccess, environment);
        }
    });

    void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment);
}
