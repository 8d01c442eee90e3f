/*
 * Keeps identifiers, tag keys and cached registry entries for optional content from other mods, so
 * other code can test a nullable field instead of querying the registries each time. setup fills
 * the nullable fields and SEEDS once by looking up fixed identifiers; until it runs they stay null
 * or empty, so it must run after the registries it reads are populated. The IdentifierModifier
 * values map one identifier to candidate identifiers of a related variant, and toSandyVariant
 * builds on Sandy. placeCactus draws a sapling from the SEEDS that setup filled, or places a fixed
 * block when there are none. Tag keys are built eagerly, while IM_SANDINESS and
 * isEnchantDescriptionsLoaded resolve on first read.
 */
package net.elnomex.desert.compatibility

import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1299
import net.minecraft.class_1792
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2769
import net.minecraft.class_2960
import net.minecraft.class_5281
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.desert.DesertPlantsFns
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.utils.IdentifierModifier

object Compatibility {
	const val DYNAMIC_TREES = "dynamictrees"
	const val DYNAMIC_TREES_PLUS = "dynamictreesplus"
	const val PHAYRIOSIS = "phayriosis"
	const val IMMERSIVE_WEATHERING = "immersive_weathering"
	const val FARMERS_DELIGHT = "farmersdelight"
	const val REGIONS_UNEXPLORED = "regions_unexplored"
	const val NATURES_SPIRIT = "natures_spirit"
	const val FERDINANDS_FLOWERS = "ferdinandsflowers"
	const val BIOMES_WEVE_GONE = "biomeswevegone"
	const val NO_MANS_LAND = "nomansland"
	const val SCORCHFUL = "scorchful"

	val IM_CHARRED = class_6862.method_40092(
		class_7924.field_41254,
		identifier(IMMERSIVE_WEATHERING, "charred_blocks")
	)
	val IM_LEAF_PILES = class_6862.method_40092(
		class_7924.field_41254,
		identifier(IMMERSIVE_WEATHERING, "leaf_piles")
	)

	// Integer "sandiness" property of the sandy cobblestone, or null when it has none
	val IM_SANDINESS: Lazy<class_2769<Int>?> = lazy {
		val imSandyCobble =
			class_7923.field_41175.method_10223(identifier(IMMERSIVE_WEATHERING, "sandy_cobblestone"))
		// The result is cast to an Int property only after checking that every value of the
		// property is an Int; if no property named "sandiness" passes that check, the value is
		// null. Being lazy, this lookup runs on first access, so the registry must hold the block
		// by then.
		imSandyCobble.method_9595().method_11659().firstOrNull { it.method_11898().all { v -> v is Int } && it.method_11899() == "sandiness" } as class_2769<Int>?
	}

	val SANDABLE = class_6862.method_40092(
		class_7924.field_41254,
		identifier(IMMERSIVE_WEATHERING, "sandable")
	)

	val MOSSY = class_6862.method_40092(
		class_7924.field_41254,
		identifier(IMMERSIVE_WEATHERING, "mossy")
	)

	/**
	 * Read once at class initialisation, so a mod loaded later would not change it.
	 */
	val areFluidsDynamic = FabricLoader.getInstance().isModLoaded("flowing_fluids")

	/**
	 * For "mymod:mossy_bricks" this yields "mymod:bricks" and then "minecraft:bricks", in that
	 * order, so the same namespace is listed before the vanilla one.
	 */
	val Unmoss = IdentifierModifier { state, id ->
		listOf(
			identifier(id.method_12836(), id.method_12832().replace("mossy_", "")),
			identifier("minecraft", id.method_12832().replace("mossy_", ""))
		)
	}

	/**
	 * The namespace is always replaced, so "minecraft:cobblestone" becomes
	 * "immersive_weathering:sandy_cobblestone".
	 */
	val Sandy = IdentifierModifier { state, id ->
		listOf(identifier(IMMERSIVE_WEATHERING, "sandy_" + id.method_12832()))
	}

	/**
	 * For a path "dirt" the candidates are "grassy_dirt", "grass_block" and "dirt_grass_block",
	 * all in the original namespace.
	 */
	val AddGrass = IdentifierModifier { state, id ->
		listOf(
			id.method_45136("grassy_" + id.method_12832()),
			id.method_45136(id.method_12832().replace("dirt", "grass_block")),
			id.method_45136(id.method_12832() + "_grass_block")
		)
	}


	/**
	 * Set by setup from the entity registry; null before setup or when "alexsmobs:guster" is not
	 * registered.
	 */
	var GUSTER: class_1299<*>? = null

	const val POLLUTION_HEIGHT = 191
	/**
	 * One below POLLUTION_HEIGHT, that is 190.
	 */
	const val POLLUTION_HEIGHT_BIS = POLLUTION_HEIGHT - 1

	var SAND_PATH: class_2680? = null

	var RED_SAND_PATH: class_2680? = null

	var POLLUTION_CARBON: class_2680? = null

	var POLLUTION_SULFUR: class_2680? = null

	var POLLUTION_WATER: class_2680? = null

	var BOP_ORANGE_SAND: class_2248? = null

