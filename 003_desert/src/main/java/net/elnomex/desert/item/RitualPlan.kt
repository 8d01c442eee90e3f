/*
 * Turns altar rituals into tooltip lore and provides a plan item that builds a ritual's structure.
 * getLoreForRitual draws the ritual's character grid with colour codes, then a legend mapping each
 * character to an item name, then any extra required item. PlanItem works only for a creative
 * player using it on an enabled nameless altar core. It loads the ritual's structure template,
 * places it to match the altar's axis, and refreshes the doorway blocks.
 */
package net.elnomex.desert.item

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
import net.elnomex.desert.Desert
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual

object RitualPlan {
    /**
     * Returns null when the ritual lacks either the grid or the character map. Otherwise it
     * returns lines built with legacy § formatting codes, starting with a dark gray header.
     */
    fun getLoreForRitual(ritual: NamelessAltarRitual): List<class_2561>? {
        val arr = ritual.charsTable
        val tab = ritual.charsBlockMap
        if (arr == null || tab == null) return null
        val text = mutableListOf<class_2561>(class_2561.method_43470("§8======"))
        arr.forEach { f: String ->
            var s = StringBuilder()
            // Spaces become U+2000 so the grid keeps its columns. Each character is drawn white,
            // with the map's prefix string first when it has an entry, e.g. a mapped A gives §f,
            // the prefix, then A.
            for (c in f.replace(" ", "\u2000").toCharArray()) {
                val value = tab[c]
                s.append("§f")
                if (value != null) s.append(value.second)
                s.append(c)
            }
            text.add(class_2561.method_43470("§8 ||§7$s§r§8||"))
        }
        // Adds one legend line per map entry. The item in each pair must be non-null, because the
        // cast fails on null.
        tab.forEach { (c: Char?, u: Pair<class_1792?, String?>) ->
            val t =
                class_2561
                    .method_43470("§7" + u.second + c + " - §r")
            t.method_10852((u.first as class_1792).method_7848())
            text.add(t)
        }

        // Block rituals with an extra item add a line placing its count between spaces after the
        // translated requires text, followed by the item's translated name.
        if (ritual is NamelessAltarRitual.BlockRitual) {
            ritual.extraItem?.let { stack ->
                val t = class_2561.method_43471("block.desert.nameless_altar_core.requires")
                t.method_27693(" " + stack.method_7947() + " ")
                t.method_10852(class_2561.method_43471(stack.method_7922()))
                text.add(t)
            }
        }
        // Vitalize rituals also list the grass wand, with a separate line saying it is not
        // consumed.
        if (ritual is VitalizeRitual) {
            val t = class_2561.method_43471("block.desert.nameless_altar_core.requires")
            t.method_27693(" ")
            t.method_10852(class_2561.method_43471(Desert.ModItems.WAND_O_GRASS.method_7876()))
            text.add(t)
            text.add(class_2561.method_43470(" (not consumed)"))
        }
        return text
    }

    open class PlanItem(val ritual: NamelessAltarRitual, settings: class_1792.class_1793) : class_1792(settings) {
        /**
         * Acts only on the server for block rituals, and only for a creative player using it on a
         * nameless altar core whose state is not disabled.
         */
        override fun method_7884(context: class_1838): class_1269 {
            val world = context.method_8045()
            val pos = context.method_8037()
            val state = world.method_8320(pos)
            val ritual = this.ritual
            if (world is class_3218 && ritual is NamelessAltarRitual.BlockRitual) {
                val player = context.method_8036()
                if (
                    player != null &&
                    player.method_7337() &&
                    state.method_27852(Desert.ModBlocks.NAMELESS_ALTAR_CORE.first) &&
                    !state.method_11654(NamelessAltarCore.STATE).isDisabled
                ) {
                    // The axis is read at the block above the core. Without an axis or a loadable
                    // structure, only the base result is returned.
                    val axis = NamelessAltarRitual.getAltarAxis(world, pos.method_10084())
                    val struct = world.method_14183().method_15094(ritual.structureId).getOrNull()
                    if (axis != null && struct != null) {
                        val data = class_3492()
                        // Along Z, the template starts one block toward negative X from the spot
                        // above the core, and that spot is the pivot. Along X, it starts one block
                        // toward negative Z with a rotation set. Flag 3 notifies neighbours and
                        // clients.
                        if (axis == class_2350.class_2351.field_11051) {
                            val spos = pos.method_10084().method_10069(-1, 0, 0)
                            data.method_15119(spos)
                            struct.method_15172(
                                world,
                                spos,
                                pos.method_10084(),
                                data,
                                world.field_9229,
                                3
                            )
                        } else if (axis == class_2350.class_2351.field_11048) {
                            val spos = pos.method_10084().method_10069(0, 0, -1)
                            data.method_15123(class_2470.field_11463)
                            struct.method_15172(
                                world,
                                spos,
                                class_2338(0, 0, 0),
                                data,
                                world.field_9229,
                                3
                            )
                        }
                        // Every block in the doorway volume is refreshed, then the hand swings. An
                        // axis other than X or Z still reaches this step without placing anything.
                        val vol = NamelessAltarRitual.getDoorwayVolume(world, pos.method_10084())
                        for (pos1 in class_2338.method_10097(vol.first, vol.second)) {
                            BlockBreaker.justRefresh(world, pos1, world.method_8320(pos1))
                        }
                        context.method_8036()?.method_6104(context.method_20287())
                    }
                }
            }
            return super.method_7884(context)
        }
    }
}
