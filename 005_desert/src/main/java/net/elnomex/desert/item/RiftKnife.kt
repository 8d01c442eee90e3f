/*
 * Defines a sword-style item that hits several entities at once. The constructor passes a base
 * damage of 5, multiplied and rounded, plus a speed of -1.7. The init block stores damage and
 * speed modifiers in an immutable multimap, which getAttributeModifiers returns only for slot
 * field_6173. On a hit, method_7873 builds one damage source and adds bonus damage to the target
 * based on method_6096. It then damages matching nearby entities and the target's method_6065 and
 * method_5968 when they are class_1588, and finally returns the super result.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost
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
import net.minecraft.class_5134
import net.minecraft.class_6025
import net.minecraft.class_6880
import net.minecraft.class_8046
import net.minecraft.class_8109
import net.elnomex.desert.libs.libnz.ext.EntityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.entityAttributeModifierCompat
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat

/**
 * The multiplied base damage of 5 is rounded to the nearest Int, so any fractional part is lost
 * before the superclass sees it.
 */
class RiftKnife(settings: class_1792.class_1793) : SwordItemCompat(
    ItemMaterials.RiftKnife,
    settings,
    UtilsDesert.applyWeaponDamageMultiplication(5f).roundToInt(),
    -1.7f
) {

    /**
     * Assigned once in init and never rebuilt, so every getAttributeModifiers call for the main
     * slot returns this same instance.
     */
    val attributes: ImmutableMultimap<class_6880<class_1320>, class_1322>
    override val tooltipKeys: List<String> = listOf(
        "item.desert.rift_knife.tooltip",
        "item.desert.rift_knife.tooltip2",
        "item.desert.rift_knife.tooltip3",
    )

    /**
     * This runs after the superclass constructor, so damage and speed already hold the values
     * passed above.
     */
    init {
        val builder = ImmutableMultimap.Builder<class_6880<class_1320>, class_1322>()
        builder.put(
            class_5134.field_23721,
            entityAttributeModifierCompat(
                ATTACK_DAMAGE_MODIFIER_ID,
                "Weapon modifier",
                UtilsDesert.applyWeaponDamageMultiplication(damage.toDouble()),
                EntityAttributeModifierCompat.Operation.ADD)
        )
        builder.put(
            class_5134.field_23723,
            entityAttributeModifierCompat(
                ATTACK_SPEED_MODIFIER_ID,
                "Weapon modifier",
                speed,
                EntityAttributeModifierCompat.Operation.ADD)
        )
        attributes = builder.build()
    }

    /**
     * Returns false for every stack, whatever its state.
     */
    override fun method_7886(stack: class_1799): Boolean = false

    /**
     * Repair is accepted only when the ingredient matches ModItems.RIFT.
     */
    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean =
        ingredient.method_31574(ModItems.RIFT)

    /**
     * The slot is compared by identity, and every other slot falls back to the superclass
     * modifiers.
     */
    override fun getAttributeModifiers(slot: class_1304): Multimap<class_6880<class_1320>, class_1322> =
        if (slot === class_1304.field_6173) attributes else super.getAttributeModifiers(slot)

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        val world = target.method_37908()

        // One source is built here and reused for every hit below, so all extra damage is credited
        // to the attacker.
        val source =
            if (attacker is class_1657) {
                class_8109(target.method_37908().method_30349()).method_48802(attacker)
            } else {
                class_8109(target.method_37908().method_30349()).method_48812(attacker)
            }

        // Extra damage grows with the target's armor, capped at 15
        if (target.method_6096() > 1) {
            // The bonus is method_6096 minus 1, capped at 15. A value of 10 gives 9, and 20 gives
            // 15; pow(1.0f) leaves it unchanged.
            val damage  = ((target.method_6096() - 1).coerceAtMost(15) * 1.0f)
                .pow(1.0f)
            UtilsDesert.dealAdditionalDamage(source, damage, target)
        }

        // The search range is 17, or 21 when method_24518 reports ENCHANTED_SAND_ROSE.
        val range = 17.0 +
                if (attacker.method_24518(ModItems.ENCHANTED_SAND_ROSE)) 4.0
                else 0.0

        val sandRoseEntities = world.method_8390(
            class_1309::class.java,
            UtilsDesert.boxOf(target.method_24515(), range)
        ) { targetZ -> targetZ.method_36608() }

        sandRoseEntities.forEach { entity ->
            if (entity != attacker && entity != target) {

                // Null when the attacker is not a class_1657, and isAlly receives it as is.
                val playerOrNull = if (attacker is class_1657) attacker else null

                // An entity is hit only if it is not an ally and either shares the target's
                // method_5864 or is linked to the target through method_24921 or method_35057, in
                // either direction.
                if (!UtilsDesert.isAlly(playerOrNull, entity) &&
                    (entity.method_5864() == target.method_5864() ||
                            (entity is class_8046 && entity.method_24921() == target) ||
                            (entity is class_6025 && entity.method_35057() == target) ||
                            (target is class_8046 && entity == target.method_24921()) ||
                            (target is class_6025 && entity == target.method_35057()))
                ) {
                    // Damage is the multiplied 3.34 plus half of method_8218. For example, if
                    // method_8218 returns 2, the hit gets 1 extra.
                    entity.method_5643(
                        source,
                        UtilsDesert.applyWeaponDamageMultiplication(3.34f) +
                                class_1890.method_8218(stack, entity.method_6046()) * 0.5f
                    )
                    attacker.method_6121(entity)
                    class_1890.method_8213(attacker, entity)
                    val fireAspect =  class_1890.method_8199(attacker)
                    if (fireAspect > 0) {
                        // The fire aspect level is multiplied by 3, so a level of 2 passes 6.
                        entity.method_5639(fireAspect * 3)
                    }
                }
            }
        }

        // The target's method_6065 is hit only when it is non-null, is not the attacker, and is a
        // class_1588.
        if (target.method_6065() != null && target.method_6065() != attacker
            && target.method_6065()!! is class_1588) {
            target.method_6065()!!.method_5643(
                source,
                UtilsDesert.applyWeaponDamageMultiplication(3.0f)
            )
        }

        // The target must be a class_1308 before method_5968 can be checked.
        if (target is class_1308 && target.method_5968() != null && target.method_5968() != attacker
            && target.method_5968() is class_1588) {
            target.method_5968()!!.method_5643(
                source,
                UtilsDesert.applyWeaponDamageMultiplication(3.0f))
        }

        return super.method_7873(stack, target, attacker)
    }
}
