/*
 * Declares an empty singleton object named Rituals, with no members.
 */
package net.elnomex.desert.nameless_altar

object Rituals {

}
