/*
 * Implements a wand item with two variants that restore desert-damaged terrain around a clicked
 * block, regrow grass on dirt, and weaken undead mobs. Using the item on a block calls use(),
 * which either swaps the held variant, spends fuel to run purify() over a large box, or spreads
 * grass from nearby grass blocks. purify() rewrites blocks by rule, clears some dropped items and
 * returns a count that consume() uses to pick fuel cost and cooldown. Both variants share
 * cooldowns because every cooldown is set on both items, and keepDunes on the held item decides
 * whether dune fill sand survives.
 */
package net.elnomex.desert.item

import kotlin.random.Random

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1838
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.contains
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.hasNoCollisions
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.countIsAtMost
import net.elnomex.desert.utils.UtilsDesert

/**
 * Stateless holder for the wand item class and the shared logic that both variants and other
 * callers can invoke directly.
 */
object WandOGrass {

	/**
	 * keepDunes is fixed per registered item, so switching mode means swapping the held stack for
	 * the other registered variant.
	 */
	class WItem(settings: class_1792.class_1793, val keepDunes: Boolean) : TooltipItem(
		settings,
		listOf(
			class_2561.method_43471("item.desert.wand_o_grass.tooltip").method_27692(class_124.field_1080),
			class_2561.method_43471("item.desert.wand_o_grass.tooltip2").method_27692(class_124.field_1080),
			class_2561.method_43471("item.desert.wand_o_grass.tooltip3").method_27692(class_124.field_1080),
			class_2561.method_43471("item.desert.wand_o_grass.tooltip4").method_27692(class_124.field_1080),
			class_2561.method_43471("item.desert.wand_o_grass.tooltip5").method_27692(class_124.field_1080),
			class_2561.method_43471("item.desert.wand_o_grass.tooltip6").method_27692(class_124.field_1080),
		)
	) {

		/**
		 * Returns only the single mode line picked by keepDunes, and does not return the list
		 * passed to the superclass.
		 */
		override fun getTooltip(stack: class_1799): List<class_2561> {
			return if (keepDunes) {
				listOf(class_2561.method_43471("item.desert.wand_o_grass.tooltip_keep_dunes"))
			} else {
				listOf(class_2561.method_43471("item.desert.wand_o_grass.tooltip_no_dunes"))
			}
		}

		/**
		 * When a player is present, the block use goes to use(); a true result ends the action
		 * with field_5812, and anything else, including a successful grass spread, falls through
		 * to the superclass.
		 */
		override fun method_7884(context: class_1838): class_1269 {
			if (context.method_8036() != null) {
				val world = context.method_8045()
				val pos = context.method_8037()
				val hand = context.method_20287()
				val player = context.method_8036()!!
				if (use(world, pos, hand, player))
					return class_1269.field_5812
			}
			return super.method_7884(context)
		}

		/**
		 * Acts only when the item is off cooldown and the target is undead or in the WITHER tag.
		 * It also needs a DESERT_FLOWER in the inventory and runs only on the server side;
		 * otherwise it defers to the superclass.
		 */
		override fun method_7847(
			stack: class_1799,
			user: class_1657,
			entity: class_1309,
			hand: class_1268
		): class_1269 {
			if (!user.method_7357().method_7904(stack.method_7909()) && (entity.isUndead() || entity.method_5864().method_20210(ModTags.Entities.WITHER))) {
				if (user.method_31548().contains(ModItems.DESERT_FLOWER) && !user.method_37908().method_8608()) {
					if (user is class_3222) {
						UtilsDesert.grantAdvancement(user, Desert.id("wand_o_grass_use_wither"))
					}

					if (entity.method_5864().method_20210(ModTags.Entities.NEEDS_POISON))
						// Mobs tagged NEEDS_POISON get an extra effect at amplifier 1 for 1400
						// ticks, which is 70 seconds at 20 ticks per second.
						entity.method_6092(class_1293(class_1294.field_5899, 1400, 1))

					// A mob without the effect first gets amplifier 0, and amplifier 1 only if
					// that add is rejected. A mob that already has the effect is always given
					// amplifier 1.
					if (!entity.method_6059(class_1294.field_5920)) {
						if (!entity.method_6092(class_1293(class_1294.field_5920, 1400)))
							entity.method_6092(class_1293(class_1294.field_5920, 1400, 1))
					} else {
						entity.method_6092(class_1293(class_1294.field_5920, 1400, 1))
					}
					// A 25% roll, drawn from the target's random source, removes one flower unless
					// the user is in creative mode.
					if (entity.method_59922().method_43057() < 0.25f) {
						if (!user.method_7337())
							user.method_31548()
								.method_29280({ stack -> stack.method_31574(ModItems.DESERT_FLOWER) }, 1, user.method_31548())
					}
					// The cooldown goes on both variants so switching modes cannot skip the
					// 22-tick wait.
					user.method_7357().method_7906(ModItems.WAND_O_GRASS, 22)
					user.method_7357().method_7906(ModItems.WAND_O_GRASS_NO_DUNES, 22)
					user.method_23667(hand, true)
					return class_1269.field_5812
				}
			}
			return super.method_7847(stack, user, entity, hand)
		}
	}

