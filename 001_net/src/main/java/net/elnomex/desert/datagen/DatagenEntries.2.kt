/*
 * Wraps a registry entry pair as a BlockVariants datagen entry.
 */
package net.elnomex.desert.datagen

import net.minecraft.world.level.block.Block
import net.elnomex.desert.utils.RegBlocks

fun <T : Block> RegBlocks.EntryPair<T>.asBlockVariant() = DatagenEntries.BlockVariants(this)
