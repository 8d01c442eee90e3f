/*
 * A melee item that swaps in a fixed attribute multimap for slot field_6173. On each hit it uses
 * up 1 durability and deals bonus damage to targets that are already low. It spawns a Gust where a
 * target drops to zero, with an item cooldown so Gusts can't be chained. The remaining overrides
 * set a tooltip line, the repair ingredient, which enchantments are allowed, the enchantability
 * value and an always-true flag.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import net.fabricmc.fabric.api.item.v1.EnchantingContext
import net.minecraft.class_124
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1887
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_5134
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.isOfList

class SpearItem(settings: class_1792.class_1793) : class_1792(settings) {

    /**
     * The map is built once per item instance and shared by every stack. It adds 6.0 to
     * field_23721 and -1.85 to field_23723, both with operation field_6328.
     */
    val attributes: ImmutableMultimap<class_1320, class_1322> = ImmutableMultimap.builder<class_1320, class_1322>()
        .put(
            class_5134.field_23721,
            class_1322(class_1792.field_8006, "Weapon modifier", 6.0, class_1322.class_1323.field_6328)
        )
        .put(
            class_5134.field_23723,
            class_1322(class_1792.field_8001, "Weapon modifier", -1.85, class_1322.class_1323.field_6328)
        )
        .build()

    /**
     * Every slot other than field_6173 falls back to the parent's modifiers.
     */
    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> {
        if (slot == class_1304.field_6173) {
            return attributes
        }
        return super.method_7844(slot)
    }

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        stack.method_7956(1, attacker) { e -> e.method_20235(class_1304.field_6173) }
        // The bonus hit applies only when a player attacks and the target's method_6032 is at most
        // 2. For example, a target at 2 gets 3 more damage from a source built by
        // method_48802(attacker).
        if (attacker is class_1657 && target.method_6032() <= 2) {
            target.method_5643(
                class_8109(target.method_37908().method_30349())
                    .method_48802(attacker), 3f
            )
        }
        // This runs after the bonus hit, so a target that hit brings to 0 or below can also spawn
        // a Gust. It is blocked while the item is still on this player's cooldown.
        if (attacker is class_1657 && !attacker.method_7357().method_7904(stack.method_7909()) && target.method_6032() <= 0f) {
            val gust = Gust(Desert.Entities.GUST, target.method_37908())
            gust.summonerUUID = attacker.method_5667()
            gust.method_36456(attacker.method_36454())
            // Both prev fields start at the target's position, the same point method_33574 places
            // the Gust at.
            gust.prev = target.method_19538()
            gust.prev2 = target.method_19538()
            gust.time = 100
            // The 80-tick cooldown is set before the Gust is added to the world. It applies to the
            // item type, so every stack of it waits.
            attacker.method_7357().method_7906(
                stack.method_7909(),
                40 * 2
            )
            gust.method_33574(target.method_19538())
            target.method_37908().method_8649(gust)
        }

        return super.method_7873(stack, target, attacker)
    }

    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        val text = class_2561.method_43471("item.desert.spear_of_sands.tooltip")
            .method_27692(class_124.field_1080)
        tooltip.add(text)
        super.method_7851(stack, world, tooltip, context)
    }

    /**
     * Only stacks matching class_1802.field_8477 can repair this item.
     */
    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
        return ingredient.method_31574(class_1802.field_8477)
    }

    /**
     * An enchantment is allowed if its own method_8192 accepts the stack, or if it is one of the
     * nine listed here.
     */
    override fun canBeEnchantedWith(stack: class_1799, enchantment: class_1887, context: EnchantingContext): Boolean {
        return enchantment.method_8192(stack) ||
                enchantment.isOfList(
                    class_1893.field_9101,
                    class_1893.field_9124,
                    class_1893.field_9118,
                    class_1893.field_9119,
                    class_1893.field_9130,
                    class_1893.field_9121,
                    class_1893.field_9115,
                    class_1893.field_9112,
                    class_1893.field_9123
                )
    }

    /**
     * This returns a fixed enchantability value of 8.
     */
    override fun method_7837(): Int {
        return 1 * 8
    }

    /**
     * This returns true for every stack, including a null one.
     */
    override fun method_7870(stack: class_1799?): Boolean {
        return true
    }
}
