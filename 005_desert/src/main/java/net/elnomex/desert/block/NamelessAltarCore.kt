/*
 * Runs an altar core block whose STATE property moves between DISABLED, CHARGING, CHARGING2,
 * ACTIVE and DISABLED_CHARGED. updateState in the companion re-checks
 * NamelessAltarRitual.isAltarValid on the block above and chooses the next state. method_9514
 * calls updateState first, then advances charging, either by chance or by taking an
 * INFUSED_CONSTRUCT_PART from a nearby container, and acts on nearby mobs and infected entities.
 * Using the part on the block skips one charging step through onUseCompat, which method_55765
 * calls first. method_9496 only emits particles and a sound chosen by the current state.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec

import java.util.concurrent.ThreadLocalRandom

import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2621
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2709
import net.minecraft.class_2754
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3542
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5558
import net.minecraft.class_5819
import net.minecraft.class_9062
import net.elnomex.desert.asSequence
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

class NamelessAltarCore(settings: class_4970.class_2251) : BlockWithEntityCompat(settings), BlockCompat {
	init {
		// The default state is DISABLED, so a new core stays idle until updateState finds a valid
		// altar above it.
		method_9590(method_9564().method_11657(STATE, State.DISABLED))
	}

	/**
	 * Acts only when method_8608 is false and the hand holds INFUSED_CONSTRUCT_PART. From CHARGING
	 * it jumps to CHARGING2, removes the part and returns true. From CHARGING2 it only shows the
	 * failure message. Every other case falls through to BlockCompat's handler.
	 */
	override fun onUseCompat(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965): Boolean {
		if (!world.method_8608() && player.method_5998(hand).method_31574(ModItems.INFUSED_CONSTRUCT_PART)) {
			if (state.method_11654(STATE) == State.CHARGING) {
				world.method_8501(pos, state.method_11657(STATE, State.CHARGING2))
				player.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_boost"), true)
				val stack = ModItems.INFUSED_CONSTRUCT_PART.method_7854();
				UtilsDesert.tryRemoveItems(stack, player)
				UtilsDesert.playSound(world as class_3218, pos.method_46558(), class_3417.field_23116, class_3419.field_15245, 0.7F, 1.0F)
				return true
			} else if (state.method_11654(STATE) == State.CHARGING2) {
				player.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_boost_failed"), true)
			}
		}
		return super<BlockCompat>.onUseCompat(state, world, pos, player, hand, hit)
	}

	override fun method_55765(stack: class_1799, state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965): class_9062 {
		// A true result ends the interaction here; otherwise the superclass handler decides.
		if (onUseCompat(state, world, pos, player, hand, hit)) {
			return class_9062.method_55644(true)
		}

		return super.method_55765(stack, state, world, pos, player, hand, hit)
	}

	override fun method_53969(): MapCodec<out class_2237> = method_54094(::NamelessAltarCore)

	override fun method_10123(pos: class_2338, state: class_2680): class_2586? {
		return NamelessAltarCoreBlockEntity(pos, state)
	}

	override fun method_9604(state: class_2680): class_2464? {
		return class_2464.field_11458
	}

	override fun <T : class_2586> method_31645(
		world: class_1937,
		state: class_2680,
		type: class_2591<T>?
	): class_5558<T>? {
		// A null type yields no ticker. validateTicker returns the lambda only for
		// NAMELESS_ALTAR_CORE, and the lambda forwards each tick to the block entity's static
		// tick.
		return type?.let {
			validateTicker(
				it,
				ModBlocksEntities.NAMELESS_ALTAR_CORE
			) { world2: class_1937, pos: class_2338, state2: class_2680, be: NamelessAltarCoreBlockEntity ->
				NamelessAltarCoreBlockEntity.tick(world2, pos, state2, be)
			}
		}
	}

	/**
	 * STATE is the only registered property, and the init default and every method_11657 call on
	 * STATE rely on it.
	 */
	override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
		builder.method_11667(STATE)
	}

	override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
		// cpos sits 0.8 above the block centre and is the point the charging particles move away
		// from.
		val cpos = pos.method_46558().method_1031(0.0, .8, 0.0)
		if (state.method_11654(STATE).isCharging && random.method_43057() < .4f) {
			repeat(2) {
				// Positions span 2.5 on x and z, starting 1.25 below the block coordinate, and run
				// from 0.5 to 2.5 above it.
				val ppos = class_243(
					pos.method_10263() - 1.25 + random.method_43057() * 2.5,
					pos.method_10264() + 0.5 + random.method_43057() * 2,
					pos.method_10260() - 1.25 + random.method_43057() * 2.5
				)
				// Velocity is the particle's offset from cpos, so each particle drifts outward,
				// and faster the farther out it starts.
				world.method_8406(class_2398.field_11215, ppos.field_1352, ppos.field_1351, ppos.field_1350, ppos.field_1352 - cpos.field_1352, ppos.field_1351 - cpos.field_1351, ppos.field_1350 - cpos.field_1350)
			}
		}
		if (state.method_11654(STATE) == State.ACTIVE) {
			repeat(3) {
				var ppos = pos.method_10084().method_46558()
				// Climbs from 0 to 1 over the first 32 of every 64 counts of method_8510, then
				// holds at 1. For example, residue 16 gives 0.5, so the rise height is max(4*0.5,
				// 1) = 2. Residues below 8 keep the minimum height of 1.
				val time = (world.method_8510() % 64 / 32.0).coerceAtMost(1.0)
				ppos = ppos.method_1031(0.0, ThreadLocalRandom.current().nextDouble() * ((4 * time).coerceAtLeast(1.0)), 0.0)
				// When both pillar blocks, two up and two out on either side, are present,
				// particles spread ±1.5 along z; otherwise they spread along x.
				if (world
						.method_8320(pos.method_10086(2).method_10076(2))
						.method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
					&&
					world
						.method_8320(pos.method_10086(2).method_10077(2))
						.method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
				)
					ppos = ppos.method_1031(0.0, 0.0, ThreadLocalRandom.current().nextDouble() * 3 - 1.5)
				else
					ppos = ppos.method_1031(ThreadLocalRandom.current().nextDouble() * 3 - 1.5, 0.0, 0.0)

				// About one particle in twenty uses the rarer type.
				val particle = when (random.method_43057() < 0.05f) {
					true -> {
						class_2398.field_23956
					}

					else -> {
						class_2398.field_22247
					}
				}

				world.method_8406(
					particle,
					ppos.field_1352,
					ppos.field_1351,
					ppos.field_1350,
					0.0,
					0.0,
					0.0
				)
			}
		}

		// On 10% of calls, in an active or charging state, each position from findBoosts gets 11
		// particles scattered over one block cell.
		if (Random.nextFloat() < 0.1f && (state.method_11654(STATE) == State.ACTIVE || state.method_11654(STATE).isCharging)) {
			val altars = NamelessAltarRitual.findBoosts(world, pos.method_10084())
			altars.forEach { altarPos ->
				repeat(11) {
					val ppos = altarPos.method_46558().method_1031(
						ThreadLocalRandom.current().nextDouble(), ThreadLocalRandom.current().nextDouble(),
						ThreadLocalRandom.current().nextDouble()
					)
					// Subtracting 0.5 on x and z centres the [0,1) offsets on the cell, while y
					// runs upward from the centre.
					world.method_8406(class_2398.field_11215, ppos.field_1352 - 0.5, ppos.field_1351, ppos.field_1350 - 0.5, 0.0, 0.0, 0.0)
				}
			}
		}

		// When the block above is class_2246.field_10490, every BOOST_POS offset from that block
		// is marked, then every position in the second list from getRitualOffset.
		if ((state.method_11654(STATE) == State.ACTIVE || state.method_11654(STATE).isCharging) && world.method_8320(pos.method_10084()).method_27852(class_2246.field_10490)) {
			NamelessAltarRitual.BOOST_POS.map { it.method_10081(pos.method_10084()) }.forEach { boostPos ->
				val ppos = boostPos.method_46558()
				world.method_8406(class_2398.field_11207, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
			}
			val checkedList = NamelessAltarRitual.getRitualOffset(world, pos.method_10084()).second

			checkedList.forEach { boostPos ->
				val ppos = boostPos.method_46558()
				world.method_8406(class_2398.field_22447, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
			}
		}

		// On roughly 1.7% of calls, if any player passing method_36608 is within boxOf(pos, 32), a
		// sound plays five blocks below the core.
		if (Random.nextFloat() < 0.017f) {
			val box = UtilsDesert.boxOf(pos, 32.0)
			val list = world.method_8390(class_1657::class.java, box) { it.method_36608() }
			if (list.isNotEmpty()) {
				world.method_8396(
					null,
					pos.method_10069(0, -5, 0),
					class_3417.field_23790.comp_349(),
					class_3419.field_15256,
					2f,
					.5f
				)
			}
		}
	}

	/**
	 * Returns false for DISABLED and DISABLED_CHARGED and true for the other three states.
	 */
	override fun method_9542(state: class_2680): Boolean {
		return !(state.method_11654(STATE).isDisabled)
	}

	override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
		super.method_9514(state, world, pos, random)
		// A state change from updateState ends this call, so the steps below run only when
		// updateState left the state as it was.
		if (updateState(state, world, pos)) return
		BlockMarkerEntity.trySpawnProb(world, pos, state)

		var boost = false
		if (state.method_11654(STATE) == State.CHARGING) {
			// Scans only in CHARGING. The box runs from (-3,-2,-3) to (3,1,3), which is 7 by 4 by
			// 7, or 196 positions.
			for (pos2 in class_2338.method_10097(pos.method_10069(-3, -2, -3), pos.method_10069(3, 1, 3))) {
				val be = world.method_8321(pos2)
				if (be is class_2621) {
					val item = be.asSequence().firstOrNull { it.second.method_31574(ModItems.INFUSED_CONSTRUCT_PART) }
					if (item != null) {
						// Takes one part from the first matching slot. The break stops the scan,
						// so at most one part is used per call.
						be.method_5434(item.first, 1)
						be.method_5431()
						UtilsDesert.spawnParticles(
							world,
							class_2398.field_11214,
							pos2.method_46558(),
							30,
							0.8,
							0.0
						)
						boost = true
						break
					}
				}
			}
		}

		// Each call has a 20% chance to advance one step. A consumed part makes the step certain,
		// and since boost is set only in CHARGING, it always yields CHARGING2. Both checks read
		// the incoming state, so a single call never moves two steps.
		if (random.method_43057() < 0.2f || boost) {
			if (state.method_11654(STATE) == State.CHARGING2) {
				world.method_8501(pos, state.method_11657(STATE, State.ACTIVE))
			} else if (state.method_11654(STATE) == State.CHARGING) {
				world.method_8501(pos, state.method_11657(STATE, State.CHARGING2))
			}
		}

		// at night or in moon phases 0 and 7, nearby mobs freeze and face the altar
		if (random.method_43057() < 0.2f && (world.method_23886() || world.method_30273() in listOf(0, 7))) {
			val box = UtilsDesert.boxOf(pos, 64.0)
			world.method_8390(class_1314::class.java, box) {
				it.method_36608()
			}.forEach {
				// diff points from the entity to the centre of the block above the core. The yaw
				// is atan2(dz, dx) in degrees minus 90, so a diff of (10, 0, 0) gives -90.
				val diff = pos.method_10084().method_46558().method_1019(it.method_19538().method_1021(-1.0))
				val yaw = (Math.atan2(diff.field_1350, diff.field_1352) * 180.0 / Math.PI).toFloat() - 90.0f
				// The entity is placed back at its own coordinates with that yaw and 0 pitch. Its
				// method_5942 is then stopped through method_6340, and its method_5988 is aimed at
				// the core centre.
				it.method_48105(
					world, it.method_23317(), it.method_23318(), it.method_23321(), mutableSetOf(
						class_2709.field_12400,
						class_2709.field_12398,
						class_2709.field_12403,
						class_2709.field_12397,
						class_2709.field_12401
					), yaw, 0.0f
				)
				it.method_5942().method_6340()
				it.method_5988().method_19615(pos.method_46558())
			}
		}

		// On 15% of calls, this targets entities in a 50 by 32 by 50 box that isInfected accepts,
		// that pass neither method_5655 nor method_29504, and whose method_6063 is at most 80.
		if (random.method_43057() < 0.15f) {
			val box = class_238.method_30048(pos.method_46558(), 50.0, 32.0, 50.0)
			world.method_8390(class_1309::class.java, box) {
				UtilsDesert.isInfected(it) && !it.method_5655() && it.method_6063() <= 80 && !it.method_29504()
			}.forEach {
				// This return exits method_9514 itself, so a class_1308 whose method_49107 is a
				// player stops all entities after it in the list as well.
				if (it is class_1308 && (it.method_49107() is class_1657)) return
				it.method_5803(true)
				// The effect has duration -1 and amplifier 255, and both boolean flags are false.
				it.method_6092(class_1293(class_1294.field_5909, -1, 255, false, false))
				it.method_5643(class_1282(OverchargedSandRoseBlock.getZapDamage(world.method_30349()), pos.method_46558()), 6.0f)

				// reload the entity with an empty loot table so it drops nothing
				val nbt = class_2487()
				it.method_5647(nbt)
				nbt.method_10582("DeathLootTable", "empty")
				it.method_5651(nbt)
			}
		}
	}

	/**
	 * Each value's string, returned by method_15434, names that STATE value.
	 */
	enum class State(val value: String) : class_3542 {
		ACTIVE("active"),
		CHARGING2("charging_2"),
		CHARGING("charging"),
		DISABLED("disabled"),
		DISABLED_CHARGED("disabled_charged");

		override fun method_15434(): String {
			return value
		}

		/**
		 * ACTIVE belongs to neither group.
		 */
		val isDisabled get() = this == DISABLED || this == DISABLED_CHARGED
		val isCharging get() = this == CHARGING || this == CHARGING2
	}

	companion object {
		/**
		 * This is the block property named "state", which covers all five State values.
		 */
		val STATE = class_2754.method_11850("state", State::class.java)

		/**
		 * Altar validity decides every transition. ACTIVE drops to DISABLED_CHARGED and later
		 * returns to ACTIVE. CHARGING and CHARGING2 fall to DISABLED and lose their progress,
		 * coming back only as CHARGING. If the state is unchanged, it returns false and writes
		 * nothing.
		 */
		fun updateState(state: class_2680, world: class_3218, pos: class_2338): Boolean {
			val newState = when (state.method_11654(NamelessAltarCore.STATE)) {
				State.ACTIVE -> {
					val up = pos.method_10084()
					if (NamelessAltarRitual.isAltarValid(world, up))
						state
					else
						state.method_11657(NamelessAltarCore.STATE, State.DISABLED_CHARGED)
				}

				State.CHARGING, State.CHARGING2 -> {
					val up = pos.method_10084()
					if (NamelessAltarRitual.isAltarValid(world, up))
						state
					else
						state.method_11657(NamelessAltarCore.STATE, State.DISABLED)
				}

				State.DISABLED_CHARGED -> {
					val up = pos.method_10084()
					if (NamelessAltarRitual.isAltarValid(world, up))
						state.method_11657(NamelessAltarCore.STATE, State.ACTIVE)
					else
						state
				}

				State.DISABLED -> {
					val up = pos.method_10084()
					if (NamelessAltarRitual.isAltarValid(world, up))
						state.method_11657(NamelessAltarCore.STATE, State.CHARGING)
					else
						state
				}
			}
			if (state != newState) {
				world.method_8501(pos, newState)
				// trySpawn receives the old state, after the new one has been written.
				BlockMarkerEntity.trySpawn(world, pos, state)
				return true
			}
			return false

		}
	}
}
