// Stand-in for Fabric Loader 0.15 FabricLoader: only what the desert mod calls.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.knot.Knot;

/**
 * The loader knows the mods present as the real one does: one per {@code fabric.mod.json} on the class path
 * (its {@code "id"}), plus the built-in "minecraft", "java" and "fabricloader". The game directory is the
 * launch's (run/ for the launcher, the working directory otherwise).
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Path gameDir = Paths.get(Knot.gameDir).toAbsolutePath();
    private Set<String> modIds;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return modIds().contains(id);
    }

    public Path getGameDir() {
        return gameDir;
    }

    private synchronized Set<String> modIds() {
        if (modIds == null) {
            Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "java", "fabricloader"));
            for (JsonObject mod : Knot.mods()) {
                // Only "id" counts here; Fabric also treats "provides" entries as loaded.
                ids.add(mod.get("id").getAsString());
            }
            modIds = Collections.unmodifiableSet(ids);
        }
        return modIds;
    }
}
