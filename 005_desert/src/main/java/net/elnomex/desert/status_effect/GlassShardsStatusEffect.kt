/*
 * Defines a harmful status effect that periodically damages the affected entity with the mod's
 * glass_shards damage type and scatters shard particles around it. method_5552 picks the firing
 * ticks. method_5572 then clears the effect from immune types, skips some hits, sizes the damage
 * from the entity's motion and applies it.
 */
package net.elnomex.desert.status_effect

import kotlin.math.abs
import kotlin.random.Random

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
import net.elnomex.desert.getEntry
import net.elnomex.desert.libs.libnz.ext.getEntryCompat
import net.elnomex.desert.libs.libnz.ext.getLengthX
import net.elnomex.desert.libs.libnz.ext.getLengthY
import net.elnomex.desert.libs.libnz.ext.getLengthZ
import net.elnomex.desert.libs.libnz.ext.isMoving
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap

class GlassShardsStatusEffect : class_1291(class_4081.field_18272, 0xa3c1e0) {
    override fun method_5572(entity: class_1309, amplifier: Int) {
        super.method_5572(entity, amplifier)
        val t = entity.method_5864()
        // Immune entity types lose the effect on their first update instead of taking damage.
        if (t.method_20210(ModTags.Entities.GLASS_SHARDS_IMMUNE)) {
            entity.method_6016(Desert.ModEffects.GLASS_SHARDS.getEntryCompat())
            return
        }
        // The hit is skipped when method_5999 is true and either a 56% roll passes or health is at
        // most 4. It is also skipped for any entity under 3 health when the remaining duration is
        // a multiple of 40.
        if (
            (entity.method_5999() && (Random.nextFloat() < 0.56 || entity.method_6032() <= 4)) ||
            (
                entity.method_6032() < 3 &&
                entity.method_6112(Desert.ModEffects.GLASS_SHARDS.getEntryCompat())!!.method_5584() % 40 == 0
                )
        ) return

        // Entities that are in motion take more damage
        val mod = when {
            // The damage is 1 unless health is above 4 and the entity is moving. Moving means x or
            // z speed over 0.01, an active move control, or a player that is sprinting or
            // isMoving. A sprinting player at 10 health takes 2.5, and other movers take 2.
            !(
                entity.method_6032() > 4 &&
                (
                    abs(entity.method_18798().field_1352) > 1.0E-2F ||
                    abs(entity.method_18798().field_1350) > 1.0E-2F ||
                    (entity is class_1314 && entity.method_5962().method_6241()) ||
                    (entity is class_1657 && entity.method_5624()) ||
                    (entity is class_1657 && entity.isMoving)
                )) -> 1F
            entity is class_1657 && entity.method_5624() -> 2.5F
            else -> 2F
        }

        // Particles only spawn when the world is a class_3218; the damage call below runs either
        // way.
        if (entity.method_37908() is class_3218) {
            val box = entity.method_5829().method_1014(0.1)
            val world = entity.method_37908() as class_3218
            val particle = class_2392(class_2398.field_11218, ModItems.LIVING_GLASS_SHARD.method_7854())
            val pos = entity.method_19538().method_1031(0.0, 1.0, 0.0)
            UtilsDesert.spawnParticles(world, particle, pos, 10, 0.8, 0.1, box.getLengthX(), box.getLengthY(), box.getLengthZ())
        }
        entity.method_5643(
            class_1282(getDamageType(entity.method_37908().method_30349())),
            mod
        )
    }

    override fun method_5552(duration: Int, amplifier: Int): Boolean {
        // With duration 60 the effect fires at any amplifier, while duration 45 fires only when
        // amplified.
        val k = if (amplifier > 0) 15 else 20
        return duration % k == 0
    }

    companion object {
        /**
         * Looks the entry up on every hit; the !! throws if unwrap yields null.
         */
        fun getDamageType(reg: class_5455): class_6880<class_8110> =
            unwrap(reg.method_30530(class_7924.field_42534)
                .getEntry(Desert.id("glass_shards")))!!
    }
}
