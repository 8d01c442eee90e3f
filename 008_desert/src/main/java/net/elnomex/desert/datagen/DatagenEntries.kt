/*
 * Groups the mod's registered items and blocks into fixed sets that data generation reads to
 * decide which simple outputs each one gets, and gives lookups between entries and their registry
 * ids. Block entries are stored as RegBlocks entry pairs. They become plain blocks, or block and
 * item pairs through asPair, only when simpleDropBlocks or simpleBlockItems is read. BlockVariants
 * wraps a block with a count of numbered variants and two flags, and baseIds expands it into the
 * ids those variants use. getTextureIdOverride lets a few blocks swap the default id they are
 * given for one taken from OVERRIDES.
 */
package net.elnomex.desert.datagen

import net.minecraft.class_1792
import net.minecraft.class_1935
import net.minecraft.class_2248
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.reg.RegBlocks
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

object DatagenEntries {
    /**
     * Each of these sets is built with setOf, so iteration follows the order written here and a
     * repeated entry is kept once. The same entry may still appear in several sets, since each set
     * is an independent category.
     */
    val SIMPLE_FLAT_ITEMS = setOf(
        ModItems.DESERT_FLOWER,
        ModItems.RIFT,
        ModItems.CONSTRUCT_PART,
        ModItems.INFUSED_CONSTRUCT_PART,
        ModItems.LIVING_GLASS_SHARD,
        ModItems.BOTTOMLESS_WATER_BUCKET,
        ModItems.DEAD_LOG_BARK,
        ModItems.GUERTOUFA_INFUSION,
        ModItems.JUJUBE,
        ModItems.JUJUBE_CAKE,
        ModItems.BARREL_CACTUS_FRUIT,
        ModItems.BARREL_CACTUS_FRUIT_JAM,
        ModItems.SCORPION_TAIL,
        ModItems.ENCHANTED_SCORPION_TAIL,
        ModItems.PACKED_WELWITSCHIA_LEAVES,
        ModItems.WELWITSCHIA_CONE,
        ModItems.ENCHANTED_WELWITSCHIA_CONE,
        ModItems.HYPERCHARGED_GEM,
        ModItems.ROLLING_ESSENCE_BIT,
        ModItems.ROLLING_ESSENCE,
        ModItems.CRYSTALLIZED_TEAR,
        ModItems.ALTERED_QUARTZ,
        ModItems.HELL_EMBERS,
    )

    /**
     * Its entries are merged with SIMPLE_DROP_BLOCKS by simpleDropBlocks, so a block listed here
     * needs no second listing there.
     */
    val SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS = setOf(
        ModBlocks.OVERCHARGED_CRYSTALS_BLOCK,
        ModBlocks.DRY_DIRT,
        ModBlocks.VITALIZER,
        ModBlocks.NAMELESS_ALTAR_CORE,

        ModBlocks.JUJUBIER_WOOD,
        ModBlocks.JUJUBIER_WOOD_SLAB,
        ModBlocks.JUJUBIER_WOOD_STAIRS,

        ModBlocks.ORANGE_SAND,
        ModBlocks.SALT_BLOCK,

        ModBlocks.WEATHERED_SANDSTONE,
        ModBlocks.WEATHERED_SANDSTONE_SLAB,
        ModBlocks.WEATHERED_SANDSTONE_STAIRS,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_SLAB,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_STAIRS,

        ModBlocks.POLISHED_WEATHERED_SANDSTONE,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_SLAB,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_STAIRS,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_WALL,

        ModBlocks.WEATHERED_SANDSTONE_PILLAR,

        ModBlocks.CRACKED_SANDSTONE,
        ModBlocks.CRACKED_SANDSTONE_STAIRS,
        ModBlocks.CRACKED_SANDSTONE_SLAB,
    )

