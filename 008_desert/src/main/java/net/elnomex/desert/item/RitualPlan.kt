/*
 * Builds the tooltip lore for a ritual plan: a dark-gray framed grid of the ritual's character
 * rows, a legend line per character, and extra "requires" lines for some ritual types. The lore
 * needs both the ritual's character table and its character-to-block map, and is null if either is
 * missing. PlanItem is an item tied to one ritual. On the server side, when used by a player
 * passing method_7337 on an enabled altar core, it looks up the ritual's structure template by
 * structureId. It then places that template above the core, offset and set up by the altar's axis,
 * swings the hand and reports success.
 */
package net.elnomex.desert.item

import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_1269
import net.minecraft.class_1792
import net.minecraft.class_1838
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2470
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3492
import net.minecraft.class_3499
import net.minecraft.class_5250
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

object RitualPlan {
    fun getLoreForRitual(ritual: NamelessAltarRitual): List<class_2561>? {
        // A missing table or map makes the whole lore null, not an empty list.
        val arr = ritual.getCharsTable() ?: return null
        val tab = ritual.getCharsBlockMap() ?: return null

        val text = ArrayList<class_2561>()
        text.add(class_2561.method_43470("§8======"))

        for (f in arr) {
            val s = StringBuilder()
            // Spaces become U+2000 before lookup, so a map key of ' ' never matches a grid cell.
            for (c in f.replace(" ", "\u2000").toCharArray()) {
                val value = tab[c]
                // Each cell resets to white (§f), then applies the mapped prefix if the character
                // has one. For example, 'A' mapped to "§6" gives "§f§6A", while an unmapped 'x'
                // gives "§fx".
                s.append("§f")
                if (value != null) {
                    s.append(value.second)
                }
                s.append(c)
            }
            // Wraps each row in dark-gray "||" bars, resetting formatting (§r) before the closing
            // bar.
            text.add(class_2561.method_43470("§8 ||§7" + s + "§r§8||"))
        }

        // Legend: one line per mapped character, shown in its own prefix style, followed by the
        // name from the paired first value.
        for (l in tab.entries) {
            val t = class_2561.method_43470("§7" + l.value.second + l.key + " - §r")
            t.method_10852(l.value.first.method_7848())
            text.add(t)
        }

        if (ritual is NamelessAltarRitual.BlockRitual) {
            val extra = ritual.extraItem
            if (extra != null) {
                val t: class_5250 = class_2561.method_43471("block.desert.nameless_altar_core.requires")
                // Amount and translated name of the extra item, such as "requires 3 <item name>".
                t.method_27693(" " + extra.method_7947() + " ")
                t.method_10852(class_2561.method_43471(extra.method_7922()))
                text.add(t)
            }
        }

        // VitalizeRitual additionally lists WAND_O_GRASS, on its own line followed by a separate "
        // (not consumed)" line.
        if (ritual is VitalizeRitual) {
            var t: class_5250 = class_2561.method_43471("block.desert.nameless_altar_core.requires")
            t.method_27693(" ")
            t.method_10852(class_2561.method_43471(ModItems.WAND_O_GRASS.method_7876()))
            text.add(t)
            t = class_2561.method_43470(" (not consumed)")
            text.add(t)
        }

        return text
    }

    open class PlanItem(
        val ritual: NamelessAltarRitual,
        settings: class_1792.class_1793,
        tootipsKeys: List<class_2561>,
    ) : TooltipItem(
        settings,
        tootipsKeys,
        99,
    ) {
        /**
         * Any check that fails falls through to the superclass behaviour, so the item acts
         * normally away from an enabled altar core.
         */
        override fun method_7884(context: class_1838): class_1269 {
            val world = context.method_8045()
            val pos = context.method_8037()
            val state = world.method_8320(pos)
            if (world is class_3218) {
                if (ritual is NamelessAltarRitual.BlockRitual) {
                    val player = context.method_8036()
                    if (player != null &&
                        player.method_7337() &&
                        state.method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first) &&
                        !state.method_11654(NamelessAltarCore.STATE).isDisabled
                    ) {
                        val up = pos.method_10084()
                        // The axis is read at the block above the core, which is where the
                        // template is placed.
                        val axis = NamelessAltarRitual.getAltarAxis(world, up)
                        val optional: Optional<class_3499> =
                            world.method_14183().method_15094(ritual.structureId)
                        val struct: class_3499? = optional.getOrNull()
                        if (axis != null && struct != null) {
                            val data = class_3492()
                            // On this axis the template starts one block west of the spot above
                            // the core. For example, a core at (10,64,10) gives a start of
                            // (9,65,10).
                            if (axis === class_2350.class_2351.field_11051) {
                                val spos = pos.method_10084().method_10069(-1, 0, 0)
                                data.method_15119(spos)
                                // The last argument, 3, is the block-update flag value used for
                                // the placement.
                                struct.method_15172(world, spos, pos.method_10084(), data, world.field_9229, 3)
                            } else if (axis === class_2350.class_2351.field_11048) {
                                // On the other axis the start is one block north instead, and the
                                // placement data gets rotation field_11463.
                                val spos = pos.method_10084().method_10069(0, 0, -1)
                                data.method_15123(class_2470.field_11463)
                                struct.method_15172(world, spos, class_2338(0, 0, 0), data, world.field_9229, 3)
                            }
                            NamelessAltarRitual.getDoorwayVolume(world, up)
                            if (player != null) {
                                player.method_6104(context.method_20287())
                            }
                            return class_1269.field_5812
                        }
                    }
                }
            }

            return super.method_7884(context)
        }
    }
}
