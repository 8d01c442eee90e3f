/*
 * Checks the identifier helpers. A path can be rewritten by a function, a path can have a
 * substring replaced, and a namespace can be swapped, each keeping the other part of the
 * identifier. A bare path gets the "minecraft" namespace.
 */
package net.elnomex.desert.libs.libnz.ext

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class IdsKtTest {
    @Test
    fun rewritesOnePartOfAnIdentifierKeepingTheOther() {
        val id = identifier("desert", "red_sand_slab")
        assertEquals(identifier("desert", "block/red_sand"), id.withModifiedPath { "block/" + it.removeSuffix("_slab") })
        assertEquals(identifier("desert", "orange_sand_slab"), id.withReplacedPath("red", "orange"))
        assertEquals(identifier("minecraft", "red_sand_slab"), id.withNamespace("minecraft"))
        // With one argument, the namespace defaults to "minecraft".
        assertEquals(identifier("minecraft", "sand"), identifier("sand"))
    }
}
