/*
 * Hooks the mod's game logic into server events. init registers handlers for world load, world
 * tick start, before and after player block breaks, and item despawn. onBlockSheared and
 * onServerPlayerTickSecond are plain functions that other code has to call. The before-break
 * handler can cancel a break by returning false, and Fabric then skips the after-break handler for
 * it. The object keeps no state of its own and draws its randomness from kotlin.random.Random.
 */
package net.elnomex.desert.registry

import kotlin.random.Random
import kotlin.random.nextInt

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_2338
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.BarrelCactus
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.JujubierLeaves
import net.elnomex.desert.block.OverchargedCrystal
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SandyDiamondBlock
import net.elnomex.desert.block_entity.HellAnchorBlockEntity
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.entity.vengeful_husks.VengefulHuskBase
import net.elnomex.desert.events.ItemDespawnEvent
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.contains
import net.elnomex.desert.utils.UtilsDesert

object EventsSubscriber {

	fun init() {
		// This runs on each world load, so Compatibility.setup may run more than once per server.
		ServerWorldEvents.LOAD.register { server, world ->
			Compatibility.setup()
		}

		// Cleanup fires when method_8510 is positive and a multiple of 1800, for example at 1800
		// and 3600, but never at 0.
		ServerTickEvents.START_WORLD_TICK.register { world ->
			if (world.method_8510() > 0 && world.method_8510() % 1800 == 0L) {
				// Only GUST entities whose isObsolete returns true get method_5768 called.
				world.method_18198(Desert.Entities.GUST) { it.isObsolete() }.forEach { it.method_5768() }
			}
		}

		// Returning false cancels the break. Every other block, and any unprotected one, falls
		// through to true.
		PlayerBlockBreakEvents.BEFORE.register { world, player, pos, state, blockEntity ->
			if (state.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) &&
				state.method_11654(OverchargedSandRoseBlock.NATURAL) && state.method_11654(OverchargedSandRoseBlock.HYPERCHARGE) > 0
			) {
				val block = ModBlocks.OVERCHARGED_SAND_ROSE.block
				val isProtected = block.protectedByCrystals(world, pos)
				// A natural, protected rose with HYPERCHARGE above zero is kept only from a
				// non-null player whose method_7337 is false, and that player is shown the
				// protection message.
				if (isProtected && player != null && !player.method_7337()) {
					player.method_7353(block.getProtectionMessage(world, pos), true)
					return@register false
				}
			} else if(state.method_27852(ModBlocks.HELL_ANCHOR.block) && world is class_3218) {
				val hellAnchor = (blockEntity as? HellAnchorBlockEntity)
				if(hellAnchor != null) {
					val isProtected = hellAnchor.isProtected(world)
					// For the hell anchor, the message goes out whenever it is protected, but the
					// break is cancelled only when method_7337 is false.
					if(isProtected) {
						player.method_7353(
							class_2561.method_43471("block.desert.hell_anchor.cannot_break"), true
						)
						if(!player.method_7337()) {
							return@register false
						}
					}

					// onBreak runs before the block is removed, for every anchor break not
					// cancelled above.
					hellAnchor.onBreak(world)
				}
				return@register true
			}
			return@register true
		}

