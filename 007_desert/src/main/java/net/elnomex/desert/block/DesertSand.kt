/*
 * A sand block that spreads desert terrain around itself as it ticks. Each random tick scans the
 * surrounding cube: canDry picks targets and dryBlock converts them, getFill adds sand or slabs,
 * placePlant may add vegetation, and fall/tryfall let unsupported sand drop. The ACTIVE property
 * gates random ticking. A tick that converts nothing clears ACTIVE, and neighbour updates set it
 * again when there is work to do. TYPE marks sand as normal, filler (FILL) or short-lived
 * (UNSTABLE). Columns on a 16-block grid also spawn Gust entities through generalTick.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either
import io.netty.util.internal.ThreadLocalRandom
import kotlin.math.roundToLong
import kotlin.random.Random
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_243
import net.minecraft.class_2482
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2754
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3481
import net.minecraft.class_3542
import net.minecraft.class_3612
import net.minecraft.class_3730
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5425
import net.minecraft.class_5575
import net.minecraft.class_5819
import net.minecraft.class_6908
import net.minecraft.class_8109
import net.minecraft.class_8567
import net.elnomex.desert.Desert
import net.elnomex.desert.WandOGrass
import net.elnomex.desert.canSeeSkyOrWater
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isOfList
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.count
import net.elnomex.desert.utils.Dirs.loop

/**
 * Both block-state properties must be registered by method_9515 before the init block can set the
 * default state.
 */
class DesertSand(settings: class_4970.class_2251) : class_2248(settings) {
	init {
		// New blocks start ACTIVE so they receive random ticks right away, and as NORMAL so they
		// count as stable sand in every unstable check.
		method_9590(method_9564().method_11657(ACTIVE, true).method_11657(TYPE, Type.NORMAL))
	}

	override fun method_9560(state: class_2680, builder: class_8567.class_8568): MutableList<class_1799> {
		// FILL sand drops nothing on 55% of breaks; other types always defer to the parent drop
		// logic. The roll uses Netty's thread-local random rather than the world random.
		if (state.method_11654(TYPE) == Type.FILL && ThreadLocalRandom.current().nextFloat() < 0.55f) return ArrayList()
		return super.method_9560(state, builder)
	}