	/**
	 * True when any inventory stack is in the WAND_FUEL tag; the amount held is not checked.
	 */
	fun canConsume(player: class_1657): Boolean {
		return player.method_31548().method_7382(ModTags.WAND_FUEL)
	}

	/**
	 * Large purifications cost more. For example, count 201 removes 2 fuel and sets a 250-tick
	 * cooldown, while count 200 removes 1 and sets 130. Creative players lose nothing and get no
	 * cooldown, but the hand still swings.
	 */
	fun consume(hand: class_1268, player: class_1657, count: Int) {
		player.method_6104(hand)
		val fuelCount = if (count > 200) 2 else 1
		val cooldown = if (count > 200) 250 else 130

		if (!player.method_7337()) {
			player.method_31548()
				.method_29280({ stack -> stack.method_31573(ModTags.WAND_FUEL) }, fuelCount, player.method_31548())
			player.method_7357().method_7906(ModItems.WAND_O_GRASS, cooldown)
			player.method_7357().method_7906(ModItems.WAND_O_GRASS_NO_DUNES, cooldown)
		}
	}

	/**
	 * Decides whether raw sandstone counts as terrain, so purify() turns it into the same block it
	 * uses for DesertSand sandstone.
	 */
	private fun isSandstoneNatural(world: class_1936, pos: class_2338): Boolean {
		// Covered means any of the six blocks above is sand-tagged, dirt-tagged or that
		// replacement block.
		val isCovered = (1..6).any { i ->
			val state = world.method_8320(pos.method_10086(i))
			state in class_3481.field_15466 ||
			state in class_3481.field_29822 ||
			state.method_27852(class_2246.field_10340)
		}
		// Lazy, so the sky and column checks run only when the block is not covered.
		val isExposed by lazy {
			val upState = world.method_8320(pos.method_10084())
			upState.isAirReplaceOrSandSlab() && world.isSkyVisibleOrSkylight(pos.method_10084()) &&
				(1..4).all { i ->
					val s = world.method_8320(pos.method_10087(i))
					UtilsDesert.isRawSandstone(s) || s.method_27852(class_2246.field_10340)
				}
		}
		return isCovered || isExposed
	}

