/*
 * Sand-bound desert plants that spread through random ticks, plus flower and blooming, fruiting
 * cactus variants. On each random tick DesertPlant counts the plants in a box around itself and
 * places a copy on a free spot backed by sand. Once the area is crowded it clears its ACTIVE flag,
 * and a later neighbour change from a non-plant block sets the flag again so ticking resumes. When
 * the sand-slab config allows it, the IS_DOWN property from DownBlock.Half lowers the plant onto a
 * bottom sand slab. DesertFlower ages through STAGE and spreads only in rain, PlantFlowery cycles
 * FLOWERS on every tick, and Cactus adds an ALT flag that marks a pickable fruit and hurts
 * entities that touch it.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_10
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1890
import net.minecraft.class_1893
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2311
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5712
import net.minecraft.class_5819
import net.minecraft.class_8109
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.isOfList
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

/**
 * maxSp caps how many plants the spread box may hold, counting this one. horizontalness sets how
 * rarely off-axis spots are taken. speedModifier slows colliding entities unless it is exactly
 * 1.0.
 */
@Suppress("PROTECTED_CALL_FROM_PUBLIC_INLINE", "SENSELESS_COMPARISON", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNNECESSARY_SAFE_CALL", "UNUSED_ANONYMOUS_PARAMETER")
open class DesertPlant(settings: class_4970.class_2251, val maxSp: Int = 5, val horizontalness: Float = 0.63f,
					   val speedModifier: Double = 1.0, val vertOff: Float = 0.27f) : class_2261(settings.method_50013().method_49229(
	class_4970.class_2250.field_10655).method_9640()), DownBlock.Half {

	protected var ambient: Boolean = false

	/**
	 * The parent constructor has already run method_9515, so the properties exist here. IS_DOWN is
	 * set only when the class registers it, because with() on a missing property fails.
	 */
	init {
		method_9590(method_9564().method_11657(ACTIVE, true))
		if (isDownCompatible())
			method_9590(method_9564().method_11657(DownBlock.IS_DOWN, false))
	}

	/**
	 * Random ticking follows ACTIVE, so a crowded plant that cleared it stops spreading until a
	 * neighbour update sets it again.
	 */
	override fun method_9542(state: class_2680): Boolean {
		return state.method_11654(ACTIVE)
	}

	/**
	 * Movement is scaled by speedModifier on X and Z and by half of it on Y, so 0.8 gives (0.8,
	 * 0.4, 0.8). The default 1.0 skips the call.
	 */
	override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
		if(speedModifier != 1.0)
			entity.method_5844(state, class_243(speedModifier, speedModifier / 2.0, speedModifier))
	}

	override fun method_9530(state: class_2680, world: class_1922?, pos: class_2338,
						 context: class_3726): class_265 {
		// The normal outline spans 0.2 to 0.8 across and is 0.8 high. With IS_DOWN it drops half a
		// block to -0.5..0.4, so it sits on a bottom slab.
		val shape = class_259.method_1081(0.2, 0.0, 0.2, 0.8, 0.8, 0.8)
		return if(isDownCompatibleEnabled() && state.method_11654(DownBlock.IS_DOWN)) {
			class_259.method_1081(0.2, -0.5, 0.2, 0.8, 0.4, 0.8)
		} else {
			shape
		}
	}

	override fun method_53969(): MapCodec<out class_2261> {
		return class_2311.field_46332
	}

	/**
	 * vertOff is returned as the random model offset limit. DesertFlower overrides it with 0.11.
	 */
	override fun method_32913(): Float {
		return vertOff
	}

	override fun method_37247(): Float {
		return 0.2f
	}

	override fun method_9575(state: class_2680?, world: class_1922?, pos: class_2338?): Float {
		return super.method_9575(state, world, pos)
	}

	override fun downBlockIsDown(state: class_2680, world: class_4538, pos: class_2338): Boolean {
		return super<DownBlock.Half>.downBlockIsDown(state, world, pos)
	}

	override fun downBlockMoveVoxelShape(shape: class_265, state: class_2680, world: class_1922?,
										 pos: class_2338, context: class_3726?): class_265 {
		return super<DownBlock.Half>.downBlockMoveVoxelShape(shape, state, world, pos, context)
	}

	override fun downBlockShapeDownOffset(state: class_2680): Double {
		return super<DownBlock.Half>.downBlockShapeDownOffset(state)
	}

	override fun downBlockUpdateState(state: class_2680, world: class_4538, pos: class_2338): class_2680 {
		return super<DownBlock.Half>.downBlockUpdateState(state, world, pos)
	}

	/**
	 * Parent properties come first, then ACTIVE, then IS_DOWN only for down-compatible classes.
	 * The later with() calls rely on this set.
	 */
	override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
		super.method_9515(builder)
		builder.method_11667(ACTIVE)
		if (isDownCompatible())
			builder.method_11667(DownBlock.IS_DOWN)
	}

	// Counts nearby plants and spreads to a free spot; goes inactive once the area is full
	override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
		// Only DesertPlant blocks are counted. The box includes pos itself, so this plant counts
		// too and oddities is at least 1.
		var oddities = 0
		var epos: class_2338? = null
		// The box runs from (-2,-2,-2) to (+2,+3,+2) around pos, which is 5 x 6 x 5 = 150
		// positions.
		for (i in class_2338.method_10097(pos.method_10069(2, 3, 2),
				pos.method_10069(-2, -2, -2))) {
			// A candidate spot needs a block in REPLACE_BLOCKS_PLANTS, placement allowed there, a
			// valid floor below and a 40% roll. Spots on the same X or Z line as pos then pass.
			// Others need a further roll under 1 - horizontalness, which is 0.37 by default.
			if (world.method_8320(i).method_26204() is DesertPlant)
				oddities += 1
			else if (world.method_8320(i)
					.method_26164(ModTags.REPLACE_BLOCKS_PLANTS) && (state.method_26184(world, i)
							&& method_9695(world.method_8320(i.method_10074()), world, i) && world.field_9229.method_43057() < 0.4 && ((i
					.method_10059(pos).method_10263() == 0 || i
					.method_10059(pos).method_10260() == 0)
					|| world.field_9229.method_43057() < 1 - horizontalness)))
				// A later candidate overwrites an earlier one. The position is copied because the
				// box iterator reuses one mutable position.
				epos = i.method_10062()
		}
		// Take maxSp 5: this plant plus three others gives 4, so spreading is allowed. A lone
		// plant (oddities 1) always takes the candidate; otherwise a 40% roll decides.
		if (oddities < maxSp && epos != null) {
			if (oddities <= 1 || random.method_43057() < 0.4f) {
				// The new plant gets IS_DOWN when its own spot sits on a down slab.
				if (isDownCompatibleEnabled() && downBlockIsDown(state, world, epos)) {
					world.method_8501(epos,
						state.method_26204().method_9564().method_11657(DownBlock.IS_DOWN, true))
				} else {
					world.method_8501(epos, state.method_26204().method_9564())
				}
			}
		} else if (oddities >= maxSp) {
			// Flag 2 sends the change to clients. Turning ACTIVE off ends random ticks for this
			// plant.
			world.method_8652(pos, state.method_11657(ACTIVE, false), 2)
		}
	}

	override fun method_9559(state: class_2680, direction: class_2350, neighborState: class_2680,
							 world: class_1936, pos: class_2338, neighborPos: class_2338): class_2680 {
		// The parent check can turn the state into air when support is lost. IS_DOWN is recomputed
		// only for a plant that survives.
		var st = super.method_9559(state, direction, neighborState, world, pos, neighborPos)
		if(isDownCompatibleEnabled() &&!st.method_26215())
			st = downBlockUpdateState(st, world, pos)
		// A change from any non-plant neighbour reactivates a surviving plant. So removing a
		// crowding plant, which leaves air, lets the area refill.
		return (if (neighborState == null || neighborState.method_26204() !is DesertPlant)
			if (st != null && st!!.method_26204() is DesertPlant) st!!.method_11657(ACTIVE, true) else st else st)!!
	}

	/**
	 * Valid floors are blocks in the sand tag, plus bottom sand slabs when slab placement is
	 * enabled.
	 */
	override fun method_9695(floor: class_2680, world: class_1922, pos: class_2338): Boolean {
		return floor.method_26164(class_3481.field_15466) || isDownCompatibleEnabled() && SandSlab.isDownSlab(floor)
	}

	/**
	 * Returns this so the call can be chained where the block is created.
	 */
	fun ambientOcclusion(): DesertPlant {
		ambient = true
		return this
	}

	open fun isDownCompatible(): Boolean {
		return true
	}

	fun isDownCompatibleEnabled(): Boolean {
		// Needs a class that supports IS_DOWN and the config switch turned on. The small cacti
		// block is always excluded.
		return isDownCompatible() && ConfigLoader.plantsPlaceableOnSandSlabs() && this != ModBlocks.SMALL_CACTI.first
	}

	/**
	 * The parent check must pass first. Then the block below must be in the sand tag or, when
	 * enabled, a down sand slab.
	 */
	override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
		if(super.method_9558(state, world, pos)) {
			if (!world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466))
				return isDownCompatibleEnabled() && SandSlab.isDownSlab(world.method_8320(pos.method_10074()))
			return true
		}
		return false
	}

	override fun method_9605(ctx: class_1750): class_2680? {
		val placed = super.method_9605(ctx)
		// withIfExists leaves states without IS_DOWN unchanged. The value comes from the default
		// state tested at the clicked position.
		return placed?.method_47968(DownBlock.IS_DOWN, downBlockIsDown(method_9564(), ctx.method_8045(), ctx.method_8037()))
	}

	companion object {
		val ACTIVE: class_2746 = class_2746.method_11825("active")

		/**
		 * Break drops: this needs a server world, FD_STRAW present, no silk touch level, and one
		 * of the listed grass or small cacti blocks. On a 20% roll the default FD_STRAW stack
		 * drops, but only if the main-hand item is in the FD_KNIVES tag.
		 */
		fun onBreak(world: class_1937, pos: class_2338, state: class_2680, player: class_1657) {
			if (world is class_3218 && Compatibility.FD_STRAW != null
					&& class_1890.method_8203(class_1893.field_9099.entryCompat(world.method_30349()), player) <= 0) {
				val block = state.method_26204()
				val blocks = arrayOf(ModBlocks.DESERT_GRASS.first,
						ModBlocks.LARGE_DESERT_GRASS.first, ModBlocks.DESERT_GRASS_DENSE.first, ModBlocks.SMALL_CACTI.first)
				if (block.isOfList(*blocks) && ThreadLocalRandom.current().nextFloat() < 0.2f) {
					if (player!!.method_5998(class_1268.field_5808).method_31573(Compatibility.FD_KNIVES)) {
						class_2248.method_9577(world, pos,
								Compatibility.FD_STRAW!!.method_7854())
					}
				}
			}
		}
	}

	/**
	 * Uses maxSp 4 and no IS_DOWN, and random-ticks whatever ACTIVE says. The inherited spread
	 * places default states, which start at STAGE 1, the lowest value.
	 */
	class DesertFlower(settings: class_4970.class_2251) :
			DesertPlant(settings, 4) {

		companion object {
			val STAGE: class_2758 = class_2758.method_11867("stage", 1, 3)
		}

		override fun isDownCompatible(): Boolean {
			return false
		}

		override fun method_9542(state: class_2680): Boolean {
			return true
		}

		override fun method_32913(): Float {
			return 0.11f
		}

		// Spreads in the rain; otherwise ages 1 -> 2, dries to 3 without nearby water, then may vanish
		override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
			// On a tick where rain reaches this spot, the plant spreads instead of ageing.
			if (world.method_8419() && world.method_8520(pos))
				super.method_9514(state, world, pos, random)
			else if (state.method_11654(STAGE) == 1) {
				world.method_8501(pos, state.method_11657(STAGE, 2))
			} else if (state.method_11654(STAGE) == 2 && random.method_43057() < 0.22f) {
				// Stage 2 dries to 3 only when none of the positions Dirs.loop yields from the
				// block below holds water. With water there it stays at 2.
				if (Dirs.loop(Dirs.HEIGHT, pos.method_10074()).none { x -> world.method_22351(x.first()) }) {
					world.method_8501(pos, state.method_11657(STAGE, 3))
					return
				}
			} else if (state.method_11654(STAGE) == 3 && random.method_43057() < 0.4f) {
				world.method_8501(pos, class_2246.field_10124.method_9564())
			}
		}

		/**
		 * The outline is flat, covers the whole block face, and is 0.3 high.
		 */
		override fun method_9530(state: class_2680, world: class_1922?, pos: class_2338, context: class_3726): class_265 {
			return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.3, 1.0)
		}

		override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
			super.method_9515(builder)
			builder.method_11667(STAGE)
		}

		override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
			super.method_9548(state, world, pos, entity)
			// Infected living entities get a 2% roll per collision call. Stage 1 never applies the
			// effect; stages 2 and 3 give a status effect lasting 500 ticks.
			if (entity is class_1309 && entity.method_5864()
					.method_20210(ModTags.Entities.INFECTED) && ThreadLocalRandom.current().nextFloat() < 0.02f) {
				val stage = state.method_11654(STAGE)
				if (stage == 1) return
				entity.method_6092(class_1293(class_1294.field_5899, 500))
			}
		}

	}

	/**
	 * Adds FLOWERS 0..2 and always random-ticks. Spreading runs only while ACTIVE, but the FLOWERS
	 * cycle runs on every tick.
	 */
	open class PlantFlowery(settings: class_4970.class_2251, maxSp: Int = 5, horizontalness: Float = 0.63f,
							speedModifier: Double = 1.0, vertOff: Float = 0.27f) : DesertPlant(settings, maxSp, horizontalness, speedModifier, vertOff){

		override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
			super.method_9515(builder)
			builder.method_11667(FLOWERS)
		}

		// Starts blooming when more than one neighbour blooms or by chance; blossoms wither and reset
		override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
			if (state.method_11654(ACTIVE))
				super.method_9514(state, world, pos, random)
			val stage = state.method_11654(FLOWERS)
			// The else branch sets FLOWERS to 1. It runs on a 2.8% roll of the world's random at
			// any stage. It also runs at stage 0, with no rain above, when at least two positions
			// from Dirs.HEIGHT_SQUARE hold a block with FLOWERS at 1. For example, a stage 0 plant
			// beside two blooming plants blooms; beside only one it does not.
			if ((stage != 0 || world.method_8520(pos.method_10084())
						|| Dirs.loop(Dirs.HEIGHT_SQUARE, pos).filter { possible -> world.method_8320(possible.first()).method_28498(FLOWERS) && world.method_8320(possible.first()).method_11654(FLOWERS) == 1 }.count() <= 1)
					&& !(world.method_8409().method_43057() < 0.028f)) {
				// Stage 2 goes back to 0 on a 7% roll, or whenever rain reaches the block above.
				// Stage 1 moves to 2 on a 29% roll.
				if (stage == 2 && (random.method_43057() < 0.07f || world.method_8520(
						pos.method_10084()))) {
					world.method_8652(pos, state.method_11657(FLOWERS, 0), 3)
				} else if (stage == 1 && random.method_43057() < 0.29f) {
					world.method_8652(pos, state.method_11657(FLOWERS, 2), 3)
				}
			} else {
				world.method_8652(pos, state.method_11657(FLOWERS, 1), 3)
			}
		}

		override fun method_9542(state: class_2680): Boolean {
			return true
		}

		companion object {
			/**
			 * Shared by PlantFlowery and Cactus. ALT is registered only by Cactus.
			 */
			val ALT: class_2746 = class_2746.method_11825("alt")
			val FLOWERS: class_2758 = class_2758.method_11867("flowers", 0, 2)
		}

		/**
		 * ALT is registered before the inherited properties and defaults to false. IS_DOWN is
		 * turned off for this class.
		 */
		class Cactus(settings: class_4970.class_2251, maxSp: Int = 5, horizontalness: Float = 0.63f,
						  speedModifier: Double = 1.0, vertOff: Float = 0.27f) : PlantFlowery(settings, maxSp, horizontalness, speedModifier, vertOff){

			init {
				method_9590(
					method_9564().method_11657(
						ALT, false)
				)
			}

			override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
				builder.method_11667(ALT)
				super.method_9515(builder)
			}

			override fun isDownCompatible(): Boolean {
				return false
			}

			override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
				// Living entities outside SPIKES_I are slowed hard horizontally, to 0.12 on the
				// ground or 0.3 in the air, and keep full vertical speed. Each call also deals 1
				// point of cactus damage.
				if (entity is class_1309
						&& !entity.method_5864()
							.method_20210(ModTags.Entities.SPIKES_I)) {
					if (entity.method_24828())
						entity.method_5844(state, class_243(0.12, 1.0, 0.12))
					else
						entity.method_5844(state, class_243(0.3, 1.0, 0.3))
					entity.method_5643(class_8109(world.method_30349()).method_48826(), 1.0f)
				}
			}

			override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
				val stage = state.method_11654(FLOWERS)
				if (stage == null) {
					return
				} else {
					// At stage 0 with ALT set, the inherited tick runs first. Then, on a 10% roll
					// and only if the block is still this cactus, FLOWERS is forced to 1 and ALT
					// is cleared. Without ALT, a 30% roll sets it.
					if (stage == 0) {
						if (state.method_11654(ALT)) {
							super.method_9514(state, world, pos, random)
							// The world state is read again because the inherited tick may already
							// have changed FLOWERS or ACTIVE.
							if (world.method_8320(pos).method_27852(state.method_26204()) && random.method_43057() < 0.10f) {
								world.method_8501(pos, world.method_8320(pos).method_11657(FLOWERS, 1).method_11657(ALT, false))
							} else if (world.method_8320(pos).getOrNull(FLOWERS) == 1) {
								world.method_8501(pos, world.method_8320(pos).method_11657(ALT, false))
							}
							return
						}
						if (random.method_43057() < 0.3f)
							world.method_8501(pos, state.method_11657(ALT, true))
					} else if (stage == 1) {
						// At stage 1, ALT marks a pickable fruit. A 15% roll runs the inherited
						// tick and clears ALT if that moved it to 2. Otherwise a 40% roll of the
						// remainder, 34% overall, moves it straight to 2.
						if (state.method_11654(ALT)) {
							if (random.method_43057() < 0.15f) {
								super.method_9514(state, world, pos, random)
								if (world.method_8320(pos).getOrNull(FLOWERS) == 2) {
									world.method_8501(pos, world.method_8320(pos).method_11657(ALT, false))
								}
							} else if (random.method_43057() < 0.4f) {
								world.method_8501(pos, state.method_11657(FLOWERS, 2).method_11657(ALT, false))
							}
							return
						}
						// Without ALT, a 10% roll resets stage 1 to 0; any other roll sets ALT.
						if (random.method_43057() < 0.1f)
							world.method_8501(pos, world.method_8320(pos).method_11657(FLOWERS, 0))
						else
							world.method_8501(pos, state.method_11657(ALT, true))
					} else if (stage == 2) {
						// Stage 2 changes only through the inherited tick, run on a 40% roll,
						// which may reset it to 0.
						if (random.method_43057() < 0.4f) {
							super.method_9514(state, world, pos, random)
						}
					}
				}
			}

			override fun method_9576(world: class_1937, pos: class_2338,
									 state: class_2680, player: class_1657): class_2680? {
				// Breaking with an empty main hand costs the player 3 points of cactus damage
				// before the normal break handling.
				if (player.method_6047().method_7946()) {
					player.method_5643(class_8109(world.method_30349()).method_48826(), 3.0f)
				}
				return super.method_9576(world, pos, state, player)
			}

			override fun method_55766(state: class_2680, world: class_1937, pos: class_2338,
									 player: class_1657, hit: class_3965): class_1269 {
				// Picking needs stage 1 with ALT set. It drops 1 to 3 fruit (both ends included),
				// sets stage 2 with ALT cleared, plays a sound at pitch 0.8 to 1.2, and emits a
				// block-change event.
				val stage = state.method_11654(FLOWERS)
				return if (stage == null) {
					super.method_55766(state, world, pos, player, hit)
				} else if (stage == 1 && state.method_11654(ALT)) {
					class_2248.method_9577(world, pos, class_1799(ModItems.BARREL_CACTUS_FRUIT, world.field_9229.method_39332(1, 3)))
					world.method_8501(pos, state.method_11657(FLOWERS, 2).method_11657(ALT, false))
					world.method_8396(null, pos, class_3417.field_17617, class_3419.field_15245, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f)
					world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, state))
					class_1269.field_5812
				} else {
					super.method_55766(state, world, pos, player, hit)
				}
			}

			/**
			 * Path planning never treats the cactus as passable.
			 */
			override fun method_9516(state: class_2680?, pType: class_10?): Boolean {
				return false
			}

			/**
			 * Stepping on it also deals 1 point of cactus damage to entities outside SPIKES_I.
			 */
			override fun method_9591(world: class_1937?, pos: class_2338?, state: class_2680?, entity: class_1297) {
				if (!entity.method_5864().method_20210(ModTags.Entities.SPIKES_I))
					entity.method_5643(class_8109(world!!.method_30349()).method_48826(), 1.0f)
			}
		}
	}
}
