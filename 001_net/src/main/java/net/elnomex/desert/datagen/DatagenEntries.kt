/*
 * Holds fixed sets of the mod's registered blocks and items, grouped by block shape or by the kind
 * of generated resource each entry needs, plus lookups between entries and their registry ids.
 * Every set here is built once, when the object is first touched, by reading the ModBlocks and
 * ModItems entries. Shaped groups wrap each entry in BlockVariants, whose baseIds expands a
 * variant count into a list of ids. The two derived views flatten the block sets into plain blocks
 * or block–item pairs, and getTextureIdOverride falls back to a caller's texture id unless
 * OVERRIDES names a replacement.
 */
package net.elnomex.desert.datagen

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.level.ItemLike
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.FenceBlock
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.StairBlock
import net.minecraft.world.level.block.WallBlock
import net.elnomex.desert.identifier
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.RegBlocks

object DatagenEntries {
    /**
     * Resolves a block's id through a built-in registry; because a Block is also an ItemLike,
     * Kotlin picks this more specific overload whenever the argument's static type is Block.
     */
    fun getId(block: Block): ResourceLocation = BuiltInRegistries.f_256975_.m_7981_(block)
    /**
     * Turns the ItemLike into an Item first and then looks that item's id up, so for a block it
     * returns the id of its item form.
     */
    fun getId(block: ItemLike): ResourceLocation = BuiltInRegistries.f_257033_.m_7981_(block.m_5456_())
    /**
     * The reverse of getId: returns the Block registered under the given id.
     */
    fun getBlock(id: ResourceLocation): Block = BuiltInRegistries.f_256975_.m_7745_(id)
    /**
     * Returns the Item registered under the given id, the counterpart of the ItemLike overload of
     * getId.
     */
    fun getItem(id: ResourceLocation): Item = BuiltInRegistries.f_257033_.m_7745_(id)

    /**
     * Pairs a block entry with how many texture variants it has, defaulting to one, and two flags
     * for mirroring and rotating those variants, all read by code outside this object.
     */
    data class BlockVariants<T : Block>(
        val block: RegBlocks.EntryPair<T>,
        val variants: Int = 1,
        val mirrorVariants: Boolean = false,
        val rotateVariants: Boolean = false,
    ) {
        // True only for two or more variants, so the default of 1, and also 0 or a negative count,
        // all count as having no variants.
        val hasVariants: Boolean
            get() = variants > 1

        // The plain block id, followed by "_1", "_2", ... ids for each extra variant
        fun baseIds(): List<ResourceLocation> = mutableListOf(
                getId(block.block)
            ).apply {
                if (variants > 1) {
                    // The open range 1..<variants adds variants - 1 suffixed ids, so the list
                    // holds exactly variants ids; for example, 3 gives the base id plus "_1" and
                    // "_2". With a count of 0 or less the list still holds the single base id.
                    for (i in 1..< variants) {
                        add(getId(block.block).m_266382_("_$i"))
                    }
                }
            }
    }

    /**
     * Items listed by their Item value rather than through a block entry; setOf drops any repeated
     * entry.
     */
    val SIMPLE_FLAT_ITEMS: Set<Item> = setOf(
        ModItems.DESERT_FLOWER, ModItems.RIFT,
        ModItems.CONSTRUCT_PART, ModItems.INFUSED_CONSTRUCT_PART, ModItems.LIVING_GLASS_SHARD,
        ModItems.BOTTOMLESS_WATER_BUCKET, ModItems.DEAD_LOG_BARK, ModItems.GUERTOUFA_INFUSION,
        ModItems.JUJUBE, ModItems.JUJUBE_CAKE, ModItems.BARREL_CACTUS_FRUIT,
        ModItems.BARREL_CACTUS_FRUIT_JAM, ModItems.SCORPION_TAIL,
        ModItems.ENCHANTED_SCORPION_TAIL, ModItems.PACKED_WELWITSCHIA_LEAVES,
        ModItems.WELWITSCHIA_CONE, ModItems.ENCHANTED_WELWITSCHIA_CONE, ModItems.HYPERCHARGED_GEM,
        ModItems.ROLLING_ESSENCE_BIT, ModItems.ROLLING_ESSENCE
    )

