/*
 * Casts the receiver to OverchargedSandRoseBlock.Companion and reports isHyperchargedNatural for
 * each marker; other receivers throw ClassCastException.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.block.OverchargedSandRoseBlock

internal class SentientRiftEntityCompanionTrySpawnClosure(private val receiver: Any) : (BlockMarkerEntity) -> Boolean {
    override fun invoke(p0: BlockMarkerEntity): Boolean {
        return (receiver as OverchargedSandRoseBlock.Companion).isHyperchargedNatural(p0)
    }
}
