/*
 * Connects the enchantment effect hook to ElectrostaticEnchant, with a stateless unit codec.
 */
package net.elnomex.desert.enchant_effect

import com.mojang.serialization.MapCodec
import net.minecraft.class_1297
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_9699
import net.minecraft.class_9721
import net.elnomex.desert.enchant.ElectrostaticEnchant

class ElectrostaticEnchantEffect: class_9721 {

    override fun method_60220(
        world: class_3218,
        level: Int,
        context: class_9699,
        user: class_1297,
        pos: class_243
    ) {
        val target = context.comp_2684()
        // The context entity is passed as the hurt entity and user as the attacker. A user that is
        // not a class_1309 makes onUserDamaged do nothing.
        if (target != null) {
            ElectrostaticEnchant.onUserDamaged(target, user, level)
        }
    }

    override fun method_60219(): MapCodec<out ElectrostaticEnchantEffect> {
        return CODEC
    }

    companion object {
        val CODEC: MapCodec<ElectrostaticEnchantEffect> = MapCodec.unit(::ElectrostaticEnchantEffect)
    }
}
