// Stand-in for Cold Sweat (1.21) TempModifierInit: the handler that registers Cold Sweat's own temperature modifiers, which the desert mod's TempInitMixin extends.
package com.momosoftworks.coldsweat.core.init;

import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;

public class TempModifierInit {
    // Cold Sweat's own modifiers are not part of the stand-in
    public static void registerTempModifiers(TempModifierRegisterEvent event) {
    }
}
