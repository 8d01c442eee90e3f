// Stand-in for Fabric API 1.21 ColorProviderRegistry: only what the desert mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;

/** Maps blocks or items to the provider that tints them (items by the item they stand for, as Minecraft's ItemColors does). */
public final class ColorProviderRegistry<T, Provider> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>(class_1935::method_8389);
    public static final ColorProviderRegistry<class_2248, class_322> BLOCK = new ColorProviderRegistry<>(block -> block);

    private final Map<Object, Provider> providers = new LinkedHashMap<>();
    private final Function<T, Object> key;

    private ColorProviderRegistry(Function<T, Object> key) {
        this.key = key;
    }

    @SafeVarargs
    public final void register(Provider provider, T... objects) {
        for (T object : objects) {
            providers.put(key.apply(object), provider);
        }
    }

    /** The provider registered for the object, or null. */
    public Provider get(T object) {
        return providers.get(key.apply(object));
    }
}
