/*
 * Declares a single method that returns a list of structure template palettes.
 */
package net.elnomex.desert.utils

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate

interface GetBlockInfos {
    fun desert_GetBlockInfos(): List<StructureTemplate.Palette>
}
