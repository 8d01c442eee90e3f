// Stand-in for Minecraft 1.21 EnchantmentEffectContext (class_9699): only what the desert mod calls.
package net.minecraft;

public class class_9699 {
    public class_1309 comp_2684() { return owner; }
    private final class_1799 stack;
    private final class_1304 slot;
    private final class_1309 owner;
    private final java.util.function.Consumer<class_1792> onBreak;
    public class_9699(class_1799 stack, class_1304 slot, class_1309 owner, java.util.function.Consumer<class_1792> onBreak) { this.stack = stack; this.slot = slot; this.owner = owner; this.onBreak = onBreak; }
}
