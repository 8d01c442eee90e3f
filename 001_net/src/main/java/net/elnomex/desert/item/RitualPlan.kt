/*
 * Builds tooltip text that draws a ritual's layout as a character grid with a legend and any extra
 * requirement. It also defines a plan item that places the ritual's structure over an altar core.
 * Placement happens only on the server, only for a block ritual, and only for a player whose
 * m_7500_ is true, on an altar core that is not disabled. The template is rotated to match the
 * altar's axis.
 */
package net.elnomex.desert.item

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionResult
import net.minecraft.world.item.Item
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.block.Rotation
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.NamelessAltarRitual.BlockRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

object RitualPlan {


    /**
     * Returns null when either the character grid or the character-to-block map is missing, so
     * callers must handle having no lore.
     */
    fun getLoreForRitual(ritual: NamelessAltarRitual): List<Component>? {

        val arr = ritual.charsTable ?: return null
            
        val tab = ritual.charsBlockMap ?: return null

        val text = mutableListOf<Component>()
        text += Component.m_237113_("§8======")


        for (s in arr) {
            val s2 = StringBuilder()
            // Spaces become U+2000 before the row is rendered.
            val s1 = s.replace(" ", "\u2000")
            for (element in s1) {
                val c = element
                val b = tab[c]
                s2.append("§f")
                if (b != null) s2.append(b.second)
                s2.append(c)
            }
            text += Component.m_237113_("§8 ||§7$s2§r§8||")
        }

        // One legend line per map entry, made of the prefix, the key character and " - ", followed
        // by the appended name from the entry's first value.
        for (l in tab.entries) {
            val t = Component.m_237113_("§7" + l.value.second + l.key + " - §r")
            t.m_7220_(l.value.first.m_41466_())
            text += t
        }

        // The extra item's count is padded with spaces and placed between the "requires" text and
        // the item's translated name.
        if (ritual is BlockRitual && ritual.extraItem != null) {
            val t = Component.m_237115_("block.desert.nameless_altar_core.requires")
            t.m_130946_(" " + ritual.extraItem!!.m_41613_() + " ")
            t.m_7220_(Component.m_237115_(ritual.extraItem!!.m_41778_()))
            text += t
        }

        // A Vitalize ritual always lists the grass wand and marks it as not consumed.
        if (ritual is VitalizeRitual) {
            val t = Component.m_237115_("block.desert.nameless_altar_core.requires")
            t.m_130946_(" ")
            t.m_7220_(Component.m_237115_(ModItems.WAND_O_GRASS.m_5524_()))
            text += t
            text += Component.m_237113_(" (not consumed)")
        }



        return text
    }

    open class PlanItem(val ritual: NamelessAltarRitual, settings: Item.Properties, tootipsKeys : List<out Component>) :
        TooltipItem(settings, tootipsKeys, 99) {
        /**
         * Each guard below falls back to the inherited behaviour, so nothing is placed unless
         * every condition holds.
         */
        override fun m_6225_(ctx: UseOnContext): InteractionResult {

            val world = ctx.m_43725_()
            val pos = ctx.m_8083_()
            val prev = world.m_8055_(pos)

            val ritual = ritual

            if (world !is ServerLevel) return super.m_6225_(ctx)
            if (ritual !is BlockRitual) return super.m_6225_(ctx)
            if (ctx.m_43723_() == null) return super.m_6225_(ctx)
            if (!ctx.m_43723_()!!.m_7500_()) return super.m_6225_(ctx)

            if (!prev.m_60713_(ModBlocks.NAMELESS_ALTAR_CORE.first)) return super.m_6225_(ctx)
            if (prev.m_61143_(NamelessAltarCore.STATE).isDisabled) return super.m_6225_(ctx)

            // The axis is read one block above the core, where the ritual structure goes.
            val pos1 = pos.m_7494_()
            val axis = NamelessAltarRitual.getAltarAxis(world, pos1)
            // The template is looked up by the ritual's structure id, and a missing template or an
            // unknown axis aborts before anything is placed.
            val optTem = world.m_215082_().m_230407_(ritual.structureId)
            if(axis==null || optTem.isEmpty) return super.m_6225_(ctx)

            val data = StructurePlaceSettings()


            val template = optTem.get()
            // On Z the template starts one block toward -X from the block above the core. On X it
            // is rotated clockwise 90 degrees and starts one block toward -Z. Flags 1 and 2 are
            // combined into 3.
            if (axis == Direction.Axis.Z)
            {
                val spos = pos.m_7494_().m_7918_(-1, 0, 0)
                data.m_74385_(spos)
                template.m_230328_(world, spos, pos.m_7494_(), data, world.f_46441_, 1+2)
            }
            else if (axis == Direction.Axis.X)
            {
                val spos = pos.m_7494_().m_7918_(0, 0, -1)
                data.m_74379_(Rotation.CLOCKWISE_90)
                template.m_230328_(world, spos, BlockPos(0, 0, 0), data, world.f_46441_, 1+2)
            }

            val pos2 = pos.m_7494_()

            NamelessAltarRitual.getDoorwayVolume(world, pos2)



            val player = ctx.m_43723_()

            if (player!=null) player.m_6674_(ctx.m_43724_())



            // Success is returned even when the axis is neither X nor Z and no template was
            // placed.
            return InteractionResult.SUCCESS
        }
    }
}
