/*
 * Wraps a single RegBlocks.EntryPair as DatagenEntries.BlockVariants so it can be appended to the
 * variant lists.
 */
package net.elnomex.desert.datagen

import net.minecraft.class_2248
import net.elnomex.desert.libs.libnz.reg.RegBlocks

fun <T : class_2248> RegBlocks.EntryPair<T>.asBlockVariant() = DatagenEntries.BlockVariants(this)
