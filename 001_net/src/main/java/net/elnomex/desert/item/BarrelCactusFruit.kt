/*
 * Gives an item a single gray tooltip line from the key item.desert.barrel_cactus_fruit.tooltip.
 * Its m_5922_ override may act on the user before it returns the parent's result.
 */
package net.elnomex.desert.item

import net.minecraft.ChatFormatting
import net.minecraft.network.chat.Component
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level

class BarrelCactusFruit(settings: Item.Properties) :
    TooltipItem(settings, listOf(Component.m_237115_("item.desert.barrel_cactus_fruit.tooltip").m_130940_(ChatFormatting.GRAY))) {

    override fun m_5922_(stack: ItemStack, world: Level, user: LivingEntity): ItemStack? {
        if (!world.f_46443_) {
            // This runs only when world.f_46443_ is false. It passes MobEffects.f_19612_ to
            // m_21195_ only when m_188501_ from the user's m_217043_ is below 0.26.
            if (user.m_217043_().m_188501_() < 0.26) {
                user.m_21195_(MobEffects.f_19612_)
            }
        }

        return super.m_5922_(stack, world, user)
    }
}
