/*
 * Declares an empty abstract base type with no members or behavior.
 */
package net.elnomex.desert.utils.compat

abstract class EnchantCompat
