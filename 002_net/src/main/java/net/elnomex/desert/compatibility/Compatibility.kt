/*
 * Holds the hooks for optional compatibility with other mods: mod ids, tag keys and nullable
 * block, item, state and entity handles looked up by resource location. setup() fills the nullable
 * handles and the SEEDS map once; any handle whose mod or entry is absent stays null, so callers
 * must null-check it. The IdentifierModifier values and toSandyVariant derive related block ids
 * and states from a given state. placeCactus reads SEEDS to choose between placing a random cactus
 * sapling state and placing a fixed block.
 */
package net.elnomex.desert.compatibility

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
import net.elnomex.desert.Desert
import net.elnomex.desert.identifier
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.desert.DesertPlantsFns
import net.elnomex.desert.utils.IdentifierModifier
import net.elnomex.desert.utils.ModUtils

object Compatibility {

    /**
     * Mod ids used as namespaces; identifier(...) and ResourceLocation.m_214293_ pair them with a
     * path to build the lookup keys and tag keys below.
     */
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

    /**
     * Immersive Weathering constants
     */
    val IM_CHARRED = TagKey.m_203882_(Registries.f_256747_, identifier(IMMERSIVE_WEATHERING, "charred_blocks"))

    /**
     * Immersive Weathering constants
     */
    val IM_LEAF_PILES = TagKey.m_203882_(Registries.f_256747_, identifier(IMMERSIVE_WEATHERING, "leaf_piles"))

    /**
     * Immersive Weathering constants
     */
    val IM_SANDINESS: Lazy<Property<Int>?> = lazy { CompatibilityUtils.getStateVar<Int>(BuiltInRegistries.f_256975_.m_7745_(identifier(IMMERSIVE_WEATHERING, "sandy_cobblestone")), "sandiness") }

    /**
     * Immersive Weathering constants
     */
    val SANDABLE = TagKey.m_203882_(Registries.f_256747_, identifier(IMMERSIVE_WEATHERING, "sandable"))

    /**
     * Immersive Weathering constants
     */
    val MOSSY = TagKey.m_203882_(Registries.f_256747_, identifier(IMMERSIVE_WEATHERING, "mossy"))

    /**
     * Yields two candidate ids with every "mossy_" removed from the path, one in the original
     * namespace and one in minecraft; e.g. foo:mossy_cobblestone gives foo:cobblestone, then
     * minecraft:cobblestone.
     */
    val Unmoss = IdentifierModifier { _: BlockState, id: ResourceLocation ->
        listOf(
            identifier(id.m_135827_(), id.m_135815_().replace("mossy_", "")),
            identifier("minecraft", id.m_135815_().replace("mossy_", "")),
        )
    }
    /**
     * Always targets the Immersive Weathering namespace whatever the input namespace, e.g.
     * minecraft:stone gives immersive_weathering:sandy_stone.
     */
    val Sandy = IdentifierModifier { _: BlockState, id: ResourceLocation -> listOf(identifier(IMMERSIVE_WEATHERING, "sandy_" + id.m_135815_())) }
    /**
     * Three candidates built from id via m_247449_: prefix "grassy_", "dirt" replaced by
     * "grass_block", and suffix "_grass_block"; for path dirt that is grassy_dirt, grass_block and
     * dirt_grass_block.
     */
    val AddGrass = IdentifierModifier { _: BlockState, id: ResourceLocation -> listOf(id.m_247449_("grassy_" + id.m_135815_()), id.m_247449_(id.m_135815_().replace("dirt", "grass_block")), id.m_247449_(id.m_135815_() + "_grass_block")) }

    /**
     * Resolves the Sandy candidate for the state, then, if the result is non-null, fails the
     * m_60795_ check, the lazy sandiness property resolved and m_61138_ accepts it, sets that
     * property to 1 with a 30% chance (Random.nextFloat() < 0.3). Otherwise the Sandy result is
     * returned unchanged and may be null.
     */
    fun toSandyVariant(state: BlockState): BlockState {
        var st = Sandy.apply(state)
        if (st != null && !st.m_60795_() && IM_SANDINESS.value != null && st.m_61138_(IM_SANDINESS.value!!) && Random.nextFloat() < 0.3) {
            st = st.m_61124_(IM_SANDINESS.value!!, 1)
        }
        return st
    }

    var GUSTER: EntityType<*>? = null

    const val POLLUTION_HEIGHT = 191
    const val POLLUTION_HEIGHT_BIS = 190

