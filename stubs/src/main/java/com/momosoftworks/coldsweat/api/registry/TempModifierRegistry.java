// Stand-in for Cold Sweat (1.21 API) TempModifierRegistry: only what the desert mod calls.
package com.momosoftworks.coldsweat.api.registry;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.class_2960;

/** Maps modifier ids to the suppliers that make new modifiers of that kind. */
public final class TempModifierRegistry {
    private static final Map<class_2960, Supplier<TempModifier>> TEMP_MODIFIERS = new LinkedHashMap<>();

    private TempModifierRegistry() {
    }

    public static synchronized void register(class_2960 id, Supplier<TempModifier> supplier) {
        TEMP_MODIFIERS.put(id, supplier);
    }

    /** A new modifier of the kind registered under {@code id}, if any. */
    public static synchronized Optional<TempModifier> getValue(class_2960 id) {
        Supplier<TempModifier> supplier = TEMP_MODIFIERS.get(id);
        return supplier == null ? Optional.empty() : Optional.of(supplier.get());
    }
}