	var SCULK_SAND: class_2248? = null

	var SCULK_RED_SAND: class_2248? = null

	var SCULK_CRUMPLED_MASS: class_2248? = null

	var SCULK_LOG: class_2248? = null


	var PHAYRIOSIS_PHAYROSSEN: class_2248? = null
	val GRADIENT_PHAYRIOSIS_PHAYROSSEN = class_6862.method_40092(
		class_7924.field_41254,
		Desert.id("gradient/phayrossen")
	)

	var SALT_BLOCK: class_2680? = null

	var TALL_DRY_GRASS: class_2680? = null

	var SHORT_DRY_GRASS: class_2680? = null

	var ROOTED_SAND: class_2680? = null

	var ROOTED_RED_SAND: class_2680? = null

	var SANDY_DIRT: class_2680? = null

	var SAND_PILE: class_2680? = null

	var RED_SAND_PILE: class_2680? = null

	var SCOR_SAND_PILE: class_2680? = null

	var SCOR_RED_SAND_PILE: class_2680? = null

	var FD_STRAW: class_1792? = null
	val FD_KNIVES = class_6862.method_40092(
		class_7924.field_41197,
		identifier(FARMERS_DELIGHT, "tools/knives")
	)

	/**
	 * Maps each seed item to the state from method_9564 of its sapling block; a pair is added by
	 * setup only when both its item and its block are registered.
	 */
	val SEEDS = mutableMapOf<class_1792, class_2680>()

	var IM_SANDY_STONE: class_2248? = null

	/**
	 * Holds only those listed blocks that are registered, so it is empty when none of them is
	 * present.
	 */
	var invalidForNaturalSandSlab: List<class_2248> = listOf()

	/**
	 * Set by setup before its lookups begin, so any later call returns at once.
	 */
	var settedUp = false

	val isEnchantDescriptionsLoaded = lazy {
		FabricLoader.getInstance().isModLoaded("enchdesc")
	}

	fun toSandyVariant(state: class_2680): class_2680 {
		val st = Sandy.apply(state)
		// The Sandy state comes back unchanged when it is null, when method_26215 is true for it,
		// when the sandiness property is unknown or missing from the state, or when nextFloat,
		// which lies in [0, 1), is 0.3 or more; only the remaining draws, about three in ten, get
		// sandiness 1.
		return if (st == null || st.method_26215() || IM_SANDINESS.value == null || !st.method_28498(IM_SANDINESS.value) || Random.nextFloat() >= 0.3) st
		else st.method_11657(IM_SANDINESS.value, 1)
	}