    var SAND_PATH: BlockState? = null; var RED_SAND_PATH: BlockState? = null

    var POLLUTION_CARBON: BlockState? = null; var POLLUTION_SULFUR: BlockState? = null; var POLLUTION_WATER: BlockState? = null

    /**
     * Biome's O Plenty constants
     */
    var BOP_ORANGE_SAND: Block? = null

    var SCULK_SAND: Block? = null
    var SCULK_RED_SAND: Block? = null
    var SCULK_CRUMPLED_MASS: Block? = null
    var SCULK_LOG: Block? = null

    var PHAYRIOSIS_PHAYROSSEN: Block? = null

    /**
     * Unlike the other tag keys this one lives in the Desert namespace, so its contents come from
     * this mod's data rather than from Phayriosis.
     */
    val GRADIENT_PHAYRIOSIS_PHAYROSSEN = TagKey.m_203882_(Registries.f_256747_, Desert.id("gradient/phayrossen"))

    var SALT_BLOCK: BlockState? = null
    var TALL_DRY_GRASS: BlockState? = null
    var ROOTED_SAND: BlockState? = null; var ROOTED_RED_SAND: BlockState? = null
    var SANDY_DIRT: BlockState? = null
    var SAND_PILE: BlockState? = null; var RED_SAND_PILE: BlockState? = null
    var SCOR_SAND_PILE: BlockState? = null; var SCOR_RED_SAND_PILE: BlockState? = null

    /*
        Farmer's Delight constants
     */
    var FD_STRAW: Item? = null
    /**
     * Built on registry key Registries.f_256913_, unlike the other tag keys here, which all use
     * Registries.f_256747_.
     */
    val FD_KNIVES = TagKey.m_203882_(Registries.f_256913_, identifier(FARMERS_DELIGHT, "tools/knives"))

    /**
     * Dynamic Trees Plus cactus seeds mapped to their saplings
     */
    val SEEDS = mutableMapOf<Item, BlockState>()

    var IM_SANDY_STONE: Block? = null

    /**
     * Must run before the handles below are read; each lookup returns an Optional that getOrNull
     * turns into null when the registry has no entry, so installing none of the listed mods leaves
     * every handle null and SEEDS empty.
     */
    fun setup() {
        // Makes repeated calls no-ops, so SEEDS is not refilled and fallbacks are not
        // re-evaluated.
        if (settedUp) return
        settedUp = true
        // Each pair maps a Dynamic Trees Plus seed item to its sapling block; the three pairs
        // cover pillar, pipe and saguaro cacti.
        arrayOf(
            ResourceLocation.m_214293_(DYNAMIC_TREES_PLUS, "pillar_cactus_seed") to ResourceLocation.m_214293_(
                DYNAMIC_TREES_PLUS, "pillar_cactus_sapling"
            ),
            ResourceLocation.m_214293_(DYNAMIC_TREES_PLUS, "pipe_cactus_seed") to ResourceLocation.m_214293_(
                DYNAMIC_TREES_PLUS, "pipe_cactus_sapling"
            ),
            ResourceLocation.m_214293_(DYNAMIC_TREES_PLUS, "saguaro_cactus_seed") to ResourceLocation.m_214293_(
                DYNAMIC_TREES_PLUS, "saguaro_cactus_sapling"
            )
        ).forEach { (seedLoc, saplingLoc) ->
            val seed = BuiltInRegistries.f_257033_.m_6612_(seedLoc).getOrNull()
            val sapling = BuiltInRegistries.f_256975_.m_6612_(saplingLoc).getOrNull()
            // Only complete pairs are stored, so SEEDS may hold zero to three entries.
            if (seed != null && sapling != null) {
                SEEDS[seed] = sapling.m_49966_()
            }
       }

        /**
         * Biome's O Plenty
         */
        BOP_ORANGE_SAND = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("biomesoplenty", "orange_sand")).getOrNull()

