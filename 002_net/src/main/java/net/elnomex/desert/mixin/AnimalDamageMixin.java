/*
 * Injects at the head of LivingEntity's m_6667_, so before its body runs; when the entity is an
 * Animal, it hands the animal, the DamageSource and desert_getLastDamageTaken() to
 * VengefulHuskBase.Companion.onAnimalDeath.
 */
package net.elnomex.desert.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.elnomex.desert.entity.vengeful_husks.VengefulHuskBase;
import net.elnomex.desert.utils.GetLastDamage;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class AnimalDamageMixin
{
    @Shadow
    public abstract @Nullable DamageSource m_21225_();

    @Inject(at = @At("HEAD"), method = "m_6667_(Lnet/minecraft/world/damagesource/DamageSource;)V")
    void onDeath(DamageSource damageSource, CallbackInfo ci)
    {
        // Casting through Object lets the instanceof check compile, because the mixin class is not
        // an Animal type; other living entities skip the hook.
        if ((Object) this instanceof Animal animal)
            VengefulHuskBase.Companion.onAnimalDeath(animal, damageSource, ((GetLastDamage) this).desert_getLastDamageTaken());
    }
}
