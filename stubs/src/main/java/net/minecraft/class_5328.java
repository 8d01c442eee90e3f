// Stand-in for Minecraft 1.21 ItemUsage (class_5328): only what the desert mod calls.
package net.minecraft;

public class class_5328 {
    public class_5328() {}
    public static class_1271<class_1799> method_29282(class_1937 world, class_1657 player, class_1268 hand) { return class_1271.method_22427(player.method_5998(hand)); }
}
