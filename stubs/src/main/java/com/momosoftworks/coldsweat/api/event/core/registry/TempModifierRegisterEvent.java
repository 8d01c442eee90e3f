// Stand-in for Cold Sweat (1.21 API) TempModifierRegisterEvent: only what the desert mod calls.
package com.momosoftworks.coldsweat.api.event.core.registry;

import com.momosoftworks.coldsweat.api.registry.TempModifierRegistry;
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import java.util.function.Supplier;
import net.minecraft.class_2960;

/** Fired when Cold Sweat collects the temperature modifiers; mods register theirs on it. */
public class TempModifierRegisterEvent {
    public void register(class_2960 id, Supplier<TempModifier> supplier) {
        TempModifierRegistry.register(id, supplier);
    }
}