        /**
         * Sculk horde infestation
         */
        SCULK_SAND = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("sculkhorde", "infested_sand")).getOrNull()
        SCULK_RED_SAND = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("sculkhorde", "infested_red_sand")).getOrNull()
        SCULK_CRUMPLED_MASS = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("sculkhorde", "infested_crumpled_mass")).getOrNull()
        SCULK_LOG = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("sculkhorde", "infested_log")).getOrNull()

        PHAYRIOSIS_PHAYROSSEN = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(PHAYRIOSIS, "dormant_primitive_phayrossen")).getOrNull()

        GUSTER = BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.m_214293_("alexsmobs", "guster")).getOrNull()

        // The safe call keeps the path states null when the block is missing instead of failing.
        SAND_PATH = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(NO_MANS_LAND, "sand_path")).getOrNull()?.m_49966_()
        RED_SAND_PATH = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(NO_MANS_LAND, "red_sand_path")).getOrNull()?.m_49966_()


        // Looked up by id at runtime, so it stays null when the minecraft registry holds no
        // tall_dry_grass.
        TALL_DRY_GRASS = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("minecraft", "tall_dry_grass")).getOrNull()?.m_49966_()

        POLLUTION_CARBON = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("adpother", "carbon")).getOrNull()?.m_49966_()
        POLLUTION_SULFUR = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("adpother", "sulfur")).getOrNull()?.m_49966_()
        POLLUTION_WATER = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("adpother", "polluted_water")).getOrNull()?.m_49966_()
        IM_SANDY_STONE = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "sandy_stone")).getOrNull()

        SAND_PILE = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "sand_layer_block")).getOrNull()?.m_49966_()
        RED_SAND_PILE = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "red_sand_layer_block")).getOrNull()?.m_49966_()

        SCOR_SAND_PILE = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(SCORCHFUL, "sand_pile")).getOrNull()?.m_49966_()
        SCOR_RED_SAND_PILE = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(SCORCHFUL, "red_sand_pile")).getOrNull()?.m_49966_()
        // Fall back to Scorchful piles when Immersive Weathering ones are missing
        if (SAND_PILE == null && SCOR_SAND_PILE != null && SCOR_RED_SAND_PILE != null) {
            // Both Scorchful piles replace the Immersive Weathering ones only together; if the IW
            // red pile exists but its plain pile does not, RED_SAND_PILE is still overwritten by
            // the Scorchful red pile.
            SAND_PILE = SCOR_SAND_PILE
            RED_SAND_PILE = SCOR_RED_SAND_PILE
        }

        SALT_BLOCK = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("spelunkery", "salt_block")).getOrNull()?.m_49966_()
        // The derived state gets "fertility" 15 through withOptionalStr; ROOTED_SAND is only
        // assigned when the block exists, so it otherwise keeps its previous null.
        BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("dynamictrees", "rooty_sand")).getOrNull()?.let {
             ROOTED_SAND = it.m_49966_().withOptionalStr("fertility", 15)
        }
        BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_("dynamictrees", "rooty_red_sand")).getOrNull()?.let {
            ROOTED_RED_SAND = it.m_49966_().withOptionalStr("fertility", 15)
        }
        SANDY_DIRT = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_214293_(IMMERSIVE_WEATHERING, "sandy_dirt")).getOrNull()?.m_49966_()

        // An item lookup, so it goes through the item registry f_257033_, the same one used for
        // the cactus seeds.
        FD_STRAW = BuiltInRegistries.f_257033_.m_6612_(ResourceLocation.m_214293_(FARMERS_DELIGHT, "straw")).getOrNull()

    }

    /**
     * Chooses a sapling state from SEEDS and hands it to sand.placeSeed, or, with no Dynamic Trees
     * Plus seeds, sets Blocks.f_50128_ at pos.m_7494_() directly.
     */
    fun placeCactus(sand: DesertSand, sandState: BlockState, pos: BlockPos, world: LevelAccessor) {

        if (SEEDS.isNotEmpty()) {
            // During world generation the candidates are filtered by ModUtils.randomListFilter
            // with a seed from DesertPlantsFns.plantsSeed and factor 0.4f; in any other
            // LevelAccessor every SEEDS value stays a candidate.
            val seeds = if (world is WorldGenLevel) {
                val seed = DesertPlantsFns.plantsSeed(world, pos)
                ModUtils.randomListFilter(SEEDS.values, seed, 0.4f)
            } else SEEDS.values
            val state = seeds.random()
            sand.placeSeed(sandState, world, pos, state)
        } else {
            // Flag 3 is passed to m_7731_ with the default state of Blocks.f_50128_.
            world.m_7731_(pos.m_7494_(), Blocks.f_50128_.m_49966_(), 3)
        }
    }


    /**
     * Set only by setup(); the guard there reads it.
     */
    var settedUp = false

    /**
     * The loader query runs once, on first access to value, and the Boolean is cached afterwards.
     */
    val isEnchantDescriptionsLoaded = lazy {
        FabricLoader.getInstance().isModLoaded("enchdesc")
    }
}
