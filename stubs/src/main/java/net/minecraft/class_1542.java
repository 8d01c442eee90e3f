// Stand-in for Minecraft 1.21 ItemEntity (class_1542): only what the desert mod calls.
package net.minecraft;

public class class_1542 extends class_1297 implements class_8046 {
    public void method_6979(class_1799 stack) { this.stack = stack; }
    public class_1799 method_6983() { return stack; }
    private class_1799 stack = class_1799.field_8037;
    int pickupDelay;
    int itemAge;
    // an item lying for five minutes despawns (an empty one at once)
    @Override public void method_5773() { if (method_6983().method_7960()) { method_31472(); return; } super.method_5773(); if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--; if (itemAge != -32768) itemAge++; if (!method_37908().field_9236 && itemAge >= 6000) method_31472(); }
    java.util.UUID thrower;
    public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }
    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) { this(class_1299.field_6052, world); method_5814(x, y, z); method_36456(field_5974.method_43057() * 360.0F); method_18799(new class_243(field_5974.method_43058() * 0.2 - 0.1, 0.2, field_5974.method_43058() * 0.2 - 0.1)); method_6979(stack); }
    public class_1297 method_24921() { return thrower != null && method_37908() instanceof class_3218 world ? world.method_14190(thrower) : null; }
    /**
     * Unlike Minecraft, the stack, age and health are neither written nor read; only pickup delay
     * and thrower survive a save.
     */
    @Override public void method_5652(class_2487 nbt) { nbt.method_10575("PickupDelay", (short) pickupDelay); if (thrower != null) nbt.method_25927("Thrower", thrower); }
    @Override public void method_5749(class_2487 nbt) { pickupDelay = nbt.method_10550("PickupDelay"); thrower = nbt.method_10573("Thrower", 11) ? class_2512.method_25930(nbt.method_10580("Thrower")) : null; }
}
