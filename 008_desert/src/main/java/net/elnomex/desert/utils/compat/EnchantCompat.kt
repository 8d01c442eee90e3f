/*
 * Abstract base supplying overridable defaults: deprecated level and power queries, a no-op
 * onTargetDamaged hook, and false for both availability checks.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.class_1297
import net.minecraft.class_1309

@Suppress("DEPRECATION", "UNUSED_PARAMETER")
abstract class EnchantCompat {
    @Deprecated("No longer user")
    open fun getMinLevel(): Int = 1
    @Deprecated("No longer user")
    open fun getMaxLevel(): Int = 1
    /**
     * Power rises by 15 per level, so level 2 gives 1 + 2 * 15 = 31, and getMaxPower adds 15 to
     * reach 46.
     */
    @Deprecated("No longer user")
    open fun getMinPower(level: Int): Int = 1 + level * 15
    @Deprecated("No longer user")
    open fun getMaxPower(level: Int): Int = getMinPower(level) + 15
    @Deprecated("No longer user")
    open fun getAttackDamage(level: Int, group: Unit) = 0f

    open fun onTargetDamaged(user: class_1309?, target: class_1297, level: Int) { }

    open fun isAvailableForEnchantedBookOffer(): Boolean = false
    open fun isAvailableForRandomSelection(): Boolean = false
}
