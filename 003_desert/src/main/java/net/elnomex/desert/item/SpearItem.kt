/*
 * Melee weapon item whose hit handler adds an extra hit on nearly dead targets and, when a hit
 * kills, spawns a Gust entity and starts a 60-tick cooldown on the item. The attribute multimap is
 * built once in the constructor and handed out only for one equipment slot. The other overrides
 * fix the material, the repair ingredient and which enchantments are accepted.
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
import net.minecraft.class_1829
import net.minecraft.class_1832
import net.minecraft.class_1834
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

class SpearItem(settings: class_1792.class_1793) : class_1829(class_1834.field_8930, 3, 2.15F, settings) {
    /**
     * Built once in init and shared by every call to method_7844, so all stacks of this item get
     * the same modifiers.
     */
    val attributes: ImmutableMultimap<class_1320, class_1322>

    init {
        val builder = ImmutableMultimap.builder<class_1320, class_1322>()
        builder.put(
            class_5134.field_23721,
            class_1322(field_8006, "Weapon modifier", 6.5, class_1322.class_1323.field_6328)
        )
        builder.put(
            class_5134.field_23723,
            class_1322(field_8001, "Weapon modifier", -1.9, class_1322.class_1323.field_6328)
        )
        attributes = builder.build()
    }

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        stack.method_7956(1, attacker) { e -> e.method_20235(class_1304.field_6173) }
        // Finishing blow on nearly dead targets
        if (attacker is class_1657 && target.method_6032() <= 2f) {
            // Zeroed just before the extra 3-point hit so that hit is not held back by the damage
            // timer the normal hit has just set.
            target.field_6008 = 0
            target.method_5643(class_8109(target.method_37908().method_30349()).method_48802(attacker), 3f)
        }
        // On a kill, spawn a gust behind the target unless the spear is on cooldown
        if (attacker is class_1657 && !attacker.method_7357().method_7904(stack.method_7909()) && target.method_6032() <= 0f) {
            val gust = Desert.Entities.GUST
            val world = target.method_37908()
            val proj = Gust(gust, world)
            proj.method_7432(attacker)
            proj.method_36456(attacker.method_36454())
            proj.setRotation(attacker.method_36454())
            // Target position plus the attacker's look vector times -1.5, that is 1.5 blocks from
            // the target back toward the attacker's side.
            val pos = target.method_19538().method_1019(attacker.method_5720().method_1021(-1.5))
            // Both previous positions and the spawn position get the same point, with fixed
            // starting values for time and the sand flag.
            proj.setPrev(pos)
            proj.setPrev2(pos)
            proj.time = 110
            proj.hasPlacedSuspiciousSand = true
            // Set before the entity is added, so a second kill in the same window sees the
            // cooldown.
            attacker.method_7357().method_7906(stack.method_7909(), 60)
            proj.method_33574(pos)
            target.method_37908().method_8649(proj)
        }
        return super.method_7873(stack, target, attacker)
    }

    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        val tooltipText = class_2561.method_43471("item.desert.spear_of_sands.tooltip")
            .method_27692(class_124.field_1080)
        tooltip.add(tooltipText)
        super.method_7851(stack, world, tooltip, context)
    }

    override fun method_8022(): class_1832 {
        return class_1834.field_8930
    }

    /**
     * Only a stack matching field_8477 can repair this item.
     */
    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
        return ingredient.method_31574(class_1802.field_8477)
    }

    /**
     * Other slots fall back to the parent's modifiers.
     */
    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> {
        return if (slot == class_1304.field_6173) attributes else super.method_7844(slot)

    }
    override fun method_7837(): Int {
        return 10
    }

    override fun method_7870(stack: class_1799?): Boolean {
        return true
    }

    /**
     * An enchantment is allowed if it accepts the stack on its own check or is one of the nine
     * listed here.
     */
    override fun canBeEnchantedWith(stack: class_1799, enchantment: class_1887, context: EnchantingContext): Boolean {
        return enchantment.method_8192(stack) || enchantment.isOfList(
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

}