    /**
     * Blocks that belong to both the drop group and the item-model group. Some of them, such as
     * ORANGE_SAND and SALT_BLOCK, are also listed in SIMPLE_DROP_BLOCKS, and the union in
     * simpleDropBlocks collapses those repeats.
     */
    val SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS: Set<RegBlocks.EntryPair<out Block>> = setOf(
        ModBlocks.OVERCHARGED_CRYSTALS_BLOCK, ModBlocks.DRY_DIRT, ModBlocks.VITALIZER,
        ModBlocks.NAMELESS_ALTAR_CORE, ModBlocks.JUJUBIER_WOOD, ModBlocks.JUJUBIER_WOOD_SLAB,
        ModBlocks.JUJUBIER_WOOD_STAIRS, ModBlocks.ORANGE_SAND, ModBlocks.SALT_BLOCK,
        ModBlocks.WEATHERED_SANDSTONE, ModBlocks.WEATHERED_SANDSTONE_SLAB,
        ModBlocks.WEATHERED_SANDSTONE_STAIRS, ModBlocks.WEATHERED_SANDSTONE_BRICKS,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_SLAB, ModBlocks.WEATHERED_SANDSTONE_BRICKS_STAIRS,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE, ModBlocks.POLISHED_WEATHERED_SANDSTONE_SLAB,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_STAIRS,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_WALL,
        ModBlocks.WEATHERED_SANDSTONE_PILLAR,
        ModBlocks.CRACKED_SANDSTONE, ModBlocks.CRACKED_SANDSTONE_STAIRS,
        ModBlocks.CRACKED_SANDSTONE_SLAB,
    )

    /**
     * Feeds simpleBlockItems; each entry is turned into a block and item pair when that property
     * is read.
     */
    val SIMPLE_BLOCK_ITEM_MODELS: Set<RegBlocks.EntryPair<out Block>> = setOf(
        ModBlocks.OVERCHARGED_CRYSTALS_BLOCK, ModBlocks.WEATHERED_SANDSTONE_PILLAR,
        ModBlocks.DESERT_SAND, ModBlocks.DESERT_SAND_ORANGE, ModBlocks.DESERT_SAND_RED,
        ModBlocks.ORANGE_SAND, ModBlocks.ORANGE_SANDSTONE, ModBlocks.ORANGE_CUT_SANDSTONE,
        ModBlocks.ORANGE_CHISELED_SANDSTONE, ModBlocks.ORANGE_SMOOTH_SANDSTONE,
        ModBlocks.ORANGE_CRACKED_SANDSTONE, ModBlocks.RED_CRACKED_SANDSTONE,
        ModBlocks.RED_CRACKED_SANDSTONE_STAIRS, ModBlocks.RED_CRACKED_SANDSTONE_SLAB,
        ModBlocks.SPORE_ORANGE_INFESTED_SAND, ModBlocks.SPORE_ORANGE_INFESTED_SANDSTONE,
        ModBlocks.CRACKED_SANDSTONE,
        ModBlocks.JUJUBIER_WOOD, ModBlocks.DEAD_LOG, ModBlocks.SAND_SLAB,
        ModBlocks.ORANGE_SUSPICIOUS_SAND, ModBlocks.RED_SUSPICIOUS_SAND,
        ModBlocks.ORANGE_SANDSTONE_SLAB, ModBlocks.ORANGE_CUT_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB, ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SANDSTONE_STAIRS, ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS,
    )

    /**
     * Blocks that appear only in the drop view; simpleDropBlocks merges them with
     * SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS.
     */
    val SIMPLE_DROP_BLOCKS: Set<RegBlocks.EntryPair<out Block>> = setOf(
        ModBlocks.ORANGE_SANDSTONE, ModBlocks.ORANGE_CUT_SANDSTONE,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE, ModBlocks.ORANGE_CRACKED_SANDSTONE,
        ModBlocks.RED_CRACKED_SANDSTONE, ModBlocks.RED_CRACKED_SANDSTONE_STAIRS,
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB, ModBlocks.SPORE_ORANGE_INFESTED_SAND,
        ModBlocks.SPORE_ORANGE_INFESTED_SANDSTONE, ModBlocks.SCULK_ORANGE_INFESTED_SAND,
        ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE, ModBlocks.SALT_BLOCK, ModBlocks.SANDBLASTER,
        ModBlocks.SANDBLASTER_ERRATIC, ModBlocks.FLOOD_TOTEM, ModBlocks.ETHEREAL_BRIDGE_CORE,
        ModBlocks.ORANGE_SAND,
        ModBlocks.JUJUBIER_LOG, ModBlocks.JUJUBIER_WOOD_FENCE,
        ModBlocks.WEATHERED_SANDSTONE_WALL, ModBlocks.WEATHERED_SANDSTONE_BRICKS_WALL,
        ModBlocks.GLAZED_SAND_PANE, ModBlocks.WELWITSCHIA_LEAF,
        ModBlocks.ORANGE_SANDSTONE_SLAB, ModBlocks.ORANGE_CUT_SANDSTONE_SLAB,
        ModBlocks.ORANGE_CHISELED_SANDSTONE,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB, ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SANDSTONE_STAIRS, ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS, ModBlocks.ORANGE_SANDSTONE_WALL,
    )

