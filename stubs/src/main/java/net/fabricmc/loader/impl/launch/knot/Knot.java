// Stand-in for Fabric Loader 0.15's Knot launcher: finds the mods, applies their mixins as classes load (a Java agent here, Knot's own class loader in Fabric), calls their entrypoints and starts the game.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.impl.datagen.FabricDataGenHelper;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Knot implements ClassFileTransformer {
    private static List<JsonObject> mods;
    // the game directory: run/ when the launcher starts the game (--gameDir sets another), the working directory otherwise
    public static String gameDir = "";

    // every fabric.mod.json on the class path (FabricLoader knows the mods from them too)
    @SuppressWarnings("deprecation")
    public static synchronized List<JsonObject> mods() {
        if (mods == null) {
            mods = new ArrayList<>();
            try {
                for (URL file : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (InputStreamReader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        mods.add(new JsonParser().parse(in).getAsJsonObject());
                    }
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return mods;
    }

    // the classes that the mods name under this entrypoint, created once each
    public static <T> List<T> entrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods()) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        }
        return out;
    }

    // Mixin starts before the game's first class loads; the side is the launch's (--client)
    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.bootstrapService", MixinServiceKnot.class.getName());
        System.setProperty("mixin.service", MixinServiceKnot.class.getName());
        MixinBootstrap.init();
        boolean client = "client".equals(args) || List.of(System.getProperty("sun.java.command", "").split(" ")).contains("--client");
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (JsonObject mod : mods()) {
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new Knot());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader != ClassLoader.getSystemClassLoader() || name == null || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/") || name.startsWith("com/google/")) return null;
        try {
            byte[] out = MixinServiceKnot.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // a mixin that can't be applied crashes the game
            t.printStackTrace();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    // the value of an option "--name value", taken out of the arguments; null when it is not given
    private static String option(List<String> args, String name) {
        int at = args.indexOf(name);
        if (at < 0) return null;
        args.remove(at);
        return args.remove(at);
    }

    // Knot [--client] [--gameDir <dir>] [--datagen <output dir>]
    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(List.of(args));
        boolean client = rest.remove("--client");
        String output = option(rest, "--datagen");
        String dir = option(rest, "--gameDir");
        gameDir = dir != null ? dir : "run";
        List<String> ids = new ArrayList<>();
        for (JsonObject mod : mods()) ids.add(mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        System.out.println("Loading " + ids.size() + " mod" + (ids.size() == 1 ? "" : "s") + ": " + String.join(", ", ids));
        for (ModInitializer initializer : entrypoints("main", ModInitializer.class)) initializer.onInitialize();
        if (client) for (ClientModInitializer initializer : entrypoints("client", ClientModInitializer.class)) initializer.onInitializeClient();
        // Fabric's data generation: the fabric-datagen entrypoints' providers write their files, then the game ends
        if (output != null) {
            FabricDataGenHelper.run(java.nio.file.Path.of(output), entrypoints("fabric-datagen", DataGeneratorEntrypoint.class));
            return;
        }
        net.minecraft.server.Main.main(rest.toArray(new String[0]));
    }
}
