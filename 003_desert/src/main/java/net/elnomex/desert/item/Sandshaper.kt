/*
 * Defines a tool item that shapes sand: it mines certain sandy blocks faster, adds fixed attack
 * modifiers in the main hand, and turns hits and right-clicks into sand attacks. Hits and both
 * right-click spells check and set the same item cooldown, so any one of them blocks the others
 * until it runs out. Right-clicking in the air raises an arc of sand pillars ahead of the player,
 * or, when sneaking, lifts the player and raises a pillar below. Both spells go through the
 * companion helper sandPillar, which also pushes and affects nearby entities and fills space with
 * transient sand. Right-clicking a block drives the nameless altar: it validates the structure
 * through NamelessAltarRitual and NamelessAltarCore, charges or runs the ritual depending on the
 * core's state, and explains what is wrong when the clicked core is disabled.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import com.mojang.datafixers.util.Either
import kotlin.random.Random
import net.fabricmc.fabric.api.item.v1.EnchantingContext
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1887
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2465
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_5134
import net.elnomex.desert.Desert
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block.Sandblaster
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isOfList
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.UtilsDesert

@Suppress("OVERRIDE_DEPRECATION")
class Sandshaper(settings: class_1792.class_1793) : class_1792(settings) {
	/**
	 * Built once per item instance in init and returned by the equipment-slot override below only
	 * for the main hand; other slots fall back to the superclass.
	 */
	val attributes: ImmutableMultimap<class_1320, class_1322>

	init {
		val builder = ImmutableMultimap.builder<class_1320, class_1322>()

		// Adds 2.0 to attack damage with the additive operation, under the shared item
		// attack-damage modifier id, so it stacks on the player's base damage.
		builder.put(
			class_5134.field_23721,
			class_1322(field_8006, "Weapon modifier", 2.0, class_1322.class_1323.field_6328)
		)
		// Subtracts 1.9 from attack speed under the shared attack-speed id; with the default
		// player base of 4.0 this leaves 2.1 attacks per second.
		builder.put(
			class_5134.field_23723,
			class_1322(field_8001, "Weapon modifier", -1.9, class_1322.class_1323.field_6328)
		)

		attributes = builder.build()
	}

	////// GENERAL ////// {

	override fun method_7865(stack: class_1799, state: class_2680): Float {
		// Blocks in the tag checked here and three of the mod's own sandy blocks get a fixed speed
		// of 4.0; anything else falls back to the superclass value.
		if (state.method_26164(class_3481.field_15466) || state.method_27852(Desert.ModBlocks.SAND_SLAB.first)
			|| state.method_27852(Desert.ModBlocks.DRY_DIRT.first) || state.method_27852(Desert.ModBlocks.SAND_REMAINS.first)
		) return 4.0f
		return super.method_7865(stack, state)
	}

	override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
		// Costs one durability per hit, even in creative; the callback reports the break for the
		// main-hand slot when durability runs out.
		stack.method_7956(1, attacker) { e: class_1309 -> e.method_20235(class_1304.field_6173) }
		// The sandblast only fires in a server world, from a player, and while the item is off
		// cooldown, so a second hit within the cooldown still deals damage but raises no sand.
		if (target.method_37908() is class_3218 && attacker is class_1657 &&
				!attacker.method_7357().method_7904(stack.method_7909())) {
			// Blasts from one block above the attacker's feet, using the target's horizontal
			// facing and the attacker's look vector; the remaining arguments go to Sandblaster as
			// given.
			Sandblaster.sandblast(target.method_37908() as class_3218,
				attacker.method_24515().method_10084(), target.method_5735(), attacker.method_5720().method_46409(), false, 0.9f, attacker, 4)
			// 50 ticks, or 2.5 seconds at 20 ticks per second, shared with the right-click spells.
			attacker.method_7357().method_7906(stack.method_7909(), 50)
		}
		return super.method_7873(stack, target, attacker)
	}

	////// USE FUNCTIONS ////// {

	override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
		var stack = user.method_5998(hand)

		// While the item is cooling down, use falls straight through to the default behaviour and
		// costs no durability.
		if (user.method_7357().method_7904(stack.method_7909()))
			return super.method_7836(world, user, hand)

		// Creative players spend no durability on spells, unlike hits, which always wear the tool.
		if (!user.method_7337()) stack.method_7956(1, user) { e: class_1309 -> e.method_20235(class_1304.field_6173) }

		// The client side adds 5 ticks to each spell cooldown: a wave sets 60 ticks on the server
		// and 65 on the client.
		val add = if (!world.method_8608()) 0 else 5

		if (!user.method_5715()) {
			// Cast a wave
			var rot: class_243 = user.method_5720()
			// Flattens the look vector onto the horizontal plane without normalising it, so when
			// the player looks up or down its length shrinks and the pillars land closer than 4
			// blocks.
			rot = rot.method_38499(class_2350.class_2351.field_11052, 0.0)

			var ROT_RAD = 0.7f

			// Turns the direction 0.7 rad to one side before the sweep; the loop then rotates back
			// the other way in steps.
			rot = rot.method_1024(-ROT_RAD)

			// Each of the 13 steps turns by 0.7/6 ≈ 0.117 rad before sampling, so the first pillar
			// lies about 0.58 rad to one side of the facing direction and the thirteenth about
			// 0.82 rad to the other.
			repeat(13) {
				rot = rot.method_1024(ROT_RAD / 6.0f)

				var pos = user.method_19538().method_1019(rot.method_1021(SPELL_RANGE_NORMAL))
				// Floors the sample point and steps one block down, to the block beneath that
				// point.
				var block = class_2338.method_49638(pos).method_10074()

				// A pillar only rises where one of the two blocks under the sample is a full cube,
				// so the wave skips gaps and drops.
				if (world.isFullCube(block) || world.isFullCube(block.method_10074()))
					// Passes 1.5 times the direction as the push, which sandPillar scales by 0.4
					// to 0.6 per unit of direction length, plus 0.1 upward.
					sandPillar(world, block, SPELL_HEIGHT, rot.method_1021(1.5), user)
			}

			user.method_6104(hand)
			// Sets the cooldown once for the whole wave, not per pillar.
			user.method_7357().method_7906(stack.method_7909(), 60 + add)

			// Returns here, so only the sneaking branch reaches the default use result at the end.
			return class_1271.method_22430(stack)
		} else {
			// Strike the ground
			user.method_20620(user.method_23317(), user.method_23318() + SPELL_RANGE_HIGH, user.method_23321())

			// Raises a 3-high pillar SPELL_RANGE_HIGH blocks below the player's block position as
			// read after the teleport request, using the unflattened look vector scaled by 1.5 as
			// the push.
			sandPillar(world, user.method_24515().method_10087(SPELL_RANGE_HIGH), 3, user.method_5720().method_1021(1.5), user)

			// The ground strike costs 90 ticks on the server and 95 on the client, and adds a
			// 32-tick status effect at amplifier 2.
			user.method_7357().method_7906(stack.method_7909(), 90 + add)
			user.method_6092(class_1293(class_1294.field_5913, 32, 2))
		}

		return super.method_7836(world, user, hand)
	}

	////// START ALTAR RITUAL ////// {

	override fun method_7884(context: class_1838): class_1269 {
		// Returns the altar position tied to the clicked block, or null when there is none; this
		// method treats the block just below that position as the core.
		val altarPos = NamelessAltarRitual.shouldCheckAltar(context.method_8045(), context.method_8037())

		if (altarPos != null) {
			/*
			 * Check if the altar is valid
			 */
			if (context.method_8045() is class_3218 && NamelessAltarRitual.isAltarValid(context.method_8045() as class_3218, altarPos)) {
				// Searches a 64 by 50 by 64 box around the clicked block's centre for marker
				// entities marking an altar core at another position; only when none is found is
				// the core's state recomputed.
				if (context.method_8045().method_8390(BlockMarkerEntity::class.java, class_238.method_30048(context.method_8037().method_46558(), 64.0, 50.0, 64.0)) { m ->
						m.state?.method_27852(Desert.ModBlocks.NAMELESS_ALTAR_CORE.first) == true && m.method_24515() != context.method_8037()
					}.isEmpty()
				) {
					// No other altar core is marked nearby
					NamelessAltarCore.updateState(context.method_8045().method_8320(altarPos.method_10074()),
						context.method_8045() as class_3218, altarPos.method_10074())
				} else if (context.method_8045().method_8320(context.method_8037()).getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.DISABLED) {
					// Another altar core is marked nearby

					context.method_8036()?.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_altar_nearby"), true)
					// A nearby marked core stops the click here only if the clicked block is a
					// disabled core; otherwise the ritual checks below still run.
					return class_1269.field_5814
				}
			}

			/*
			 * Trigger the ritual if active
			 */
			if (context.method_8045() is class_3218 && context.method_8045().method_8320(altarPos.method_10074()).getOrNull(NamelessAltarCore.STATE)?.isCharging() == true) {
				// Grant advancement
				if (context.method_8036() is class_3222)
					// A server player gets this advancement on any click on a charging altar, even
					// when the click only shows a message.
					UtilsDesert.grantAdvancement(context.method_8036() as class_3222, class_2960("desert", "nameless_altar"))

				// Sneaking creative players skip charging and set the core straight to ACTIVE; the
				// state is built from the core block's default state, so its other properties take
				// their default values.
				if (context.method_8036() != null && context.method_8036()!!.method_5715() && context.method_8036()!!.method_7337()) {
					// Force activation
					context.method_8045().method_8501(altarPos.method_10074(), Desert.ModBlocks.NAMELESS_ALTAR_CORE.defaultState
						.method_11657(NamelessAltarCore.STATE, NamelessAltarCore.State.ACTIVE))
				} else if (context.method_8045().method_8320(altarPos.method_10074()).getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.CHARGING) {
					// isCharging covers more than the CHARGING state; exactly CHARGING gets this
					// message and any other charging state gets the second one.
					context.method_8036()?.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_charging"), true)
				} else {
					context.method_8036()?.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_charging2"), true)
				}
			} else if (context.method_8045() is class_3218 && context.method_8045().method_8320(altarPos.method_10074()).getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.ACTIVE) {
				// Grant advancement
				if (context.method_8036() is class_3222)
					UtilsDesert.grantAdvancement(context.method_8036() as class_3222, class_2960("desert", "nameless_altar"))

				// Hands the altar position and the player to the ritual code, then marks where the
				// ritual offset points.
				NamelessAltarRitual.tryRitual(context.method_8045(), altarPos, context.method_8036()!!)

				// Check for correct offset
				val offset = NamelessAltarRitual.getRitualOffset(context.method_8045(), altarPos, 1)
				// Puts a single particle, with no spread or speed, at the centre of the altar
				// block moved by the offset returned for argument 1.
				val ppos = altarPos.method_10081(offset.first).method_46558()
				(context.method_8045() as class_3218).method_14199(class_2398.field_11207, ppos.field_1352, ppos.field_1351, ppos.field_1350, 1,
					0.0, 0.0, 0.0, 0.0)

				// Grant advancement
				if (context.method_8036() is class_3222)
					// A nonzero offset grants a second advancement on top of the one above.
					if (offset.first != class_2382(0,0,0))
						UtilsDesert.grantAdvancement(context.method_8036() as class_3222, Desert.id("ritual_offset"))
			}

			// Trigger some CD
			if (context.method_8036() != null) {
				// Any click with a player on an altar position swings the hand and sets a short
				// cooldown, 20 ticks on the client and 18 on the server, on the item now in the
				// used hand.
				context.method_8036()?.method_6104(context.method_20287())

				if (context.method_8045().method_8608())
					context.method_8036()?.method_7357()?.method_7906(context.method_8036()!!.method_5998(context.method_20287()).method_7909(), 20)
				else
					context.method_8036()?.method_7357()?.method_7906(context.method_8036()!!.method_5998(context.method_20287()).method_7909(), 18)
			}
		}

		/*
		 * Report if the altar is an incomplete structure
		 */
		if (arrayOf(NamelessAltarCore.State.DISABLED, NamelessAltarCore.State.DISABLED_CHARGED)
				.contains(context.method_8045().method_8320(context.method_8037()).getOrNull(NamelessAltarCore.STATE))
		) {
			// Check the structure and report
			val strct = Desert.ModBlocks.WEATHERED_SANDSTONE_BRICKS.first
			val strctpillr = Desert.ModBlocks.WEATHERED_SANDSTONE_PILLAR.first as class_2465

			// Positions relative to the core: the layer one below, from -2 to +2 on x and z (25
			// blocks); the four side neighbours at the core's level; pillars 2 blocks out on one
			// axis pair; frame pillars 5 above those; and the rose 6 above the core. Only the
			// first failing check chooses the message.
			var msg = if (
				context.method_8045().method_8320(context.method_8037().method_10074()).method_27852(strct)
			)
				// Simple sign of what's missing, only needs the pillars and the frame
				if (class_2338.method_10097(context.method_8037().method_10069(2, -1, 2), context.method_8037().method_10069(-2, -1, -2))
						// First check: the layer below is made of bricks or pillars
						.any { !context.method_8045().method_8320(it).isAnyOf(Either.left(strct), Either.left(Desert.ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)) } ||
					// Second check: correct surrounding blocks
					!context.method_8045().method_8320(context.method_8037().method_10095()).method_27852(strct) ||
					!context.method_8045().method_8320(context.method_8037().method_10072()).method_27852(strct) ||
					!context.method_8045().method_8320(context.method_8037().method_10067()).method_27852(strct) ||
					!context.method_8045().method_8320(context.method_8037().method_10078()).method_27852(strct)
				)
					"block.desert.nameless_altar_core.msg_invalid_altar_hint_pyramid"

				else if (!(
						// Third check: correct pillars, no misplacement
						(
							context.method_8045().method_8320(context.method_8037().method_10077(2)).method_27852(strctpillr)
									&& context.method_8045().method_8320(context.method_8037().method_10076(2)).method_27852(strctpillr)
							) || (
							context.method_8045().method_8320(context.method_8037().method_10089(2)).method_27852(strctpillr)
									&& context.method_8045().method_8320(context.method_8037().method_10088(2)).method_27852(strctpillr)
							)
						))
					"block.desert.nameless_altar_core.msg_invalid_altar_hint_misplaced_pillars"

				else if (!(
						// All pillars are correct, check the frame
						(
							context.method_8045().method_8320(context.method_8037().method_10077(2).method_10086(5)).method_27852(strctpillr)
									&& context.method_8045().method_8320(context.method_8037().method_10076(2).method_10086(5)).method_27852(strctpillr)
							) || (
							context.method_8045().method_8320(context.method_8037().method_10089(2).method_10086(5)).method_27852(strctpillr)
									&& context.method_8045().method_8320(context.method_8037().method_10088(2).method_10086(5)).method_27852(strctpillr)
							)
						))
					"block.desert.nameless_altar_core.msg_invalid_altar_hint_frame"

				// Everything else is correct, check the sand rose
				else if (!context.method_8045().method_8320(context.method_8037().method_10086(6)).method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE))
					"block.desert.nameless_altar_core.msg_invalid_altar_hint_no_sand_rose"

				else
				// Everything is valid, give ritual message
					"block.desert.nameless_altar_core.msg_invalid_altar"
			else
			// Center is wrong, just a simple give up
				"block.desert.nameless_altar_core.msg_invalid_altar_hint_pyramid"

			// Sent to the action bar overlay rather than to chat.
			context.method_8036()?.method_7353(class_2561.method_43471(msg), true)
		}

		// Falls back to the default only when no altar was found and the click did not hit an
		// altar core; a core clicked outside a detected altar still claims the click.
		if (altarPos == null &&
			!context.method_8045().method_8320(context.method_8037()).method_27852(Desert.ModBlocks.NAMELESS_ALTAR_CORE.first)) {
			return super.method_7884(context)
		}
		return class_1269.field_5814
	}

	override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
		// Adds a translated, formatted line before whatever the superclass appends.
		tooltip.add(class_2561.method_43471("item.desert.sandshaper.tooltip").method_27692(class_124.field_1080))

		super.method_7851(stack, world, tooltip, context)
	}

	////// OTHER ITEM RELATED FUNCTIONS ////// {

	override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
		// Only the one item compared here repairs the tool; the stack being repaired is not looked
		// at.
		return ingredient.method_31574(class_1802.field_8477)
	}

	override fun canBeEnchantedWith(stack: class_1799, enchantment: class_1887, context: EnchantingContext): Boolean {
		// Accepts every enchantment whose own target accepts this stack, and also the nine listed
		// ones even when their target would reject it.
		if (!enchantment.method_8192(stack))
			if (!enchantment.isOfList(
						class_1893.field_9101, class_1893.field_9124,
						class_1893.field_9118, class_1893.field_9119, class_1893.field_9130,
						class_1893.field_9121, class_1893.field_9115, class_1893.field_9112,
						class_1893.field_9123
					))
				return false
		return true
	}

	/**
	 * Enchantability of 8, which the enchanting table uses to weight the enchantments it rolls.
	 */
	override fun method_7837(): Int = 8

	/**
	 * Enchantable in every case, since the stack is ignored.
	 */
	override fun method_7870(stack: class_1799?): Boolean = true

	/**
	 * Returns the weapon modifiers when held in the main hand
	 */
	override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> {
		if (slot == class_1304.field_6173) return attributes
		return super.method_7844(slot)
	}

	companion object {
		/**
		 * Distance in blocks from the player to each wave pillar, before the flattened look
		 * vector's length scales it.
		 */
		const val SPELL_RANGE_NORMAL: Double = 4.0
		/**
		 * Used twice by the ground strike: as the teleport height and as the distance below the
		 * new position where the pillar rises.
		 */
		const val SPELL_RANGE_HIGH: Int = 4
		/**
		 * Height passed to sandPillar for each wave pillar.
		 */
		const val SPELL_HEIGHT: Int = 4

		/**
		 * Raises a column of transient sand at pos, shows effects and acts on nearby entities;
		 * entity is left out of the entity search, serves as the reference for the ally check, and
		 * may be null.
		 */
		fun sandPillar(world: class_1937, pos: class_2338, height: Int, dir: class_243, entity: class_1657?) {
			// Plays the sand placing sound twice, the second time at volume 1 and pitch 0.5; the
			// null player means no player is left out.
			world.method_45447(null, pos, class_3414.method_47908(class_2960("block.sand.place")), class_3419.field_15245)
			world.method_8396(null, pos, class_3414.method_47908(class_2960("block.sand.place")), class_3419.field_15245, 1f, 0.5f)

			// Covers a 3 by 3 column from one below pos to height above it; with height 4 that is
			// 3×3×6 = 54 blocks, each getting a particle with about a 36.5% chance, only on the
			// server.
			class_2338.method_10097(pos.method_10069(1, height, 1), pos.method_10069(-1, -1, -1)).forEach{
				if (world is class_3218 && world.field_9229.method_43057() < 0.365) {
					world.method_14199(
						CloudSandy.ParticleEffectVel(
							Desert.ModParticle.CLOUD_SANDY,
							class_243(0.0, 0.2 * (Random.nextDouble() - 0.5), 0.0)
						), it.method_10263().toFloat() + 0.5,
						it.method_10264().toFloat() + 0.5, it.method_10260().toFloat() + 0.5,
						1, 0.5, 0.5, 0.5, 0.5
					)
				}
			}

			// The box is centred on pos's corner coordinates one block up, spans 2.5 by 3 by 2.5
			// blocks and leaves out the caster.
			world.method_8335(entity, class_238.method_30048(class_243(pos.method_10263().toDouble(), pos.method_10264().toDouble() + 1, pos.method_10260().toDouble()), 2.5, 3.0, 2.5)).forEach{
				// Non-player living entities are pushed along dir scaled by 0.4 and lifted by 0.1;
				// players are never pushed, but a player who is not an ally still gets the effect
				// below.
				if (it is class_1309 && it !is class_1657) it.method_45319(dir.method_1021(0.4).method_1031(0.0, 0.1, 0.0))

				// Every living entity the ally check rejects gets a 200-tick status effect at
				// amplifier 0.
				if (it is class_1309 && !UtilsDesert.isAlly(entity, it))
					it.method_6092(class_1293(class_1294.field_5909, 200, 0))
			}

			// Runs i from 0 to height+1 inclusive, so height+2 blocks from one below pos upward;
			// with height 4 that is pos.y-1 to pos.y+4.
			for (i in 0..height+1) {
				val rpos = pos.method_10086(i - 1)

				// Only air or replaceable blocks, sand slabs and existing transient sand are
				// overwritten, so solid terrain stays and an existing column can be placed again.
				if (world.isAirOrReplace(rpos) ||
						world.method_8320(rpos).method_27852(Desert.ModBlocks.SAND_SLAB.first) ||
						world.method_8320(rpos).method_27852(Desert.ModBlocks.TRANSIENT_SAND.first)) {
					world.method_8501(rpos, Desert.ModBlocks.TRANSIENT_SAND.defaultState)

					// Each placed block shows one block particle at a random x and z inside it,
					// 0.3 above its base, forced to spawn.
					world.method_8466(
						class_2388(
							class_2398.field_11217, class_2246.field_10102.method_9564()
						), true,
						rpos.method_10263() + Random.nextDouble(), rpos.method_10264() + 0.3, rpos.method_10260() + Random.nextDouble(), 0.0, 0.0, 0.0
					)
				}
			}
		}
	}
}