		// The first five checks are exclusive, so at most one of those callbacks runs. The
		// rolling-cactus tag check is separate and can fire as well.
		PlayerBlockBreakEvents.AFTER.register { world, player, pos, state, bEntity ->
			if (state.method_27852(ModBlocks.SANDY_DIAMOND_BLOCK.first) && !state.method_11654(SandyDiamondBlock.PLAYER)) {
				// Only sandy diamond blocks without the PLAYER flag trigger the curse.
				SandyDiamondBlock.curse(world, pos, state, player)
			} else if (state.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) && state.method_11654(OverchargedSandRoseBlock.NATURAL)) {
				OverchargedSandRoseBlock.breakCallback(world, pos, state)
			} else if (state.method_27852(ModBlocks.OVERCHARGED_CRYSTAL.first) && state.method_11654(OverchargedCrystal.NATURAL)) {
				OverchargedCrystal.breakCallback(state, world, pos, bEntity as? OverchargedCrystalBlockEntity, player)
			} else if (state.method_26204() is DesertPlant && player != null) {
				DesertPlant.onBreak(world, pos, state, player)
			} else if (state.method_26204() is GlazedSandBlock && player != null) {
				GlazedSandBlock.breakCallback(world, pos, state, player)
			}
			if (state.method_26164(ModTags.Blocks.ROLLING_CACTUS_BREAK_ANGERS)) {
				RollingCactusEntity.onPlayerBreaksCactus(player, state)
			}
		}

		// Each despawning CRYSTALLIZED_TEAR item in a server world has an 85% chance to try to
		// spawn a husk.
		ItemDespawnEvent.EVENT.register {
			val world = it.method_37908()
			if (world is class_3218 && it.method_6983().method_31574(ModItems.CRYSTALLIZED_TEAR) && Random.nextFloat() < 0.85) {
				val boxArea = UtilsDesert.boxOf(it.method_24515(), 64.0)
				// This counts VengefulHuskEntity instances passing both checks in the 64.0 box
				// from boxOf. With three or more nearby, nothing spawns.
				val huskCount = world
					.method_8390(class_1309::class.java, boxArea) { e ->
						e.method_5805() && e.method_36608() && e is VengefulHuskBase.VengefulHuskEntity
					}
					.size

				if (huskCount <= 2) {
					// About one spawn in three picks the pig husk, and the rest pick the chicken
					// husk.
					val husk = when {
						Random.nextFloat() < 0.33f -> Desert.Entities.VENGEFUL_PIG_HUSK
						else -> Desert.Entities.VENGEFUL_CHICKEN_HUSK
					}

					VengefulHuskBase.spawnAt(husk, null, 1f, world, it.method_24515())
				}
			}
		}
	}

	/**
	 * Returns true if the sheared block was harvested
	 */
	fun onBlockSheared(world: class_3218, pos: class_2338, state: class_2680): Boolean {
		// Both tryHarvest calls pass null as their last argument. The result is false when the
		// state matches neither block or the harvest fails.
		if (state.method_27852(ModBlocks.FISHHOOK_CACTUS.block)) {
			if (BarrelCactus.tryHarvest(world, pos, state, null)) {
				return true
			}
		} else if (state.method_27852(ModBlocks.JUJUBIER_LEAVES.block)) {
			if (JujubierLeaves.tryHarvest(world, pos, state, null)) {
				return true
			}
		}
		return false
	}

	/**
	 * The tear check passes only when field_6012 is a multiple of 60, and then only 2.5% of the
	 * time. The ember check runs on every call.
	 */
	fun onServerPlayerTickSecond(player: class_3222) {
		if (player.method_5805() && player.method_36608() && !player.method_7337()) {
			// Crystallized Tear
			if (player.field_6012 % 60 == 0 && Random.nextFloat() < 0.025f) {
				val inventory = player.method_31548()
				if (inventory.contains(ModItems.CRYSTALLIZED_TEAR)) {
					val stack = ModItems.CRYSTALLIZED_TEAR.method_7854()

					// One tear, built with method_7854, is removed before any effects play.
					UtilsDesert.tryRemoveItems(stack, player)

					val world = player.method_51469()
					val pos = player.method_19538()

					UtilsDesert.playSound(world, pos, class_3417.field_15081, class_3419.field_15248, 1f, 0.75f)
					UtilsDesert.spawnParticles(
						world,
						class_2392(class_2398.field_11218, ModItems.CRYSTALLIZED_TEAR.method_7854()),
						player.method_19538().method_1031(0.0, 0.5, 0.0),
						25,
						0.5,
						0.1,
						speed = 1.0
					)

					UtilsDesert.spawnParticles(
						world,
						class_2398.field_22447,
						player.method_19538().method_1031(0.0, 0.5, 0.0),
						5,
						0.5,
						0.1,
						speed = 1.0
					)

					player.method_7353(class_2561.method_43471("item.desert.crystallized_tear.on_break"), true)

					// This deals 3.0 damage only when method_6032 is above 3.0. At exactly 3.0,
					// the field_5903 effect is applied for 35 seconds instead.
					if (player.method_6032() > 3.0f) {
						player.method_5643(player.method_48923().method_48830(), 3.0f)
					} else {
						player.method_6092(
							class_1293(class_1294.field_5903, 35.secondsToTicks())
						)
					}

					// nextInt(0..3) yields 0 to 3 inclusive. Only 0, 1 and 2 add effects, so about
					// one time in four nothing more is added.
					when (Random.nextInt(0..3)) {
						0 -> {
							player.method_6092(
								class_1293(class_1294.field_5899, 15.secondsToTicks())
							)

							player.method_6092(
								class_1293(class_1294.field_5903, 15.secondsToTicks())
							)
						}

						1 -> {
							player.method_6092(
								class_1293(class_1294.field_5909, 45.secondsToTicks())
							)

							player.method_6092(
								class_1293(class_1294.field_5919, 10.secondsToTicks())
							)
						}

						2 -> {
							player.method_6092(
								class_1293(class_1294.field_5901, 45.secondsToTicks())
							)

							player.method_6092(
								class_1293(class_1294.field_5911, 45.secondsToTicks())
							)
						}
					}
				}
			}

			// Embers
			if (player.method_31548().contains(ModItems.HELL_EMBERS)) {
				// The effect lasts 12 seconds and is reapplied on every call while HELL_EMBERS
				// stays in the inventory.
				player.method_6092(
					class_1293(Desert.ModEffects.PERSITENT_FIRE.entryCompat, 12.secondsToTicks())
				)
			}
		}
	}
}
