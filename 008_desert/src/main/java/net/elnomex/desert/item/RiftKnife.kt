/*
 * Defines a sword item whose hit handler adds bonus damage to the target and spreads damage to
 * nearby related entities. The constructor passes a damage of 5 (run through
 * UtilsDesert.applyWeaponDamageMultiplication and rounded) and a speed of -1.7 to SwordItemCompat.
 * The attributes map then reuses the inherited damage and speed values, and getAttributeModifiers
 * hands that map out for one slot only. method_7873 performs all of its extra damage before
 * returning the superclass result.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.math.pow
import kotlin.math.roundToInt
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1890
import net.minecraft.class_1893
import net.minecraft.class_3218
import net.minecraft.class_5134
import net.minecraft.class_6025
import net.minecraft.class_6880
import net.minecraft.class_8046
import net.minecraft.class_8109
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.entityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.EntityAttributeModifierCompat
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat

class RiftKnife(settings: class_1792.class_1793) :
    SwordItemCompat(
        ItemMaterials.RiftKnife,
        settings,
        UtilsDesert.applyWeaponDamageMultiplication(5f).roundToInt(),
        -1.7f,
    ) {
    /**
     * Built once per item instance. The damage modifier applies applyWeaponDamageMultiplication to
     * whatever value the superclass stores in damage, not to the raw 5.
     */
    val attributes = ImmutableMultimap.Builder<class_6880<class_1320>, class_1322>()
        .put(
            class_5134.field_23721,
            entityAttributeModifierCompat(
                ATTACK_DAMAGE_MODIFIER_ID,
                "Weapon modifier",
                UtilsDesert.applyWeaponDamageMultiplication(damage.toDouble()),
                EntityAttributeModifierCompat.Operation.ADD
            )
        )
        .put(
            class_5134.field_23723,
            entityAttributeModifierCompat(
                ATTACK_SPEED_MODIFIER_ID,
                "Weapon modifier",
                speed.toDouble(),
                EntityAttributeModifierCompat.Operation.ADD
            )
        ).build()

    override val tooltipKeys: List<String> = listOf(
        "item.desert.rift_knife.tooltip",
        "item.desert.rift_knife.tooltip2",
        "item.desert.rift_knife.tooltip3",
    )

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        val world = target.method_37908()
        // The source is always built from the target's world. The branch only chooses which
        // class_8109 method receives the attacker, depending on whether the attacker is a
        // class_1657.
        val source =
            if (attacker is class_1657) class_8109(target.method_37908().method_30349()).method_48802(attacker) else class_8109(target.method_37908().method_30349()).method_48812(
                attacker
            )

        // Extra damage growing with the target's armor, capped at 15
        if (target.method_6096() > 1) {
            // A method_6096() value of 5 gives a bonus of 4, and a value of 20 is capped at 15.
            // pow(1f) leaves the number unchanged, and values of 1 or less skip the bonus
            // entirely.
            UtilsDesert.dealAdditionalDamage(
                source,
                ((target.method_6096() - 1).coerceAtMost(15) * 1f).pow(1f),
                target
            )
        }

        // The radius is 17, or 21 when the attacker check against ENCHANTED_SAND_ROSE is true. It
        // is passed to UtilsDesert.boxOf along with the target's method_24515().
        val range = (17.0f + if (attacker.method_24518(ModItems.ENCHANTED_SAND_ROSE)) 4.0f else 0.0f).toDouble()
        val box = UtilsDesert.boxOf(target.method_24515(), range)
        val entities = target.method_37908().method_8390(class_1309::class.java, box) { e -> e.method_36608() }

        // Nearby entities of the same type or linked to the target by ownership are hit as well
        for (e: class_1309 in entities) {
            // Skips the attacker, the target itself and any entity that isAlly reports for the
            // attacker. A non-class_1657 attacker is passed to isAlly as null. Any other entity
            // matches if it has the same method_5864() value as the target or an ownership link
            // with the target in either direction.
            if (e != attacker &&
                e != target &&
                !UtilsDesert.isAlly(attacker as? class_1657, e) &&
                (
                        e.method_5864() == target.method_5864() ||
                                (e is class_8046 && e.method_24921() == target) ||
                                (e is class_6025 && e.method_35057() == target) ||
                                (target is class_8046 && e == target.method_24921()) ||
                                (target is class_6025 && e == target.method_35057())
                        )
            ) {
                // The smart cast lets world be passed to the class_1890 calls. Each splash hit
                // deals half of what method_60120 returns for a base of
                // applyWeaponDamageMultiplication(6f).
                if (world is class_3218) {
                    e.method_5643(
                        source,
                        class_1890.method_60120(world, stack, target, ModUtils.directAttackSource(attacker), UtilsDesert.applyWeaponDamageMultiplication(6f)) * 0.5f
                    )

                    attacker.method_6121(e)
                    class_1890.method_60107(world, attacker, ModUtils.directAttackSource(attacker))

                    // The level is scaled by 3, so level 2 passes 6f.
                    val fireAspectLevel = class_1890.method_8225(class_1893.field_9124.entryCompat(world.method_30349()), stack)
                    if (fireAspectLevel > 0) {
                        e.method_5639(fireAspectLevel * 3f)
                    }
                }
            }
        }

        // Two more entities can take applyWeaponDamageMultiplication(3f) each: whatever
        // method_6065() returns and, for a class_1308 target, whatever method_5968() returns,
        // provided it is a class_1588 other than the attacker. If both calls return the same
        // entity, method_5643 is called on it twice.
        val revenge = target.method_6065()
        if (revenge != null && revenge != attacker && revenge is class_1588) {
            revenge.method_5643(source, UtilsDesert.applyWeaponDamageMultiplication(3f))
        }

        if (target is class_1308) {
            val aggressor = target.method_5968()
            if (aggressor != null && aggressor != attacker && aggressor is class_1588) {
                aggressor.method_5643(source, UtilsDesert.applyWeaponDamageMultiplication(3f))
            }
        }

        return super.method_7873(stack, target, attacker)
    }

    /**
     * Returns false regardless of the stack.
     */
    override fun method_7886(stack: class_1799): Boolean {
        return false
    }

    /**
     * Only ingredients matching ModItems.RIFT are accepted.
     */
    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
        return ingredient.method_31574(ModItems.RIFT)
    }

    /**
     * Only field_6173 receives this item's attributes map. Every other slot falls back to the
     * superclass.
     */
    override fun getAttributeModifiers(slot: class_1304): Multimap<class_6880<class_1320>, class_1322> {
        return if (slot == class_1304.field_6173) {
            attributes
        } else {
            super.getAttributeModifiers(slot)
        }
    }
}
