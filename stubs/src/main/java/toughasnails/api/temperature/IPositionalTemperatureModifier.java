// Stand-in for Tough As Nails (1.21) IPositionalTemperatureModifier: only what the desert mod calls.
package toughasnails.api.temperature;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

/** Changes the temperature level found at a position. */
@FunctionalInterface
public interface IPositionalTemperatureModifier {
    TemperatureLevel modify(class_1937 level, class_2338 pos, TemperatureLevel current);
}
