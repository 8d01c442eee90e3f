/*
 * Ritual that, on the server, moves every dropped item and experience orb inside a boost-scaled
 * box to the point above the ritual's offset position. It drops one extra item when three or fewer
 * were moved. perform calls the base perform first, then takes the boost level and offset from the
 * inherited helpers. charsTable and charsBlockMap give a character grid and the item and
 * formatting code each character stands for.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.ExperienceOrb
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object MagnetRitual: NamelessAltarRitual.BlockRitual(Desert.id("rituals/magnet"), ItemStack(Items.f_151049_, 2)) {

    override val id: String = "magnet"

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel){
            val level = boostValue(world, centerPos)
            val part = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            // Box size grows by 32 per boost level: level 0 gives 256, level 2 gives 320.
            val radius = 256.0 + level*32.0
            val targetPos = part.m_7494_().m_252807_()
            // Items and orbs are counted together for the consolation check below.
            var total = 0
            // Gather dropped items and experience orbs onto the spot above the ritual
            world.m_6443_(ItemEntity::class.java, boxOf(part, radius))
            { true }
                .forEach {
                    it.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_)
                    it.m_20219_(targetPos)
                    total += 1
                }
            world.m_6443_(ExperienceOrb::class.java, boxOf(part, radius))
            { true }
                .forEach {
                    it.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_)
                    it.m_20219_(targetPos)
                    total += 1
                }
            // Hardly anything gathered: drop a consolation item
            if (total <= 3){
                // With 2 items and 1 orb gathered, total is 3, so this drop still happens.
                Block.m_49840_(world, part.m_7494_(), Items.f_41913_.m_7968_())
            }
        }
        // Returns true on both client and server, though only the server does any work.
        return true
    }

    override val charsTable: List<String>? = listOf("   "," / ","/B/"," / ")

    override val charsBlockMap: Map<Char, Pair<Item, String>>? = mapOf(
        '/' to (Items.f_42025_ to "\u00a77"),
        'B' to (Items.f_41913_ to ""),
    )
}