	fun use(world: class_1936, pos: class_2338, hand: class_1268, player: class_1657): Boolean {
		// Assumes the held stack is a WItem; any other item would throw at this cast.
		val keepDunes = (player.method_5998(hand).method_7909() as WItem).keepDunes
		// Sneaking swaps the held stack for the other variant with count 1, then shows the new
		// mode on the action bar. The message key is the opposite of the old keepDunes, which
		// matches the new item.
		if (player.method_5715()) {
			var newItem = if (keepDunes) ModItems.WAND_O_GRASS_NO_DUNES.method_7854() else ModItems.WAND_O_GRASS.method_7854()
			newItem = player.method_5998(hand).method_56701(newItem.method_7909(), 1)
			player.method_6122(hand, newItem)

			player.method_7353(class_2561.method_43471(if (keepDunes) "item.desert.wand_o_grass.tooltip_no_dunes" else "item.desert.wand_o_grass.tooltip_keep_dunes"), true)
			return true
		}

		// Purification starts when the clicked block or the block below it is in PURIFY_DIRT.
		if (world.method_8320(pos).method_26164(ModTags.PURIFY_DIRT) || world.method_8320(pos.method_10074()).method_26164(ModTags.PURIFY_DIRT)) {
			if (canConsume(player)) {
				if (!player.method_7357().method_7904(player.method_5998(hand).method_7909())) {
					// Holding ENCHANTED_SAND_ROSE in the off hand raises the reach from 11 to 16,
					// and the same value becomes purify's range.
					val dist = if (player.method_5998(class_1268.field_5810).method_31574(ModItems.ENCHANTED_SAND_ROSE)) 16 else 11
					// The box is dist*2 wide on each axis around the player, so dist 11 reaches 11
					// blocks each way.
					val box = class_238.method_30048(player.method_19538(), dist * 2.0, dist * 2.0, dist * 2.0)
					// a marker on a natural overcharged sand rose in range blocks the wand
					val list = world.method_8390(BlockMarkerEntity::class.java, box) { world.method_8320(it.method_24515()).getOrNull(OverchargedSandRoseBlock.NATURAL) == true }
					val e = list.firstOrNull()
					// When blocked, a server world draws a line from the rose to the player, and
					// non-creative players get a 340-tick cooldown on both variants. The wand's
					// effect is not applied.
					if (e != null) {
						if (world is class_3218)
							OverchargedSandRoseBlock.redLine(world, e.method_19538(), player.method_19538())

						if (!player.method_7337()) {
							player.method_7357().method_7906(ModItems.WAND_O_GRASS.method_8389(), 340)
							player.method_7357().method_7906(ModItems.WAND_O_GRASS_NO_DUNES.method_8389(), 340)
						}
						return false
					}
					// Fuel is spent only if purify changed something; a count of 0 leads to the
					// false return at the end.
					val count = purify(world, pos, dist, player.method_19538(), keepDunes)
					if (count > 0) {
						consume(hand, player, count)

						// The extra effect is given only when the blocks 3 below and 1 below the
						// player's position have no collisions, meaning the purification may have
						// removed the ground under them.
						if (world.hasNoCollisions(player.method_24515().method_10087(3))) {
							if (world.hasNoCollisions(player.method_24515().method_10074())) {
								if (!player.method_7337()) {
									player.method_6092(class_1293(class_1294.field_5906, 10.secondsToTicks()))
								}
							}
						}
						return true
					}
				}
			} else {
				player.method_7353(class_2561.method_43471("desert.wand_o_grass.saplings"), true)
			}
		} else if (world.method_8320(pos).method_26164(class_3481.field_29822) && (player.method_31548().contains(class_1802.field_8324) || player.method_7337())) {
			// The 3x3x3 scan includes pos itself, but the next check skips a pos that is already
			// grass.
			val grassNear = class_2338.method_10097(pos.method_10069(-1, -1, -1), pos.method_10069(1, 1, 1)).any {
				UtilsDesert.isStateGrassBlock(world.method_8320(it))
			}
			if (grassNear) {
				if (!UtilsDesert.isStateGrassBlock(world.method_8320(pos))) {
					// Falls back to the current state when Compatibility has no grass form, so the
					// block is rewritten unchanged.
					val newState = Compatibility.AddGrass.applyToBlock(world.method_8320(pos)) ?: world.method_8320(pos)
					world.method_8652(pos, newState, 3)

					if (world is class_3218) {
						world.method_14199(class_2398.field_17741, pos.method_10263().toDouble(), pos.method_10264() + 0.5, pos.method_10260().toDouble(), 7, 0.4, 0.4, 0.4, 0.0)
						world.method_45447(null, pos, class_3414.method_47908(identifier("item.bone_meal.use")), class_3419.field_15245)
					}

					// Each spread has a 25% chance, from the world's random source, to remove one
					// item. This path then returns false.
					if (world.method_8409().method_43057() < 0.25f) {
						if (!player.method_7337())
							player.method_31548().method_29280({ item -> item.method_31574(class_1802.field_8324) }, 1, player.method_31548())
					}
					player.method_6104(class_1268.field_5808)
				}
			}


		}
		return false
	}

