/*
 * Declares an empty singleton object with no members or behavior.
 */
package net.elnomex.desert.desert

object DesertSavedDataNext
