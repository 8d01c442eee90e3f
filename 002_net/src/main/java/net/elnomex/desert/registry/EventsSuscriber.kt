/*
 * Sets up the mod's server-side reactions. init registers handlers for world load, block breaks
 * and item despawns. onServerPlayerTickSecond may shatter a crystallized tear that a player
 * carries. Each block break goes to at most one block-specific callback, and a separate
 * rolling-cactus check also runs. A despawning crystallized tear may spawn a vengeful husk, using
 * the shared husk filter to limit how many gather nearby.
 */
package net.elnomex.desert.registry

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.minecraft.core.particles.ItemParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.item.ItemEntity
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.OverchargedCrystal
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SandyDiamondBlock
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.contains
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.entity.vengeful_husks.VengefulHuskBase
import net.elnomex.desert.events.ItemDespawnEvent
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert
import kotlin.random.Random
import kotlin.random.nextInt

object EventsSuscriber {
    /**
     * Filter used only for the despawn handler's husk count: an entity counts only if it passes
     * both the m_6084_ and m_142065_ checks and is a VengefulHuskEntity.
     */
    private fun isNearbyHuskTarget(e: LivingEntity): Boolean =
        e.m_6084_() && e.m_142065_() && e is VengefulHuskBase.VengefulHuskEntity

    fun init() {
        // Runs Compatibility.setup on every world load, so it executes once per loaded world
        // rather than once per server start.
        ServerWorldEvents.LOAD.register(ServerWorldEvents.Load { server, world ->
            Compatibility.setup()
        })

        PlayerBlockBreakEvents.AFTER.register(PlayerBlockBreakEvents.After { world, player, pos, state, entity ->
            if (state.m_60713_(ModBlocks.SANDY_DIAMOND_BLOCK.first) && !state.m_61143_(SandyDiamondBlock.PLAYER)) {
                SandyDiamondBlock.curse(world, pos, state, player)
            } else if (state.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) && state.m_61143_(OverchargedSandRoseBlock.NATURAL)!!) {
                OverchargedSandRoseBlock.breakCallback(world, pos, state)
            } else if (state.m_60713_(ModBlocks.OVERCHARGED_CRYSTAL.first) && state.m_61143_(OverchargedCrystal.NATURAL)!!) {
                OverchargedCrystal.breakCallback(state, world, pos)
            } else if (state.m_60734_() is DesertPlant && player != null) {
                DesertPlant.onBreak(world, pos, state, player)
            } else if (state.m_60734_() is GlazedSandBlock && player != null) {
                GlazedSandBlock.breakCallback(world, pos, state, player)
            }

            // Sits outside the if/else chain, so the cactus check runs even when a callback above
            // already fired; player is passed on as given, possibly null.
            if (state.m_204336_(ModTags.Blocks.ROLLING_CACTUS_BREAK_ANGERS)) {
                RollingCactusEntity.onPlayerBreaksCactus(player, state)
            }
        })

        ItemDespawnEvent.EVENT.register { item: ItemEntity ->
            val world = item.m_9236_()
            // Continues only in a server level, only for crystallized tear stacks, and only when
            // nextFloat is below 0.85, which is an 85% chance per despawn.
            if (world is ServerLevel && item.m_32055_().m_150930_(ModItems.CRYSTALLIZED_TEAR) && Random.nextFloat() < 0.85) {
                // Counts qualifying husks in a box that UtilsDesert.boxOf builds from the item's
                // position and 64.0.
                val nearbyHusks = world.m_6443_(LivingEntity::class.java, UtilsDesert.boxOf(item.m_20183_(), 64.0)) {
                    isNearbyHuskTarget(it)
                }
                // Caps the husk population: with 0, 1 or 2 husks nearby one more spawns, and with
                // 3 or more none does.
                if (nearbyHusks.size <= 2) {
                    // Roughly one spawn in three is a pig husk; the rest are chicken husks.
                    val type = if (Random.nextFloat() < 0.33f) Desert.Entities.VENGEFUL_PIG_HUSK else Desert.Entities.VENGEFUL_CHICKEN_HUSK
                    VengefulHuskBase.spawnAt(type, null, 1f, world, item.m_20183_())
                }
            }
        }
    }

    fun onServerPlayerTickSecond(player: ServerPlayer) {
        // Skips players failing the m_6084_ or m_142065_ checks, and any for which m_7500_ returns
        // true.
        if (player.m_6084_() && player.m_142065_() && !player.m_7500_()) {
            // Proceeds only when f_19797_ is a multiple of 60; for example 120 passes and 130
            // returns early.
            if (player.f_19797_ % 60 != 0) return
            // A 2.5% roll is made on each passing check before the inventory is inspected.
            if (Random.nextFloat() < 0.025f) {
                val inventory = player.m_150109_()
                if (inventory.contains(ModItems.CRYSTALLIZED_TEAR)) {
                    // A fresh default stack of the tear is the template tryRemoveItems is asked to
                    // remove from the player.
                    val stack = ModItems.CRYSTALLIZED_TEAR.m_7968_()
                    //removes the item from the player's inventory
                    UtilsDesert.tryRemoveItems(stack, player)
                    //plays a glass break sound and spawns some particles
                    UtilsDesert.playSound(player.m_284548_(), player.m_20182_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1f, 0.75f)
                    UtilsDesert.spawnParticles(
                        player.m_284548_(),
                        ItemParticleOption(
                            ParticleTypes.f_123752_,
                            ModItems.CRYSTALLIZED_TEAR.m_7968_() //uses the crystallized tear as the item
                        ),
                        player.m_20182_().m_82520_(0.0, 0.5, 0.0), 25, 0.5, 0.1, speed = 1.0
                    )
                    // The health check below is strict: at exactly 3 the player gets the 35-second
                    // effect instead of 3 damage.
                    UtilsDesert.spawnParticles(player.m_284548_(), ParticleTypes.f_123787_, player.m_20182_().m_82520_(0.0, 0.5, 0.0), 5, 0.5, 0.1, speed = 1.0)
                    //shows a message to the player in the action bar
                    player.m_5661_(Component.m_237115_("item.desert.crystallized_tear.on_break"), true)
                    //damages the player by 3 or adds hunger
                    if (player.m_21223_() > 3f) player.m_6469_(player.m_269291_().m_269264_(), 3f)
                    else player.m_7292_(MobEffectInstance(MobEffects.f_19612_, secondsToTicks(35)))
                    //there's a chance to add some negative effects to the player
                    when (Random.nextInt(0..3)) {
                        // nextInt(0..3) yields 0 to 3 inclusive, and 3 matches no branch, so one
                        // time in four no extra effects follow.
                        0 -> {
                            player.m_7292_(MobEffectInstance(MobEffects.f_19614_, secondsToTicks(15)))
                            player.m_7292_(MobEffectInstance(MobEffects.f_19612_, secondsToTicks(15)))
                        }

                        1 -> {
                            player.m_7292_(MobEffectInstance(MobEffects.f_19597_, secondsToTicks(45)))
                            player.m_7292_(MobEffectInstance(MobEffects.f_19610_, secondsToTicks(10)))
                        }

                        // Both effects in this branch last 45 seconds, converted to ticks by
                        // secondsToTicks.
                        2 -> {
                            player.m_7292_(MobEffectInstance(MobEffects.f_19599_, secondsToTicks(45)))
                            player.m_7292_(MobEffectInstance(MobEffects.f_19613_, secondsToTicks(45)))
                        }
                    }
                }
            }
        }
    }
}
