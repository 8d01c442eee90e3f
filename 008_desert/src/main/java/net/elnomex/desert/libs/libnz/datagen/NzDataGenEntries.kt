/*
 * Holds the sets of items and block entries that data generation reads, plus lookups between
 * blocks, items and their registry ids. Subclasses override the open sets, and BlockVariants says
 * how many numbered ids a block's models use.
 */
package net.elnomex.desert.libs.libnz.datagen

import net.minecraft.class_1792
import net.minecraft.class_1935
import net.minecraft.class_2248
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.elnomex.desert.datagen.DatagenEntries
import net.elnomex.desert.libs.libnz.reg.RegBlocks

import org.jetbrains.annotations.CheckReturnValue

abstract class NzDataGenEntries {
    data class BlockVariants<T : class_2248>(
        val block: RegBlocks.EntryPair<T>,
        val variants: Int = 1,
        val mirrorVariants: Boolean = false,
        val rotateVariants: Boolean = false,
    ) {
        /**
         * True only for two or more variants.
         */
        val hasVariants: Boolean
            get() = variants > 1

        @CheckReturnValue
        fun baseIds(): List<class_2960> {
            var out = mutableListOf(DatagenEntries.getId(block.block))

            // With variants = 3 the list is the block id, then method_48331 of it with "_1" and
            // "_2". Zero, negative or one variant gives just the block id.
            if (variants > 1) {
                for (i in 1..<variants) {
                    out.add(DatagenEntries.getId(block.block).method_48331("_${i}"))
                }
            }

            return out
        }
    }

    /**
     * All sets default to empty, so a subclass overrides only the ones it fills.
     */
    open val ITEMS_SIMPLE_FLAT = setOf<class_1792>()

    open val ITEMS_SIMPLE_BLOCK_MODEL = setOf<class_1792>()

    open val DROPS_SELF = setOf<RegBlocks.EntryPair<out class_2248>>()

    open val BLOCKS_SLABS = setOf<BlockVariants<out class_2248>>()

    open val BLOCKS_STAIRS = setOf<BlockVariants<out class_2248>>()

    open val BLOCKS_FENCES = setOf<BlockVariants<out class_2248>>()

    open val OVERRIDES: Map<out class_2248, class_2960> = mapOf()

    @CheckReturnValue
    fun getId(block: class_2248): class_2960 {
        val id = class_7923.field_41175.method_10221(block);

        return id
    }

    @CheckReturnValue
    fun getId(block: class_1935): class_2960 {
        // The class_1935 is first turned into a class_1792 by method_8389, then looked up in
        // field_41178.
        val id = class_7923.field_41178.method_10221(block.method_8389());

        return id
    }

    @CheckReturnValue
    fun getBlock(id: class_2960): class_2248 {
        return class_7923.field_41175.method_10223(id)
    }

    @CheckReturnValue
    fun getItem(id: class_2960): class_1792 {
        return class_7923.field_41178.method_10223(id)
    }

    @CheckReturnValue
    fun getTextureIdOverride(block: class_2248, default: class_2960): class_2960 {
        // Looks the block up in DatagenEntries.OVERRIDES and returns default when it has no entry.
        if (DatagenEntries.OVERRIDES.containsKey(block)) {
            return DatagenEntries.OVERRIDES.get(block)!!
        }

        return default
    }
}
