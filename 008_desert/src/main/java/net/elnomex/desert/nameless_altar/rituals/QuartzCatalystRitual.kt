/*
 * Configures an AbstractCraftRitual with its id, a stack of 14 ModItems.INFUSED_CONSTRUCT_PART,
 * and an Either holding on its right side the QUARTZ_CATALYST default state with NATURAL set to
 * false. The four-row pattern and its character key are the only other things it supplies.
 */
package net.elnomex.desert.nameless_altar.rituals

import com.mojang.datafixers.util.Either
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.elnomex.desert.Desert
import net.elnomex.desert.block.QuartzCatalyst
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

object QuartzCatalystRitual : AbstractCraftRitual(
    Desert.id("rituals/quartz_catalyst_craft"),
    class_1799(ModItems.INFUSED_CONSTRUCT_PART, 14),
    Either.right(ModBlocks.QUARTZ_CATALYST.defaultState.method_11657(QuartzCatalyst.NATURAL, false))
) {
    override val id: String get() = "quartz_catalyst_craft"

    /**
     * No row has a space, and each of the four characters used here has a key in getCharsBlockMap.
     */
    override fun getCharsTable(): List<String> = listOf(
        "GQG",
        "TTT",
        "TwT",
        "www"
    )

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>> = mapOf(
        Pair('T', Pair(ModBlocks.QUARTZ_CATALYST_TILE.item, "\u00a7f")),
        Pair('G', Pair(class_1802.field_8494, "\u00a76")),
        Pair('Q', Pair(class_1802.field_8084, "\u00a7f")),
        Pair('w', Pair(ModBlocks.WEATHERED_SANDSTONE.item, "\u00a77"))
    )
}