	/**
	 * Scans x and z within range of pos, and y from range+16 above to 32+range below. With range
	 * 11 that is 23 × 71 × 23 = 37,559 positions. Each position is checked against the rules in
	 * order, and continue stops at the first rule that applies.
	 */
	fun purify(world: class_1936, pos: class_2338, range: Int = 11, userPos: class_243? = null, keepDunes: Boolean = false): Int {
		var count = 0
		val dirtState = class_2246.field_10566.method_9564()
		val top = pos.method_10069(-range, range + 16, -range)
		val bottom = pos.method_10069(range, -32 - range, range)
		// a natural overcharged sand rose stops the purification
		if (class_2338.method_20437(top, bottom)
				.anyMatch { val s = world.method_8320(it); s.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) && s.method_11654(OverchargedSandRoseBlock.NATURAL) }) return 0
		for (block in class_2338.method_20437(top, bottom)) {
			val state = world.method_8320(block)
			// Unstable DesertSand is removed in every mode, while FILL sand below is removed only
			// when keepDunes is false.
			if (DesertSand.isOf(state) && state.method_11654(DesertSand.TYPE).unstable) {
				world.method_8652(block, class_2246.field_10124.method_9564(), 3)
				count++
				continue
			}
			if (DesertSand.isOf(state) && state.method_11654(DesertSand.TYPE) == DesertSand.Type.SANDSTONE) {
				world.method_8652(block, class_2246.field_10340.method_9564(), 3)
				count++
				continue
			}
			if (!keepDunes && DesertSand.isOf(state) && state.method_11654(DesertSand.TYPE) == DesertSand.Type.FILL) {
				world.method_8652(block, class_2246.field_10124.method_9564(), 3)
				count++
				continue
			}
			if (state.method_27852(ModBlocks.DRY_GRASS.block)) {
				world.method_8652(block, ModBlocks.SHORT_GRASS.method_9564(), 3)
				count++
				continue
			}
			// fillBellow is lazy because only the keepDunes-false branch reads it. Dirt resting on
			// FILL sand, air, replaceable blocks or a sand slab is removed.
			if (state.method_26164(ModTags.PURIFY_DIRT)) {
				val fillBellow by lazy {
					val it = world.method_8320(block.method_10074())
					(DesertSand.isOf(it) && it.method_11654(DesertSand.TYPE) == DesertSand.Type.FILL) || it.isAirReplaceOrSandSlab()
				}
				// dirt with at most one solid neighbour in HEIGHT is removed instead of kept
				val newState = if (!keepDunes) {
					if (!fillBellow) {
						if (!Dirs.loopState(Dirs.HEIGHT, block, world).countIsAtMost(1) { (s, p) ->
								(s in class_3481.field_15466 && !DesertSand.isOf(s)) ||
										(DesertSand.isOf(s) && s.method_11654(DesertSand.TYPE) != DesertSand.Type.FILL) ||
										(!DesertSand.isOf(s) && s.method_26234(world, p.pos) && s !in ModTags.PURIFY_AIR)
							}) dirtState else class_2246.field_10124.method_9564()
					} else class_2246.field_10124.method_9564()
				} else dirtState

				world.method_8652(block, newState, 3)
				// Every block except DRY_DIRT adds to the count. DRY_DIRT adds only if it is the
				// first counted block, or on a 20% roll, so wide dry-dirt areas raise the fuel
				// tier more slowly.
				if (!state.method_27852(ModBlocks.DRY_DIRT.block) || count == 0 || Random.nextFloat() < 0.2f) count++
				continue
			}
			// The block is turned into dirt only when dirt-tagged ground is directly below it.
			if (state.method_27852(class_2246.field_42728) && world.method_8320(block.method_10074()).method_26164(class_3481.field_29822)) {
				world.method_8652(block, dirtState, 3)
				count++
				continue
			}
			if (state.method_26164(ModTags.PURIFY_AIR)) {
				world.method_8652(block, class_2246.field_10124.method_9564(), 3)
				count++
				continue
			}
			if (UtilsDesert.isRawSandstone(state) && isSandstoneNatural(world, block)) {
				world.method_8652(block, class_2246.field_10340.method_9564(), 3)
				count++
				continue
			}
			// A sand-tagged block is removed only when none of its CUBE neighbours is
			// non-DesertSand sand, so isolated sand goes but real sand beds remain.
			if (state in class_3481.field_15466) {
				if (Dirs.loopState(Dirs.CUBE, block, world).none { (s, _) ->
						s in class_3481.field_15466 && !DesertSand.isOf(s)
					}) {
					world.method_8652(block, class_2246.field_10124.method_9564(), 3)
					count++
					continue
				}
			}
			// DesertPlant on DesertSand is cleared without raising the count.
			if (state.method_26204() is DesertPlant) {
				val below = world.method_8320(block.method_10074())
				if (DesertSand.isOf(below)) {
					world.method_8652(block, class_2246.field_10124.method_9564(), 3)
					continue
				}
			}
			// Compatibility entries may be null, and the block of a real state is never null, so
			// this rule never matches when the rooted sand blocks do not exist.
			if (listOf(Compatibility.ROOTED_SAND?.method_26204(), Compatibility.ROOTED_RED_SAND?.method_26204()).contains(state.method_26204())) {
				val it = world.method_8320(block.method_10074())
				if (DesertSand.isOf(it) || it in class_3481.field_29822 || it.method_26215()) {
					val newState = if (!keepDunes) {
						if (world.method_22347(block.method_10074())) {
							val below = world.method_8320(block.method_10074())
							if (below.getOrNull(DesertSand.TYPE) == DesertSand.Type.FILL) class_2246.field_10124.method_9564() else dirtState
						} else dirtState
					} else dirtState

					world.method_8652(block, newState, 3)
					val above = world.method_8320(block.method_10084())
					// After the rooted block becomes dirt or air, the block above is broken with
					// drops unless isVeryTough reports it too hard to break.
					if (!above.isVeryTough()) {
						world.method_22352(block.method_10084(), true)
					}
					continue
				}
			}
			if (state in ModTags.TO_CLAY) {
				world.method_8652(block, class_2246.field_10460.method_9564(), 3)
				count++
				continue
			}
			if (state in ModTags.TO_TERRACOTTA) {
				world.method_8652(block, class_2246.field_10415.method_9564(), 3)
				count++
				continue
			}
		}
		// Item entities whose method_24921 is null, holding either the field_8600 item or
		// DEAD_LOG_BARK, are removed inside a box sized from the range.
		val box = UtilsDesert.boxOf(pos, range * 2 + 15.0, (range * 2 + 16.0))
		for (item in world.method_8390(class_1542::class.java, box) { item -> item.method_24921() == null && (item.method_6983().method_31574(class_1802.field_8600) || item.method_6983().method_31574(ModItems.DEAD_LOG_BARK)) }) {
			item.method_5768()
		}

