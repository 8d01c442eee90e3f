// Stand-in for Fabric Loader 0.15 FabricLoader: only what the desert mod calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The loader knows the mods present as the real one does: one per {@code fabric.mod.json} on the class path
 * (its {@code "id"}), plus the built-in "minecraft", "java" and "fabricloader". The game directory is the
 * launch's (run/ for the launcher, the working directory otherwise).
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Pattern MOD_ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");

    private final Path gameDir = Paths.get(net.fabricmc.loader.impl.launch.knot.Knot.gameDir).toAbsolutePath();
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
            Set<String> ids = new LinkedHashSet<>();
            ids.add("minecraft");
            ids.add("java");
            ids.add("fabricloader");
            try {
                Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
                for (URL file : Collections.list(files)) {
                    try (InputStream in = file.openStream()) {
                        Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) {
                            ids.add(m.group(1));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            modIds = Collections.unmodifiableSet(ids);
        }
        return modIds;
    }
}
