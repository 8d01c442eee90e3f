// Stand-in for Minecraft 1.21 AnimalEntity (class_1429): only what the desert mod calls.
package net.minecraft;

public abstract class class_1429 extends class_1296 {
    public boolean method_6474(class_1429 other) { return other != this && other.getClass() == getClass() && loveTicks > 0 && other.loveTicks > 0; }
    public void method_6475(class_1657 player, class_1268 hand, class_1799 stack) { if (!player.method_7337()) stack.method_7934(1); }
    public class_3222 method_6478() { return lovingPlayer != null && method_37908() instanceof class_3218 world && world.method_14190(lovingPlayer) instanceof class_3222 player ? player : null; }
    /**
     * Minecraft leaves this abstract for each animal to define; here no stack breeds unless a
     * subclass overrides it.
     */
    public boolean method_6481(class_1799 stack) { return false; }
    int loveTicks;
    private java.util.UUID lovingPlayer;
    protected class_1429() { }
    public class_1429(class_1299<? extends class_1429> type, class_1937 world) { super(type, world); }
    /**
     * Minecraft also refuses adults still on breeding cooldown and lets food age a baby; here only
     * the love timer and the baby check gate feeding.
     */
    @Override public class_1269 method_5992(class_1657 player, class_1268 hand) { class_1799 stack = player.method_5998(hand); if (method_6481(stack) && loveTicks <= 0 && !method_6109()) { if (!method_37908().field_9236) { method_6475(player, hand, stack); loveTicks = 600; lovingPlayer = player.method_5667(); } return class_1269.field_5812; } return super.method_5992(player, hand); }
    @Override public void method_5773() { super.method_5773(); if (loveTicks > 0) loveTicks--; }
    @Override public void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10569("InLove", loveTicks); if (lovingPlayer != null) nbt.method_25927("LoveCause", lovingPlayer); }
    @Override public void method_5749(class_2487 nbt) { super.method_5749(nbt); loveTicks = nbt.method_10550("InLove"); lovingPlayer = nbt.method_10573("LoveCause", 11) ? class_2512.method_25930(nbt.method_10580("LoveCause")) : null; }
}
