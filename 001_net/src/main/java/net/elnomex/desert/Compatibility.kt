/*
 * Provides optional interoperability with other mods, resolving their blocks, items and an entity
 * type from the registries by namespaced id into nullable fields that stay null when nothing is
 * registered under that id. setup() fills those fields and the SEEDS map; a flag makes every call
 * after the first return at once, so code reading them must run after setup() and still
 * null-check. Tag keys and identifier modifiers map a block's id to related variants.
 * toSandyVariant and placeCactus consume these cached values to pick replacement states and place
 * plants.
 */
package net.elnomex.desert

import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.WorldGenLevel
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.Property
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.compatibility.CompatibilityUtils
import net.elnomex.desert.desert.DesertPlantsFns
import net.elnomex.desert.utils.IdentifierModifier
import net.elnomex.desert.utils.ModUtils

object Compatibility {

    const val DYNAMIC_TREES: String = "dynamictrees"
    const val DYNAMIC_TREES_PLUS: String = "dynamictreesplus"
    const val PHAYRIOSIS: String = "phayriosis"
    const val IMMERSIVE_WEATHERING: String = "immersive_weathering"
    const val FARMERS_DELIGHT: String = "farmersdelight"
    const val REGIONS_UNEXPLORED: String = "regions_unexplored"
    const val NATURES_SPIRIT: String = "natures_spirit"
    const val FERDINANDS_FLOWERS: String = "ferdinandsflowers"
    const val BIOMES_WEVE_GONE: String = "biomeswevegone"

    /**
     * These tag keys use the same registry as the TagKey<Block> declared below, in the
     * immersive_weathering namespace.
     */
    val IM_CHARRED = TagKey.m_203882_(
        Registries.f_256747_,
        identifier(IMMERSIVE_WEATHERING, "charred_blocks")
    )

    val IM_LEAF_PILES = TagKey.m_203882_(
        Registries.f_256747_,
        identifier(IMMERSIVE_WEATHERING, "leaf_piles")
    )

    /**
     * The lookup and property extraction run once, on the first read of IM_SANDINESS.value, not
     * when the object is initialised; the result may be null, so readers check it first.
     */
    val IM_SANDINESS = lazy {
        val imSandyCobble = BuiltInRegistries.f_256975_.m_7745_(
            identifier(IMMERSIVE_WEATHERING, "sandy_cobblestone")
        )

        CompatibilityUtils.getStateVar<Int>(imSandyCobble, "sandiness")
    }

    val SANDABLE = TagKey.m_203882_(
        Registries.f_256747_,
        identifier(IMMERSIVE_WEATHERING, "sandable")
    )

    val MOSSY = TagKey.m_203882_(
        Registries.f_256747_,
        identifier(IMMERSIVE_WEATHERING, "mossy")
    )

    /**
     * Yields two candidate ids, own namespace first: "x:mossy_cobblestone" becomes
     * "x:cobblestone", then "minecraft:cobblestone".
     */
    val Unmoss = IdentifierModifier { _, id ->
        val path = id.m_135815_().replace("mossy_", "")
        listOf(
            identifier(id.m_135827_(), path),
            identifier("minecraft", id.m_135815_().replace("mossy_", ""))
        )
    }

    /**
     * The input namespace is dropped: "minecraft:stone" maps only to
     * "immersive_weathering:sandy_stone".
     */
    val Sandy = IdentifierModifier { _, id ->
        listOf(
            identifier(IMMERSIVE_WEATHERING, "sandy_" + id.m_135815_())
        )
    }

    /**
     * Three path candidates are tried from one id; for path "dirt" they are "grassy_dirt",
     * "grass_block" and "dirt_grass_block".
     */
    val AddGrass = IdentifierModifier { _, id ->
        listOf(
            id.m_247449_("grassy_" + id.m_135815_()),
            id.m_247449_(id.m_135815_().replace("dirt", "grass_block")),
            id.m_247449_(id.m_135815_() + "_grass_block")
        )
    }

