// Stand-in for Minecraft 1.21 ServerPlayerEntity (class_3222): only what the desert mod calls.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_2985 method_14236() { return advancementTracker; }
    public void method_14251(class_3218 targetWorld, double x, double y, double z, float yaw, float pitch) { method_48105(targetWorld, x, y, z, java.util.Set.of(), yaw, pitch); }
    /**
     * Nothing in this stub ever sets the spawn point, so this is always null; the game returns the
     * position the player last set.
     */
    public class_2338 method_26280() { return spawnPointPosition; }
    public class_3218 method_51469() { return (class_3218) method_37908(); }
    private class_2338 spawnPointPosition;
    private final class_2985 advancementTracker = new class_2985();
    public class_3222() { super(); }
}
