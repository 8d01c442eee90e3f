// Stand-in for Cold Sweat (1.21 API) Matcher: only what the desert mod calls.
package com.momosoftworks.coldsweat.api.util.placement;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;

/** Tells whether a modifier already on an entity is the one a new modifier replaces. */
@FunctionalInterface
public interface Matcher {
    Matcher SAME_CLASS = (existing, added) -> existing.getClass() == added.getClass();

    boolean matches(TempModifier existing, TempModifier added);
}
