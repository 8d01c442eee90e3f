/*
 * Declares an empty class with no members or behavior.
 */
package net.elnomex.desert.enchant_effect

class SaltWoundEnchantEffect
