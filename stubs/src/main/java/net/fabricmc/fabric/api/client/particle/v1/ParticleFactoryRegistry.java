// Stand-in for Fabric API 1.21 ParticleFactoryRegistry: only what the desert mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

/** Maps particle types to the factories that build their particle factories once sprites are loaded. */
public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    private final Map<class_2396<?>, PendingParticleFactory<?>> factories = new LinkedHashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> constructor) {
        factories.put(type, constructor);
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
