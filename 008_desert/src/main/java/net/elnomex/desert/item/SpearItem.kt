/*
 * Defines a spear weapon on SwordItemCompat with the SpearOfSands material and one tooltip key.
 * When the item hits a target, method_7873 charges the stack, may deal extra damage and may spawn
 * a GUST entity, then passes control to the superclass. The attribute multimap is built once in
 * init. getAttributeModifiers hands it out only for the field_6173 slot, which is also the slot
 * passed to method_7970 when the spear hits.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap

import kotlin.collections.listOf
import kotlin.math.roundToInt

import net.fabricmc.fabric.api.item.v1.EnchantingContext
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1832
import net.minecraft.class_1834
import net.minecraft.class_1887
import net.minecraft.class_1893
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_3730
import net.minecraft.class_5134
import net.minecraft.class_6880
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.isOfList
import net.elnomex.desert.libs.libnz.ext.EntityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.entityAttributeModifierCompat
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat
import net.elnomex.desert.utils.compat.unwrapEntry

class SpearItem(
    settings: class_1792.class_1793
) : SwordItemCompat(ItemMaterials.SpearOfSands, settings, UtilsDesert.applyWeaponDamageMultiplication(3.0f).roundToInt(), 2.15f) {
    override val tooltipKeys = listOf("item.desert.spear_of_sands.tooltip")

    /**
     * Assigned only in init and immutable afterwards, so every getAttributeModifiers call for
     * field_6173 returns the same instance.
     */
    val attributes: ImmutableMultimap<class_6880<class_1320>, class_1322>
    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        stack.method_7970(1, attacker, class_1304.field_6173)
        // A target whose method_6032 value is 1.5 takes an extra 3.0 here, with field_6008 cleared
        // first. The gust check below runs afterwards, so it reads method_6032 after this hit.
        if (attacker is class_1657 && target.method_6032() <= 2.0f) {
            target.field_6008 = 0
            target.method_5643(class_8109(target.method_37908().method_30349()).method_48802(attacker), 3.0f)
        }
        // The gust needs a class_3218 world, the item to be free under method_7904, and
        // method_6032 at or below 0.
        if(attacker is class_1657 && target.method_37908() is class_3218 && !attacker.method_7357().method_7904(stack.method_7909()) && target.method_6032() <= 0.0f) {
            // The position is the target position minus 1.5 times the attacker's method_5720
            // vector. For example, (10,64,10) with vector (0,0,1) gives (10,64,8.5).
            val pos = target.method_19538().method_1019(attacker.method_5720().method_1021(-1.5))
            val proj = Desert.Entities.GUST.method_47821(target.method_37908() as class_3218, class_2338.method_49638(pos), class_3730.field_16467)
            // method_47821 may return null. In that case no fields are set and no cooldown is
            // applied at the method_7906 call.
            if(proj != null) {
                proj.method_7432(attacker)
                proj.summonerItem = stack
                proj.method_36456(attacker.method_36454())
                proj.rotation = attacker.method_36454()
                // prev and prev2 both start at the attacker's position.
                proj.prev = attacker.method_19538()
                proj.prev2 = attacker.method_19538()
                proj.time = 110
                proj.hasPlacedSuspiciousSand = true
                proj.method_33574(pos)
                // The color found at the block below pos is passed as the last argument of the
                // lookup at pos.
                proj.color = UtilsDesert.getNearbyColor(target.method_37908(), class_2338.method_49638(pos), UtilsDesert.getNearbyColor(target.method_37908(), class_2338.method_49638(pos).method_10074()))
                // The 60 passed to method_7906 makes method_7904 true, which blocks the gust
                // branch on later hits until it expires.
                attacker.method_7357().method_7906(stack.method_7909(), 60)
            }
        }
        return super.method_7873(stack, target, attacker)
    }

    override fun method_8022(): class_1832 {
        return class_1834.field_8930
    }

    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
        // Only an ingredient matching DRY_WOOD_HANDLE returns true.
        return ingredient.method_31574(ModItems.DRY_WOOD_HANDLE)
    }

    override fun method_7837(): Int {
        return 10
    }

    /**
     * Returns true for every stack, including null.
     */
    override fun method_7870(stack: class_1799?): Boolean {
        return true
    }

    override fun canBeEnchantedWith(stack: class_1799, enchantment: class_6880<class_1887>, context: EnchantingContext): Boolean {
        // This returns false only when method_8192 rejects the enchantment and it is also not one
        // of the nine listed entries. The listed ones are always allowed.
        if (!unwrapEntry(enchantment).method_8192(stack) && !enchantment.isOfList(class_1893.field_9101, class_1893.field_9124, class_1893.field_9118, class_1893.field_9119, class_1893.field_9130, class_1893.field_9121, class_1893.field_9115, class_1893.field_9112, class_1893.field_9123)) {
           return false
        }
        return true
    }

    init {
        val builder = ImmutableMultimap.builder<class_6880<class_1320>, class_1322>()
        // The damage entry is 6.5 scaled by applyWeaponDamageMultiplication. The speed entry is a
        // flat -2.0, and both use ADD.
        builder.put(class_5134.field_23721,
            entityAttributeModifierCompat(ATTACK_DAMAGE_MODIFIER_ID, "Weapon modifier", UtilsDesert.applyWeaponDamageMultiplication(6.5), EntityAttributeModifierCompat.Operation.ADD))
        builder.put(class_5134.field_23723,
            entityAttributeModifierCompat(ATTACK_SPEED_MODIFIER_ID, "Weapon modifier",  -2.0, EntityAttributeModifierCompat.Operation.ADD))
        attributes = builder.build()
    }

    override fun getAttributeModifiers(slot: class_1304): Multimap<class_6880<class_1320>, class_1322> {
        return if (slot == class_1304.field_6173) attributes else super.getAttributeModifiers(slot)
    }
}
