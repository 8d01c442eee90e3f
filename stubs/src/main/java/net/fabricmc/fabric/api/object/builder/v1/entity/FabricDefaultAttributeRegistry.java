// Stand-in for Fabric API 1.21 FabricDefaultAttributeRegistry: only what the desert mod calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

/** Maps living entity types to their default attributes. */
public final class FabricDefaultAttributeRegistry {
    private static final Map<class_1299<?>, class_5132.class_5133> DEFAULT_ATTRIBUTES = new LinkedHashMap<>();

    private FabricDefaultAttributeRegistry() {
    }

    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
        synchronized (DEFAULT_ATTRIBUTES) {
            DEFAULT_ATTRIBUTES.put(type, builder);
            net.minecraft.class_5135.put(type, builder.method_26866());
        }
    }
}
