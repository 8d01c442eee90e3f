/*
 * Defines an altar ritual that, on a server world (class_3218), applies one block state to the
 * first count positions of the doorway volume and refreshes each of them through BlockBreaker. Its
 * cleanBlocks clears the same volume of every other non-air block outside one tag. Both methods
 * take their bounds from getDoorwayVolume. perform first shifts the center by getRitualOffset,
 * while cleanBlocks uses the center it receives.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object SpongeRitual : NamelessAltarRitual.BlockRitual(
    class_2960("desert", "rituals/sponge"),
    class_1799(class_1802.field_8434, 24)) {

    private val id = "sponge"
    override fun getId(): String {
        return id
    }

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        if (world is class_3218) {
            var centerPos = centerPos
            // Moves to the ritual anchor; this shifted copy exists only inside the if block, so
            // super.perform below still gets the unshifted parameter.
            centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)

            val boost = NamelessAltarRitual.boostValue(world, centerPos)
            // One extra position per two boost: boost 0 gives 9, boost 2 gives 10.
            val count = 9 + boost / 2
            val doorwayVolume = getDoorwayVolume(world, centerPos)
            // Positions come in the iterator's own order from the volume's first corner, so only
            // the first count of them are visited.
            val blockIt = class_2338.method_10097(doorwayVolume.first, doorwayVolume.second).iterator()
            for (i in 0 until count) {
                val pos = blockIt.next()
                // BlockBreaker refresh runs only when method_8501 returns true for that position.
                if (world.method_8501(pos, class_2246.field_10562.method_9564())) {
                    BlockBreaker.justRefresh(world, pos, class_2246.field_10562.method_9564())
                }
            }
        }
        super.perform(world, centerPos, entity)
        return true
    }

    override fun cleanBlocks(world: class_3218, centerPos: class_2338) {
        var regionMin: class_2338? = null
        var regionMax: class_2338? = null
        val pair = getDoorwayVolume(world, centerPos)
        regionMin = pair.first
        regionMax = pair.second

        val toRemove = ArrayList<class_2338>()
        for (b in class_2338.method_10097(regionMin, regionMax))
            // Each position goes through method_10062 before storing, so the list keeps its own
            // instances rather than whatever the iterator yields.
            toRemove.add(b!!.method_10062())
        toRemove.reverse()
        // Skips air, blocks in the class_3481.field_17754 tag and the block type perform applies,
        // so those survive cleanup; positions run in reverse of iteration order.
        toRemove.forEach { b: class_2338 ->
            if (!world.method_22347(b) && !world.method_8320(b).method_26164(class_3481.field_17754) && !world.method_8320(b)
                    .method_27852(class_2246.field_10562)
            ) {
                world.method_30093(b, false, null, 8)
                BlockBreaker.justRefresh(world, b)
            }
        }
    }

    /**
     * Rows of the required layout; each char is resolved through charsBlockMap.
     */
    override val charsTable: List<String>
        get() = listOf(
            "PPP",
            "SCS",
            "CSC",
            "SCS"
        )

    /**
     * Maps each layout char to its item and the § formatting code shown with that char.
     */
    override val charsBlockMap: Map<Char?, Pair<class_1792, String>?>
        get() = mapOf(
            Pair('P', Pair(class_1802.field_20404, "§3")),
            Pair('S', Pair(class_1802.field_8554, "§e")),
            Pair('C', Pair(class_1802.field_8698, "§7"))
        )
}
