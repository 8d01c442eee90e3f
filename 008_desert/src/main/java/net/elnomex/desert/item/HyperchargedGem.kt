/*
 * Defines a gem item with two shockwave abilities paid for with overcharged crystals blocks.
 * Hitting an entity on the server can spawn a ground-shake shockwave below the target. Using the
 * item casts a ray for a living, non-allied target and summons a shockwave aimed at it. Both paths
 * share tryConsumeAmmo, which takes ammo before the shockwave is created. For non-creative
 * players, both set a 40-second cooldown only once a shockwave exists.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1420
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3730
import net.elnomex.desert.Desert
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.contains
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

/**
 * The five tooltip keys are shown in order, each styled with the same formatting.
 */
class HyperchargedGem(settings: class_1792.class_1793) :
    TooltipItem(
        settings,
        listOf(
            class_2561.method_43471("item.desert.hypercharged_gem.tooltip"),
            class_2561.method_43471("item.desert.hypercharged_gem.tooltip2"),
            class_2561.method_43471("item.desert.hypercharged_gem.tooltip3"),
            class_2561.method_43471("item.desert.hypercharged_gem.tooltip4"),
            class_2561.method_43471("item.desert.hypercharged_gem.tooltip5"),
        ).map { it.method_27692(class_124.field_1080) },
    ) {

    // Creative players always succeed; everyone else needs an overcharged crystals block in the inventory
    private fun tryConsumeAmmo(user: class_1657): Boolean {
        if (!user.method_7337()) {
            val inventory = user.method_31548()
            if (!inventory.contains(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.item)) {
                return false
            }
        }
        // Removal is attempted on every successful path, including the creative one. Its result is
        // not checked, so success depends only on the presence check above.
        val item = ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.item.method_7854()
        UtilsDesert.tryRemoveItems(item, user)
        return true
    }

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        if (attacker is class_1657) {
            val world = target.method_37908()
            if (world is class_3218) {
                // A progress of 0.0f is passed as the tick offset. Any value above the tiny
                // threshold below counts as still cooling down and skips the whole ability.
                val playerCooldown = attacker.method_7357().method_7905(
                    stack.method_7909(),
                    0.0f,
                )
                if (playerCooldown <= 0.0001f) {
                    // Any existing shockwave within a 16-block box around the target blocks a new
                    // one, so hits cannot stack ground shakes in one area.
                    val overchargedShockwaves =
                        world.method_8390(
                            OverchargedShockwave::class.java,
                            UtilsDesert.boxOf(target.method_24515(), 16.0),
                            {
                                true
                            },
                        )
                    if (overchargedShockwaves.none()) {
                        // the block below the target or below the attacker has to be in the tag
                        val entityOnGround =
                            world.method_8320(target.method_24515().method_10074()).method_26164(class_3481.field_33716)
                        if (entityOnGround ||
                            attacker.method_37908().method_8320(attacker.method_24515().method_10074())
                                .method_26164(class_3481.field_33716)
                        ) {
                            // Ammo is taken before the spawn. If the spawn returns null, the ammo
                            // is spent but no cooldown is set, because the cooldown lives inside
                            // apply.
                            if (tryConsumeAmmo(attacker)) {
                                // The shockwave is placed at the block below the target and
                                // switched into ground-shake mode with its own timer. Owner is set
                                // so the shockwave can refer back to the attacker.
                                Desert.Entities.OVERCHARGED_SHOCKWAVE.method_47821(
                                    world,
                                    target.method_24515().method_10074(),
                                    class_3730.field_16470,
                                )
                                    ?.apply {
                                        groundShake = true
                                        timeLeft = OverchargedShockwave.TIME_LEFT_GROUND_SHAKE
                                        owner = attacker
                                        if (!attacker.method_7337()) {
                                            attacker.method_7357().method_7906(
                                                stack.method_7909(),
                                                40.secondsToTicks(),
                                            )
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }
        // The special effect never changes the result. The base item's hit handling always runs
        // and decides the return value.
        return super.method_7873(stack, target, attacker)
    }

    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        // All logic is server-only. On the client this falls straight through to the base
        // behaviour.
        if (world is class_3218) {
            // The ray runs 48 blocks along the look direction from the player's position,
            // searching entities inside a 96-block box. Allies, non-living entities, class_1420
            // instances and entities failing method_36608 are filtered out.
            val hitResult = ModUtils.raycastEntity(
                world, user.method_19538(), user.method_19538().method_1019(user.method_5720().method_1021(48.0)),
                UtilsDesert.boxOf(user.method_24515(), 96.0),
                null, { entity ->
                    !UtilsDesert.isAlly(user, entity) && entity is class_1309 && entity.method_36608() && entity !is class_1420
                }, 0.8f,
            )
            if (hitResult != null && hitResult.method_17782() is class_1309) {
                // Ammo is checked only after a valid target is found, so a miss never costs a
                // block.
                if (tryConsumeAmmo(user)) {
                    val shockwave =
                        OverchargedShockwave.summon(world, user.method_24515(), hitResult.method_17782() as class_1309, user)
                    // A null shockwave means the summon failed. The consumed ammo is kept and the
                    // call falls through to the base result.
                    if (shockwave != null) {
                        if (!user.method_7337()) {
                            user.method_7357().method_7906(user.method_5998(hand).method_7909(), 40.secondsToTicks())
                        }
                        user.method_6104(hand)
                        // Draws a particle trail from the player to the exact hit point, paired
                        // with the value 5.
                        OverchargedSandRoseBlock.particleLine(
                            world,
                            user.method_19538(),
                            hitResult.method_17784(),
                            class_2398.field_29644 to 5,
                        )
                        return class_1271.method_22427(user.method_5998(hand))
                    }
                } else {
                    // out of ammo
                    return class_1271.method_22431(user.method_5998(hand))
                }
            }
        }
        return super.method_7836(world, user, hand)
    }
}
