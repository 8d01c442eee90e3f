// Stand-in for Minecraft 1.21 EnchantmentEffectContext (class_9699): only what the desert mod calls.
package net.minecraft;

public class class_9699 {
    public class_9699() {}
    public class_1309 comp_2684() { return null; }
}