	override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
		if (entity is class_1657) {
			// The foot-burn roll needs all of these to hold: daytime, open sky above, a
			// non-creative player, the method_8520 and method_8419 weather checks false, and a
			// biome outside both excluded tags. Only then does the 1.6% chance apply on each call.
			if (world.method_8530() && world.method_8311(pos.method_10084()) && !entity.method_7337() && !world.method_8520(pos.method_10084()) && !world.method_8419() && !world.method_23753(pos).method_40220(class_6908.field_41752) && !world.method_23753(pos).method_40220(Desert.Tags.DESERT_FILL_ONLY) && world.field_9229.method_43057() < 0.016f) {
				// With an empty field_6166 slot the player takes 1 damage; with footwear, only a
				// server-side player in a class_5425 world can lose it, at 30% per successful
				// roll, as 1 point of item damage.
				if (entity.method_6118(class_1304.field_6166).method_7960()) entity.method_5643(class_8109(world.method_30349()).method_48820(), 1.0f)
				else if (world is class_5425 && entity is class_3222 && world.field_9229.method_43057() < 0.3) {
					entity.method_6118(class_1304.field_6166).method_7956(1, entity) {}
				}
			}
		} else if (entity.method_5864().method_20210(Desert.Tags.KILL)) {
			// Entity types in the KILL tag take 1 damage on 30% of calls, with no light, sky or
			// weather conditions.
			if (world.field_9229.method_43057() < 0.3f) entity.method_5643(class_8109(world.method_30349()).method_48820(), 1.0f)
		} else if (entity is class_1642 && entity.method_5864() == class_1299.field_6051) {
			// A zombie-type entity whose exact type is field_6051 is converted in place to
			// field_6071; the true argument is passed to the conversion.
			entity.method_29243(class_1299.field_6071, true)
		}
	}

	override fun method_9534(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965): class_1269 {
		// Only a held WAND_O_GRASS whose use call returns true short-circuits here; any other
		// item, or a failed wand use, falls through to the parent handling.
		if (player.method_5998(hand).method_31574(Desert.ModItems.WAND_O_GRASS) && WandOGrass.use(world, pos, hand, player)) return class_1269.field_33562
		return super.method_9534(state, world, pos, player, hand, hit)
	}

	/**
	 * Each id is the serialized value of the TYPE property, returned by method_15434. Renaming an
	 * id changes how stored states are read back.
	 */
	enum class Type(val id: String) : class_3542 {
		NORMAL("normal"), FILL("fill"), UNSTABLE("unstable");

		val unstable get() = this == UNSTABLE
		override fun method_15434(): String = id
	}

	protected override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
		super.method_9515(builder)
		builder.method_11667(ACTIVE)
		builder.method_11667(TYPE)
	}

	/**
	 * Random ticks are enabled purely by ACTIVE, so clearing it in method_9514 stops this block's
	 * ticking until method_9612 sets it again.
	 */
	override fun method_9542(state: class_2680): Boolean = state.method_11654(ACTIVE)

	/**
	 * Moves the given state to the landing spot from fall and leaves air behind. fall only lands
	 * at or below pos minus one, so the second write never overwrites the first.
	 */
	fun tryfall(state: class_2680, world: class_1937, pos: class_2338) {
		fall(world, pos)?.let { falled ->
			world.method_8501(falled, state)
			world.method_8501(pos, class_2246.field_10124.method_9564())
		}
	}

	override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
		if (isGeneralTick(world, pos, state)) {
			// Picks a top-surface position within -8..7 blocks on x and z. Passing sched = true
			// makes generalTick skip gust spawning and instead random-tick that spot when it is
			// off the 16-block grid.
			val sp = world.method_8598(class_2902.class_2903.field_13203, pos.method_10069(random.method_43048(16) - 8, 0, random.method_43048(16) - 8))
			generalTick(world, state, pos, sp, true)
		}
	}

	/**
	 * The random tick is the main spreading step. It converts or fills every cube neighbour,
	 * sometimes seeds sand remains, and when nothing was dryable it deactivates, dissolves, falls
	 * or hardens into weathered sandstone.
	 */
	override fun method_9514(state: class_2680, world: class_3218, spos: class_2338, random: class_5819) {
		// tree is true when the space above is free and the two heightmaps give different top
		// positions at spos; it lowers drying odds below.
		val tree = world.isAirOrReplace(spos.method_10084()) && world.method_8598(class_2902.class_2903.field_13197, spos) != world.method_8598(class_2902.class_2903.field_13203, spos)
		var blocks = 0
		for (pos in Dirs.CUBE.loop(spos)) {
			// dryGradient returning true vetoes drying; null (no gradient-blacklisted biome
			// nearby) and false both allow it.
			if (canDry(world, pos.first, state, world.method_8320(pos.first)) && dryGradient(state, pos.first, world, world.method_8412()) != true) {
				blocks++
				var prb = 0.76f
				if (tree) prb -= 0.2f
				if (!world.method_8320(pos.first.method_10084())
						.isAnyOf(Either.left(Desert.ModBlocks.DESERT_SAND.first), Either.left(class_2246.field_10124), Either.left(Desert.ModBlocks.SAND_REMAINS.first))
				) prb -= 0.2f
				// After the prb roll, a 20% roll passes on its own; otherwise the target must hold
				// no water, and under a tree a further 60% roll must pass.
				if (random.method_43057() < prb && (random.method_43057() < 0.2f || !world.method_8316(pos.first).method_39360(class_3612.field_15910) && (!tree || random.method_43057() < 0.6f))) dryBlock(spos, state, world, pos.first)
			} else if (world.method_8320(pos.first).method_26164(Desert.Tags.TO_SANDSTONE)) {
				world.method_8501(pos.first, class_2246.field_9979.method_9564())
			}

			val fullBlock = { block: class_2680, pos: class_2338, world: class_1936 ->
				block.method_26234(world, pos) && (!block.method_27852(state.method_26204()) || !block.method_11654(TYPE).unstable)
			}
			// The neighbour directly above is skipped for both the mud-like conversion and
			// filling, so sand never fills onto its own top face here.
			if (pos.second != class_2382(0, 1, 0)) {
				// Uses Kotlin's global Random rather than the world random: 12% of watery
				// neighbours over a field_29822-tagged block turn that lower block into
				// field_37556.
				if (world.method_22351(pos.first) && world.method_8320(pos.first.method_10074()).method_26164(class_3481.field_29822) && Random.nextFloat() < 0.12f) world.method_8501(pos.first.method_10074(), class_2246.field_37556.method_9564())

				getFill(spos, state, pos.first, world)?.let { world.method_8501(pos.first, it) }
			}
		}
		if (world.field_9229.method_43057() < 0.02f) {
			// On 2% of ticks, each position in the 9x9x9 box tagged PLACE_SAND_REMAINS with air
			// above gets a 12% roll, and the placement also needs SAND_REMAINS' method_26184 check
			// to pass.
			class_2338.method_10097(spos.method_10069(4, 4, 4), spos.method_10069(-4, -4, -4)).forEach { f -> if (world.method_8320(f).method_26164(Desert.Tags.PLACE_SAND_REMAINS) && world.method_22347(f.method_10084())) {
				val st = Desert.ModBlocks.SAND_REMAINS.first.method_9564()
				if (world.field_9229.method_43057() < 0.12f && st.method_26184(world, f.method_10084())) SandRemains.place(world, f.method_10084())
			} }
		}
		// Everything below runs only when no neighbour was a drying candidate this tick.
		if (blocks == 0) {
			if (!state.method_11654(TYPE).unstable) {
				if (!isGeneralTick(world, spos, state)) {
					// Off-grid stable sand turns itself off with update flags 3, so only a later
					// neighbour update can make it tick again.
					world.method_8652(spos, state.method_11657(ACTIVE, false), 3)
				} else {
					var sp = spos
					// Grid columns instead spawn gusts around a top-surface point offset 0..8 on x
					// and z; the offset is never negative, unlike the one in method_9588.
					sp = sp.method_10069(random.method_43048(9), 0, random.method_43048(9))
					sp = world.method_8598(class_2902.class_2903.field_13203, sp)
					generalTick(world, state, spos, sp)
				}
			} else {
				// Unstable sand with nothing to dry removes itself. If stable sand of this block
				// lies below, a plant roll is made on it with the boosted 1.5 modifier, because
				// placePlant looks one block under spos.
				world.method_8501(spos, class_2246.field_10124.method_9564())
				if (world.method_8320(spos.method_10074()).method_27852(state.method_26204()) && !world.method_8320(spos.method_10074()).method_11654(TYPE).unstable) {
					placePlant(spos, state, spos, world, 1.5f)
				}
			}
			tryfall(state, world, spos)
			// sand resting on weathered sandstone and covered by sand or a sand slab
			val aggl = { pos: class_2338 ->
				world.method_8320(pos.method_10074()).method_26204().isOfList(Desert.ModBlocks.WEATHERED_SANDSTONE.first) && world.method_8320(pos).method_27852(state.method_26204()) && world.method_8320(pos.method_10084()).isAnyOf(Either.right(class_3481.field_15466), Either.left(Desert.ModBlocks.SAND_SLAB.first))
			}
			// Agglomeration turns sand resting on weathered sandstone and covered by sand or a
			// sand slab into weathered sandstone itself.
			if (aggl(spos)) {
				val r = random
				world.method_8501(spos, Desert.ModBlocks.WEATHERED_SANDSTONE.first.method_9564())
				if (world.method_8320(spos.method_10084()).method_27852(state.method_26204())) {
					// If sand of this block sits above and has air two up, it is removed (2%
					// become field_10428); otherwise it is reactivated so it ticks again.
					if (world.method_22347(spos.method_10086(2))) world.method_8501(spos.method_10084(), if (random.method_43057() < 0.02f) class_2246.field_10428.method_9564() else class_2246.field_10124.method_9564())
					else world.method_8501(spos.method_10084(), world.method_8320(spos.method_10084()).method_11657(ACTIVE, true))
				}
				for (spos1 in arrayOf(spos, spos.method_10074())) {
					// Seeding with the packed position plus the world seed makes each row's
					// rectangle the same every time for that position. nextInt(0, 4) yields 0..3,
					// so each side reaches 3 to 6 blocks out.
					val rand = Random(spos1.method_10063() + world.method_8412())
					for (pos in class_2338.method_10097(spos1.method_10069(-3 - rand.nextInt(0, 4), 0, -3 - rand.nextInt(0, 4)), spos1.method_10069(3 + rand.nextInt(0, 4), 0, 3 + rand.nextInt(0, 4)))) {
						val st = world.method_8320(pos)
						// Only the bottom block of each sand column is processed, and columns that
						// would themselves agglomerate are left for their own ticks.
						if (st.method_27852(state.method_26204()) && world.method_8320(pos.method_10074()).let { !it.method_27852(state.method_26204()) }) {
							if (aggl(pos)) continue
							// Walks up the column for at most 17 cells (i = 0..16) and stops at
							// the first cell that is not DESERT_SAND.
							for (i in 0..16) {
								if (!world.method_8320(pos.method_10086(i)).method_27852(Desert.ModBlocks.DESERT_SAND.first)) break
								if (!world.method_8320(pos.method_10086(i).method_10074()).method_26164(class_3481.field_25806) && !world.method_8320(pos.method_10086(i).method_10074()).method_27852(class_2246.field_9979)) {
									// Weathered sandstone under sand, unless it sits on more
									// weathered sandstone two below, reverts to default desert
									// sand. The inner column is eroded back while a double layer
									// is kept.
									if (world.method_8320(pos.method_10086(i).method_10074()).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) && !world.method_8320(pos.method_10086(i).method_10087(2)).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first)) {
										world.method_8501(pos.method_10086(i).method_10074(), state.method_26204().method_9564())
									}
									continue
								}
								if (!world.method_22347(pos.method_10086(i + 1))) {
									if (rand.nextFloat() < 0.0002f) return
									if (rand.nextFloat() < 0.0041f) {
										if (Dirs.HEIGHT_SQUARE.loop(spos1).filter { world.method_8320(it.first).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) }.count() >= 1) return
									}
								}
							}
						}
					}
				}
			}
		}
	}

	override fun method_9504(state: class_2680, world: class_1937, pos: class_2338, precipitation: class_1959.class_1963) {
		// On precipitation of type field_9382, stable sand with air above grows a desert flower at
		// a 0.00012 chance per call, about 1 in 8333.
		if (precipitation == class_1959.class_1963.field_9382 && !state.method_11654(TYPE).unstable && world.field_9229.method_43057() < 0.00012f && world.method_22347(pos.method_10084())) {
			world.method_8501(pos.method_10084(), Desert.ModBlocks.DESERT_FLOWER.first.method_9564())
		}
	}

	override fun method_9612(
		state: class_2680,
		world: class_1937,
		pos: class_2338,
		sourceBlock: class_2248,
		sourcePos: class_2338,
		notify: Boolean
	) {
		super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
		// Unstable sand ignores neighbour updates entirely.
		if (!state.method_11654(TYPE).unstable) {
			if (!state.method_11654(ACTIVE)) {
				// An inactive block reactivates when any cube neighbour can dry, when the update
				// came from a sand slab or weathered sandstone, or on a 7% roll. In every other
				// case it tries to fall instead.
				if (!Dirs.CUBE.loop(pos).anyMatch { canDry(world, it.first, state, world.method_8320(it.first)) } && (sourceBlock != Desert.ModBlocks.SAND_SLAB.first) && sourceBlock != Desert.ModBlocks.WEATHERED_SANDSTONE.first && !(world.field_9229.method_43057() < 0.07f)) tryfall(state, world, pos)
				else world.method_8501(pos, state.method_11657(ACTIVE, true))
			} else {
				// Active sand only checks falling on server worlds. fall returns null unless the
				// block below is air, so a sand slab below does not make it drop here.
				if ((world.isAirOrReplace(pos.method_10074()) || world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.SAND_SLAB.first)) && world is class_3218) {
					if (Dirs.CUBE.count(pos, world, Either.left(Desert.Tags.DRYABLE)) == 0) tryfall(state, world, pos)
				}
			}
		}
	}

	companion object {
		val ACTIVE: class_2746 = class_2746.method_11825("active")
		val TYPE: class_2754<Type> = class_2754.method_11850("type", Type::class.java)

		fun isGeneralTick(world: class_1936, pos: class_2338, state: class_2680, scheduled: Boolean = false): Boolean {
			// The grid test uses Kotlin's remainder, which is 0 for negative multiples too: x =
			// -32 passes, while x = -8 gives -8 and fails. The column also needs open sky above
			// pos.
			return pos.method_10263() % 16 == 0 && pos.method_10260() % 16 == 0 && world.method_8311(pos.method_10084())
		}

		fun generalTick(world: class_3218, state: class_2680, orig: class_2338, pos: class_2338, sched: Boolean = false) {
			if (!sched) {
				// With more than 4 Gust entities inside the 13-block box centred on pos, nothing
				// spawns. Otherwise one spawns above pos at 50% when method_8546 holds, else 30%.
				if (world.method_18023(class_5575.method_31795(Gust::class.java), class_238.method_30048(class_243.method_24953(pos), 13.0, 13.0, 13.0)) { true }.size > 4) return
				if (world.field_9229.method_43057() < if (world.method_8546()) 0.5 else 0.3) Desert.Entities.GUST.method_47821(world, pos.method_10084(), class_3730.field_16459)
			}
			// Scheduled calls on off-grid spots forward a random tick to the block at pos and the
			// one below, if those blocks tick randomly.
			if (sched && !isGeneralTick(world, pos, state)) {
				world.method_8320(pos.method_10074()).run { if (method_26229()) method_26199(world, pos.method_10074(), world.field_9229) }
				world.method_8320(pos).run { if (method_26229()) method_26199(world, pos, world.field_9229) }
			}
		}

		fun fall(world: class_1936, pos: class_2338): class_2338? {
			// Falling requires true air directly below, not just a replaceable block.
			if (!world.method_22347(pos.method_10074())) return null
			var s = pos.method_10074()
			// Example: sand at y=70 with air at 69 and 68 and stone at 67. The scan stops at 67
			// and steps back to 68; stone below is a full cube, so 68 is returned.
			while (world.isAirOrReplace(s)) {
				s = s.method_10074()
			}
			s = s.method_10084()
			// A sand slab under the landing spot lowers the target into the slab's cell, so the
			// sand replaces the slab.
			if (world.method_8320(s.method_10074()).method_27852(Desert.ModBlocks.SAND_SLAB.first)) s = s.method_10074()
			if (world.isFullCube(s.method_10074())) return s
			return null
		}

		/**
		 * Decides whether pos may be converted. Sand-adjacent empty spots over full cubes qualify
		 * for stable sand before any biome test; otherwise the biome's method_33599, blacklist,
		 * leaf-canopy and jujubier-log checks must pass before the tag tests.
		 */
		fun canDry(world: class_1936, pos: class_2338, state: class_2680, block: class_2680): Boolean {
			if (!block.method_26164(Desert.Tags.DESERT_RESIST)) {
				if (!state.method_11654(TYPE).unstable && world.method_22347(pos) && world.isFullCube(pos.method_10074())) if (Dirs.HEIGHT.loop(pos).anyMatch { world.method_8320(it.first).method_26164(class_3481.field_15466) }) return true
				val biome = world.method_23753(pos)
				if (!biome.comp_349().method_33599(pos)) {
					if (!biome.method_40220(Desert.Tags.DESERT_BLACKLIST) && (
								!biome.method_40220(Desert.Tags.DESERT_BLACKLIST_LEAVES) || !world.method_8320(
									world.method_8598(
										class_2902.class_2903.field_13197,
										pos
									).method_10074()
								).method_26164(class_3481.field_15503)
								) && !world.method_8320(pos).method_27852(Desert.ModBlocks.JUJUBIER_LOG.first)
					) {
						// In fill-only biomes, only blocks in the field_15466 tag other than
						// DESERT_SAND qualify, so nothing else is converted there.
						if (biome.method_40220(Desert.Tags.DESERT_FILL_ONLY)) return block.method_26164(class_3481.field_15466) && !block.method_27852(Desert.ModBlocks.DESERT_SAND.first)
						val state = world.method_8320(pos)
						// Otherwise the block read from the world must carry one of the listed
						// tags, be a field_10460 block, or be a sand slab whose field_11502 flag
						// is set outside fill-only biomes.
						return state.method_26164(Desert.Tags.DRYABLE) || state.method_26164(Desert.Tags.TO_DEAD_LOG) || state.method_26164(Desert.Tags.TO_SANDSTONE) || state.method_26164(Desert.Tags.DESERT_REMOVE) || state.method_26164(class_3481.field_15475) || state.method_27852(class_2246.field_10460) || (!world.method_23753(pos)
							.method_40220(Desert.Tags.DESERT_FILL_ONLY) && state.method_27852(Desert.ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502))
					}
				}
			}
			return false
		}

		fun getFill(origin: class_2338, state: class_2680, pos: class_2338, world: class_1936): class_2680? {
			// Scores a block for fill support: 1 for a full cube that is not unstable sand and not
			// NO_SAND_ACC, 0.5 if weathered sandstone lies three blocks away along a HEIGHT_SQUARE
			// offset, 0.22 for a sand slab, otherwise 0.
			val fullBlock = { block: class_2680, pos: class_2338, world: class_1936 ->
				if (block.method_26234(world, pos) && (!block.method_27852(state.method_26204()) || !block.method_11654(TYPE).unstable) && !block.method_26164(Desert.Tags.NO_SAND_ACC)) {
					if (Dirs.HEIGHT_SQUARE.map { pos.method_10081(it.method_35862(3)) }
							.any { world.method_8320(it).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) }) .5f else 1f
				} else if (block.method_27852(Desert.ModBlocks.SAND_SLAB.first)) .22f else 0f
			}
			if (state.method_11654(TYPE).unstable) return null
			if ((world.isAirOrReplace(pos) || world.method_8320(pos).method_26164(Desert.Tags.REPLACE_BLOCKS))
			) {
				// Only a score of 1 passes the 0.96 threshold, so a floor next to weathered
				// sandstone (0.5) or a slab (0.22) never gets filled.
				if (fullBlock(world.method_8320(pos.method_10074()), pos.method_10074(), world) >= 0.96f
				) {
					// f sums the scores around pos plus half the layer above, rounded with
					// Math.round. Example: 4 plus 3/2 = 1.5, which rounds to 2, gives 6. The
					// seeded 0.95 penalty leaves 5.05, still enough for FILL.
					var f = Dirs.HEIGHT_SQUARE.loop(pos).map { fullBlock(world.method_8320(it.first), it.first, world) }.toList().sum()
					f += (Dirs.HEIGHT_SQUARE.loop(pos.method_10084()).map { fullBlock(world.method_8320(it.first), it.first, world) }.toList().sum() / 2f).roundToLong().toFloat()
					if (world.method_8320(origin.method_10084()).method_27852(Desert.ModBlocks.SAND_SLAB.first)) f += 1.6f
					// The penalty roll is seeded from origin alone, so a given ticking block
					// always gets the same outcome for every target.
					if (Random(origin.method_10063()).nextFloat() < 0.3f) f -= 0.95f
					if (!world.method_8311(pos.method_10086(2))) f -= 1f
					if (world.method_22351(pos)) f -= 0.9f
					if (f >= 5f) return state.method_11657(TYPE, Type.FILL)
					else if (world.isAirOrReplace(pos) && world.method_8320(pos.method_10074())
							.method_26234(
									world,
									pos.method_10074()
								) && (!world.method_8316(pos).method_39360(class_3612.field_15910) || !world.method_8320(
									pos.method_10074()
								).method_27852(class_2246.field_10460))
					)
						// Below the FILL threshold, a slab is placed only on a full cube, not over
						// water on field_10460, and next to a field_15466-tagged block.
						if (Dirs.HEIGHT.loop(pos)
								.anyMatch { world.method_8320(it.first).method_26164(class_3481.field_15466) }
						) return SandSlab.place(world.method_8409(), world, pos)
				}
			}
			return null
		}

		/**
		 * Returns null unless pos or a point 9 blocks along one of four directions lies in a
		 * gradient-blacklisted biome. Otherwise it returns a value fixed by seed plus position,
		 * true for about 30% of positions.
		 */
		fun dryGradient(block: class_2680, pos: class_2338, world: class_1936, seed: Long): Boolean? {
			if (!(
						world.method_23753(pos).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
								world.method_23753(pos.method_10088(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
								world.method_23753(pos.method_10089(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
								world.method_23753(pos.method_10076(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT) ||
								world.method_23753(pos.method_10077(9)).method_40220(Desert.Tags.DESERT_BLACKLIST_GRADIENT)
						)) return null
			return Random(seed + pos.method_10063()).nextFloat() < 0.3f
		}

		fun placePlant(origin: class_2338, state: class_2680, pos: class_2338, world: class_1936, modifier: Float = .94f) {
			// Callers pass the cell above the ground, so the plant goes back into pos and the
			// biome and gradient are read at the ground block.
			var pos = pos.method_10074()
			val clim = world.method_23753(pos)
			var chance = if (clim.comp_349().method_33599(pos) || !clim.method_40220(Desert.Tags.DESERT_LUSH)) {
				// With the default 0.94 modifier: 0.0033 * 0.94 ≈ 0.0031 with no gradient nearby,
				// else 0.007 * 0.94 ≈ 0.0066. Lush biomes without method_33599 always get the
				// higher base, and a nearby MORE_PLANTS block doubles either value.
				if (dryGradient(state, pos, world, 0L) == null) 0.0033f * modifier else 0.007f * modifier
			} else {
				0.007f * modifier
			}
			if (Dirs.HEIGHT_SQUARE.count(pos.method_10084(), world, Either.left(Desert.Tags.MORE_PLANTS)) > 0) chance *= 2f
			// Besides the chance roll, the cell above the ground must be air and the field_9284
			// light two above must exceed 2.
			if (world.method_8409().method_43057() < chance && world.method_22347(pos.method_10084()) && world.method_8314(class_1944.field_9284, pos.method_10086(2)) > 2) {
				// 1.6% of passing rolls grow a jujubier tree when two air cells are free; half of
				// the remainder take the short two-way table, the rest the seven-way table.
				if (world.method_8409().method_43057() < 0.016f && world.method_22347(pos.method_10086(2))) {
					JujubierLog.placeTree(world, pos.method_10084(), Desert.ModBlocks.JUJUBIER_LOG.first, Desert.ModBlocks.JUJUBIER_LEAVES.first)
				} else if (world.method_8409().method_43048(2) == 0) {
					world.method_8652(pos.method_10084(), when (world.method_8409().method_43048(2)) {
						1 -> if (clim.method_40220(Desert.Tags.DESERT_GRASSLAND)) Desert.ModBlocks.CREOSOTE.first.method_9564() else class_2246.field_10428.method_9564()
						0 -> class_2246.field_10029.method_9564()
						else -> class_2246.field_10124.method_9564()
					}, 3)
				} else {
					// nextInt(7) yields 0..6; 0 falls to else and writes air, so one in seven of
					// these rolls places nothing.
					world.method_8652(pos.method_10084(), when (world.method_8409().method_43048(7)) {
						1 -> Desert.ModBlocks.DESERT_GRASS.first.method_9564()
						2 -> if (clim.method_40220(Desert.Tags.DESERT_GRASSLAND)) Desert.ModBlocks.DESERT_GRASS_DENSE.first.method_9564() else Desert.ModBlocks.SMALL_CACTI.first.method_9564()
						3 -> Desert.ModBlocks.GUERTOUFA.first.method_9564()
						4 -> Desert.ModBlocks.LARGE_DESERT_GRASS.first.method_9564()
						5 -> Desert.ModBlocks.FISHHOOK_CACTUS.first.method_9564()
						6 -> if (world.method_8409().method_43057() > 0.7f && clim.method_40220(Desert.Tags.DESERT_LUSH)) Desert.ModBlocks.CREOSOTE.first.method_9564() else Desert.ModBlocks.DESERT_GRASS.first.method_9564()
						else -> class_2246.field_10124.method_9564()
					}, 3)
				}
			}
		}

		/**
		 * Converts one target block for drying. Early exits skip resistant blocks, certain fluids
		 * and snow at night, and some watery spots instead become UNSTABLE sand. The rest maps the
		 * block by tag or type to its dried form.
		 */
		fun dryBlock(origin: class_2338, block: class_2680, world: class_1936, pos: class_2338): Boolean {
			val state = world.method_8320(pos)
			if (state.method_26164(Desert.Tags.DESERT_RESIST)) return false
			// Worlds that are not class_1937 count as daytime, so the night check never blocks
			// them.
			val day = if (world is class_1937) {
				world.method_8530()
			} else true
			if (world.method_8316(pos).method_39360(class_3612.field_15909)) return false
			if (world.method_8316(pos).method_39360(class_3612.field_15910) && world.method_23753(pos).method_40220(Desert.Tags.DESERT_FILL_ONLY)) return false
			if (state.method_27852(class_2246.field_10477) && !day) return false
			if (world.method_8316(pos).method_39360(class_3612.field_15910) && world.method_8320(pos.method_10074()).method_26234(world, pos.method_10074())) {
				// Water resting on a full cube becomes unstable sand when more than one sand of
				// this block is near pos above, there is water six up, and more than one such sand
				// is near that point as well.
				if (Dirs.HEIGHT.loop(pos.method_10084()).filter { world.method_8320(it.first).method_27852(block.method_26204()) }.count() > 1
					&& world.method_22351(pos.method_10086(6))
				) {
					if (Dirs.HEIGHT.loop(pos.method_10086(6)).filter { world.method_8320(it.first).method_27852(block.method_26204()) }.count() > 1) {
						world.method_8652(pos, block.method_11657(TYPE, Type.UNSTABLE), 3)
						return true
					}
				}
			}
			if (block.method_11654(TYPE).unstable) {
				// Unstable sand spreads sideways from origin. It needs a full cube under either
				// side, water at n and at two above n, and on the other side a non-full cell with
				// air two above that sees sky or water.
				for (dir in Dirs.DIRS) {
					val n = origin.method_10093(dir)
					val n_ = origin.method_10093(dir.method_10153())
					if (world.isFullCube(n_.method_10074()) || world.isFullCube(n.method_10074())
					) {
						if (world.method_22351(n) && !world.method_8320(n_)
								.method_26234(world, n_) && world.method_22351(n.method_10086(2)) && world.method_22347(n_.method_10086(2)) && world.canSeeSkyOrWater(
								n_.method_10086(2)
							)
						) {
							world.method_8652(n, block.method_26204().method_9564().method_11657(TYPE, Type.UNSTABLE), 3)
							return true
						}
					}
				}
			}
			// Stops when any nearby water sits on a field_10460 block at a spot getFill would
			// leave empty.
			if (Dirs.HEIGHT.loop(pos).anyMatch { world.method_8316(it.first).method_39360(class_3612.field_15910) && world.method_8320(it.first.method_10074()).method_27852(class_2246.field_10460) && getFill(origin, block, it.first, world) == null }) {
				return false
			}
			if (world.method_22351(pos.method_10074()) && world.method_8320(pos.method_10084())
					.method_27852(block.method_26204())
			) {
				// Water under sand of this block, with more than one such sand around, is replaced
				// by unstable sand.
				if (Dirs.HEIGHT.loop(pos).filter { world.method_8320(it.first).method_27852(block.method_26204()) }.count() > 1) {
					world.method_8652(pos, block.method_26204().method_9564().method_11657(TYPE, Type.UNSTABLE), 3)
					return true
				}
			}
			// Water over field_10460 water is kept when fewer than three full cubes surround it
			// and the lower cell's fluid is not field_15909.
			if (Dirs.HEIGHT.loop(pos).filter { world.isFullCube(it.first) }.count() < 3 && state.method_27852(class_2246.field_10382) && world.method_8320(
					pos.method_10074()
				).method_27852(class_2246.field_10382) && !world.method_8316(pos.method_10074()).method_39360(class_3612.field_15909)
			) return false
			// Water without sky or water visible two above is left alone unless DESERT_SAND covers
			// origin.
			if (world.method_8316(pos).method_39360(class_3612.field_15910) && !world.canSeeSkyOrWater(pos.method_10086(2))
				&& !world.method_8320(origin.method_10084()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
			) return false
			if (world.method_8316(pos).method_39360(class_3612.field_15910) && world.method_8320(pos.method_10074())
					.method_27852(class_2246.field_10460)
			) {
				if (world.method_8320(pos.method_10087(2)).method_27852(class_2246.field_10460) || world.method_8320(pos.method_10087(2))
						.method_26164(class_3481.field_36265)
				) return false
			}
			if (world.method_8316(pos.method_10084()).method_39360(class_3612.field_15910) && state.method_27852(class_2246.field_10460) &&
				(world.method_8320(pos.method_10074()).method_27852(class_2246.field_10460) || world.method_8320(pos.method_10074())
					.method_26164(class_3481.field_36265))
			) return false
			if (state.method_26164(Desert.Tags.TO_TERRACOTTA)) {
				world.method_8652(pos, class_2246.field_10415.method_9564(), 3)
				return true
			} else if (state.method_26164(Desert.Tags.TO_COBBLESTONE)) {
				world.method_8652(pos, class_2246.field_10445.method_9564(), 3)
				return true
			} else if (state.method_26164(Desert.Tags.TO_CLAY)) {
				world.method_8652(pos, class_2246.field_10460.method_9564(), 3)
				return true
			} else if (state.method_26164(Desert.Tags.TO_SANDSTONE)) {
				world.method_8652(pos, class_2246.field_9979.method_9564(), 3)
				return true
			} else if (state.method_26164(Desert.Tags.TO_DEAD_LOG)) {
				world.method_8652(pos, Desert.ModBlocks.DEAD_LOG.first.method_9564(), 3)
				return true
			} else if (state.method_26164(class_3481.field_29822) && !state.method_27852(class_2246.field_10253)
			) {
				// Dry dirt at DIST 0 finishes as this block's default (NORMAL) sand and gets a
				// plant roll; any other dirt-tagged block becomes dry dirt.
				if (world.method_8320(pos).method_27852(Desert.ModBlocks.DRY_DIRT.first)) {
					val i = world.method_8320(pos).method_11654(DryDirt.DIST)
					if (i == 0) {
						world.method_8652(pos, block.method_26204().method_9564(), 3)
						placePlant(origin, state, pos.method_10084(), world)
						return false
					}
				}
				world.method_8652(pos, Desert.ModBlocks.DRY_DIRT.first.method_9564(), 3)
				// On server worlds the fresh dry dirt state is random-ticked once immediately.
				if (world is class_3218) Desert.ModBlocks.DRY_DIRT.first.method_9564().method_26199(world, pos, world.field_9229)
				if (world.method_8320(pos.method_10084()).method_27852(class_2246.field_10479)) world.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), 3)
				return false
			} else if (state.method_27852(class_2246.field_37576)) {
				world.method_8652(pos, class_2246.field_37556.method_9564(), 3)
				return true
			} else if (state.method_27852(class_2246.field_10460)) {
				world.method_8652(pos, class_2246.field_10415.method_9564(), 3)
				return true
			} else if (state.method_26164(Desert.Tags.DESERT_REMOVE)) {
				// DESERT_REMOVE blocks become a water block when water is present at pos,
				// otherwise air, so existing water is kept.
				if (world.method_22351(pos)) world.method_8652(pos, class_2246.field_10382.method_9564(), 3)
				else world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
				return false
			} else if (state.method_27852(Desert.ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502)) {
				world.method_8652(pos, block.method_26204().method_9564().method_11657(TYPE, Type.UNSTABLE), 3)
				return false
			} else if (state.method_26164(Desert.Tags.DRYABLE)) {
				// DRYABLE_UNSTABLE blocks turn into unstable sand; other DRYABLE blocks turn into
				// default sand with a plant roll above.
				if (state.method_26164(Desert.Tags.DRYABLE_UNSTABLE)) {
					world.method_8652(pos, block.method_26204().method_9564().method_11657(TYPE, Type.UNSTABLE), 3)
					return true
				}
				world.method_8652(pos, block.method_26204().method_9564(), 3)
				placePlant(origin, state, pos.method_10084(), world)
				return false
			}
			return false
		}
	}
}
