// Stand-in for Cold Sweat (1.21 API) Temperature: only what the desert mod calls.
package com.momosoftworks.coldsweat.api.util;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import com.momosoftworks.coldsweat.api.util.placement.Matcher;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1309;

/** Keeps each entity's temperature modifiers, per temperature trait. */
public final class Temperature {
    private static final Map<class_1309, Map<Trait, List<TempModifier>>> MODIFIERS = new WeakHashMap<>();

    private Temperature() {
    }

    /** Replaces the entity's modifier that {@code matcher} pairs with {@code modifier}, or adds it if there is none. */
    public static void replaceOrAddModifier(class_1309 entity, TempModifier modifier, Trait trait, Matcher matcher) {
        List<TempModifier> modifiers;
        synchronized (MODIFIERS) {
            modifiers = MODIFIERS.computeIfAbsent(entity, e -> new EnumMap<>(Trait.class))
                .computeIfAbsent(trait, t -> new ArrayList<>());
        }
        synchronized (modifiers) {
            for (int i = 0; i < modifiers.size(); i++) {
                if (matcher.matches(modifiers.get(i), modifier)) {
                    modifiers.set(i, modifier);
                    return;
                }
            }
            modifiers.add(modifier);
        }
    }

    /** The modifiers of this trait that the entity has now, in the order they were added. */
    public static List<TempModifier> getModifiers(class_1309 entity, Trait trait) {
        List<TempModifier> modifiers;
        synchronized (MODIFIERS) {
            Map<Trait, List<TempModifier>> byTrait = MODIFIERS.get(entity);
            modifiers = byTrait == null ? null : byTrait.get(trait);
        }
        if (modifiers == null) {
            return new ArrayList<>();
        }
        synchronized (modifiers) {
            return new ArrayList<>(modifiers);
        }
    }

    public enum Trait {
        WORLD
    }
}
