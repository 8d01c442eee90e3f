/*
 * Lets a player throw a rolling cactus projectile by using this item, with the spawn handled only
 * on the server. The projectile spawns one look-vector step in front of the block above the
 * player. For a player with m_7500_ false, each throw starts a 12-second cooldown and has a 30%
 * chance to remove one of these items.
 */
package net.elnomex.desert.item

import kotlin.random.Random

import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

class RollingEssenceItem(settings: Item.Properties) : TooltipItem(settings,
    listOf(
        Component.m_237115_("item.desert.rolling_essence.tooltip").m_130940_(ChatFormatting.GRAY),
        Component.m_237115_("item.desert.rolling_essence.tooltip2").m_130940_(ChatFormatting.GRAY),
    )) {

    override fun m_7203_(world: Level, user: Player, hand: InteractionHand): InteractionResultHolder<ItemStack> {

        if(world is ServerLevel) {
            // Takes the centre of the block above the player, adds the look vector and rounds back
            // to a block. For example, standing at (10,64,5) facing +X gives (10.5,65.5,5.5) plus
            // (1,0,0), which becomes (11,65,5).
            val pos = BlockPos.m_274446_(user.m_20183_().m_7494_().m_252807_().m_82549_(user.m_20154_()))
            RollingCactusEntity.spawnProjectile(world, pos, user.m_146908_(), user)
            if (!user.m_7500_()) {
                user.m_36335_().m_41524_(user.m_21120_(hand).m_41720_(), 12.secondsToTicks())
                // nextFloat is uniform in [0,1), so this succeeds about 30% of the time and passes
                // a default stack of the held item.
                if (Random.nextFloat() < .3f) UtilsDesert.tryRemoveItems(user.m_21120_(hand).m_41720_().m_7968_(), user)
            }
            user.m_21011_(hand, true)
            // The held stack is returned unchanged. The client side never reaches this line and
            // falls through to the inherited use.
            return InteractionResultHolder.m_19090_(user.m_21120_(hand))
        }

        return super.m_7203_(world, user, hand)
    }

}
