/*
 * Declares a crafting ritual on AbstractCraftRitual, given its id, a stack of 24 SALT_CRYSTALS
 * items and a left Either holding a DESERT_SAND stack as output, plus a pattern and its key.
 */
package net.elnomex.desert.nameless_altar.rituals

import com.mojang.datafixers.util.Either
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.elnomex.desert.Desert
import net.elnomex.desert.registry.ModBlocks

object DesertSandRitual : AbstractCraftRitual(
        Desert.id("rituals/desert_sand"),
        class_1799(ModBlocks.SALT_CRYSTALS.item, 24),
        output = Either.left(ModBlocks.DESERT_SAND.item.method_7854())
      ) {

  override val id = "desert_sand"

  /**
   * Four rows of three characters, each looked up in getCharsBlockMap; 'g' fills nine of the
   * twelve cells.
   */
  override fun getCharsTable(): List<String> = listOf(
    "ggg",
    "gGg",
    "gSg",
    "gDg"
  )

  /**
   * Each character used in the table has an entry here, pairing its item with a display string.
   */
  override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>> = mapOf(
    'g' to (ModBlocks.GLAZED_SAND.item to "§3"),
    'G' to (class_1802.field_8494 to "§6"),
    'S' to (class_1802.field_8858 to "§e"),
    'D' to (ModBlocks.SANDY_DIAMOND_BLOCK.item to "§9")
  )
}
