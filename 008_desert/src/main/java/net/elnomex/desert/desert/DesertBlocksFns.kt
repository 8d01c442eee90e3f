/*
 * Decides whether the desert spread changes one block, and makes that change. dryBlock is the main
 * entry point. It reads the block at pos and passes it through configuration gates, the biome
 * status from getBiomeDryStatus, and the oasis, flower and tree barriers. A fixed chain of cases
 * then fills water with sand, converts tagged blocks through ConvertTable, turns logs into
 * DEAD_LOG, or turns dirt dry. canDry runs many of the same checks on a state without writing
 * anything. The biome helpers sample surface biomes at fixed offsets through BiomeCache, and
 * applyDesertSpeed can re-enter DesertSand.randomTickDepth at depth + 1, which stops the extra
 * ticks from chaining.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom

import java.time.Instant
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Predicate

import kotlin.math.pow
import kotlin.random.Random

import net.minecraft.class_1657
import net.minecraft.class_1922
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_1972
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2404
import net.minecraft.class_2482
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2902
import net.minecraft.class_310
import net.minecraft.class_3218
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3612
import net.minecraft.class_3621
import net.minecraft.class_4538
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_6908
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.canSeeSkyOrWater
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.countIsAtLeast
import net.elnomex.desert.libs.libnz.utils.countIsAtMost
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.BiomeCache
import net.elnomex.desert.utils.UtilsDesert

import org.jetbrains.annotations.CheckReturnValue

object DesertBlocksFns {
	/**
	 * Result of getBiomeDryStatus, read by canDry and dryBlock. DISABLED stops drying, FILL_ONLY
	 * limits canDry to DRYABLE_EXTENDED blocks, and NO_LEAVES makes isBlockingTrees look for
	 * leaves. The two ENABLED values differ only in whether the biome carries
	 * ModTags.Biomes.SALT_DESERT.
	 */
	enum class BiomeDryStatus {
		DISABLED,
		FILL_ONLY,
		NO_LEAVES,
		ENABLED_SALT,
		ENABLED_NORMAL,
	}
	
	/**
	 * Light threshold for drying covered water. The edge-reset step in dryBlock compares
	 * method_8314 of field_9284 two blocks above pos with it, and the covered-source check passes
	 * it to canSeeSkyOrWater.
	 */
	const val MIN_SKY_LIGHT_WATER_DRYING = 13
	
	/**
	 * Maps each "to/<id>" block tag to its target block. getConverted walks it in insertion order,
	 * because mutableMapOf keeps that order, so when a state carries several tags, the first
	 * registered tag decides the target.
	 */
	private val ConvertTable: MutableMap<class_6862<class_2248>, class_2248> = mutableMapOf()
	
	/**
	 * Exposes the map itself rather than a copy, so writes through this getter change what
	 * getConverted returns.
	 */
	val convertTable get() = ConvertTable

	/**
	 * Registers the five built-in conversions when the object is first used. The order here is the
	 * priority order getConverted uses.
	 */
	init {
		addConversion(class_2246.field_10460, "clay")
		addConversion(class_2246.field_10415, "terracotta")
		addConversion(class_2246.field_9979, "sandstone")
		addConversion(class_2246.field_10445, "cobblestone")
		addConversion(ModBlocks.DRY_DIRT.first, "dry_dirt")
	}
	
	/**
	 * Acts only when no block in the 3x3x3 cube around pos (offsets -1..1 on each axis) is
	 * field_10460. If the fluid's method_15761 is at most 1, the block becomes field_10124.
	 * Otherwise the fluid is rebuilt with field_11278 and field_15900 both set to 1. Either result
	 * goes through replaceWaterBlock, and the particles are spawned only on a class_3218 world.
	 */
	fun evaporateDynamicWater(world: class_1936, pos: class_2338) {
		if (Dirs.loopState(world, pos.method_10069(1, 1, 1), pos.method_10069(-1, -1, -1)).none { e ->
				e.state.method_27852(class_2246.field_10460)
			}) {
			var newState = world.method_8320(pos)
			newState = if (newState.method_26227().method_15761() <= 1) class_2246.field_10124.method_9564() else newState.method_26227().method_47968(
				class_2404.field_11278, 1
			).method_47968(
				class_3621.field_15900, 1
			).method_15759()
			replaceWaterBlock(world, pos, newState)
			if (world is class_3218) {
				UtilsDesert.spawnParticles(world, class_2398.field_11204, pos.method_46558(), 5, 0.5, 0.02)
			}
		}
	}

	/**
	 * With Compatibility.areFluidsDynamic set, the position is first cleared to field_10124 with
	 * flag 0 and then set with flag 3. Only the result of the second method_8652 call is returned.
	 */
	fun replaceWaterBlock(world: class_1936, pos: class_2338, with: class_2680): Boolean {
		if (Compatibility.areFluidsDynamic) {
			world.method_8652(pos, class_2246.field_10124.method_9564(), 0)
		}
		return world.method_8652(pos, with, 3)
	}
	
	@CheckReturnValue
	fun willWaterFill(world: class_4538, pos: class_2338, cache: CachedChunk? = null): Boolean {
		// Reuses the caller's CachedChunk when one is passed; dryBlock passes its own so the same
		// chunk data is read.
		val chunk = cache ?: CachedChunk(world, pos)
		// True when at least two HEIGHT neighbours hold field_15910 fluid and are not full cubes.
		// With only one such neighbour, the drained block is treated as staying dry.
		return Dirs.loopState(
			Dirs.HEIGHT, pos, chunk
		).discardDir().countIsAtLeast(2) { (pos, state) ->
			state.method_26227().method_39360(class_3612.field_15910) && !world.isFullCube(pos)
		}
	}

	@CheckReturnValue
	fun canUnmoss(world: class_4538, pos: class_2338, newState: class_2680) =
		Dirs.loop(Dirs.CUBE, pos).none { world.method_22351(it.pos) }

	/**
	 * Returns the replacement for a gradient block, or null. Each case applies only when its
	 * Compatibility block is non-null, so with neither present every state maps to null and the
	 * gradient loop in dryBlock writes nothing.
	 */
	fun getGradientBlock(blockState: class_2680) = when {
		blockState.method_27852(class_2246.field_37568) && Compatibility.SCULK_CRUMPLED_MASS != null -> Compatibility.SCULK_CRUMPLED_MASS!!.method_9564()
		blockState.method_26164(Compatibility.GRADIENT_PHAYRIOSIS_PHAYROSSEN) && Compatibility.PHAYRIOSIS_PHAYROSSEN != null -> Compatibility.PHAYRIOSIS_PHAYROSSEN!!.method_9564()
		else -> null
	}

	/**
	 * Epoch second of the last wind sound that was recorded. It is shared by every call, so the
	 * 8-second gap in playWindSoundClient spans all positions.
	 */
	private var lastPlayed = AtomicLong(0)

	/**
	 * Builds the block tag key Desert.id("to/<tTagId>") and maps it to block. Calling it again
	 * with the same id replaces the target but keeps the tag's original place in the iteration
	 * order.
	 */
	fun addConversion(block: class_2248, tTagId: String): class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, Desert.id("to/$tTagId")).also {
		ConvertTable[it] = block
	}

	@CheckReturnValue
	fun getConverted(world: class_1936, pos: class_2338, state: class_2680): class_2680? {
		// Returns on the first tag the state carries. The target keeps matching properties through
		// method_34725, and null means no tag matched.
		for (entry in ConvertTable) {
			if (state.method_26164(entry.key)) return entry.value.method_34725(state)
		}
		return null
	}

	/**
	 * True only when every CUBE neighbour of pos passes isFullCube; one non-full neighbour makes
	 * it false.
	 */
	@CheckReturnValue
	fun isBlockFullyCovered(world: class_4538, pos: class_2338) =
		Dirs.loop(Dirs.CUBE, pos).all { (it) -> world.isFullCube(it) }

	fun playWindSoundClient(world: class_1937, pos: class_2338) {
		// The base chance is 3 divided by the gamerule value, which is raised to at least 1. A
		// value of 10 gives 0.3, and a value of 3 or less gives 1 or more, so the roll always
		// passes.
		var chance = 3F / world.method_8450().method_20746(class_1928.field_19399).method_20763().coerceAtLeast(1)
		// The chance is divided further when method_8520 holds above pos. For example, 0.3 becomes
		// 0.12.
		if (world.method_8520(pos.method_10084())) chance /= 2.5F
		if (Random.nextFloat() < chance) {
			val time = Instant.now().epochSecond
			val ltime = lastPlayed.get()
			// Plays only when more than 8 seconds have passed since lastPlayed, even if the roll
			// succeeded.
			if (time - ltime > 8) {
				val pitch = 1.2F + Random.nextFloat() * 0.15F
				world.method_45446(pos.method_10086(1), Desert.Sounds.WIND_BLOWING_SAND, class_3419.field_15256, 0.48F, pitch, true)
				if (world.method_8608()) {
					val player = class_310.method_1551().field_1724
					// The elvis operator binds tighter than <, so a missing player counts as
					// distance 0 and the time is still recorded. With a player, the time is stored
					// only when method_5707 is below 42 squared (1764); farther plays leave the
					// 8-second gate open.
					if (player?.method_5707(pos.method_46558()) ?: 0.0 < 42.0.pow(2.0)) lastPlayed.set(time)
				}
			}
		}
	}

	/**
	 * Splits the enabled case on the SALT_DESERT biome tag.
	 */
	@CheckReturnValue
	private fun getBiomeDryStatusEnabledSubtype(biome: class_6880<class_1959>) =
		if (biome.method_40220(ModTags.Biomes.SALT_DESERT)) BiomeDryStatus.ENABLED_SALT else BiomeDryStatus.ENABLED_NORMAL

	@CheckReturnValue
	fun getBiomeDryStatus(biome: class_6880<class_1959>, seaLevel: Int) = biome.run {
		// Lazy, so the fill-only tag is read only by the bypass modes and branches that need it.
		val isBiomeFillOnly = lazy { method_40220(ModTags.Biomes.DESERT_FILL_ONLY) }

		val bypass = ConfigLoader.bypassMode()
		// Bypass modes are checked before the sea-level and blacklist checks, so a matching mode
		// returns an ENABLED status even for blacklisted biomes. For example,
		// BYPASS_OCEAN_PROTECTION enables only fill-only biomes, and BYPASS_EVERYTHING_BUT_OCEANS
		// enables only biomes that are not fill-only.
		if (
			bypass == MiscJUtils.BypassMode.BYPASS_EVERYTHING ||
			(bypass == MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION && isBiomeFillOnly.value) ||
			(bypass == MiscJUtils.BypassMode.BYPASS_EVERYTHING_BUT_OCEANS && !isBiomeFillOnly.value)
		) {
			return@run getBiomeDryStatusEnabledSubtype(this)
		}

		// Evaluates comp_349().method_33599 at (0, seaLevel, 0); when it holds, the biome is
		// DISABLED.
		if (comp_349().method_33599(class_2338(0, seaLevel, 0))) return@run BiomeDryStatus.DISABLED

		// Order of checks: blacklist first, then fill-only (DISABLED when the biome also has the
		// class_6908.field_36509 tag), then leaves protection. BYPASS_TREES_PROTECTION only skips
		// the NO_LEAVES result.
		if (this.method_40220(ModTags.Biomes.DESERT_BLACKLIST)) BiomeDryStatus.DISABLED
		else if (isBiomeFillOnly.value) (if (this.method_40220(class_6908.field_36509)) BiomeDryStatus.DISABLED else BiomeDryStatus.FILL_ONLY)
		else if (this.method_40220(ModTags.Biomes.DESERT_BLACKLIST_LEAVES) && bypass != MiscJUtils.BypassMode.BYPASS_TREES_PROTECTION) BiomeDryStatus.NO_LEAVES
		else getBiomeDryStatusEnabledSubtype(this)
	}

	@CheckReturnValue
	fun disabledOrNoFillBiomeNearby(world: class_1936, pos: class_2338): Boolean {
		val DIST = 17
		// Samples four points 17 blocks away using method_10088, method_10089, method_10076 and
		// method_10077 of pos.
		val biomes = listOf(pos.method_10088(DIST), pos.method_10089(DIST), pos.method_10076(DIST), pos.method_10077(DIST))
		// The double negation makes this true as soon as any of the four sampled surface biomes
		// carries DESERT_BLACKLIST_GRADIENT.
		return !biomes.all { !BiomeCache.getSurfaceChunkBiome(world, it).method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) }
	}
	
	@CheckReturnValue
	fun checkNearbyChunksForSurfaceBiome(
		worldView: class_4538, center: class_2338, dist: Int, pred: Predicate<class_6880<class_1959>>
	): Boolean {
		// Kotlin's % keeps the sign of the hash, so mod is -1, 0 or 1. With dist 50, the sampling
		// radius is 49, 50 or 51 depending on the position.
		val mod = center.hashCode() % 2
		// Stops at the first HEIGHT_SQUARE direction whose surface biome passes pred, so later
		// directions are not looked up.
		return Dirs.HEIGHT_SQUARE.any { dir ->
			val pos = center.method_10081(dir.method_35862(dist + mod))
			pred.test(BiomeCache.getSurfaceChunkBiome(worldView, pos))
		}
	}
	
	/**
	 * @param seed Seed for the random, added to the packed position
	 * @param biome biome at [pos]; looked up when null
	 * @param onSnowy called when a snowy biome is involved
	 * @return true - dry, false - no dry, null when no gradient applies
	 */
	fun dryGradient(
		block: class_2680, pos: class_2338, world: class_1936, seed: Long, biome: Lazy<class_6880<class_1959>>? = null,
		onSnowy: (() -> Unit)? = null,
	): Boolean? {
		// Radius used when sampling nearby surface biomes for the gradient.
		val DIST = 50
		// The caller's lazy biome is forced only here; without one, the biome is looked up with
		// getBiomeDesert.
		val biome = biome?.value ?: UtilsDesert.getBiomeDesert(world, pos)
		var anySnowy = biome.comp_349().method_33599(pos)
		// Because of the short-circuit ||, nearby chunks are sampled only when the biome at pos
		// lacks the gradient tag. The lambda updates anySnowy only for the first matching
		// neighbour, since any() stops there.
		val anyFalse = biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) || checkNearbyChunksForSurfaceBiome(world, pos, DIST) { e ->
			if (e.method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) {
				anySnowy = anySnowy or e.comp_349().method_33599(pos)
				true
			} else false
		}
		// No gradient applies when no gradient biome is involved, or when the block's fluid
		// carries tag field_15517; null is returned then.
		if (anyFalse && !block.method_26227().method_15767(class_3486.field_15517)) {
			val prob = when {
				// The probability is 0.81 when any involved biome passed the method_33599 check at
				// pos, and 0.4 when only the own biome carries the gradient tag. It is 0.26 when
				// the tag was found only in a neighbouring chunk.
				biome.method_40220(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) || anySnowy -> if (anySnowy) .81F else .4F
				else -> .26F
			}
			if (anySnowy) onSnowy?.let { it() }
			// Seeded with seed plus the packed position, so the same seed and position give the
			// same answer on every call.
			return Random(seed + pos.method_10063()).nextFloat() < prob
		}
		return null
	}

	@CheckReturnValue
	fun isFlowerBarrier(world: class_1936, pos: class_2338, ignoreOvercharged: Boolean = false): Boolean {
		val config = ConfigLoader.flowersBarrier()
		// With the barrier mode DISABLED, flowers never block the spread.
		if (config == MiscJUtils.FlowersBarrierMode.DISABLED) return false
		var ground = world.method_8598(class_2902.class_2903.field_13203, pos).method_10074()
		val groundLeaves = world.method_8598(class_2902.class_2903.field_13197, pos).method_10074()
		// When the two heightmap types give the same ground height, the function returns false at
		// once.
		if (groundLeaves.method_10264() == ground.method_10264()) return false

		// Ground tagged field_15475 is replaced by the surface that getLocalSurface finds for that
		// same tag.
		if (world.method_8320(ground).method_26164(class_3481.field_15475)) ground = UtilsDesert.getLocalSurface(world, ground, true, 0, { state, _ ->
			state.method_26164(class_3481.field_15475)
		})

		if (UtilsDesert.isTreeLeaves(groundLeaves, world)) {
			val upState = world.method_8320(ground.method_10084())
			// DESERT_FLOWER counts in every enabled mode, and any field_20339-tagged block counts
			// only in ANY_FLOWERS mode.
			if (upState.method_27852(ModBlocks.DESERT_FLOWER.block) || (config == MiscJUtils.FlowersBarrierMode.ANY_FLOWERS && upState.method_26164(
					class_3481.field_20339
				))
			) return ignoreOvercharged || !UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(pos, 150.0), BlockMarkerEntity::class.java) {
				// A BlockMarkerEntity within the 150 box cancels the barrier only if it marks a
				// NATURAL OVERCHARGED_SAND_ROSE. Every HEIGHT neighbour of that rose must be a
				// full cube or GLAZED_SAND, and the block above it must be GLAZED_SAND.
				if (it.state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) == true && it.state?.method_11654(OverchargedSandRoseBlock.NATURAL) == true) Dirs.loop(
					Dirs.HEIGHT,
					it.method_24515()
				).all { (pos) -> world.isFullCube(pos) || world.method_8320(pos).method_27852(ModBlocks.GLAZED_SAND.block) } && world.method_8320(
					it.method_24515().method_10084()
				).method_27852(ModBlocks.GLAZED_SAND.block) else false
			}
		}
		// Reached when there are no leaves at groundLeaves or no flower above the ground.
		return false
	}

	@CheckReturnValue
	fun isBlockingTrees(world: class_4538, pos: class_2338, dryStatus: BiomeDryStatus) =
		if (dryStatus == BiomeDryStatus.NO_LEAVES || ConfigLoader.treesBlockDesertRegardlessOfBiome()) {
			// Looks at the block just under the field_13197 heightmap top and blocks when that
			// block is tree leaves.
			UtilsDesert.isTreeLeaves(world.method_8598(class_2902.class_2903.field_13197, pos).method_10074(), world)
		} else false


	// fastIgnoreBiome skips the biome lookup and treats the biome as a normal one
	@CheckReturnValue
	fun canDry(
		world: class_4538, pos: class_2338, sandState: class_2680, block: class_2680,
		biome: Lazy<class_6880<class_1959>>? = null, fastIgnoreBiome: Boolean = false
	): Boolean {
		// Blocks that are already the desert's own sand, salt or sandstone are never dry targets.
		if (
			DesertSand.isOf(block) || block.method_27852(ModBlocks.SALT_BLOCK.first) ||
			block.method_27852(class_2246.field_9979) || block.method_27852(ModBlocks.ORANGE_SANDSTONE.block) ||
			block.method_27852(class_2246.field_10344)
		) return false
		// Air skips the DESERT_RESIST check, so an empty block can still reach the fill test
		// below.
		if (!block.method_26215() && block.method_26164(ModTags.DESERT_RESIST)) return false
		val fluid = block.method_26227()
		// field_15909 fluid with method_15761 below 8 is refused outright.
		if (fluid.method_39360(class_3612.field_15909) && fluid.method_15761() < 8) return false
		val worldC = CachedChunk(world, pos)
		// An empty block above a full cube can be filled when DesertSand.desertSandCanFill accepts
		// sandState and a HEIGHT neighbour passes isInExclude for field_15466 in NoAirOrReplace
		// mode.
		if (DesertSand.desertSandCanFill.check(sandState) && block.method_26215()) {
			val down = pos.method_10074()
			if (worldC.isFullCube(down)) {
				if (Dirs.loopState(Dirs.HEIGHT, pos, world).any { (it) ->
						it.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace)
					}) return true
			}
		}
		// Dryable water and waterlogged blocks are accepted before any biome check, so they dry
		// even in DISABLED biomes.
		if (UtilsDesert.isWaterDryable(pos, worldC, block) || UtilsDesert.isWaterloggedBlockDryable(block, pos, world)) return true
		// Lazy, so the neighbour scan runs at most once and only for the slab and colour checks
		// that use it.
		val nearStates = lazy { Dirs.loopState(Dirs.HEIGHT, pos, worldC).map { (nearState) -> nearState }.toList() }
		// A waterlogged SAND_SLAB is dryable when no neighbour is a water source other than
		// another slab, or when any neighbour holds field_15909 fluid.
		if (block.method_27852(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged.check(block)) {
			if (nearStates.value.none { it.method_26227().isWaterSource() && !it.method_27852(ModBlocks.SAND_SLAB.block) }) return true
			if (nearStates.value.any { it.method_26227().method_39360(class_3612.field_15909) }) return true
		}

		// With fastIgnoreBiome and no biome given, the registry entry class_1972.field_9451 is
		// used. It is read only by the slab check at the end.
		val biome = biome?.value ?: if (!fastIgnoreBiome) UtilsDesert.getBiomeDesert(world, pos) else world.method_30349().method_30530(class_7924.field_41236).method_40264(class_1972.field_9451).get()
		var dryStatus = if (!fastIgnoreBiome) {
			getBiomeDryStatus(biome, world.method_8615())
		} else {
			BiomeDryStatus.ENABLED_NORMAL
		}
		// Biomes with the conditional fill-only tag drop to FILL_ONLY unless no DESERT_FILL_ONLY
		// biome is sampled within about 50 blocks (ignoreWeakFillOnly).
		if (dryStatus != BiomeDryStatus.DISABLED && !fastIgnoreBiome && biome.method_40220(ModTags.Biomes.DESERT_FILL_ONLY_CONDITIONAL) && !ignoreWeakFillOnly(world, pos)) dryStatus = BiomeDryStatus.FILL_ONLY
		if (dryStatus == BiomeDryStatus.DISABLED) return false
		if (isBlockingTrees(world, pos, dryStatus)) return false
		// Fill-only biomes accept only DRYABLE_EXTENDED blocks that are not DesertSand.
		if (dryStatus == BiomeDryStatus.FILL_ONLY) return !DesertSand.isOf(block) && block.method_26164(ModTags.DRYABLE_EXTENDED)
		// Any other SAND_SLAB dries only when its field_11502 property is true and the biome is
		// not fill-only.
		if (block.method_27852(ModBlocks.SAND_SLAB.block)) return !biome.method_40220(ModTags.Biomes.DESERT_FILL_ONLY) && block.method_11654(class_2482.field_11502)
		if (block in UtilsDesert.Color.colorSandMap.values) {
			val infectMode = ConfigLoader.infectMatchingSandOnly()
			if (infectMode == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT || infectMode == MiscJUtils.InfectSandColors.MATCHING_ONLY_REPLACE_SPARSE) {
				if (ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT) {
					return DesertSand.getColor(sandState) ==
						UtilsDesert.Color.colorSandMap.inverse()[block]
				}
				// In REPLACE_SPARSE mode a sand of another colour is refused once at least two
				// neighbours share its colour. For example, two neighbours of the target's colour
				// block it, and one does not.
				if (DesertSand.getColor(sandState) != UtilsDesert.Color.colorSandMap.inverse()[block]) {
					val count = nearStates.value.count {
						UtilsDesert.Color.colorSandMap.inverse()[block] ==
							UtilsDesert.Color.colorSandMap.inverse()[it]
					}
					if (count >= 2) return false
				}
				return true
			}
		}
		// Stones in DRYABLE_STONES_EXTENDED dry when OverchargedSandRoseBlock.isAnyNearby finds a
		// rose with the arguments 100 and 175.
		if (block.method_26164(ModTags.DRYABLE_STONES_EXTENDED) && world is class_1936 && OverchargedSandRoseBlock.isAnyNearby(
				world, pos, 100, 175
			)
		) return true
		// Every other block dries only if it carries INTERNAL_COUNT_FOR_CAN_DRY_END.
		return block.method_26164(ModTags.Blocks.INTERNAL_COUNT_FOR_CAN_DRY_END)
	}

	/**
	 * True for a non-empty fluid with tag field_15517.
	 */
	private fun isOasisColumnIsWater(world: class_1922, pos: class_2338) = world.method_8316(pos).let {
		!it.method_15769() && it.method_15767(class_3486.field_15517)
	}

	/**
	 * Moves down through at most three stacked water blocks, then requires water at that point,
	 * field_10460 directly below it, and field_10460 or a field_36265-tagged block two below.
	 */
	private fun isOasisColumn(world: class_1922, posWaterOri: class_2338): Boolean {
		var posWater = posWaterOri
		if (isOasisColumnIsWater(world, posWater.method_10074())) {
			posWater = posWater.method_10074()
			if (isOasisColumnIsWater(world, posWater.method_10074())) {
				posWater = posWater.method_10074()
				if (isOasisColumnIsWater(world, posWater.method_10074())) {
					posWater = posWater.method_10074()
				}
			}
		}
		if (isOasisColumnIsWater(world, posWater) && world.method_8320(posWater.method_10074()).method_27852(class_2246.field_10460)) {
			val cstate = world.method_8320(posWater.method_10087(2))
			if (cstate.method_27852(class_2246.field_10460) || cstate.method_26164(class_3481.field_36265)) {
				// A matching column also needs water in a HEIGHT neighbour of the starting
				// position. It fails when both the second and third blocks above the found water
				// are sources.
				return Dirs.loop(Dirs.HEIGHT, posWaterOri).any { isOasisColumnIsWater(world, it.pos) } && !(world.method_8316(
					posWater.method_10086(2)
				).isWaterSource() && world.method_8316(posWater.method_10086(3)).isWaterSource())
			}
		}
		return false
	}
	
	@CheckReturnValue
	fun isOasis(world: class_1922, pos: class_2338, topWater: Boolean = false): Boolean {
		val posstate = world.method_8320(pos)
		// A water block is tested as the column start; any other block tests the position above
		// it.
		var o = if (posstate.method_26227().method_15767(class_3486.field_15517)) isOasisColumn(world, pos) else isOasisColumn(world, pos.method_10084())
		for ((posn) in Dirs.loop(Dirs.HEIGHT, pos)) {
			val state = world.method_8320(posn)
			// Each HEIGHT neighbour is checked the same way: water starts a column there, and
			// field_10460 starts one above it.
			if (state.method_26227().method_15767(class_3486.field_15517)) o = o || isOasisColumn(world, posn)
			else if (state.method_27852(class_2246.field_10460)) {
				o = o || if(!o) isOasisColumn(world, posn.method_10084()) else true
			}
			// Stops at the first oasis found.
			if (o) break
		}
		return o
	}
	
	fun applyDesertSpeed(
		origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, depth: Int
	) {
		val defaultSandState = world.method_8320(pos)
		// Extra ticks happen only on a class_3218 world, at depth 0, and when pos still holds
		// DesertSand for which method_26229 holds. The recursive call passes depth + 1, so those
		// ticks cannot trigger more.
		if (world is class_3218 && depth < 1 && DesertSand.isOf(defaultSandState) && defaultSandState.method_26229()) {
			// With speed s, the first extra tick fires with chance (s-1)/6, and the second only
			// after it, with chance (s-2)/4.5. For example, s = 4 gives 0.5, then about 0.44.
			if (ConfigLoader.speed() > 1f && Random.nextFloat() < (ConfigLoader.speed() - 1f) / 6f) {
				(sandblockstate.method_26204() as DesertSand).randomTickDepth(defaultSandState, world, pos, world.field_9229, depth + 1)
				if (ConfigLoader.speed() > 2f && Random.nextFloat() < (ConfigLoader.speed() - 2f) / 4.5f)
					(sandblockstate.method_26204() as DesertSand).randomTickDepth(defaultSandState, world, pos, world.field_9229, depth + 1)
			}
		}
	}

	fun trySurf(player: class_1657): Boolean {
		return false
	}

	/**
	 * @return true if a no-drops plant was removed, false if not
	 */
	fun tryRemoveNoDropsPlants(world: class_1936, plantPos: class_2338): Boolean {
		// A plant tagged NO_DROPS whose upper block is also NO_DROPS is two blocks tall. The lower
		// block is set with flag 34 before method_22352 removes the upper block with false.
		if (world.method_8320(plantPos).method_26164(ModTags.NO_DROPS)) {
			if (world.method_8320(plantPos.method_10084()).method_26164(ModTags.NO_DROPS)) {
				world.method_8652(plantPos, class_2246.field_10124.method_9564(), 34)
				world.method_22352(plantPos.method_10084(), false)
			} else world.method_22352(plantPos, false)
			return true
		}
		return false
	}

	@CheckReturnValue
	fun ignoreWeakFillOnly(worldView: class_4538, pos: class_2338) = !checkNearbyChunksForSurfaceBiome(
		worldView, pos, 50
	) { b ->
		b.method_40220(ModTags.Biomes.DESERT_FILL_ONLY)
	}

	/**
	 * True for a fill-only (not extended) biome at [pos] when no blacklisted biome is found within 32 blocks.
	 */
	@CheckReturnValue
	fun shouldIgnoreFillOnly(worldView: class_4538, pos: class_2338, biomeAtPos: class_6880<class_1959>) =
		biomeAtPos.method_40220(ModTags.Biomes.DESERT_FILL_ONLY) && !biomeAtPos.method_40220(ModTags.Biomes.DESERT_FILL_ONLY_EXTEND) && !checkNearbyChunksForSurfaceBiome(
			worldView,
			pos,
			32
		) { b ->
			b.method_40220(ModTags.Biomes.DESERT_BLACKLIST)
		}

	@CheckReturnValue
	fun skipWaterDrying(worldView: class_4538, pos: class_2338): Boolean {
		if (checkNearbyChunksForSurfaceBiome(
				worldView, pos, 32
			) { b ->
				b.method_40220(ModTags.Biomes.DESERT_FILL_ONLY_EXTEND)
			}) return ConfigLoader.bypassMode() !in arrayOf(
			MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION, MiscJUtils.BypassMode.BYPASS_EVERYTHING
		)
		return false
	}

	fun dryBlock(
		origin: class_2338, sandblockstate: class_2680, world: class_1936, pos: class_2338, depth: Int = 0, biome: class_6880<class_1959>? = null
	): Boolean {
		// Lazy, so the biome lookup happens only when getBiomeDryStatus is reached.
		val biomeUp by lazy { UtilsDesert.getBiomeDesert(world, pos) }
		val state = world.method_8320(pos)
		if (state.method_26164(ModTags.DESERT_RESIST)) return false

		if (DesertSand.isOf(state)) return false
		val worldC = CachedChunk(world, pos)
		// Worlds that are not class_1937 count as day.
		val day = if (world is class_1937) world.method_8530() else true
		val infectionMode = ConfigLoader.infectionMode()
		if (infectionMode == MiscJUtils.InfectionMode.FULLY_DISABLED) return false
		// Infection modes narrow the targets: FULLY_DISABLED stops everything,
		// ONLY_SAND_AND_INFECTED_BLOCKS allows field_15466 and DRYABLE_EXTENDED, and ONLY_SAND
		// allows field_15466 only.
		if (infectionMode == MiscJUtils.InfectionMode.ONLY_SAND_AND_INFECTED_BLOCKS &&
			!class_3481.field_15466.contains(state) && !ModTags.DRYABLE_EXTENDED.contains(state)
		) return false
		if (infectionMode == MiscJUtils.InfectionMode.ONLY_SAND && !class_3481.field_15466.contains(state)) return false
		if (state.method_26227().method_39360(class_3612.field_15909)) return false

		val nearStates = lazy { Dirs.loopState(Dirs.HEIGHT, pos, worldC).map { (nearState) -> nearState }.toList() }
		// Uses the same waterlogged-slab rule as canDry, but here the slab is replaced by UNSTABLE
		// desert sand in sandblockstate's colour.
		if (state.method_27852(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged.check(state)) {
			if (nearStates.value.none { it.method_26227().isWaterSource() && !SandSlab.isWaterlogged.check(it) }) {
				replaceWaterBlock(world, pos, sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
				return true
			}
			if (nearStates.value.any { it.method_26227().method_39360(class_3612.field_15909) }) {
				replaceWaterBlock(world, pos, sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
				return true
			}
		}

		val bState = getBiomeDryStatus(biomeUp, world.method_8615())
		// Base sand state in the colour of the spreading sand, with every other property at its
		// default. Most placements below derive from it.
		val defaultSandState = DesertSand.withColor(
			sandblockstate.method_26204().method_9564(), DesertSand.getColor(sandblockstate)
		)

		val fluid = state.method_26227()
		// Water sources in FILL_ONLY or DISABLED biomes are never dried here, even though canDry
		// accepts dryable water before its biome check.
		if (fluid.isWaterSource() && ((bState == BiomeDryStatus.FILL_ONLY || bState == BiomeDryStatus.DISABLED))) return false

		// Blocks tagged DRYABLE_DAYLIGHT_ONLY need day. A non-fluid one is also refused when water
		// sits in a HEIGHT neighbour of the block below.
		if (state.method_26164(ModTags.DRYABLE_DAYLIGHT_ONLY)) {
			if (!day) return false
			val down = pos.method_10074()
			val anyWater = Dirs.loop(Dirs.HEIGHT, down).any { (it, _) -> worldC.isWater(it) }
			if (anyWater && state.method_26227().method_15769()) return false
		}
		
		if (isOasis(worldC, pos)) return false
		
		if (ConfigLoader.dontDryWater() && state.method_27852(class_2246.field_10382)) return false

		// In daytime, field_10562 becomes field_10258, with SaltBlock.poof on server worlds.
		if (state.method_27852(class_2246.field_10562) && day) {
			world.method_8652(pos, class_2246.field_10258.method_9564(), 3)
			if (world is class_3218) SaltBlock.poof(world, pos)
			return true
		}

		/** Drains a waterlogged block unless the water would flow back in */
		if (UtilsDesert.isWaterloggedBlockDryable(state, pos, world) && !willWaterFill(world, pos, worldC))
			// Returns true whatever method_8652 reports.
			world.method_8652(pos, state.method_11657(class_2741.field_12508, false), 3).also { return true }

		// Dryable water stays when isBlockingTrees finds leaves for this biome status.
		if ((UtilsDesert.isWaterDryable(pos, world) || UtilsDesert.isWaterloggedBlockDryable(state, pos, world)) && isBlockingTrees(world, pos, bState))
			return false
		
		if (world is class_3218 && ConfigLoader.changeBiome()) {
			// Biome changing is attempted before the flower barrier check, so it happens even when
			// the block itself is then left alone.
			DesertBiome.tryAddBiome(world, pos)
		}

		if (isFlowerBarrier(world, pos)) return false
		
		// Water one block below the origin is filled only when both the block above it and the
		// block two below are full cubes, and the block two above is neither a full cube nor
		// method_22351.
		if (origin.method_10264() - pos.method_10264() == 1 && worldC.isWater(pos)) {
			if (!world.isFullCube(pos.method_10086(2)) && !world.method_22351(pos.method_10086(2)) && world.isFullCube(pos.method_10084()) && world.isFullCube(
					pos.method_10087(2)
				)
			) {
				DesertBlocksFns.replaceWaterBlock(
					world,
					pos,
					defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
				)
				return true
			}
		}

		// Lazy, so nearby-biome sampling runs only when one of the water branches reads it.
		val skipWaterDry by lazy { skipWaterDrying(world, pos) }

		val fluidAtPos = world.method_8316(pos)
		if (fluidAtPos.isWaterSource()) {
			if (skipWaterDry) return false

			/* No water above this level: fill with unstable sand */
			if (world.isFullCube(pos.method_10074())) if (Dirs.loop(
				Dirs.CUBE_ONLY_UP, pos
			).none { (s) -> worldC.isWater(s) }
			) {
				DesertBlocksFns.replaceWaterBlock(
					world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
				)
				return true
			}
			/* Sand around the level above and around the water six blocks up: fill */
			if (world.isFullCube(pos.method_10074()) && Dirs.loopState(
					Dirs.HEIGHT, pos.method_10084(), worldC
				).countIsAtLeast(2) { (it) -> it.method_27852(sandblockstate.method_26204()) }
			) {
				// The fill needs water six blocks above as well, with at least two HEIGHT
				// neighbours of the sand block there.
				if (worldC.isWater(pos.method_10086(6)) && Dirs.loopState(Dirs.HEIGHT, pos.method_10086(6), world)
						.countIsAtLeast(2) { (it) -> it.method_27852(sandblockstate.method_26204()) }
				) {
					DesertBlocksFns.replaceWaterBlock(
						world, pos, sandblockstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
					)
					return true
				}
			}
		}

		// Runs only for an unstable spreading sand. For each direction, n and nOp are opposite
		// neighbours of the origin, and the pair is skipped when neither rests on a full cube.
		if (!skipWaterDry && (sandblockstate.method_11654(DesertSand.TYPE).unstable)) {
			// Edge reset
			for (dir in Dirs.DIRS) {
				val n = origin.method_10093(dir)
				val nOp = origin.method_10093(dir.method_10153())
				if (!world.isFullCube(nOp.method_10074()) && !world.isFullCube(n.method_10074())) continue
				if (world.method_22351(n) && !world.method_8320(nOp).method_26234(
						world, nOp
					)
				) {
					// The target n is filled if it passes method_22351, nOp fails method_26234,
					// the block two above n passes method_22351 and the block two above nOp passes
					// method_22347. The block two above nOp must also see sky or water, or the
					// light two above pos must reach MIN_SKY_LIGHT_WATER_DRYING.
					if (world.method_22351(n.method_10086(2)) && world.method_22347(nOp.method_10086(2))) {
						if (world.canSeeSkyOrWater(nOp.method_10086(2)) || world.method_8314(
								class_1944.field_9284, pos.method_10086(2)
							) >= MIN_SKY_LIGHT_WATER_DRYING
						) {
							// Fills the neighbour n rather than pos, then may place salt under it
							// on server worlds.
							DesertBlocksFns.replaceWaterBlock(
								world, n, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
							).also {
								if (world is class_3218) DesertSand.tryPlaceSaltIfValid(
									sandblockstate, world, n.method_10074(), world.field_9229
								)
							}
							applyDesertSpeed(origin, sandblockstate, world, pos, depth)
							return true
						}
					}
				}
			}
		}
		/* Water below, sand above and around: fill */
		if (worldC.isWater(pos.method_10074())) {
			run {
				if (worldC.method_8320(pos.method_10084())
						.method_27852(sandblockstate.method_26204()) && Dirs.loopState(
						Dirs.HEIGHT, pos, worldC
					).countIsAtLeast(2) { (it) -> it.method_27852(sandblockstate.method_26204()) }
				) {
					DesertBlocksFns.replaceWaterBlock(
						world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
					)
					applyDesertSpeed(origin, sandblockstate, world, pos, depth)
					return true
				}
			}
		}
		
		/* Water over still water with few solid neighbours stays */
		if (
			Dirs.loop(
				Dirs.HEIGHT, pos
			).countIsAtMost(2) { world.isFullCube(it.first()) }
		) if (state.method_27852(class_2246.field_10382)
		) if (worldC.method_8320(
				pos.method_10074()
			).method_27852(class_2246.field_10382)
		) if (!worldC.method_8316(
				pos.method_10074()
			).method_39360(class_3612.field_15909)
		) return false
		
		/* A covered water source is only dried with desert sand above the origin */
		if (
			worldC.method_8316(
				pos
			).isWaterSource()
		) if (!world.canSeeSkyOrWater(pos.method_10086(2), MIN_SKY_LIGHT_WATER_DRYING)) if (!DesertSand.isOf(worldC.method_8320(origin.method_10084())))
			return false

		// A block carrying one of the "to/" tags is converted first, and every case below it is
		// skipped.
		val conv = getConverted(world, pos, state)
		if (conv != null) {
			world.method_8652(pos, conv, 3)
			// A sandstone result is replaced at once by the sandstone matching the spreading
			// sand's colour. The branches below may overwrite it again; each write is a separate
			// method_8652 call.
			if (conv.method_27852(class_2246.field_9979)) {
				val sandstone = UtilsDesert.Color.colorSandstoneMap[DesertSand.getColor(sandblockstate)]!!
				world.method_8652(pos, sandstone, 3)
				if (state.method_26164(ModTags.DRYABLE_STONES_EXTENDED) && OverchargedSandRoseBlock.isAnyNearby(
						world, pos, 100, 175
					)
				) {
					world.method_8652(pos,
						defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE),
						3)
				} else if (state.method_26164(ModTags.ALLOW_SANDSTONE_SPREAD)) {
					world.method_8652(
						pos,
						defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE),
						3)
				} else {
					// With a replaceable block above, there is a 25% chance of cracked sandstone.
					// Otherwise the block below becomes sandstone at 65%, and the block two below
					// then follows at 75%, so both happen about 49% of the time.
					if (worldC.isAirOrReplace(pos.method_10084()) && Random.nextFloat() < 0.25F) {
						world.method_8652(
							pos,
							UtilsDesert.Color.colorCrackedSandstoneMap[DesertSand.getColor(
								sandblockstate
							)]!!,
							3
						)
					} else {
						/* Spread to the blocks below */
						val downState = worldC.method_8320(pos.method_10074())
						if (UtilsDesert.isInfectableNoAirOrDSand(downState, ModTags.TO_SANDSTONE) && ThreadLocalRandom.current()
								.nextFloat() < .65f
						) {
							world.method_8652(pos.method_10074(), sandstone, 3)
							val downState2 = worldC.method_8320(pos.method_10087(2))
							if (UtilsDesert.isInfectableNoAirOrDSand(downState2, ModTags.TO_SANDSTONE) && ThreadLocalRandom.current()
									.nextFloat() < .75f
							) {
								world.method_8652(pos.method_10087(2), sandstone, 3)
							}
						}
					}
				}

				// Spread to the block above
				val upState = worldC.method_8320(pos.method_10084())
				val upConv by lazy { getConverted(world, pos.method_10084(), upState) }
				if (world.isAirOrReplace(pos.method_10086(2)) && UtilsDesert.isInfectable(upState) &&
					!upState.method_26164(ModTags.TO_DEAD_LOG)
				) {
					val upConva = upConv
					// If the block above has its own conversion other than DRY_DIRT, the function
					// returns here without writing to it.
					if (upConva != null && upConva.method_26204() != ModBlocks.DRY_DIRT.block) {
						applyDesertSpeed(origin, sandblockstate, world, pos, depth)
						return true
					}
					// The block above becomes desert sand when a HEIGHT neighbour of it is
					// replaceable. It is sandstone type if the block carries
					// ALLOW_SANDSTONE_SPREAD, DRYABLE_STONES_EXTENDED or TO_SANDSTONE.
					if (Dirs.loop(Dirs.HEIGHT, pos.method_10084()).any { (it, _) -> world.isAirOrReplace(it) }) {
						world.method_8652(
						pos.method_10084(),
						defaultSandState.let {
							if (
								upState.method_26164(ModTags.ALLOW_SANDSTONE_SPREAD) ||
								upState.method_26164(
									ModTags.DRYABLE_STONES_EXTENDED
								) || upState.method_26164(ModTags.TO_SANDSTONE)
							) it.method_11657(
								DesertSand.TYPE, DesertSand.Type.SANDSTONE
							) else it
						}, 3
					)
					}
				}
			}
			applyDesertSpeed(origin, sandblockstate, world, pos, depth)
			return true
		}

		/* Logs right above the origin turn into dead logs */
		if (state.method_26164(ModTags.TO_DEAD_LOG) && origin.method_10264() - pos.method_10264() == -1) { 
			if (state.method_26164(ModTags.BRANCHES)) {
				// Both are sets, so blocks reached twice are placed once.
				val poses = mutableSetOf<class_2338>()
				val branches = mutableSetOf<class_2338>()
				var lpos = pos
				// Walks up the column of BRANCHES blocks. At each step up, every HEIGHT neighbour
				// that is also BRANCHES is picked with a 40% chance, starting one block above pos
				// and ending one block above the top of the column.
				while (worldC.method_8320(lpos).method_26164(ModTags.BRANCHES)) {
					poses.add(lpos)
					lpos = lpos.method_10084()
					for ((get) in Dirs.loop(Dirs.HEIGHT, lpos)) {
						if (worldC.method_8320(get).method_26164(ModTags.BRANCHES) && Random.nextFloat() < 0.4) {
							branches.add(get)
						}
					}
				}
				for (lpos in poses) {
					world.method_8652(lpos, ModBlocks.DEAD_LOG.defaultState, 3)
				}
				for (lpos in branches) {
					DeadBranch.place(world, lpos)
				}
			} else if (!state.method_26164(class_3481.field_15475) || DeadLog.isTree(pos, world)) {
				world.method_8652(pos, ModBlocks.DEAD_LOG.defaultState, 3)
			}
			return true
		}

		// Tag field_29822: DRY_DIRT with DIST 0 becomes sand with a plant on top. Any other state
		// is set to the default DRY_DIRT, is then given a method_26199 call on server worlds, and
		// the call returns false.
		if (state.method_26164(class_3481.field_29822)) {
			if (worldC.method_8320(pos).method_27852(ModBlocks.DRY_DIRT.first)) {
				val dist = worldC.method_8320(pos).method_11654(DryDirt.DIST)
				if (dist != null) {
					if (dist == 0) {
						DesertBlocksFns.tryRemoveNoDropsPlants(world, pos.method_10084())
						world.method_8652(pos, defaultSandState, 3)
						DesertPlantsFns.placePlant(
							origin, defaultSandState, pos.method_10084(), world
						)
						applyDesertSpeed(origin, sandblockstate, world, pos, depth)
						return true
					}
				}
			}
			world.method_8652(
				pos, ModBlocks.DRY_DIRT.defaultState, 3
			).also {
				if (world is class_3218) ModBlocks.DRY_DIRT.defaultState.method_26199(world, pos, world.field_9229)
			}
			DesertBlocksFns.tryRemoveNoDropsPlants(world, pos.method_10084())
			return false
		}
		if (state.method_27852(class_2246.field_37576)) {
			world.method_8652(pos, class_2246.field_37556.method_9564(), 3)
			return true
		}
		/* Clay to terracotta */
		if (state.method_27852(class_2246.field_10460)) {
			world.method_8652(pos, class_2246.field_10415.method_9564(), 3)
			return true
		}

		// Removed blocks become field_10382 when method_22351 holds; otherwise they are removed
		// with method_22352. The call returns false either way.
		if (state.method_26164(ModTags.DESERT_REMOVE)) {
			if (world.method_22351(pos)) {
				world.method_8652(pos, class_2246.field_10382.method_9564(), 3)
			} else world.method_22352(pos, false)
			return false
		}

		if (state.method_26164(ModTags.TO_DRY_DIRT_SLAB)) {
			world.method_8652(pos, ModBlocks.DRY_DIRT_SLAB.block.method_34725(state), 3)
			return true
		}

		if (state.method_27852(ModBlocks.DRY_DIRT_SLAB.block)) {
			world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
			// The dry dirt slab is cleared first, and the result of SandSlab.tryPlace becomes the
			// result of the call.
			return SandSlab.tryPlace(world.method_8409(), world, pos, DesertSand.getColor(defaultSandState))
		}

		// A slab with field_11502 true becomes UNSTABLE sand, yet the call returns false.
		if (state.method_27852(ModBlocks.SAND_SLAB.first) && state.method_11654(class_2482.field_11502)) {
			world.method_8652(pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
			return false
		}

		if (state.method_26164(ModTags.DRYABLE_AUTO)) {
			var sstate = defaultSandState
			// Blocks that fail method_26234 become UNSTABLE sand. field_33715 blocks become
			// sandstone type or coloured sandstone, field_33713 blocks become UNSTABLE, and
			// field_33716 blocks keep the plain sand.
			if (!state.method_26234(world, pos))
				sstate = sstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
			else if (!state.method_26164(class_3481.field_33716)) {
				if (state.method_26164(class_3481.field_33715)) {
					if (state.method_26164(ModTags.ALLOW_SANDSTONE_SPREAD))
						sstate = sstate.method_11657(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
					else
						sstate = UtilsDesert.Color.colorSandstoneMap[sandblockstate.method_11654(DesertSand.COLOR)]!!
				} else if (state.method_26164(class_3481.field_33713)) sstate =
					sstate.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
			}
			if (worldC.method_8320(pos.method_10084()).method_26164(ModTags.NO_DROPS)) {
				world.method_22352(pos.method_10084(), false)
			}
			DesertBlocksFns.replaceWaterBlock(world, pos, sstate)
			applyDesertSpeed(origin, sandblockstate, world, pos, depth)
			return true
		}

		if (state.method_26164(ModTags.DRYABLE)) {
			if (state.method_26164(ModTags.DRYABLE_UNSTABLE)) {
				if (worldC.method_8320(
						pos.method_10084()
					).method_26164(ModTags.NO_DROPS)
				) world.method_22352(
					pos.method_10084(), false
				)
				DesertBlocksFns.replaceWaterBlock(
					world, pos, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
				)
				// Blocks tagged DEAD_LOG_DESERT_BRIDGE also turn the matching bridge blocks in the
				// HEIGHT_SQUARE rings above and below into UNSTABLE sand.
				if (state.method_26164(ModTags.DEAD_LOG_DESERT_BRIDGE)) {
					for ((pos2) in Dirs.loop(
						Dirs.HEIGHT_SQUARE, pos.method_10074()
					) + Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10084())) {
						val state2 = worldC.method_8320(pos2)
						if (state2.method_26164(ModTags.DRYABLE_UNSTABLE) && state2.method_26164(
								ModTags.DEAD_LOG_DESERT_BRIDGE
							)
						) {
							world.method_8652(
								pos2, defaultSandState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3
							)
						}
					}
				}
				if (world is class_3218) {
					DesertSand.tryPlaceSaltIfValid(sandblockstate, world, pos.method_10074(), world.field_9229)
				}
				applyDesertSpeed(origin, sandblockstate, world, pos, depth)
				return true
			} else {
				// Gradient neighbours are swapped for their getGradientBlock replacement only
				// where canDry allows that replacement.
				if (state.method_26164(ModTags.GRADIENT_ANY)) for ((posn) in Dirs.loop(Dirs.HEIGHT, pos)) {
					val st = getGradientBlock(worldC.method_8320(posn))
					if (st != null && canDry(
							world, posn, sandblockstate, st
						)
					) world.method_8652(posn, st, 3)
				}

				// Sand from colorSandMap in another colour: STRICT mode refuses it.
				// CONVERT_SAME_COLOR and REPLACE_SPARSE set sandblockstate, DesertSand is
				// recoloured, and anything else gets defaultSandState.
				if (state.method_26164(class_3481.field_15466) && state.method_26204().method_9564() in UtilsDesert.Color.colorSandMap.values) {
					val col = UtilsDesert.Color.colorSandMap.inverse()[state.method_26204().method_9564()]
					if (col != DesertSand.getColor(
							defaultSandState
						)
					) {
						if (ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT) return false
						val infectMode = ConfigLoader.infectMatchingSandOnly()
						return world.method_8652(
							pos, if (infectMode == MiscJUtils.InfectSandColors.CONVERT_SAME_COLOR || infectMode == MiscJUtils.InfectSandColors.MATCHING_ONLY_REPLACE_SPARSE) sandblockstate
							else if (DesertSand.isOf(state)) DesertSand.withColor(state, DesertSand.getColor(defaultSandState))
							else defaultSandState, 3
						)
					}
				}
				DesertBlocksFns.tryRemoveNoDropsPlants(world, pos.method_10084())
				// The plain dryable case ends here without returning, so the function still
				// reaches the final return false after placing the sand and a plant.
				world.method_8652(pos, defaultSandState, 3)
				applyDesertSpeed(origin, sandblockstate, world, pos, depth)
				DesertPlantsFns.placePlant(origin, defaultSandState, pos.method_10084(), world)
			}
		}
		// Reached when no case matched, and also after the plain DRYABLE conversion.
		return false
	}
}
