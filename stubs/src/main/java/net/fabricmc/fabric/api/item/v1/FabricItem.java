// Stand-in for Fabric API 1.21 FabricItem (injected into class_1792): only what the desert mod calls.
package net.fabricmc.fabric.api.item.v1;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_6880;

public interface FabricItem {
    /** Whether the enchantment may be applied to the stack; by default what the enchantment itself accepts. */
    default boolean canBeEnchantedWith(class_1799 stack, class_6880<class_1887> enchantment, EnchantingContext context) {
        return enchantment.comp_349().method_8192(stack);
    }
}
