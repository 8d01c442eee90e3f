/*
 * Ritual that, on the server, damages living entities inside a boost-scaled box around the
 * ritual's offset position and applies three effects to them. The entity query drops every
 * AgeableMob up front. The nested checks in the loop then skip the other spared cases before any
 * damage is dealt. perform calls the base perform first and always returns true.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.AgeableMob
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.NeutralMob
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object PoisonRitual: NamelessAltarRitual.BlockRitual(Desert.id("rituals/poison"), ItemStack(Items.f_42675_, 4)) {

    override val id: String = "poison"

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)
        if (world is ServerLevel){
            val level = boostValue(world, centerPos)
            val part = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            // Radius grows by 16 per boost level, so level 3 gives 208.
            val radius = 160.0 + level*16.0
            // The cast requires the caster to be a ServerPlayer. If the filter is null, another
            // player passes the check below only by equalling entity.m_271686_().
            val targets = getPlayersFilter(entity as ServerPlayer)
            world.m_6443_(LivingEntity::class.java, boxOf(part, radius))
            { it !is AgeableMob }
                .forEach {
                    // Spare calm neutral mobs, the caster, unaffected players and owned entities
                    if (it !is NeutralMob || it.m_21660_()) {
                        if (it != entity)
                        if (it !is Player || entity.m_271686_() == it || targets?.test(it) == true)
                        if (it !is OwnableEntity || it.m_269323_() == null)  {
                            it.m_6469_(it.m_269291_().m_269264_(), 2.5f)
                            // Durations are seconds times 20 ticks: at level 0 this lasts 1800
                            // ticks, at level 2 it lasts 2200.
                            it.m_7292_(MobEffectInstance(MobEffects.f_19614_, 20*(90+level*10)))
                            // Both later effects share one length, 20*(200+level*12), so level 1
                            // gives 4240 ticks.
                            it.m_7292_(MobEffectInstance(MobEffects.f_19613_, 20*(200+level*12)))
                            it.m_7292_(MobEffectInstance(MobEffects.f_19610_, 20*(200+level*12)))
                        }
                    }
                }
        }
        return true
    }

    override val charsTable: List<String>? = listOf("vvv","vvv","CMC","CMC")

    override val charsBlockMap: Map<Char, Pair<Item, String>>? = mapOf(
        'v' to (Items.f_41907_ to "\u00a74"),
        'C' to (Items.f_42200_ to "\u00a77"),
        'M' to (Items.f_42023_ to "\u00a7c"),
    )
}
