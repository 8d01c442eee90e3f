/*
 * Sorts the mod's blocks into sets that the data-generation providers read to decide what to
 * generate for each block. The plain sets hold EntryPair entries. The shape-specific sets wrap
 * each entry in BlockVariants, which also records how many texture variants a block has. Registry
 * lookups convert between blocks, items and their ids, and the two getters at the end flatten the
 * sets into the forms the providers iterate.
 */
package net.elnomex.desert.datagen

import net.minecraft.class_1792
import net.minecraft.class_2248
import net.minecraft.class_2354
import net.minecraft.class_2482
import net.minecraft.class_2510
import net.minecraft.class_2544
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.utils.RegBlocks.EntryPair

/**
 * Wraps a pair with the default settings: one variant, no mirroring and no rotation.
 */
fun <T : class_2248> EntryPair<T>.asBlockVariant(): DatagenEntries.BlockVariants<T> = DatagenEntries.BlockVariants(this)

object DatagenEntries {
    val SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS: Set<EntryPair<out class_2248>> = setOf(
        ModBlocks.DRY_DIRT,
        ModBlocks.VITALIZER,
        ModBlocks.NAMELESS_ALTAR_CORE,

        ModBlocks.JUJUBIER_WOOD,
        ModBlocks.JUJUBIER_WOOD_SLAB,
        ModBlocks.JUJUBIER_WOOD_STAIRS,

        ModBlocks.SALT_BLOCK,

        ModBlocks.WEATHERED_SANDSTONE,
        ModBlocks.WEATHERED_SANDSTONE_SLAB,
        ModBlocks.WEATHERED_SANDSTONE_STAIRS,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_SLAB,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_STAIRS,
        ModBlocks.WEATHERED_SANDSTONE_PILLAR,
    )
    val SIMPLE_BLOCK_ITEM_MODELS: Set<EntryPair<out class_2248>> = setOf(
        ModBlocks.WEATHERED_SANDSTONE_PILLAR,

        ModBlocks.JUJUBIER_WOOD,
        ModBlocks.DEAD_LOG,
        ModBlocks.SAND_SLAB,
    )
    // SALT_BLOCK is also in SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS, but simpleDropBlocks takes the
    // union of the two sets, so it is still listed only once.
    val SIMPLE_DROP_BLOCKS: Set<EntryPair<out class_2248>> = setOf(
        ModBlocks.SALT_BLOCK,
        ModBlocks.SANDBLASTER,
        ModBlocks.SANDBLASTER_ERRATIC,
        ModBlocks.FLOOD_TOTEM,

        ModBlocks.JUJUBIER_LOG,
        ModBlocks.JUJUBIER_WOOD_FENCE,
        ModBlocks.WEATHERED_SANDSTONE_WALL,
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_WALL,
    )

    // Because this is a data class, equality compares all four fields, so two wrappers of the same
    // pair with different variant counts are separate set members.
    data class BlockVariants<out T : class_2248>(val block: EntryPair<T>,
                                                 val variants: Int = 1,
                                                 val mirrorVariants: Boolean = false,
                                                 val rotateVariants: Boolean = false) {
        val hasVariants get() = variants > 1
        // The first id is the block's own, and each extra variant appends _1, _2 and so on to its
        // path. For WEATHERED_SANDSTONE with variants = 2, this yields its id followed by the same
        // id with _1 appended.
        fun baseIds(): List<class_2960> = buildList {
            add(getId(block.block))
            if (variants > 1) {
                for (i in 1..<variants) {
                    val id = getId(block.block).method_48331("_$i")
                    add(id)
                }
            }
        }
    }

    val FULL_CUBES: Set<BlockVariants<out class_2248>> = setOf(
        BlockVariants(ModBlocks.JUJUBIER_WOOD),
        BlockVariants(ModBlocks.WEATHERED_SANDSTONE, variants = 2),
    )

    val SLABS: Set<BlockVariants<class_2482>> = setOf(
        ModBlocks.JUJUBIER_WOOD_SLAB.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_SLAB.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_SLAB.asBlockVariant(),
    )
    val STAIRS: Set<BlockVariants<class_2510>> = setOf(
        ModBlocks.JUJUBIER_WOOD_STAIRS.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_STAIRS.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_STAIRS.asBlockVariant(),
    )
    val WALLS: Set<BlockVariants<out class_2544>> = setOf(
        ModBlocks.JUJUBIER_LOG.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_WALL.asBlockVariant(),
        ModBlocks.WEATHERED_SANDSTONE_BRICKS_WALL.asBlockVariant(),
    )
    val FENCES: Set<BlockVariants<class_2354>> = setOf(
        ModBlocks.JUJUBIER_WOOD_FENCE.asBlockVariant(),
    )

    // Looks the block up in the registry to get its id; getBlock and getItem below resolve an id
    // back to a registered entry.
    fun getId(block: class_2248): class_2960 = class_7923.field_41175.method_10221(block)
    fun getBlock(id: class_2960): class_2248 = class_7923.field_41175.method_10223(id)
    fun getItem(id: class_2960): class_1792 = class_7923.field_41178.method_10223(id)

    // Recomputed on every read: the union keeps the first set's order and then adds the members
    // found only in the second, before unwrapping each pair to its block.
    val simpleDropBlocks: Iterable<class_2248> get() = SIMPLE_DROP_BLOCKS_AND_ITEM_MODELS.plus(
        SIMPLE_DROP_BLOCKS
    ).map { it.block }
    val simpleBlockItems: Iterable<Pair<class_2248, class_1792>> get() = SIMPLE_BLOCK_ITEM_MODELS.map { it.asPair() }
}
