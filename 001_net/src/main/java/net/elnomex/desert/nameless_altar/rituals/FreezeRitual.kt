/*
 * Runs a block ritual that, on the server only, collects living entities in a cube around the
 * altar's offset center and applies effects to them. Other players are filtered out unless they
 * pass the caster's checks, and owned entities are skipped. Small mobs are also walled in with
 * placed blocks, each handed to BlockBreaker with a 1200 timer. The pattern comes from charsTable,
 * whose characters are resolved through charsBlockMap.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

/**
 * The base class receives this ritual's resource id and a stack of 5 of the listed item as its
 * stack argument.
 */
object FreezeRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/freeze"), ItemStack(Items.f_41863_, 5)) {

    override val id = "freeze"

    /**
     * Four rows of three characters; every non-space character must have an entry in
     * charsBlockMap. Both getters build a new collection on each access.
     */
    override val charsTable: List<String>? get() {
        return listOf(
            "ppp",
            "pSp",
            "BSB",
            "BSB"
        )
    }

    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
            'p' to Pair(Items.f_42201_, "§3"),
            'B' to Pair(Items.f_42363_, "§9"),
            'S' to Pair(Items.f_41979_, "§f"),
        )
    }

    override fun perform(
        world: Level,
        centerPos: BlockPos,
        entity: Player
    ): Boolean {
        super.perform(world, centerPos, entity)

        if (world is ServerLevel) {
            val boost = NamelessAltarRitual.boostValue(world, centerPos)

            // The radius grows by 16 per boost level: boost 0 gives 160 and boost 3 gives 208. The
            // same value is used for all three box sizes.
            val dist = 160.0 + boost * 16.0
            // Shadows the parameter, so the search box and every later step use the position
            // shifted by the first element of getRitualOffset.
            val centerPos = centerPos.m_121955_(getRitualOffset(world, centerPos).first)
            val targ = NamelessAltarRitual.getPlayersFilter(entity as ServerPlayer)

            val entities: List<LivingEntity> =
                world.m_6443_(
                    LivingEntity::class.java,
                    AABB.m_165882_(
                        centerPos.m_252807_(),
                        dist,
                        dist,
                        dist
                    )
                ) { true }

            for (e in entities) {
                if (e == entity) continue
                // Another player is kept only if it equals the caster's m_271686_() or is accepted
                // by targ. A null targ drops all such players.
                if (e is Player && (entity as ServerPlayer).m_271686_() != e && !(targ?.test(e) ?: false))
                    continue
                // Entities whose m_269323_() is non-null are left untouched.
                if (e is OwnableEntity && e.m_269323_() != null) continue

                if (e is Monster || e is Player)
                    e.m_146917_(300)
                // Players get one effect with amplifier 1 for 20*(120+boost*10) ticks, which is
                // 2400 at boost 0. Non-players instead get two effects for 20*(115+boost*10)
                // ticks, which is 2300 at boost 0, with amplifiers 6 and 128.
                if (e is Player)
                    e.m_7292_(
                        MobEffectInstance(
                            MobEffects.f_19597_,
                            20 * (120 + boost * 10),
                            1
                        )
                    )
                else {
                    e.m_7292_(
                        MobEffectInstance(
                            MobEffects.f_19597_,
                            20 * (115 + boost * 10),
                            6
                        )
                    )
                    e.m_7292_(
                        MobEffectInstance(
                            MobEffects.f_19603_,
                            20 * (115 + boost * 10),
                            128
                        )
                    )
                }

                if (e is Mob) {
                    // Only mobs whose bounding-box measures fall inside these three limits are
                    // repositioned and enclosed.
                    if (e.m_20191_().m_82376_() <= 2 && e.m_20191_().m_82362_() < 1 && e.m_20191_().m_82385_() < 1) {
                        val rpos = e.m_20183_().m_252807_().m_82520_(0.0, -0.5, 0.0)
                        e.m_6021_(rpos.f_82479_, rpos.f_82480_, rpos.f_82481_)
                        // Visits the 3x3x3 block of 27 positions spanning offsets (-1,0,-1) to
                        // (1,2,1) from the mob's position.
                        for (pos in BlockPos.m_121940_(
                            e.m_20183_().m_7918_(-1, 0, -1),
                            e.m_20183_().m_7918_(1, 2, 1)
                        )) {
                            // A position is filled only if m_60795_() holds and its block light is
                            // below 10. The mob's own position and its m_7494_() are always
                            // skipped, so those two cells are never filled.
                            if (world.m_8055_(pos).m_60795_() &&
                                world.m_5518_().m_75814_(LightLayer.BLOCK)
                                    .m_7768_(pos) < 10 &&
                                pos != e.m_20183_() && pos != e.m_20183_().m_7494_()) {
                                world.m_46597_(
                                    pos,
                                    Blocks.f_50126_.m_49966_()
                                )
                                // Hands the position's m_7949_() to BlockBreaker along with the
                                // same block state, the f_50016_ state, two false flags and 60*20
                                // = 1200.
                                BlockBreaker.place(
                                    world as ServerLevel,
                                    pos.m_7949_(),
                                    Blocks.f_50126_.m_49966_(),
                                    Blocks.f_50016_.m_49966_(),
                                    false,
                                    false,
                                    60 * 20
                                )
                            }
                        }
                    }
                }
            }
        }

        // Returns true even on a client level, where only super.perform has run.
        return true
    }

}