    /**
     * Read only through simpleBlockItems, which turns each entry into a block and item pair. The
     * set overlaps the drop sets, for example OVERCHARGED_CRYSTALS_BLOCK and CRACKED_SANDSTONE.
     */
    val SIMPLE_BLOCK_ITEM_MODELS = setOf(
        ModBlocks.OVERCHARGED_CRYSTALS_BLOCK,
        ModBlocks.WEATHERED_SANDSTONE_PILLAR,
        ModBlocks.DESERT_SAND,
        ModBlocks.DESERT_SAND_ORANGE,
        ModBlocks.DESERT_SAND_RED,
        ModBlocks.ORANGE_SAND,
        ModBlocks.ORANGE_SANDSTONE,
        ModBlocks.ORANGE_CUT_SANDSTONE,
        ModBlocks.ORANGE_CHISELED_SANDSTONE,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE,
        ModBlocks.ORANGE_CRACKED_SANDSTONE,
        ModBlocks.RED_CRACKED_SANDSTONE,
        ModBlocks.RED_CRACKED_SANDSTONE_STAIRS,
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB,
        ModBlocks.SPORE_ORANGE_INFESTED_SAND,
        ModBlocks.SPORE_ORANGE_INFESTED_SANDSTONE,
        ModBlocks.CRACKED_SANDSTONE,
        ModBlocks.JUJUBIER_WOOD,
        ModBlocks.DEAD_LOG,
        ModBlocks.SAND_SLAB,
        ModBlocks.ORANGE_SUSPICIOUS_SAND,
        ModBlocks.RED_SUSPICIOUS_SAND,
        ModBlocks.ORANGE_SANDSTONE_SLAB,
        ModBlocks.ORANGE_CUT_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS,
        ModBlocks.SIGIL_OF_ETERNITY,
        ModBlocks.QUARTZ_CATALYST,
        ModBlocks.SMOOTH_NETHERRACK,
        ModBlocks.HELL_ANCHOR,
        ModBlocks.QUARTZ_CATALYST_TILE,
        ModBlocks.QUARTZ_CATALYST_TILE_STAIRS,
        ModBlocks.QUARTZ_CATALYST_TILE_SLAB,
        ModBlocks.CHUNK_LOADING_EXTENDER,
    )

    /**
     * ORANGE_SAND, SALT_BLOCK and SIGIL_OF_ETERNITY appear both here and in the other drop set.
     * The set union in simpleDropBlocks yields them once.
     */
    val SIMPLE_DROP_BLOCKS = setOf(
        ModBlocks.ORANGE_SANDSTONE,
        ModBlocks.ORANGE_CUT_SANDSTONE,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE,
        ModBlocks.ORANGE_CRACKED_SANDSTONE,
        ModBlocks.RED_CRACKED_SANDSTONE,
        ModBlocks.RED_CRACKED_SANDSTONE_STAIRS,
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB,
        ModBlocks.SPORE_ORANGE_INFESTED_SAND,
        ModBlocks.SPORE_ORANGE_INFESTED_SANDSTONE,
        ModBlocks.SCULK_ORANGE_INFESTED_SAND,
        ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE,
        ModBlocks.SALT_BLOCK,

        ModBlocks.SANDBLASTER,
        ModBlocks.SANDBLASTER_ERRATIC,

        ModBlocks.FLOOD_TOTEM,

        ModBlocks.ETHEREAL_BRIDGE_CORE,
        ModBlocks.SIGIL_OF_ETERNITY,

        ModBlocks.ORANGE_SAND,
        ModBlocks.JUJUBIER_LOG,
        ModBlocks.JUJUBIER_WOOD_FENCE,
        ModBlocks.WEATHERED_SANDSTONE_WALL,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_WALL,
        ModBlocks.WELWITSCHIA_LEAF,

        ModBlocks.ORANGE_SANDSTONE_SLAB,
        ModBlocks.ORANGE_CUT_SANDSTONE_SLAB,
        ModBlocks.ORANGE_CHISELED_SANDSTONE,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_SANDSTONE_WALL,
        ModBlocks.DRY_DIRT_SLAB,

        ModBlocks.SMOOTH_NETHERRACK,
        ModBlocks.QUARTZ_CATALYST_TILE,
        ModBlocks.QUARTZ_CATALYST_TILE_STAIRS,
        ModBlocks.QUARTZ_CATALYST_TILE_SLAB,
        ModBlocks.CHUNK_LOADING_EXTENDER,
    )

    /**
     * As a data class, two BlockVariants with the same entry, count and flags are equal, so the
     * sets below collapse such duplicates. A variants value of 1 or less means the block has only
     * its base id.
     */
    data class BlockVariants<T : class_2248>(
        val block: RegBlocks.EntryPair<T>,
        val variants: Int = 1,
        val mirrorVariants: Boolean = false,
        val rotateVariants: Boolean = false,
    ) {
        val hasVariants get() = variants > 1

        // Builds the ids from the block's registry id. For variants = 2, as WEATHERED_SANDSTONE in
        // FULL_CUBES has, the result is the base id followed by the id derived from it with the
        // suffix "_1". For variants = 1 or less, the range is empty, so only the base id is
        // returned.
        fun baseIds(): List<class_2960> {
            val out = mutableListOf(getId(block.block))
            if (variants > 1)
                // The range 1..<variants stops before variants, so the suffixes run from "_1" to
                // "_{variants-1}" and the list holds exactly variants ids.
                for (i in 1..<variants)
                    out += getId(block.block).method_48331("_${i}")
            return out
        }
    }

