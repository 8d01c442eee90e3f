/*
 * An item extending SwordItemCompat that sends hits, block breaks and entity interactions through
 * one private routine, useDurability, which either may take a LIVING_GLASS_SHARD from a class_1657
 * user's inventory or damages the stack. Hits on a target whose method_6032 is 3 or less deal
 * extra damage. States tagged class_3481.field_33714 get speed 8.0 and can cost durability when
 * broken. Interacting with an entity puts GLASS_SHARDS on matching class_1309 instances nearby,
 * then starts a cooldown. The attribute map is built once in init and returned only for slot
 * class_1304.field_6173.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.math.roundToInt
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1890
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_5134
import net.minecraft.class_6880
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.contains
import net.elnomex.desert.libs.libnz.ext.EntityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.entityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat

/**
 * The superclass gets the damage from UtilsDesert.applyWeaponDamageMultiplication(7F) rounded to
 * an Int, plus -2.2f. The attributes map below uses the unrounded Double result and -2.3, so the
 * two sets of values can differ.
 */
class LivingGlassScythe(settings: class_1792.class_1793) : SwordItemCompat(
    ItemMaterials.LivingGlass,
    settings,
    UtilsDesert.applyWeaponDamageMultiplication(7F).roundToInt(),
    -2.2f
) {

    /**
     * Assigned exactly once in init and never rebuilt, so every call to getAttributeModifiers for
     * the matching slot returns the same immutable instance.
     */
    val attributes: ImmutableMultimap<class_6880<class_1320>, class_1322>
    /**
     * The five keys are kept in tooltip order, from tooltip through tooltip5.
     */
    override val tooltipKeys = listOf(
        "item.desert.living_glass_scythe.tooltip",
        "item.desert.living_glass_scythe.tooltip2",
        "item.desert.living_glass_scythe.tooltip3",
        "item.desert.living_glass_scythe.tooltip4",
        "item.desert.living_glass_scythe.tooltip5"
    )

    init {
        val builder = ImmutableMultimap.Builder<class_6880<class_1320>, class_1322>()
        // Both modifiers use Operation.ADD, and each is keyed by its own ID constant.
        builder.put(
            class_5134.field_23721,
            entityAttributeModifierCompat(
                ATTACK_DAMAGE_MODIFIER_ID,
                "Weapon modifier",
                UtilsDesert.applyWeaponDamageMultiplication(7.0),
                EntityAttributeModifierCompat.Operation.ADD)
        )
        builder.put(
            class_5134.field_23723,
            entityAttributeModifierCompat(
                ATTACK_SPEED_MODIFIER_ID,
                "Weapon modifier",
                -2.3,
                EntityAttributeModifierCompat.Operation.ADD)
        )
        attributes = builder.build()
    }

    /**
     * Returns a fixed 8 for every instance.
     */
    override fun method_7837(): Int =  8

    /**
     * Returns true for any stack, including a null one.
     */
    override fun method_7870(stack: class_1799?): Boolean = true

    /**
     * Only an ingredient that matches LIVING_GLASS_SHARD through method_31574 is accepted; the
     * stack itself is ignored.
     */
    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean =
        ingredient.method_31574(ModItems.LIVING_GLASS_SHARD)

    /**
     * Any other slot falls back to the superclass, so the custom modifiers apply only in
     * class_1304.field_6173.
     */
    override fun getAttributeModifiers(slot: class_1304): Multimap<class_6880<class_1320>, class_1322> =
        if (slot === class_1304.field_6173) attributes else super.getAttributeModifiers(slot)

    // Players carrying shards sometimes lose a shard instead of the item losing durability
    private fun useDurability(stack: class_1799, user: class_1309) {
        // A user that is not a class_1657 falls through every branch, so neither the stack nor any
        // inventory changes.
        if (user is class_1657) {
            val playerInventory = user.method_31548()
            // While a shard is present, the stack never takes durability damage here, even when no
            // shard is removed.
            if (playerInventory.contains(ModItems.LIVING_GLASS_SHARD)) {
                if (user.method_59922().method_43057() < 0.17f) {
                    // A shard is removed when the first value is below 0.17 and either method_8225
                    // returns 0 or a second value is below 0.7. With a nonzero level, both checks
                    // must pass.
                    if (class_1890.method_8225(class_1893.field_9119.entryCompat(user.method_37908().method_30349()), stack) ==
                        0 || user.method_59922().method_43057() < 0.7f) {

                        val livingGlassShard = ModItems.LIVING_GLASS_SHARD.method_7854()
                        UtilsDesert.tryRemoveItems(livingGlassShard, user)
                    }
                }
            } else if (!user.method_7337()) {
                // Reached only when no shard is present and method_7337 is false. One point of
                // damage is charged to slot field_6173.
                stack.method_7970(1, user, class_1304.field_6173)
                // The sound helper needs a class_3218, so the cast is guarded by this check.
                if (user.method_37908() is class_3218) {
                    UtilsDesert.playSound(
                        user.method_37908() as class_3218,
                        user.method_19538(),
                        class_3417.field_15081,
                        user.method_5634() ?: class_3419.field_15254,
                        1.5f,
                        1.2f
                    )
                }

                // A second sound call made on the user, with category field_15248 and pitch 1.25
                // instead of 1.2.
                user.method_17356(
                    class_3417.field_15081,
                    class_3419.field_15248,
                    1.5f,
                    1.25f
                )
            }
        }
    }


    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        // Durability is handled before the bonus check, so it is spent on every hit.
        useDurability(stack, attacker)
        // For example, a target at 3.0 takes the bonus and one at 3.5 does not.
        if (target.method_6032() <= 3) {
            val damageSources = class_8109(attacker.method_37908().method_30349())

            val source =  if (attacker is class_1657) {
                damageSources.method_48802(attacker)
            } else {
                damageSources.method_48812(attacker)
            }
            // Bonus is 3.1 when the source comes from method_48802, for a class_1657 attacker, and
            // 2.0 otherwise.
            UtilsDesert.dealAdditionalDamage(
                source, (if (attacker is class_1657) 3.1f else 2.0f), target
            )
        }

        // Always returns true, whatever the target's state.
        return true
    }

    override fun method_7879(
        stack: class_1799,
        world: class_1937,
        state: class_2680,
        pos: class_2338,
        miner: class_1309
    ): Boolean {

        // All three conditions must hold: value below 0.25, state tagged field_33714, and a
        // positive method_26214 result. Other blocks never cost durability.
        if (miner.method_59922().method_43057() < 0.25f &&
            state.method_26164(class_3481.field_33714) &&
            state.method_26214(world, pos) > 0) {
            useDurability(stack, miner)
        }
        // Returns false on every path, including when useDurability ran.
        return false
    }

    /**
     * Tagged states get a flat 8.0, and everything else is decided by the superclass.
     */
    override fun method_58404(stack: class_1799, state: class_2680): Float =
        if (state.method_26164(class_3481.field_33714)) 8.0f else super.method_58404(stack, state)

    override fun method_7847(
        stack: class_1799,
        user: class_1657,
        entity: class_1309,
        hand: class_1268
    ): class_1269? {
        val playerInventory = user.method_31548()
        // Holding a shard or having method_7337 true opens the effect path. A user with neither
        // just gets the superclass result.
        if (playerInventory.contains(ModItems.LIVING_GLASS_SHARD) || user.method_7337()) {
            // Skipped on a non-class_3218 world and while the item is still listed by method_7904,
            // which the 60 set below keeps in place.
            if (entity.method_37908() is class_3218 && !user.method_7357().method_7904(stack.method_7909())) {
                var success = false
                val serverWorld = entity.method_37908() as class_3218
                // Box of size 6 around the clicked entity's block position. Only class_1588
                // instances, infected or targeted entities, and the clicked entity itself pass the
                // filter.
                val nearbyEntities = serverWorld.method_8390(
                    class_1309::class.java,
                    UtilsDesert.boxOf(
                        center = entity.method_24515(),
                        size = 6.0
                    )) {
                    it is class_1588  ||
                            UtilsDesert.isInfected(it) ||
                            UtilsDesert.isTargeted(user, it) ||
                            it == entity
                }
                // success is declared outside the loop and never reset. Once one entity is
                // affected, the block below runs again on every later iteration, including immune
                // entities.
                nearbyEntities.forEach { entityZ ->

                    if (!entityZ.method_5864().method_20210(ModTags.Entities.GLASS_SHARDS_IMMUNE)) {
                        var duration = 15.secondsToTicks()
                        // An entity that already has the effect is given amplifier 1, and all
                        // others get 0.
                        var amplifier = if (entityZ.method_6059(Desert.ModEffects.GLASS_SHARDS.entryCompat)) 1 else 0
                        if (entityZ == entity) {
                            // Example: the clicked entity gets 25 seconds, and if infected 25 + 5
                            // = 30, before the secondsToTicks conversion.
                            duration = 25.secondsToTicks()
                        }
                        if (UtilsDesert.isInfected(entityZ)) {
                            duration += 5.secondsToTicks()
                        }
                        // If the first method_6092 call fails, a second call with amplifier 1 is
                        // tried.
                        if (entityZ.method_6092(
                                class_1293(
                                    Desert.ModEffects.GLASS_SHARDS.entryCompat,
                                    duration, amplifier))
                        ) { success = true }
                        else if (entityZ.method_6092(
                                class_1293(
                                    Desert.ModEffects.GLASS_SHARDS.entryCompat,
                                    duration, 1))
                        ) { success = true }
                    }

                    if (success) {
                        val particle =
                            class_2392(
                                class_2398.field_11218,
                                ModItems.LIVING_GLASS_SHARD.method_7854()
                            )
                        val effectCenterLoc = entity.method_19538().method_1031(0.0, .4, 0.0)

                        UtilsDesert.spawnParticles(
                            serverWorld, particle, effectCenterLoc,
                            34, 0.8, 0.3
                        )
                        // The particles are centred on the clicked entity raised by 0.4, not on
                        // entityZ.
                        user.method_23667(hand, true)
                        user.method_7357().method_7906(stack.method_7909(), 60)
                        UtilsDesert.playSound(
                            serverWorld,
                            user.method_19538(),
                            class_3417.field_15081,
                            user.method_5634() ?: class_3419.field_15254,
                            1f,
                            1.33f
                        )
                    }

                }
                // Runs once after the loop whether or not any effect was applied, so a shard can
                // be removed even when nothing was hit.
                if (user.method_59922().method_43057() < 0.33f) {
                    // Remove living glass shard from inventory
                    val livingGlassShard = ModItems.LIVING_GLASS_SHARD.method_7854()
                    UtilsDesert.tryRemoveItems(livingGlassShard, user)
                }
            }
        }
        // The superclass result is always returned, so the effect path never changes this method's
        // return value.
        return super.method_7847(stack, user, entity, hand)
    }


}
