/*
 * Declares an interface with no members, so implementing it adds no behavior.
 */
package net.elnomex.desert.utils.compat

@Suppress("MemberVisibilityCanBePrivate", "PropertyName")
interface EntityCompat {
}
