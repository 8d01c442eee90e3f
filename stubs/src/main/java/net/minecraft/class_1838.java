// Stand-in for Minecraft 1.21 ItemUsageContext (class_1838): only what the desert mod calls.
package net.minecraft;

/**
 * The held stack is stored but has no getter here, unlike the public class.
 */
public class class_1838 {
    public class_1268 method_20287() { return hand; }
    public class_1657 method_8036() { return player; }
    public class_2338 method_8037() { return hit.method_17777(); }
    public class_1937 method_8045() { return world; }
    public class_2350 method_8042() { return hit.method_17780(); }
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_3965 hit;
    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) { this(player.method_37908(), player, hand, player.method_5998(hand), hit); }
    protected class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) { this.world = world; this.player = player; this.hand = hand; this.stack = stack; this.hit = hit; }
}
