/*
 * Builds a drink-style item from a tooltip translation key and any number of MobEffect values.
 * m_7203_ hands use to ItemUtils.m_150959_, the use animation is DRINK, and both sound hooks
 * return SoundEvents.f_11911_. When m_5922_ runs, each configured effect is mapped through
 * getEntryCompat and passed to the user's m_21195_. An Items.f_42590_ stack is then returned or
 * given to the player.
 */
package net.elnomex.desert.item

import net.minecraft.ChatFormatting
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.ItemUtils
import net.minecraft.world.item.Items
import net.minecraft.world.item.UseAnim
import net.minecraft.world.level.Level
import net.elnomex.desert.getEntryCompat

class CleansingDrink(
    settings: Item.Properties,
    val tooltipId: String,
    vararg val effects: MobEffect
) : TooltipItem(settings, listOf(Component.m_237115_(tooltipId).m_130940_(ChatFormatting.GRAY))) {
    override fun m_6164_(stack: ItemStack?): UseAnim? {
        return UseAnim.DRINK
    }

    override fun m_6023_(): SoundEvent? {
        return SoundEvents.f_11911_
    }

    override fun m_6061_(): SoundEvent? {
        return SoundEvents.f_11911_
    }

    override fun m_7203_(world: Level, user: Player, hand: InteractionHand): InteractionResultHolder<ItemStack>? {
        return ItemUtils.m_150959_(world, user, hand)
    }

    override fun m_5922_(stack: ItemStack, world: Level?, user: LivingEntity): ItemStack? {
        super.m_5922_(stack, world, user)

        // This runs after super.m_5922_, so the stack checked below is whatever the parent left.
        effects.forEach { e -> user.m_21195_(getEntryCompat(e))  }

        // An emptied stack is replaced by a new Items.f_42590_ stack. Otherwise, a Player whose
        // m_150110_().f_35937_ is false gets one through m_36054_, or has it passed to m_36176_
        // when m_36054_ returns false. The remaining stack is returned as it is.
        if (stack.m_41619_()) {
            return ItemStack(Items.f_42590_)
        } else {
            if (user is Player && !user.m_150110_().f_35937_) {
                val itemStack = ItemStack(Items.f_42590_)
                if (!user.m_150109_().m_36054_(itemStack)) {
                    user.m_36176_(itemStack, false)
                }
            }
            return stack
        }
    }
}
