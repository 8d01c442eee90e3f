/*
 * Mixes into LivingEntity so each living entity implements GetLastDamage, whose method returns its
 * shadowed protected float field unchanged.
 */
package net.elnomex.desert.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.elnomex.desert.utils.GetLastDamage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(LivingEntity.class)
public class LastAttackMixin implements GetLastDamage {
    @Shadow protected float f_20898_;

    @Override
    public float desert_getLastDamageTaken() {
        return f_20898_;
    }
}
