// Stand-in for Tough As Nails (1.21) TemperatureHelper: only what the desert mod calls.
package toughasnails.api.temperature;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the positional temperature modifiers that mods register. */
public final class TemperatureHelper {
    private static final List<IPositionalTemperatureModifier> POSITIONAL_MODIFIERS = new CopyOnWriteArrayList<>();

    private TemperatureHelper() {
    }

    public static void registerPositionalTemperatureModifier(IPositionalTemperatureModifier modifier) {
        POSITIONAL_MODIFIERS.add(modifier);
    }
}
