// Stand-in for Minecraft 1.21 MinecraftServer: only what the desert mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_9383;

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
}