    /**
     * WEATHERED_SANDSTONE is given 2 variants, so its baseIds yields the plain id and one suffixed
     * id; JUJUBIER_WOOD keeps the single default id.
     */
    val FULL_CUBES: Set<BlockVariants<out Block>> = setOf(
        BlockVariants(ModBlocks.JUJUBIER_WOOD),
        BlockVariants(ModBlocks.WEATHERED_SANDSTONE, 2),
    )

    /**
     * asBlockVariant converts each entry, and toSet turns the mapped list back into a set so the
     * declared Set type holds.
     */
    val SLABS: Set<BlockVariants<SlabBlock>> = setOf(
        ModBlocks.JUJUBIER_WOOD_SLAB, ModBlocks.WEATHERED_SANDSTONE_SLAB,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_SLAB, ModBlocks.CRACKED_SANDSTONE_SLAB,
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB, ModBlocks.POLISHED_WEATHERED_SANDSTONE_SLAB,
    ).map { it.asBlockVariant() }.toSet()

    val STAIRS: Set<BlockVariants<StairBlock>> = setOf(
        ModBlocks.JUJUBIER_WOOD_STAIRS,
        ModBlocks.WEATHERED_SANDSTONE_STAIRS, ModBlocks.WEATHERED_SANDSTONE_BRICKS_STAIRS,
        ModBlocks.CRACKED_SANDSTONE_STAIRS, ModBlocks.RED_CRACKED_SANDSTONE_STAIRS,
        ModBlocks.POLISHED_WEATHERED_SANDSTONE_STAIRS,
    ).map { it.asBlockVariant() }.toSet()

    /**
     * The declared type only requires each entry's block to be some WallBlock, which is what lets
     * JUJUBIER_LOG sit alongside the sandstone walls.
     */
    val WALLS: Set<BlockVariants<out WallBlock>> = setOf(
        ModBlocks.JUJUBIER_LOG, ModBlocks.WEATHERED_SANDSTONE_WALL,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_WALL, ModBlocks.POLISHED_WEATHERED_SANDSTONE_WALL,
    ).map { it.asBlockVariant() }.toSet()

    val FENCES: Set<BlockVariants<FenceBlock>> = setOf(
        ModBlocks.JUJUBIER_WOOD_FENCE,
    ).map { it.asBlockVariant() }.toSet()

    /**
     * Orange slabs are kept apart from SLABS so they can be handled as their own group.
     */
    val COLORED_SLABS: Set<BlockVariants<SlabBlock>> = setOf(
        ModBlocks.ORANGE_SANDSTONE_SLAB, ModBlocks.ORANGE_CUT_SANDSTONE_SLAB,
        ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB, ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB
    ).map { it.asBlockVariant() }.toSet()

    /**
     * Orange stairs are kept apart from STAIRS in the same way.
     */
    val COLORED_STAIRS: Set<BlockVariants<out StairBlock>> = setOf(
        ModBlocks.ORANGE_SANDSTONE_STAIRS, ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS,
        ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS
    ).map { it.asBlockVariant() }.toSet()

    // Blocks that reuse a vanilla texture instead of their own
    val OVERRIDES: Map<Block, ResourceLocation> = mapOf(
        ModBlocks.CRACKED_SANDSTONE.block to identifier("minecraft", "block/sandstone_bottom"),
        ModBlocks.CRACKED_SANDSTONE_STAIRS.block to identifier("minecraft", "block/sandstone_bottom"),
        ModBlocks.CRACKED_SANDSTONE_SLAB.block to identifier("minecraft", "block/sandstone_bottom"),
        ModBlocks.RED_CRACKED_SANDSTONE_STAIRS.block to identifier("minecraft", "block/red_sandstone_bottom"),
        ModBlocks.RED_CRACKED_SANDSTONE_SLAB.block to identifier("minecraft", "block/red_sandstone_bottom"),
    )

    /**
     * This getter rebuilds the union and the mapped list on every read. Because Set plus Set
     * yields a set, an entry listed in both sets appears only once in the result.
     */
    val simpleDropBlocks: Iterable<Block>
        get() = (SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS + SIMPLE_DROP_BLOCKS).map(RegBlocks.EntryPair<*>::block)


    /**
     * This is also recomputed on each read, with one pair per entry of SIMPLE_BLOCK_ITEM_MODELS.
     */
    val simpleBlockItems: Iterable<Pair<Block, Item>>
        get() = SIMPLE_BLOCK_ITEM_MODELS.map { it.asPair() }


    /**
     * Looks the block up in OVERRIDES. For example, CRACKED_SANDSTONE_SLAB.block gets
     * minecraft:block/sandstone_bottom, while any block not in the map gets back the default that
     * was passed in.
     */
    fun getTextureIdOverride(block: Block, default: ResourceLocation): ResourceLocation {
        if (OVERRIDES.contains(block)) {
            return OVERRIDES[block]!!
        }

        return default
    }
}
