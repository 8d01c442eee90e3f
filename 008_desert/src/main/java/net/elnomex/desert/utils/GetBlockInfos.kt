/*
 * Declares one accessor returning a list of class_3499.class_5162 entries.
 */
package net.elnomex.desert.utils

import net.minecraft.class_3499

interface GetBlockInfos {
    fun desert_GetBlockInfos(): List<class_3499.class_5162>
}