	fun setup() {
		if (settedUp) return

		settedUp = true
		// Each entry pairs a seed item id with its sapling block id from the same namespace.
		for (ids in arrayOf(
			Pair(
				class_2960.method_43902(
					DYNAMIC_TREES_PLUS,
					"pillar_cactus_seed"
				),
				class_2960.method_43902(
					DYNAMIC_TREES_PLUS,
					"pillar_cactus_sapling"
				)
			),
			Pair(
				class_2960.method_43902(
					DYNAMIC_TREES_PLUS,
					"pipe_cactus_seed"
				),
				class_2960.method_43902(
					DYNAMIC_TREES_PLUS,
					"pipe_cactus_sapling"
				)
			),
			Pair(
				class_2960.method_43902(
					DYNAMIC_TREES_PLUS,
					"saguaro_cactus_seed"
				),
				class_2960.method_43902(
					DYNAMIC_TREES_PLUS,
					"saguaro_cactus_sapling"
				)
			)
		)) {
			val item = class_7923.field_41178.method_17966(ids.first).getOrNull()
			val block = class_7923.field_41175.method_17966(ids.second).getOrNull()
			// Pairs whose item or block is not registered are skipped silently.
			if (item != null && block != null) {
				SEEDS[item] = block.method_9564()
			}
		}

		BOP_ORANGE_SAND = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				"biomesoplenty",
				"orange_sand"
			)
		).getOrNull()

		SCULK_SAND = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				"sculkhorde",
				"infested_sand"
			)
		).getOrNull()
		SCULK_RED_SAND = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				"sculkhorde",
				"infested_red_sand"
			)
		).getOrNull()
		SCULK_CRUMPLED_MASS = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				"sculkhorde",
				"infested_crumpled_mass"
			)
		).getOrNull()
		SCULK_LOG = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				"sculkhorde",
				"infested_log"
			)
		).getOrNull()


		PHAYRIOSIS_PHAYROSSEN = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				PHAYRIOSIS,
				"dormant_primitive_phayrossen"
			)
		).getOrNull()

		GUSTER = class_7923.field_41177.method_17966(
			class_2960.method_43902(
				"alexsmobs",
				"guster"
			)
		).getOrNull()

		SAND_PATH = class_7923.field_41175.method_17966(class_2960.method_43902(NO_MANS_LAND, "sand_path"))
			.getOrNull()?.method_9564()
		RED_SAND_PATH = class_7923.field_41175.method_17966(class_2960.method_43902(NO_MANS_LAND, "red_sand_path"))
			.getOrNull()?.method_9564()

		TALL_DRY_GRASS = class_7923.field_41175.method_17966(class_2960.method_43902("minecraft", "tall_dry_grass"))
			.getOrNull()?.method_9564()
		SHORT_DRY_GRASS = class_7923.field_41175.method_17966(class_2960.method_43902("minecraft", "short_dry_grass"))
			.getOrNull()?.method_9564()


		POLLUTION_CARBON =
			class_7923.field_41175.method_17966(class_2960.method_43902("adpother", "carbon")).getOrNull()?.method_9564()
		POLLUTION_SULFUR =
			class_7923.field_41175.method_17966(class_2960.method_43902("adpother", "sulfur")).getOrNull()?.method_9564()
		POLLUTION_WATER = class_7923.field_41175.method_17966(class_2960.method_43902("adpother", "polluted_water"))
			.getOrNull()?.method_9564()


		IM_SANDY_STONE = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				IMMERSIVE_WEATHERING,
				"sandy_stone"
			)
		).getOrNull()
		SAND_PILE = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				IMMERSIVE_WEATHERING,
				"sand_layer_block"
			)
		).getOrNull()?.method_9564()
		RED_SAND_PILE = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				IMMERSIVE_WEATHERING,
				"red_sand_layer_block"
			)
		).getOrNull()?.method_9564()


		SCOR_SAND_PILE = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				SCORCHFUL,
				"sand_pile"
			)
		)
			.getOrNull()?.method_9564()
		SCOR_RED_SAND_PILE = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				SCORCHFUL,
				"red_sand_pile"
			)
		)
			.getOrNull()?.method_9564()

		// Scorchful piles are used only when the Immersive Weathering sand pile is missing and
		// both Scorchful piles exist. Both fields are replaced together, so the sand and red sand
		// piles always come from the same mod.
		if (SAND_PILE == null && SCOR_SAND_PILE != null && SCOR_RED_SAND_PILE != null) {
			SAND_PILE = SCOR_SAND_PILE
			RED_SAND_PILE = SCOR_RED_SAND_PILE
		}


		SALT_BLOCK = class_7923.field_41175.method_17966(class_2960.method_43902("spelunkery", "salt_block"))
			.getOrNull()?.method_9564()


		// Rooty sand starts at full fertility when the block exposes an integer "fertility" property
		ROOTED_SAND = class_7923.field_41175.method_17966(class_2960.method_43902("dynamictrees", "rooty_sand"))
			.getOrNull()
			?.let { block ->
				val state = block.method_9564()
				// The property is picked by name alone, and its first value is tested before the
				// unchecked cast is relied on. A block without an Int "fertility" property keeps
				// the state from method_9564; otherwise fertility is set to 15.
				val prop = state.method_28501().firstOrNull { it.method_11899() == "fertility" } as class_2769<Int>?
				if (prop == null || prop.method_11898().first() !is Int) state

				else state.method_11657(prop, 15)
			}

		// Resolved the same way as ROOTED_SAND, with fertility 15 when the property exists.
		ROOTED_RED_SAND =
			class_7923.field_41175.method_17966(class_2960.method_43902("dynamictrees", "rooty_red_sand"))
				.getOrNull()
				?.let { block ->
					val state = block.method_9564()
					val prop = state.method_28501().firstOrNull { it.method_11899() == "fertility" } as class_2769<Int>?
					if (prop == null || prop.method_11898().first() !is Int) state
					else state.method_11657(prop, 15)
				}

		SANDY_DIRT = class_7923.field_41175.method_17966(
			class_2960.method_43902(
				IMMERSIVE_WEATHERING,
				"sandy_dirt"
			)
		).getOrNull()?.method_9564()


		FD_STRAW =
			class_7923.field_41178.method_17966(class_2960.method_43902(FARMERS_DELIGHT, "straw")).getOrNull()

		// mapNotNull drops ids that have no registered block.
		invalidForNaturalSandSlab = listOf(
			identifier("confluence", "ebonsand"),
			identifier("confluence", "crimsand"),
			identifier("confluence", "pearlsand")
		).mapNotNull { class_7923.field_41175.method_17966(it).getOrNull() }
	}

	/**
	 * Without any registered seed, a fixed block is set one position above pos with flag value 3.
	 */
	fun placeCactus(sand: DesertSand, sandState: class_2680, pos: class_2338, world: class_1936) {
		if (SEEDS.isNotEmpty()) {
			// Only when world is a class_5281 are the sapling states narrowed by
			// ModUtils.randomListFilter, using a seed from DesertPlantsFns.plantsSeed and the
			// factor 0.4; any other world uses every value in SEEDS.
			val collection =
				if (world is class_5281) ModUtils.randomListFilter(
					SEEDS.values,
					DesertPlantsFns.plantsSeed(world, pos),
					.4f
				)
				else SEEDS.values

			// One sapling state is picked at random from the collection and handed to the sand
			// block to place.
			sand.placeSeed(sandState, world, pos, collection.random())
		} else world.method_8652(pos.method_10084(), class_2246.field_10029.method_9564(), 3)
	}
}
