// Stand-in for Tough As Nails (1.21) TemperatureHelper: only what the desert mod calls.
package toughasnails.api.temperature;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

/** Keeps the positional temperature modifiers that mods register. */
public final class TemperatureHelper {
    private static final List<IPositionalTemperatureModifier> POSITIONAL_MODIFIERS = new CopyOnWriteArrayList<>();

    private TemperatureHelper() {
    }

    public static void registerPositionalTemperatureModifier(IPositionalTemperatureModifier modifier) {
        POSITIONAL_MODIFIERS.add(modifier);
    }

    /** The temperature at a position: neutral (no biome or season data here), changed by each positional modifier in turn. */
    public static TemperatureLevel getTemperatureAtPos(class_1937 level, class_2338 pos) {
        TemperatureLevel temperature = TemperatureLevel.NEUTRAL;
        for (IPositionalTemperatureModifier modifier : POSITIONAL_MODIFIERS) {
            temperature = modifier.modify(level, pos, temperature);
        }
        return temperature;
    }
}