		// regrow grass around the first dirt block below pos
		for (i in 0..32) {
			if (world.method_8320(pos.method_10087(i)).method_26164(class_3481.field_29822)) {
				// Adding class_2382.field_11176 puts the dirt block itself into the loop along
				// with its CUBE_ONLY_UP neighbours.
				for ((blockPos) in Dirs.loop(Dirs.CUBE_ONLY_UP + listOf(class_2382.field_11176), pos.method_10087(i))) {
					val state = world.method_8320(blockPos)
					if (state.method_26164(class_3481.field_29822)) {
						// Dirt without a Compatibility grass form is set to plain dirt.
						val newState = Compatibility.AddGrass.applyToBlock(state) ?: dirtState
						world.method_8652(blockPos, newState, 3)
					}
				}
				break
			}
		}

		// The sound and particles play even when count is 0; only the sand rose early return skips
		// them.
		world.method_45447(null, pos, class_3414.method_47908(identifier("item.bone_meal.use")), class_3419.field_15245)

		if (world is class_3218) {
			// One wide burst covers the purified area and one tight burst marks pos; both run only
			// in a server world.
			world.method_14199(class_2398.field_17741, pos.method_10263().toDouble(), pos.method_10264() + 0.3, pos.method_10260().toDouble(), 30, 6.0, 7.0, 6.0, 0.0)
			world.method_14199(class_2398.field_17741, pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(), 10, 1.0, 1.0, 1.0, 0.0)
		}


		// This count decides both whether use() spends fuel and which fuel tier consume() picks.
		return count
	}

}
