/*
 * Declares one integer age query; @CheckReturnValue flags ignoring its result as likely misuse.
 */
package net.elnomex.desert

import org.jetbrains.annotations.CheckReturnValue

public interface IGetLastPPos {
   @CheckReturnValue
   public fun desert_getLastPosUpdateAge(): Int
}
