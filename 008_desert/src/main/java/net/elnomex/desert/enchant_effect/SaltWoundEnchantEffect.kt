/*
 * Connects the enchantment effect hook to SaltWoundEnchant.apply, with a stateless unit codec.
 */
package net.elnomex.desert.enchant_effect

import com.mojang.serialization.MapCodec
import net.minecraft.class_1297
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_9699
import net.minecraft.class_9721
import net.elnomex.desert.enchant.SaltWoundEnchant

class SaltWoundEnchantEffect: class_9721 {

    override fun method_60220(
        world: class_3218,
        level: Int,
        context: class_9699,
        user: class_1297,
        pos: class_243
    ) {
        // context.comp_2684() becomes the attacker and may be null, in which case apply builds its
        // source from class_8109. user is the target.
        SaltWoundEnchant.apply(level, context.comp_2684(), user)
    }

    override fun method_60219(): MapCodec<out SaltWoundEnchantEffect> {
        return CODEC
    }

    companion object {
        val CODEC: MapCodec<SaltWoundEnchantEffect> = MapCodec.unit(::SaltWoundEnchantEffect)
    }
}