    /**
     * Returns whatever Sandy.apply gives, including null, and only adjusts sandiness when the
     * result carries that property.
     */
    fun toSandyVariant(state: BlockState): BlockState {
        var st = Sandy.apply(state)
        if (st != null && !st.m_60795_() &&
            IM_SANDINESS.value != null &&
            st.m_61138_(IM_SANDINESS.value)
        ) {
            // About 30% of calls set sandiness to 1; the rest keep the value the returned state
            // already had.
            if (Random.nextFloat() < 0.3) {
                st = st.m_61124_(IM_SANDINESS.value, 1)
            }
        }

        return st
    }

    var GUSTER: EntityType<*>? = null

    const val POLLUTION_HEIGHT: Int = 191
    /**
     * One below POLLUTION_HEIGHT, so 190.
     */
    const val POLLUTION_HEIGHT_BIS: Int = POLLUTION_HEIGHT - 1

    /**
     * These fields, like GUSTER above, are assigned only by setup() and hold null until it runs or
     * when the id has no registry entry.
     */
    var POLLUTION_CARBON: BlockState? = null
    var POLLUTION_SULFUR: BlockState? = null
    var POLLUTION_WATER: BlockState? = null
    var SCULK_SAND: Block? = null
    var SCULK_RED_SAND: Block? = null
    var SCULK_CRUMPLED_MASS: Block? = null
    var SCULK_LOG: Block? = null
    var PHAYRIOSIS_PHAYROSSEN: Block? = null
    val GRADIENT_PHAYRIOSIS_PHAYROSSEN: TagKey<Block> = TagKey.m_203882_(
        Registries.f_256747_,
        Desert.id("gradient/phayrossen")
    )
    var SALT_BLOCK: BlockState? = null
    var ROOTED_SAND: BlockState? = null
    var ROOTED_RED_SAND: BlockState? = null
    var SANDY_DIRT: BlockState? = null
    var SAND_PILE: BlockState? = null
    var RED_SAND_PILE: BlockState? = null
    var FD_STRAW: Item? = null
    val FD_KNIVES = TagKey.m_203882_(
        Registries.f_256913_,
        identifier(FARMERS_DELIGHT, "tools/knives")
    )

    /**
     * Maps a seed item to a sapling block state; an entry is added only when both the item and its
     * block resolve, so it may stay empty.
     */
    val SEEDS: MutableMap<Item, BlockState> = mutableMapOf()

    var IM_SANDY_STONE: Block? = null

    /**
     * Set before any lookup, so a repeated or nested call to setup() returns immediately.
     */
    var settedUp = false

    /**
     * FabricLoader is asked once whether "enchdesc" is loaded; later reads reuse the cached
     * answer.
     */
    val isEnchantDescriptionsLoaded: Lazy<Boolean> = lazy {
        FabricLoader.getInstance().isModLoaded("enchdesc")
    }

