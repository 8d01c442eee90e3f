/*
 * Declares a single Float-returning accessor; implementers decide its value.
 */
package net.elnomex.desert.utils

interface GetLastDamage {
    fun desert_getLastDamageTaken(): Float
}
