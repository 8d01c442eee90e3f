// Stand-in for Minecraft 1.21 MinecraftServer: only what the desert mod calls, and the data packs a server loads at start.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.class_1887;
import net.minecraft.class_1959;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_2975;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3499;
import net.minecraft.class_5218;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8110;
import net.minecraft.class_8779;
import net.minecraft.class_9383;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MinecraftServer {
    public final Map<class_5321<?>, class_3218> worlds = new LinkedHashMap<>();
    public final Path runDirectory = Path.of(".");
    public final class_2170 commandManager = new class_2170();
    public final class_2989 advancementLoader = new class_2989();
    public final class_9383.class_9385 reloadableRegistries = new class_9383.class_9385();

    public class_2170 method_3734() { return commandManager; }
    public class_3218 method_3847(class_5321<?> key) { return worlds.get(key); }
    public class_2989 method_3851() { return advancementLoader; }
    public Path method_27050(class_5218 path) { return runDirectory.resolve(path.method_27423()); }
    public class_9383.class_9385 method_58576() { return reloadableRegistries; }
    // Fabric's START_WORLD_TICK comes at the head of each world's tick
    public void method_3813(java.util.function.BooleanSupplier shouldKeepTicking) { for (class_3218 world : worlds.values()) { net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world); world.method_18765(shouldKeepTicking); } }

    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    // "<namespace>/<path>" of every file under a data/ folder of the class path, with its contents from each pack (first on the class path first)
    private static Map<String, List<byte[]>> files;
    private static final Map<String, Map<class_2960, Object>> decoded = new HashMap<>();
    // the folders whose files become objects: the dynamic registries, the structure templates and the advancements
    private static final Map<String, BiFunction<class_2960, byte[], Object>> DECODERS = Map.of(
        "damage_type", (id, bytes) -> { Map<String, Object> data = json(bytes); return new class_8110((String) data.get("message_id"), ((Number) data.get("exhaustion")).floatValue()); },
        "enchantment", (id, bytes) -> new class_1887(json(bytes)),
        "worldgen/biome", (id, bytes) -> { Map<String, Object> data = json(bytes); return new class_1959((Boolean) data.get("has_precipitation"), ((Number) data.get("temperature")).floatValue()); },
        "worldgen/configured_feature", (id, bytes) -> new class_2975<>(json(bytes)),
        "worldgen/placed_feature", (id, bytes) -> new class_6796(json(bytes)),
        "loot_table", (id, bytes) -> new class_52(json(bytes)),
        "advancement", (id, bytes) -> new class_8779(id, json(bytes)),
        "structure", (id, bytes) -> template(bytes));

    // Host-internal, called as a server starts: reads every data pack on the class path once, then puts its entries and
    // tags into every registry (again on each call, so each start sees the data as shipped)
    public static synchronized void loadData() {
        if (files == null) files = scan();
        class_7923.forEachRegistry(MinecraftServer::fillRegistry);
        // Fabric API applies the biome modifications once the biomes are loaded
        loaded("worldgen/biome").values().forEach(biome -> BiomeModifications.apply((class_1959) biome, loaded("worldgen/placed_feature")));
    }

    // Host-internal: the objects of a data folder ("loot_table", "structure", ...) by id; none before loadData
    public static synchronized Map<class_2960, Object> loaded(String folder) {
        if (files == null) return Map.of();
        return decoded.computeIfAbsent(folder, f -> {
            Map<class_2960, Object> out = new LinkedHashMap<>();
            BiFunction<class_2960, byte[], Object> decoder = DECODERS.get(f);
            String extension = f.equals("structure") ? ".nbt" : ".json";
            if (decoder != null) files.forEach((path, contents) -> {
                class_2960 id = idIn(path, f + "/", extension);
                if (id != null) try { out.put(id, decoder.apply(id, contents.get(0))); } catch (RuntimeException e) { LOGGER.error("Couldn't load {} {}: {}", f, id, e.toString()); }
            });
            return out;
        });
    }

    // Host-internal: a registry gets the entries of its data folder (keeping those it has) and its tags
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void fillRegistry(class_5321<?> key, class_2378 registry) {
        if (files == null) return;
        String folder = key.method_29177().method_12832();
        loaded(folder).forEach((id, value) -> { if (registry.method_10223(id) == null) class_2378.method_10230(registry, id, value); });
        Map<class_2960, List<JsonElement>> values = new LinkedHashMap<>();
        files.forEach((path, contents) -> {
            class_2960 id = idIn(path, "tags/" + folder + "/", ".json");
            // the packs in order of priority, lowest first: "replace" drops what the packs below gave
            if (id != null) for (int i = contents.size() - 1; i >= 0; i--) {
                JsonObject tag = JsonParser.parseString(new String(contents.get(i), StandardCharsets.UTF_8)).getAsJsonObject();
                if (tag.has("replace") && tag.get("replace").getAsBoolean()) values.remove(id);
                tag.getAsJsonArray("values").forEach(values.computeIfAbsent(id, k -> new ArrayList<>())::add);
            }
        });
        Map<class_2960, List<class_6880<?>>> resolved = new HashMap<>();
        Map<class_6862<?>, List<class_6880<?>>> tags = new HashMap<>();
        for (class_2960 id : values.keySet()) tags.put(class_6862.method_40092((class_5321) key, id), resolve(id, values, registry, resolved, new HashSet<>()));
        registry.method_40257(tags);
    }

    // a tag's entries: elements, and the entries of the tags it names; an absent entry is skipped ("required": false) or logged
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<class_6880<?>> resolve(class_2960 tag, Map<class_2960, List<JsonElement>> values, class_2378 registry, Map<class_2960, List<class_6880<?>>> resolved, Set<class_2960> visiting) {
        if (resolved.containsKey(tag)) return resolved.get(tag);
        Set<class_6880<?>> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) LOGGER.warn("Tag {} includes itself", tag);
        else for (JsonElement value : values.get(tag)) {
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required") || value.getAsJsonObject().get("required").getAsBoolean();
            String ref = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            class_2960 id = class_2960.method_12829(ref.startsWith("#") ? ref.substring(1) : ref);
            if (ref.startsWith("#") && values.containsKey(id)) out.addAll(resolve(id, values, registry, resolved, visiting));
            else if (!ref.startsWith("#") && registry.method_55841(id).isPresent()) out.add((class_6880<?>) registry.method_55841(id).get());
            else if (required) LOGGER.warn("Couldn't find {} in tag {}", ref, tag);
        }
        resolved.put(tag, new ArrayList<>(out));
        return resolved.get(tag);
    }

    // the id of a file "<namespace>/<folder><path><extension>", or null for a file elsewhere
    private static class_2960 idIn(String path, String folder, String extension) {
        int slash = path.indexOf('/');
        String rest = path.substring(slash + 1);
        if (!rest.startsWith(folder) || !rest.endsWith(extension)) return null;
        return class_2960.method_60655(path.substring(0, slash), rest.substring(folder.length(), rest.length() - extension.length()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(byte[] bytes) { return new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), Map.class); }

    // gzipped NBT, as a structure block saves it
    private static class_3499 template(byte[] bytes) {
        class_3499 template = new class_3499();
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(bytes)))) {
            template.method_15183(class_7923.field_41175.method_46771(), class_2507.method_10625(in, new class_2505(104857600L, 512)));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return template;
    }

    // every data/ folder of the class path: directories and jars
    private static Map<String, List<byte[]>> scan() {
        Map<String, List<byte[]>> out = new TreeMap<>();
        try {
            for (URL root : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries()))
                            if (!entry.isDirectory() && entry.getName().startsWith("data/")) out.computeIfAbsent(entry.getName().substring(5), p -> new ArrayList<>()).add(jar.getInputStream(entry).readAllBytes());
                    }
                } else {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) out.computeIfAbsent(dir.relativize(file).toString().replace('\\', '/'), p -> new ArrayList<>()).add(Files.readAllBytes(file));
                    }
                }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); } catch (URISyntaxException e) { throw new IllegalStateException(e); }
        return out;
    }
}
