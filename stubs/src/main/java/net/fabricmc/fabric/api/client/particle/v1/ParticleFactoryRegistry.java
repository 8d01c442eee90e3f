// Stand-in for Fabric API 1.21 ParticleFactoryRegistry: only what the desert mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1058;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_707;
import net.minecraft.class_7764;
import net.minecraft.class_7923;

/** Maps particle types to their particle factories, each built with the sprites of its type's definition. */
public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    private final Map<class_2396<?>, class_707<?>> factories = new LinkedHashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    // the game builds the factory with its particle manager and fills its sprites when it loads the resources: here both at once
    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> constructor) {
        List<class_1058> sprites = sprites(class_7923.field_41180.method_10221(type));
        factories.put(type, constructor.create(() -> sprites));
    }

    // Host-internal: the factory through which the game's particle manager makes the type's particles; null if none
    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_707<T> get(class_2396<T> type) {
        return (class_707<T>) factories.get(type);
    }

    // a sprite for each texture that the definition assets/<namespace>/particles/<path>.json names; none without one
    private static List<class_1058> sprites(class_2960 id) {
        List<class_1058> sprites = new ArrayList<>();
        try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + id.method_12836() + "/particles/" + id.method_12832() + ".json")) {
            if (in == null) return sprites;
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
                sprites.add(new class_1058(new class_7764(class_2960.method_12829(texture.getAsString()))));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return sprites;
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