    /**
     * Looks the block up in the registry that getBlock also reads. A call with a class_2248
     * argument, as baseIds makes, resolves to this overload.
     */
    fun getId(block: class_2248): class_2960 = class_7923.field_41175.method_10221(block)
    /**
     * Converts the argument with method_8389 and looks the result up in the registry that getItem
     * also reads. The id therefore belongs to the converted value rather than to the object passed
     * in.
     */
    fun getId(block: class_1935): class_2960 = class_7923.field_41178.method_10221(block.method_8389())

    /**
     * The reverse lookups of the two getId overloads, using the same two registries.
     */
    fun getBlock(id: class_2960): class_2248 = class_7923.field_41175.method_10223(id)
    fun getItem(id: class_2960): class_1792 = class_7923.field_41178.method_10223(id)

    /**
     * Returns the OVERRIDES entry for the block, or default when the block has none. For example,
     * CRACKED_SANDSTONE_SLAB yields the minecraft id block/sandstone_bottom, while DRY_DIRT_SLAB
     * returns default unchanged.
     */
    fun getTextureIdOverride(block: class_2248, default: class_2960) = OVERRIDES[block] ?: default

    /**
     * Recomputed on every read. Taking the set union before mapping drops entries listed in both
     * sets, and map then returns a new list of the plain blocks.
     */
    val simpleDropBlocks: Iterable<class_2248>
        get() = (SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS + SIMPLE_DROP_BLOCKS).map { it.block }

    /**
     * Also rebuilt on each read, giving one pair per entry of SIMPLE_BLOCK_ITEM_MODELS, in the
     * set's order.
     */
    val simpleBlockItems: Iterable<Pair<class_2248, class_1792>>
        get() = SIMPLE_BLOCK_ITEM_MODELS.map { it.asPair() }

    /**
     * JUJUBIER_WOOD keeps the default single variant. WEATHERED_SANDSTONE asks for 2, so its
     * baseIds has two ids.
     */
    val FULL_CUBES = setOf(
        BlockVariants(ModBlocks.JUJUBIER_WOOD),
        BlockVariants(ModBlocks.WEATHERED_SANDSTONE, 2),
    )

    /**
     * These shape sets are built from entry pairs through asBlockVariant rather than with the
     * BlockVariants constructor.
     */
    val SLABS = setOf(
        ModBlocks.JUJUBIER_WOOD_SLAB.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_SLAB.asBlockVariant(),
        ModBlocks.CRACKED_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.DRY_DIRT_SLAB.asBlockVariant(),
        ModBlocks.QUARTZ_CATALYST_TILE_SLAB.asBlockVariant(),
    )

    val STAIRS = setOf(
        ModBlocks.JUJUBIER_WOOD_STAIRS.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_STAIRS.asBlockVariant(),
        ModBlocks.CRACKED_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.RED_CRACKED_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.QUARTZ_CATALYST_TILE_STAIRS.asBlockVariant(),
    )

    val WALLS = setOf(
        ModBlocks.JUJUBIER_LOG.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_WALL.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_WALL.asBlockVariant(),
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_WALL.asBlockVariant(),
    )

    val FENCES = setOf(
        ModBlocks.JUJUBIER_WOOD_FENCE.asBlockVariant(),
    )

    /**
     * These are kept apart from SLABS and STAIRS, and each of their entries is also listed in
     * SIMPLE_BLOCK_ITEM_MODELS and SIMPLE_DROP_BLOCKS.
     */
    val COLORED_SLABS = setOf(
        ModBlocks.ORANGE_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.ORANGE_CUT_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB.asBlockVariant(),
    )

    val COLORED_STAIRS = setOf(
        ModBlocks.ORANGE_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS.asBlockVariant(),
    )

    /**
     * Keys are the plain blocks taken from the entry pairs, which matches the lookup in
     * getTextureIdOverride. The values use either the minecraft or the desert namespace, so an
     * overridden block can point at a vanilla id as well as at one of this mod's own ids.
     */
    val OVERRIDES = mapOf(
        ModBlocks.CRACKED_SANDSTONE.block to identifier("minecraft", "block/sandstone_bottom"),
        ModBlocks.CRACKED_SANDSTONE_STAIRS.block to identifier("minecraft", "block/sandstone_bottom"),
        ModBlocks.CRACKED_SANDSTONE_SLAB.block to identifier("minecraft", "block/sandstone_bottom"),

        ModBlocks.RED_CRACKED_SANDSTONE_STAIRS.block to identifier("minecraft", "block/red_sandstone_bottom"),
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB.block to identifier("minecraft", "block/red_sandstone_bottom"),

        ModBlocks.QUARTZ_CATALYST_TILE_SLAB.block to identifier("desert", "block/quartz_catalyst_top"),
        ModBlocks.QUARTZ_CATALYST_TILE_STAIRS.block to identifier("desert", "block/quartz_catalyst_top"),
    )
}
