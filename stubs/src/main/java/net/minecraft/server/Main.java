// Stand-in for Minecraft 1.21's dedicated server (Main and MinecraftDedicatedServer): one superflat overworld ticking at 20 ticks a second, and a console that runs typed commands.
package net.minecraft.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;
import com.momosoftworks.coldsweat.core.init.TempModifierInit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_7157;
import toughasnails.init.ModCompatibility;

/**
 * Runs a headless server on one thread: it loads data, lets the other mods initialise, lays a
 * fixed flat patch, and registers only stop and gamerule randomTickSpeed. It then alternates
 * console commands, queued by a daemon reader, with 50 ms world ticks.
 */
public class Main {
    private static volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        long start = System.nanoTime();
        Files.createDirectories(FabricLoader.getInstance().getGameDir());
        System.out.println("Starting minecraft server version 1.21");
        MinecraftServer server = new MinecraftServer() { };
        // the data packs on the class path: vanilla's, the mod's (its jar's data/ and the generated data)
        MinecraftServer.loadData();
        // the other mods' own steps at a server's start: Cold Sweat fires its temperature modifiers' registration, Tough As Nails sets up its compatibility
        TempModifierInit.registerTempModifiers(new TempModifierRegisterEvent());
        ModCompatibility.init();
        System.out.println("Preparing level \"world\"");
        class_3218 world = new class_3218(server, class_1937.field_25179, 0L);
        // superflat around spawn, as far as the spawn chunks go: bedrock, two dirt, grass block (plains)
        class_2248[] layers = {class_2246.field_9987, class_2246.field_10566, class_2246.field_10566, class_2246.field_10219};
        // Places blocks directly for x and z from -32 to 47 and y from -64 to -61, with flag 2,
        // where the game would generate chunks.
        for (int x = -32; x < 48; x++) for (int z = -32; z < 48; z++) for (int y = 0; y < layers.length; y++) world.method_8652(new class_2338(x, -64 + y, z), layers[y].method_9564(), 2);
        ServerWorldEvents.LOAD.invoker().onWorldLoad(server, world);

        var dispatcher = server.method_3734().method_9235();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.field_25420);
        dispatcher.register(class_2170.method_9247("stop").requires(source -> source.method_9259(4)).executes(context -> {
            context.getSource().method_45068(class_2561.method_43470("Stopping the server"));
            running = false;
            return 1;
        }));
        // vanilla's gamerule command, for the one rule the desert reads
        class_1928.class_4312 randomTickSpeed = world.method_8450().method_20746(class_1928.field_19399);
        dispatcher.register(class_2170.method_9247("gamerule").requires(source -> source.method_9259(2)).then(class_2170.method_9247("randomTickSpeed").executes(context -> {
            context.getSource().method_45068(class_2561.method_43470("Gamerule randomTickSpeed is currently set to: " + randomTickSpeed.method_20763()));
            return randomTickSpeed.method_20763();
        }).then(class_2170.method_9244("value", IntegerArgumentType.integer(Integer.MIN_VALUE)).executes(context -> {
            randomTickSpeed.method_35236(IntegerArgumentType.getInteger(context, "value"), server);
            context.getSource().method_45068(class_2561.method_43470("Gamerule randomTickSpeed is now set to: " + randomTickSpeed.method_20763()));
            return randomTickSpeed.method_20763();
        }))));
        class_2168 console = new class_2168(new class_2165() { @Override public void method_43496(class_2561 message) { System.out.println(message.getString()); } }, new class_243(0.5, -60, 0.5), new class_241(), world, 4, "Server", class_2561.method_43470("Server"), server, null);

        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) commands.add(line);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        System.out.printf("Done (%.3fs)!%n", (System.nanoTime() - start) / 1e9);

        long next = System.nanoTime();
        while (running) {
            for (String line; running && (line = commands.poll()) != null; ) {
                String command = line.trim();
                if (!command.isEmpty()) server.method_3734().method_9249(dispatcher.parse(command, console), command);
            }
            if (!running) break;
            // Deadlines advance a fixed 50 ms, so after a slow tick the loop catches up by ticking
            // without sleeping; the game instead skips ticks once it is more than two seconds
            // behind.
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long deadline = next;
            try {
                server.method_3813(() -> System.nanoTime() < deadline);
            } catch (Throwable t) {
                // as the game: an exception in a tick crashes the server, printed with its stack trace
                System.err.println("Encountered an unexpected exception");
                t.printStackTrace();
                System.exit(1);
            }
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
        }
        System.out.println("Stopping server");
        System.exit(0);
    }
}
