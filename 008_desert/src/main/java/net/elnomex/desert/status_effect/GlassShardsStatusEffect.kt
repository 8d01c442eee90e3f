/*
 * Defines a harmful status effect that periodically damages an affected living entity and sprays
 * shard particles around it. Ticks happen only when method_5552 accepts the current duration. On
 * each tick, method_5572 first filters out immune entities. It then picks a damage amount from the
 * entity's health and movement, spawns particles when in a class_3218 world, and deals damage of
 * the glass_shards type that getDamageType looks up.
 */
package net.elnomex.desert.status_effect

import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1657
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_3218
import net.minecraft.class_4081
import net.minecraft.class_5455
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.isMoving
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap
import kotlin.math.absoluteValue
import kotlin.random.Random

class GlassShardsStatusEffect : class_1291(class_4081.field_18272, 0xA3C1E0) {

    /**
     * Ticks every 20 duration units at amplifier 0 and every 15 at any higher amplifier. For
     * example, at amplifier 0 a duration of 100 ticks (100 % 20 == 0) but 90 does not.
     */
    override fun method_5552(duration: Int, amplifier: Int): Boolean {
        val time = if (amplifier > 0) 15 else 20
        return (duration % time) == 0

    }

    override fun method_5572(entity: class_1309, amplifier: Int): Boolean {
        super.method_5572(entity, amplifier)

        // Mobs in the glass shards immune tag are immune to the effect. The effect is removed from them.
        if (entity.method_5864().method_20210(ModTags.Entities.GLASS_SHARDS_IMMUNE)) {
            entity.method_6016(Desert.ModEffects.GLASS_SHARDS.entryCompat)
            // Returning false right after removal ends this tick without any damage or particles.
            return false
        }
        else if (entity.isUndead() && (Random.nextFloat() < 0.56 || entity.method_6032() <= 4f)) {
            // Undead is randomly immune, and always immune at 4 health or less.
            return true
        }

        // Below 3 health, the damage is skipped every 2 seconds.
        if (entity.method_6032() < 3f) {
            // The `!!` throws if the entity holds no instance of this effect. When the instance's
            // method_5584 value is a multiple of 40, the tick ends without damage, so 80 skips
            // while 60 still hurts.
            val instance = entity.method_6112(Desert.ModEffects.GLASS_SHARDS.entryCompat)!!
            if ((instance.method_5584() % 40) == 0) return true
        }

        // This multiplier is the damage amount itself. Still entities, and any entity at 4 health
        // or less, take 1. Moving entities above 4 health take 2, and a sprinting player above 4
        // health takes 2.5. Horizontal velocity counts as moving only above 0.01 on either axis.
        val movementMultiplier = if (entity.method_6032() > 4f && (
            /* Moving Speed */ entity.method_18798().field_1352.absoluteValue > 0.01f || entity.method_18798().field_1350.absoluteValue > 0.01f ||
            /* or moved by its move control */ (entity is class_1314 && entity.method_5962().method_6241()) ||
            /* or sprinting */ (entity is class_1657 && entity.method_5624()) ||
            /* or moving */    (entity is class_1657 && entity.isMoving()))
        ) { if (entity is class_1657 && entity.method_5624()) 2.5f else 2f }  else 1f


        // The check guards the cast below. The box is grown by 0.1 and its three side lengths are
        // passed last, with the origin one block above the entity's position.
        if (entity.method_37908() is class_3218) {
            val aabb = entity.method_5829().method_1014(0.1)
            UtilsDesert.spawnParticles(
                entity.method_37908() as class_3218,
                class_2392(
                    class_2398.field_11218,
                    ModItems.LIVING_GLASS_SHARD.method_7854()
                ),
                entity.method_19538().method_1031(0.0, 1.0, 0.0),
                10,
                0.8,
                0.1,
                aabb.method_17939(),
                aabb.method_17940(),
                aabb.method_17941(),
            )
        }

        // The damage type is resolved from the entity's own world registries on every tick.
        entity.method_5643(class_1282(getDamageType(entity.method_37908().method_30349())), movementMultiplier)

        return true
    }

    companion object {
        /**
         * Throws if the registry has no entry under Desert.id("glass_shards"), because the
         * unwrapped result is asserted non-null.
         */
        fun getDamageType(reg: class_5455) : class_6880<class_8110>  {
            return unwrap(reg.method_30530(class_7924.field_42534).method_55841(Desert.id("glass_shards")))!!
        }
    }
}
