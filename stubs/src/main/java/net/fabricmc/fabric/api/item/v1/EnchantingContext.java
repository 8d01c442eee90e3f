// Stand-in for Fabric API 1.21 EnchantingContext: only what the desert mod calls.
package net.fabricmc.fabric.api.item.v1;

/** Where an enchantment is being applied: at an enchanting table (primary) or by any other means (acceptable). */
public enum EnchantingContext {
    PRIMARY,
    ACCEPTABLE
}
