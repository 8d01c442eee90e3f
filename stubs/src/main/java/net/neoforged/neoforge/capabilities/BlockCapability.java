// Stand-in for NeoForge 21 BlockCapability: only what the desert mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * A capability that blocks may offer, queried with a context C (such as the side). Here a block offers it when
 * its block entity is itself an instance of the capability's type.
 */
public final class BlockCapability<T, C> {
    private final Class<T> typeClass;

    BlockCapability(Class<T> typeClass) {
        this.typeClass = typeClass;
    }

    public T getCapability(class_1937 level, class_2338 pos, class_2680 state, class_2586 blockEntity, C context) {
        return typeClass.isInstance(blockEntity) ? typeClass.cast(blockEntity) : null;
    }
}