    fun setup() {
        if (settedUp) return
        settedUp = true

        // Each pair is a seed item id and the sapling block id it should place.
        for ((s, p) in arrayOf(
            ResourceLocation.m_214293_("dynamictreesplus", "pillar_cactus_seed") to
                ResourceLocation.m_214293_("dynamictreesplus", "pillar_cactus_sapling"),
            ResourceLocation.m_214293_("dynamictreesplus", "pipe_cactus_seed") to
                    ResourceLocation.m_214293_("dynamictreesplus", "pipe_cactus_sapling"),
            ResourceLocation.m_214293_("dynamictreesplus", "saguaro_cactus_seed") to
                    ResourceLocation.m_214293_("dynamictreesplus", "saguaro_cactus_sapling")
        )) {
            // getOrNull turns the registry's Optional into null when the id is not registered.
            val item = BuiltInRegistries.f_257033_.m_6612_(s).getOrNull()
            val block = BuiltInRegistries.f_256975_.m_6612_(p).getOrNull()

            if (item != null && block != null) {
                SEEDS[item] = block.m_49966_()
            }
        }

        // Every lookup below leaves its field null when the id is absent, so later code must
        // handle a missing mod.
        SCULK_SAND = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("sculkhorde", "infested_sand")
        ).getOrNull()
        SCULK_RED_SAND = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("sculkhorde","infested_red_sand")
        ).getOrNull()
        SCULK_CRUMPLED_MASS = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("sculkhorde","infested_crumpled_mass")
        ).getOrNull()

        SCULK_LOG = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("sculkhorde","infested_log")
        ).getOrNull()

        PHAYRIOSIS_PHAYROSSEN = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("phayriosis", "dormant_primitive_phayrossen")
        ).getOrNull()

        GUSTER = BuiltInRegistries.f_256780_.m_6612_(
            ResourceLocation.m_214293_("alexsmobs","guster")
        ).getOrNull()

        POLLUTION_CARBON = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("adpother", "carbon")
        ).getOrNull()?.m_49966_()

        POLLUTION_SULFUR = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("adpother", "sulfur")
        ).getOrNull()?.m_49966_()

        POLLUTION_WATER = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("adpother", "polluted_water")
        ).getOrNull()?.m_49966_()

        IM_SANDY_STONE = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "sandy_stone")
        ).getOrNull()

        SAND_PILE = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "sand_layer_block")
        ).getOrNull()?.m_49966_()

        RED_SAND_PILE = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_(IMMERSIVE_WEATHERING,"red_sand_layer_block")
        ).getOrNull()?.m_49966_()

        SALT_BLOCK = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("spelunkery","salt_block")
        ).getOrNull()?.m_49966_()

        // Rooty soils get full fertility when they expose an integer "fertility" property
        BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("dynamictrees", "rooty_sand")
        ).getOrNull()?.apply {
            val state = m_49966_()
            // The property is matched by name only, so any property called "fertility" is picked
            // up.
            val prop = state.m_61147_().find { it.m_61708_() == "fertility" }

            // Checking that the first possible value is an Int is what lets the unchecked cast
            // pass; without such a property, or with a non-Int one, the plain state is stored
            // unchanged.
            ROOTED_SAND = if (prop != null && prop.m_6908_().first() is Int) {
                state.m_61124_(prop as Property<Int> , 15)
            } else {
                state
            }
        }

        // Same fertility handling as for rooty_sand; if the block is missing, apply never runs and
        // ROOTED_RED_SAND stays null.
        BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_("dynamictrees", "rooty_red_sand")
        ).getOrNull()?.apply {
            val state = m_49966_()
            val prop = state.m_61147_().find { it.m_61708_() == "fertility" }

            ROOTED_RED_SAND = if (prop != null && prop.m_6908_().first() is Int) {
                state.m_61124_(prop as Property<Int> , 15)
            } else {
                state
            }
        }

        SANDY_DIRT = BuiltInRegistries.f_256975_.m_6612_(
            ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "sandy_dirt")
        ).getOrNull()?.m_49966_()

        FD_STRAW = BuiltInRegistries.f_257033_.m_6612_(
            ResourceLocation.m_214293_(FARMERS_DELIGHT, "straw")
        ).getOrNull()
    }

    /**
     * With seeds registered, one sapling state is chosen and handed to sand.placeSeed; without
     * any, a fixed vanilla block is set instead.
     */
    fun placeCactus(sand: DesertSand, state: BlockState, pos: BlockPos, world: LevelAccessor) {
        if (SEEDS.isNotEmpty()) {
            // During world generation the candidates are thinned by ModUtils.randomListFilter,
            // seeded from DesertPlantsFns.plantsSeed for this position, with 0.4f as its ratio
            // argument; outside generation all seeds are candidates.
            val collection = if (world is WorldGenLevel) {
                val seed = DesertPlantsFns.plantsSeed(world, pos)
                ModUtils.randomListFilter(SEEDS.values, seed, 0.4f)
            } else {
                SEEDS.values
            }

            val rand = collection.random()
            // This local shadows the state parameter; placeSeed receives the sand block's own
            // state from m_49966_, not the state passed in.
            val state = sand.m_49966_()

            sand.placeSeed(state, world, pos, rand)
        } else {
            // The fallback block goes to the position given by pos.m_7494_(), with flags 3.
            world.m_7731_(pos.m_7494_(), Blocks.f_50128_.m_49966_(), 3)
        }
    }
}
