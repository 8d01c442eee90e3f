/*
 * Hooks the mod's gameplay reactions into Fabric events and holds a player handler that runs on
 * demand. init registers three listeners: a world-load hook that runs Compatibility.setup, a
 * block-break hook that sends broken mod blocks to their own callbacks, and an item-despawn hook
 * that may spawn a vengeful husk where a crystallized tear vanished. init does not register
 * onServerPlayerTickSecond, so some other caller has to invoke it. When it passes its checks, it
 * removes a tear from the player's inventory and applies damage or random effects. The object
 * keeps no state of its own between calls.
 */
package net.elnomex.desert.registry

import kotlin.random.Random
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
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

object EventsSuscriber {

    /**
     * Call this only once, because each call registers another copy of every listener.
     */
    fun init() {
        registerServerWorldLoadEvent()
        registerBlockBreakCallbacks()
        registerItemDespawnCallbacks()
    }

    fun onServerPlayerTickSecond(player: class_3222) {
        // Stops early for any player who fails one of the three checks on method_5805,
        // method_36608 and method_7337.
        if (!player.method_5805() || !player.method_36608() || player.method_7337())
            return
        
        // Passes only when field_6012 is a multiple of 60. Together with the 0.025 roll below,
        // each passing call has a 2.5% chance to go on.
        if (player.field_6012 % 60 == 0)
        {
            if (Random.nextFloat() < 0.025f)
            {
                if (player.method_31548().contains(ModItems.CRYSTALLIZED_TEAR)) {
                    val stack = ModItems.CRYSTALLIZED_TEAR.method_7854()
                    val pos = player.method_19538()
                    val world = player.method_51469()

                    // Remove the tear from the inventory
                    UtilsDesert.tryRemoveItems(stack, player)

                    // The sound and both particle bursts are placed at the player's position, and
                    // the particles are lifted 0.5 on the y axis.
                    UtilsDesert.playSound(world, pos, class_3417.field_15081, class_3419.field_15248, 1f, 0.75f)
                    UtilsDesert.spawnParticles(
                            world,
                            class_2392(
                                    class_2398.field_11218,
                                    ModItems.CRYSTALLIZED_TEAR.method_7854()
                            ),
                            pos.method_1031(0.0, 0.5, 0.0),
                            25,
                            0.5, 0.1,  // delta
                            speed = 1.0
                    )

                    UtilsDesert.spawnParticles(
                            world,
                            class_2398.field_22447,
                            pos.method_1031(0.0, 0.5, 0.0),
                            5,
                            0.5, 0.1,  // delta
                            speed = 1.0
                    )

                    player.method_7353(
                            class_2561.method_43471("item.desert.crystallized_tear.on_break"),
                            true
                    )

                    // If method_6032 returns more than 3, the player takes 3 through method_5643.
                    // At exactly 3 or below, the field_5903 effect is applied for 35 seconds
                    // instead.
                    if (player.method_6032() > 3.0f)
                        player.method_5643(player.method_48923().method_48830(), 3.0f)
                    else
                        player.method_6092(class_1293(class_1294.field_5903, secondsToTicks(35)))

                    // nextInt(0..3) is inclusive, so there are four equal outcomes. A roll of 3
                    // matches no branch, which gives a 25% chance of no extra effects.
                    when (Random.nextInt(0..3)) {
                        0 -> {
                            player.method_6092(class_1293(class_1294.field_5899, secondsToTicks(15)))
                            player.method_6092(class_1293(class_1294.field_5903, secondsToTicks(15)))
                        }
                        1 -> {
                            player.method_6092(class_1293(class_1294.field_5909, secondsToTicks(45)))
                            player.method_6092(class_1293(class_1294.field_5919, secondsToTicks(10)))
                        }
                        2 -> {
                            player.method_6092(class_1293(class_1294.field_5901, secondsToTicks(45)))
                            player.method_6092(class_1293(class_1294.field_5911, secondsToTicks(45)))
                        }
                    }
                }
            }
        }
    }

    private fun registerServerWorldLoadEvent() {
        // LOAD fires for each server world, so Compatibility.setup runs once per world that loads,
        // not once per server start.
        ServerWorldEvents.LOAD.register(ServerWorldEvents.Load { server, world ->
            Compatibility.setup()
        })
    }

    private fun registerBlockBreakCallbacks() {
        // The else-if chain hands the broken state to at most one block callback. The sandy
        // diamond callback runs only when PLAYER is false, and the rose and crystal callbacks run
        // only when NATURAL is true.
        PlayerBlockBreakEvents.AFTER.register(PlayerBlockBreakEvents.After { world, player, pos, state, blockEntity ->
            if (state.method_27852(ModBlocks.SANDY_DIAMOND_BLOCK.first) && !state.method_11654(SandyDiamondBlock.PLAYER)) {
                SandyDiamondBlock.curse(world, pos, state, player)
            } else if (state.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first)
                    && state.method_11654(OverchargedSandRoseBlock.NATURAL)
            ) {
                OverchargedSandRoseBlock.breakCallback(world, pos, state)
            } else if (state.method_27852(ModBlocks.OVERCHARGED_CRYSTAL.first)
                    && state.method_11654(OverchargedCrystal.NATURAL)
            ) {
                OverchargedCrystal.breakCallback(state, world, pos)
            } else if (state.method_26204() is DesertPlant && player != null) {
                DesertPlant.onBreak(
                    world, pos, state,
                    player
                )
            } else if (state.method_26204() is GlazedSandBlock && player != null) {
                GlazedSandBlock.breakCallback(world, pos, state, player)
            }
            // This check is separate from the chain above, so a tagged block can trigger both its
            // own callback and the cactus reaction.
            if (state.method_26164(ModTags.Blocks.ROLLING_CACTUS_BREAK_ANGERS)) {
                RollingCactusEntity.onPlayerBreaksCactus(player, state)
            }
        })
    }

    private fun registerItemDespawnCallbacks() {
        ItemDespawnEvent.EVENT.register(ItemDespawnEvent { item: class_1542 ->
            val world = item.method_37908()
            if (world is class_3218 && item.method_6983().method_31574(ModItems.CRYSTALLIZED_TEAR)) {
                // Each despawning tear has an 85% chance to go on to the husk count.
                if (Random.nextFloat() < 0.85) {
                    // Count the living vengeful husks around this item.
                    val origin = item.method_24515()
                    val box = UtilsDesert.boxOf(origin, 64.0)

                    // Only husk entities inside the box that pass the method_5805 and method_36608
                    // checks are counted.
                    val entities = world.method_8390(class_1309::class.java, box) {
                        it.method_5805() && it.method_36608() && it is VengefulHuskBase.VengefulHuskEntity
                    }

                    // Spawns only when 2 or fewer husks are counted. For example, if 3 husks are
                    // found, nothing spawns.
                    if (entities.size <= 2){
                        // Gives roughly a one-in-three chance of a pig husk; otherwise a chicken
                        // husk spawns.
                        val entityType = if (Random.nextFloat() < 0.33f)
                            Desert.Entities.VENGEFUL_PIG_HUSK
                        else
                            Desert.Entities.VENGEFUL_CHICKEN_HUSK

                        // The !! throws if the chosen entity type is null at this point.
                        VengefulHuskBase.spawnAt(entityType!!, null, 1f, world, item.method_24515())
                    }
                }
            }
        })
    }
}
