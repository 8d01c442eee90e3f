// Stand-in for Cold Sweat (1.21 API) TempModifier: only what the desert mod calls.
package com.momosoftworks.coldsweat.api.temperature.modifier;

import com.momosoftworks.coldsweat.api.util.Temperature;
import java.util.function.Function;
import net.minecraft.class_1309;

/** Changes one of an entity's temperatures; it may expire after some ticks. */
public abstract class TempModifier {
    private int expireTicks = -1;

    public TempModifier() {
    }

    /** Makes the modifier expire after {@code ticks} ticks. */
    public TempModifier expires(int ticks) {
        this.expireTicks = ticks;
        return this;
    }

    /** The change this modifier makes to the temperature of the entity, for the given trait. */
    protected abstract Function<Double, Double> calculate(class_1309 entity, Temperature.Trait trait);
}
